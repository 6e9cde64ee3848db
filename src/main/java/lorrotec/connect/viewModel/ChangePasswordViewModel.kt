/*
 * Sends a password change for a user to the remote API and publishes the server's reply through
 * changePasswordResponse. changePassword checks connectivity and then queues the request
 * asynchronously. On any HTTP reply, it sets the LiveData to the body for a 2xx status, or to null
 * otherwise. A transport failure or missing network only shows a toast and leaves the LiveData as
 * it was.
 */
package lorrotec.connect.viewModel

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ApiInterface
import lorrotec.connect.R
import lorrotec.connect.model.ChangePasswordResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons

class ChangePasswordViewModel(application: Application) : AndroidViewModel(application) {

    var context: Context? = null

    var changePasswordResponse: MutableLiveData<ChangePasswordResponse>? =
        MutableLiveData()


    init {
        context = getApplication<Application>().getApplicationContext()

    }

    /**
     * The three strings are passed to chagePassword unchecked, so an empty or repeated password is
     * left for the server to reject.
     */
    fun changePassword(userID: String, oldPassword: String, newPassword: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiInterface =
                WebServiceClient.getClient().create(ApiInterface::class.java)
            val call = apiInterface.chagePassword(userID, oldPassword, newPassword)
            call.enqueue(object : Callback<ChangePasswordResponse?> {
                override fun onResponse(
                    call: Call<ChangePasswordResponse?>,
                    response: Response<ChangePasswordResponse?>
                ) {
                    if (response.isSuccessful) {
                        // A 2xx status means only that the request was accepted. Whether the
                        // change succeeded must be read from the body's fields.
                        changePasswordResponse!!.value = (response.body())
                        Log.e("ChangePassword", response.body().toString())
                    } else {
                        changePasswordResponse!!.value = (null)
                    }
                }

                // No value is posted here, so an observer waiting for a result gets nothing after
                // a network error.
                override fun onFailure(call: Call<ChangePasswordResponse?>, t: Throwable) {
                    Log.e("ChangePasswordFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))

                }
            })

        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))

        }
    }

}
