/*
 * Fetches a subscriber's point statement and redeem-points data over Retrofit and publishes each
 * result through its own LiveData for a screen to observe. Both request methods follow the same
 * path. They check connectivity through Commons, set progressDialog true and enqueue the call,
 * then set progressDialog false and post the body or null. The LiveData fields are created once
 * with the ViewModel, so an observer attached before or after a request still receives its result.
 * Transport failures and the offline branch only log or toast and clear the flag; they post
 * nothing to the result LiveData.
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
import lorrotec.connect.model.GetPointStamentMainResponse
import lorrotec.connect.model.GetRedeemPointsMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent

class RedeemPointsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the last point-statement body and is null after a non-2xx response, so observers must
     * accept null. A transport failure leaves the previous value in place.
     */
    var getPointStamentMainResponse: MutableLiveData<GetPointStamentMainResponse>? = MutableLiveData<GetPointStamentMainResponse>()
    var getRedeemPointsMainResponse: MutableLiveData<GetRedeemPointsMainResponse>? = MutableLiveData<GetRedeemPointsMainResponse>()
    /**
     * Set true when a request is enqueued and false on every outcome, including the offline branch
     * where it was never raised.
     */
    var progressDialog: SingleLiveEvent<Boolean>? = SingleLiveEvent()
    var context: Context? = null

    init {
        // Stores the application context, used below only to look up the toast strings.
        context = getApplication<Application>().applicationContext
    }

    /**
     * The result arrives later in getPointStamentMainResponse, not as a return value. Each call
     * builds a fresh ApiInterface and enqueues independently, so two quick calls may finish in
     * either order, and the later callback's value is the one that stays.
     */
    fun pointStatement(subsNo: String) {
        if (Commons.isNetworkAvailable(getApplication<Application>())) {
            progressDialog?.value = true
            val apiService = WebServiceClient.getClient().create(ApiInterface::class.java)
            val call = apiService.getPointStatement(subsNo)
            call.enqueue(object : Callback<GetPointStamentMainResponse> {
                override fun onResponse(
                    call: Call<GetPointStamentMainResponse>,
                    response: Response<GetPointStamentMainResponse>
                ) {
                    // isSuccessful covers HTTP 200 to 299, but body() can still be null, for
                    // example on a 204, and that null is posted as it is.
                    if (response.isSuccessful) {
                        progressDialog?.value = false
                        getPointStamentMainResponse!!.value = response.body()
                        Log.e("GetPointStatment", "${response.body()}")
                    } else {
                        progressDialog?.value = false
                        // Non-2xx statuses post null without reading the error body, so observers
                        // see a rejection as an empty result.
                        getPointStamentMainResponse!!.value = null
                        Log.e("GetPointStatment", response.message())
                    }
                }

                // Retrofit calls this for I/O errors and for errors converting the response. The
                // LiveData keeps its old value, so an observer waiting for a new one gets nothing.
                override fun onFailure(call: Call<GetPointStamentMainResponse>, t: Throwable) {
                    Log.e("GetPointStatmentFailure", t.toString())
                    progressDialog?.value = false
                    Commons.toast(getApplication<Application>(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            // Sets false although no request started here, which also hides the indicator of any
            // request still in flight.
            progressDialog?.value = false
            Commons.toast(getApplication<Application>(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * Same flow as pointStatement. The two arguments go to getRedeemPoints positionally, so their
     * order must match that interface method, and the result lands in getRedeemPointsMainResponse.
     */
    fun getRedeemParams(sub_act_id: String, sub_act_no: String) {
        if (Commons.isNetworkAvailable(getApplication<Application>())) {
            progressDialog?.value = true
            val apiService = WebServiceClient.getClient().create(ApiInterface::class.java)
            val call = apiService.getRedeemPoints(sub_act_id, sub_act_no)
            call.enqueue(object : Callback<GetRedeemPointsMainResponse> {
                override fun onResponse(
                    call: Call<GetRedeemPointsMainResponse>,
                    response: Response<GetRedeemPointsMainResponse>
                ) {
                    if (response.isSuccessful) {
                        progressDialog?.value = false
                        getRedeemPointsMainResponse!!.value = response.body()
                        Log.e("RedeemPoints", "${response.body()}")
                    } else {
                        progressDialog?.value = false
                        getRedeemPointsMainResponse!!.value = null
                        Log.e("RedeemPoints", response.message())
                    }
                }

                override fun onFailure(call: Call<GetRedeemPointsMainResponse>, t: Throwable) {
                    Log.e("RedeemPointsFailure", t.toString())
                    progressDialog?.value = false
                    Commons.toast(getApplication<Application>(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            progressDialog?.value = false
            Commons.toast(getApplication<Application>(), context!!.getString(R.string.internetconeect))
        }
    }
}
