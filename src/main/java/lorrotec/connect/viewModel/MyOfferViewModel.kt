/*
 * Fetches two separate remote payloads, offer banners by user ID and a multiple-plan list by
 * directory number, and exposes each through its own LiveData with a shared Boolean progress flag.
 * Each fetch method checks connectivity, raises the flag, enqueues a Retrofit call and lowers the
 * flag on every outcome. Both methods show a string-resource toast when offline or when the call
 * itself fails. Each method replaces its LiveData field with a fresh instance before the request,
 * so a screen must call the method first and only then observe the field.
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
import lorrotec.connect.model.GetMultiplePlanDetails
import lorrotec.connect.model.GetOfferMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent
import lorrotec.connect.utilities.TinyDB

class MyOfferViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Null until getBannerImages runs. Each call swaps in a new instance, so observers of an
     * earlier instance never receive later results.
     */
    var getOfferMainResponse: MutableLiveData<GetOfferMainResponse>? = null
    var context: Context? = null
    var tinyDB: TinyDB
    /**
     * Shared by both fetches. If both run at once, whichever finishes first sets it false while
     * the other is still loading.
     */
    var progressDialog: SingleLiveEvent<Boolean>? = null
    var zeeFiveMainResponse:MutableLiveData<GetMultiplePlanDetails>?=null

    init {
        tinyDB = TinyDB(application)
        progressDialog= SingleLiveEvent()
        // Assigned here, so the later context!! reads in the callbacks cannot fail.
        context = getApplication<Application>().applicationContext
    }



    fun getBannerImages(userID: String) {
        getOfferMainResponse = MutableLiveData()
        if (Commons.isNetworkAvailable(this@MyOfferViewModel.getApplication())) {
            // Cleared again in onResponse, onFailure and the offline branch, so every path ends
            // with false.
            progressDialog?.setValue(true)
            var mApiService: ApiInterface = WebServiceClient.getClient().create(ApiInterface::class.java)
            var call: Call<GetOfferMainResponse> = mApiService.getOfferDetails(userID)
            call.enqueue(object : Callback<GetOfferMainResponse> {
                override fun onResponse(call: Call<GetOfferMainResponse>, response: Response<GetOfferMainResponse>) {
                    if (response.isSuccessful) {
                        Log.e("GetOfferDetail", "${response.body()}")
                        getOfferMainResponse?.value = response.body()
                        progressDialog?.setValue(false)



                    } else {
                        // A non-2xx reply only hides the progress. No value is posted and no
                        // message is shown, so observers receive nothing.
                        progressDialog?.setValue(false)
                    }
                }

                // Retrofit calls this when no HTTP response was obtained or it could not be
                // converted, as opposed to an HTTP error status.
                override fun onFailure(call: Call<GetOfferMainResponse>, t: Throwable) {
                    Log.e("GetOfferDetailFailure", t.toString())
                    progressDialog?.setValue(false)
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))

                }


            })

        } else {
            progressDialog?.setValue(false)
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }



    fun getZeeFiveImages(DirectoryNumber:String) {
        // Follows the same replace-then-fill pattern as getBannerImages: observe
        // zeeFiveMainResponse only after this call returns.
        zeeFiveMainResponse = MutableLiveData()

        if (Commons.isNetworkAvailable(this@MyOfferViewModel.getApplication())) {
            progressDialog?.setValue(true)

            var mApiService: ApiInterface = WebServiceClient.getClient().create(ApiInterface::class.java)
            var call: Call<GetMultiplePlanDetails> = mApiService.getZeeFivePlan(DirectoryNumber)
            call.enqueue(object : Callback<GetMultiplePlanDetails> {
                override fun onResponse(call: Call<GetMultiplePlanDetails>, response: Response<GetMultiplePlanDetails>) {
                    if (response.isSuccessful) {
                        Log.e("GetZeeFiveMainData", "${response.body()}")
                        // body() may be null even on success, and that null is posted as is.
                        zeeFiveMainResponse?.value = response.body()
                        progressDialog?.setValue(false)

                    } else {
                        progressDialog?.setValue(false)
                    }
                }

                override fun onFailure(call: Call<GetMultiplePlanDetails>, t: Throwable) {
                    Log.e("GetZeeFiveMainFailure", t.toString())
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
