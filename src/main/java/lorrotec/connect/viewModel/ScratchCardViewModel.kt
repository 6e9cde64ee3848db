/*
 * Fetches scratch-card details for a directory number and sends an update for one card id, each
 * through an enqueued Retrofit call. The LiveData fields start as null, and each call assigns a
 * fresh MutableLiveData. A caller must therefore invoke the method first and then observe the
 * field it has just replaced. There is no progress event, so outcomes reach the UI only through
 * these LiveData values and toasts.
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
import lorrotec.connect.model.ScratchDetailsMainResponse
import lorrotec.connect.model.UpdateScratchCardMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons

class ScratchCardViewModel(application: Application) : AndroidViewModel(application) {
    var context: Context? = application
    /**
     * Stays null until scratchCardDetails runs while a network is available. Reading it before
     * then, or after an offline call, yields null.
     */
    var scratchDetailsMainResponse: MutableLiveData<ScratchDetailsMainResponse?>? = null
    var updateScratchCardMainResponse: MutableLiveData<UpdateScratchCardMainResponse?>? = null

    fun scratchCardDetails(directory_no: String){
        if (Commons.isNetworkAvailable(getApplication())) {
            // Replaced on every online call, so an observer attached to an earlier instance
            // receives no later results.
            scratchDetailsMainResponse = MutableLiveData()
            val apiInterface: ApiInterface = WebServiceClient.client.create(ApiInterface::class.java)
            val responseCall: Call<ScratchDetailsMainResponse> = apiInterface.getScratchResponse(directory_no)
            responseCall.enqueue(object : Callback<ScratchDetailsMainResponse> {
                override fun onResponse(
                    call: Call<ScratchDetailsMainResponse>,
                    response: Response<ScratchDetailsMainResponse>
                ) {
                    if (response.isSuccessful) {
                        scratchDetailsMainResponse!!.setValue(response.body())
                        Log.e("getScratch", response.body().toString())

                    } else {
                        // A non-2xx status publishes null, which lets observers tell an error
                        // apart from no reply at all.
                        scratchDetailsMainResponse!!.setValue(null)
                        Log.e("getScratch", response.message())
                    }
                }

                // A failure publishes nothing to scratchDetailsMainResponse; the freshly created
                // LiveData stays without a value, and only the toast signals the problem.
                override fun onFailure(call: Call<ScratchDetailsMainResponse>, t: Throwable) {

                    Log.e("getScratchFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }


            })
        }
        else
        {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    fun updateScratchDetails(tablID: String){
        // Assigned before the connectivity check, unlike in scratchCardDetails, so even an offline
        // call leaves a new, empty LiveData in place.
        updateScratchCardMainResponse = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            Log.e("tablID**", tablID)
            val apiInterface: ApiInterface = WebServiceClient.client.create(ApiInterface::class.java)
            val responseCall: Call<UpdateScratchCardMainResponse> = apiInterface.updateScratchCardDetails(tablID)
            responseCall.enqueue(object : Callback<UpdateScratchCardMainResponse> {
                override fun onResponse(
                    call: Call<UpdateScratchCardMainResponse>,
                    response: Response<UpdateScratchCardMainResponse>
                ) {
                    if (response.isSuccessful) {
                        updateScratchCardMainResponse!!.setValue(response.body())
                        Log.e("updateScratchCard", response.body().toString())

                    } else {
                        updateScratchCardMainResponse!!.setValue(null)
                        Log.e("updateScratchCard", response.message())
                    }
                }

                override fun onFailure(call: Call<UpdateScratchCardMainResponse>, t: Throwable) {

                    Log.e("updateScratchFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }


            })
        }
        else
        {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }
}
