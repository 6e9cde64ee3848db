/*
 * Fetches app version information and publishes the reply through appVersionResponse.
 * progressDialog is set false on every exit path, so a screen can close its progress indicator
 * whatever happens.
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
import lorrotec.connect.model.AppVersionResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent

class MainPostpaidViewModel(application: Application) : AndroidViewModel(application){
    /**
     * Created once and reused. Only a successful response writes to it, and the body it posts may
     * be null.
     */
    var appVersionResponse: MutableLiveData<AppVersionResponse>? = MutableLiveData()

    /**
     * Nothing in this class sets it true. Each of appVersion's four outcomes sets it false:
     * success, error status, transport failure and no network.
     */
    var progressDialog: SingleLiveEvent<Boolean>? = SingleLiveEvent()
    var context: Context? = getApplication<Application>().applicationContext


     fun appVersion(){
        if (Commons.isNetworkAvailable(getApplication())) {
            val call: Call<AppVersionResponse> = WebServiceClient.client.create(ApiInterface::class.java)
                .getAppVersion()
            call.enqueue(object : Callback<AppVersionResponse> {
                override fun onResponse(call: Call<AppVersionResponse>, response: Response<AppVersionResponse>) {
                    if (response.isSuccessful) {
                        progressDialog?.let {
                            progressDialog!!.value = false
                        }

                        Log.e("getAppVersion", response.body().toString())

                        appVersionResponse!!.value = response.body()
                    }else{
                        progressDialog?.let {
                            progressDialog!!.value = false
                        }

                        // An error status shows no toast and leaves appVersionResponse untouched;
                        // only the server's reason phrase is logged.
                        Log.e("getAppVersion",response.message())
                    }


                }

                override fun onFailure(call: Call<AppVersionResponse>, t: Throwable) {
                    progressDialog?.let {
                        progressDialog!!.value = false
                    }

                    Log.e("getAppVersionFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            progressDialog?.let {
                progressDialog!!.value = false
            }
            // When offline no request is made, so appVersionResponse keeps its last value.
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }



}
