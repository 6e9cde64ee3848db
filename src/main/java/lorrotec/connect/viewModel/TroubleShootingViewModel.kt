/*
 * Fetches the apps-video data for one user through ApiInterface and exposes it to the UI as
 * LiveData. getAppsVideo checks connectivity, raises the progressDialog flag, and enqueues an
 * asynchronous Retrofit call. That call's callback lowers the flag and publishes the body into
 * getAppsVideoMainResponse, or null when the server answers with an error status. Transport
 * failures and a missing connection publish nothing and only show a toast.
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
import lorrotec.connect.model.GetAppsVideoMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent

class TroubleShootingViewModel(application: Application):AndroidViewModel(application) {
    /**
     * Created once with the view model, so an observer attached at any time receives every later
     * result; a null value here means a non-2xx reply, not a network failure.
     */
    var getAppsVideoMainResponse : MutableLiveData<GetAppsVideoMainResponse>? = MutableLiveData()
    var context:Context? = getApplication<Application>().applicationContext
    var progressDialog: SingleLiveEvent<Boolean>? =  SingleLiveEvent()

    fun getAppsVideo(userID:String){
        if (Commons.isNetworkAvailable(getApplication())){
            progressDialog?.value = true
            WebServiceClient.getClient().create(ApiInterface::class.java).getAppsVideo(userID)
                .enqueue(object : Callback<GetAppsVideoMainResponse> {
                    override fun onResponse(call: Call<GetAppsVideoMainResponse>, response: Response<GetAppsVideoMainResponse>) {
                        // isSuccessful is true only for status codes 200 to 299; a 404, for
                        // example, takes the else branch and publishes null.
                        if (response.isSuccessful){
                            progressDialog?.value=false
                            getAppsVideoMainResponse!!.value = response.body()
                            Log.e("GetAppsVideo",response.body().toString())
                        }
                        else{
                            progressDialog?.value=false
                            getAppsVideoMainResponse!!.value = null
                            Log.e("GetAppsVideo",response.message().toString())
                        }
                    }
                    // Timeouts and connection errors leave getAppsVideoMainResponse without a new
                    // value, so the only signals are the flag turning false and the toast.
                    override fun onFailure(call: Call<GetAppsVideoMainResponse>, t: Throwable) {
                        Log.e("GetAppsVideoFailure",t.toString())
                        progressDialog?.value=false

                        Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                    }

                })
        }
        else{
            progressDialog?.value=false

            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect))
        }
    }


}
