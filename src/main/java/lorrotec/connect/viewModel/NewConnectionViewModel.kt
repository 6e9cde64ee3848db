/*
 * Submits a new-connection request through a separate web-service client and publishes the parsed
 * reply, together with a Boolean progress flag, through a LiveData that lives for the whole
 * ViewModel. A caller observes newConnectionMainResponse once, then calls init(data) for each
 * submission. An HTTP error posts null, while a transport failure or missing network only shows a
 * toast and posts nothing.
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
import lorrotec.connect.model.NewConnectionMainResponse
import lorrotec.connect.network.WebServiceClient_NewConnection
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent

class NewConnectionViewModel(application: Application) : AndroidViewModel(application) {
    var newConnectionMainResponse: MutableLiveData<NewConnectionMainResponse>? = null
    var context: Context? = null
    var progressDialog: SingleLiveEvent<Boolean>? = null

    init {
        progressDialog = SingleLiveEvent()
        newConnectionMainResponse = MutableLiveData()

        context = getApplication<Application>().applicationContext
    }
    /**
     * Despite its name this is an ordinary method, called explicitly and possibly many times, not
     * the init block above.
     */
    fun init(data: String) {

        if (Commons.isNetworkAvailable(this@NewConnectionViewModel.getApplication())) {
            progressDialog?.setValue(true)

            var mApiService: ApiInterface = WebServiceClient_NewConnection.getClient().create(ApiInterface::class.java)
            // data is appended verbatim after '?', so it must already be a formatted query string:
            // "name=A&city=B" yields "new_connection_webservice.php?name=A&city=B".
            var call: Call<NewConnectionMainResponse> = mApiService.getNewConnection("new_connection_webservice.php?" +data)
            call.enqueue(object : Callback<NewConnectionMainResponse> {
                override fun onResponse(call: Call<NewConnectionMainResponse>, response: Response<NewConnectionMainResponse>) {
                    if (response.isSuccessful) {
                        // The flag is cleared before the value is posted, so observers of the data
                        // already see loading as false.
                        progressDialog?.setValue(false)
                        newConnectionMainResponse!!.setValue(response.body())
                        Log.e("NewConnection", "${response.body()}")
                    } else {
                        progressDialog?.setValue(false)
                        // Posting null lets observers tell an HTTP error apart from a reply that
                        // has not arrived yet.
                        newConnectionMainResponse!!.setValue(null)
                        Log.e("NewConnection", response.message())

                    }
                }

                // Nothing is posted here, so observers cannot tell a transport failure from a
                // pending request; only the toast signals it.
                override fun onFailure(call: Call<NewConnectionMainResponse>, t: Throwable) {
                    Log.e("NewConnectionFailure", t.toString())
                    progressDialog?.setValue(false)

                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }

            })
        } else {
            progressDialog?.setValue(false)

            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

}
