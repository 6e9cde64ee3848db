/*
 * Sends a forgot-password request for a given number and exposes the reply through LiveData.
 * forgotPass checks connectivity and enqueues the Retrofit call. Only a successful HTTP reply
 * writes a value; every other outcome leaves the LiveData unchanged.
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
import lorrotec.connect.model.ForgotPasswordMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.TinyDB

class ForgotPasswordViewModel(application: Application) : AndroidViewModel(application) {
    var tinyDB: TinyDB?
    var forgotPasswordMainResponse: MutableLiveData<ForgotPasswordMainResponse>?
    var context: Context?
    fun forgotPass(dn_Number: String) {
        // When offline, no request is sent and only a toast appears.
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiService: ApiInterface = WebServiceClient.getClient().create(ApiInterface::class.java)
            val call: Call<ForgotPasswordMainResponse> = apiService.forgetPasword(dn_Number)
            call.enqueue(object : Callback<ForgotPasswordMainResponse> {
                override fun onResponse(call: Call<ForgotPasswordMainResponse>, response: Response<ForgotPasswordMainResponse>) {
                    // There is no else branch here: an HTTP error status sets nothing, so
                    // observers receive no update and keep any earlier value.
                    if (response.isSuccessful) {
                        forgotPasswordMainResponse!!.value = response.body()
                        Log.e("forgetPasswordResponse", response.body().toString())
                    }
                }

                // Network failures also leave the LiveData untouched and notify the user only by
                // toast.
                override fun onFailure(call: Call<ForgotPasswordMainResponse>, t: Throwable) {
                    Log.e("forgetPasswordFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * Runs at construction, so the LiveData exists before forgotPass runs, and one instance serves
     * every call.
     */
    init {
        tinyDB = TinyDB(application)
        forgotPasswordMainResponse = MutableLiveData()
        context = getApplication<Application>().applicationContext
    }
}
