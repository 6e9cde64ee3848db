/*
 * Sends a referral, loads a customer's referral history and loads a city list, each over Retrofit
 * with the result published through a LiveData. Every method first replaces its LiveData with a
 * new empty instance. It then checks connectivity, sets progressDialog true and enqueues the
 * request, and on response sets progressDialog false and posts the body or null. Because the
 * instance is swapped on each call, a caller must call the method first and only then observe the
 * field; observers on an older instance see no later results. All three requests share one
 * progressDialog, so whichever callback comes first clears it for all of them.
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
import lorrotec.connect.model.GetCityLead
import lorrotec.connect.model.GetReferHistoryMainResponse
import lorrotec.connect.model.SendReferFriendMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent

class ReferFriendViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * These three stay null until their request method first runs, so none of them can be observed
     * before that call.
     */
    var sendReferFriendMainResponse: MutableLiveData<SendReferFriendMainResponse>? = null
    var getReferHistoryMainResponse: MutableLiveData<GetReferHistoryMainResponse>? = null
    var getCityLead: MutableLiveData<GetCityLead>? = null

    var context: Context? = null
    var progressDialog: SingleLiveEvent<Boolean>? = SingleLiveEvent<Boolean>()

    init {
        context = getApplication<Application>().applicationContext
    }

    /**
     * The six arguments go positionally to ApiInterface.sendReferData, so their order here must
     * match that interface method's parameter order.
     */
    fun sendReferData(cust_name: String, cust_mobile_no: String, cust_email_id: String, cust_city: String, ref_mdn: String, ref_account_no: String) {
        // This is replaced before the network check, so the offline branch still leaves callers
        // with a fresh instance that never receives a value.
        sendReferFriendMainResponse = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication<Application>())) {
            progressDialog?.value = true
            val apiService = WebServiceClient.getClient().create(ApiInterface::class.java)
            val call = apiService.sendReferData(cust_name, cust_mobile_no, cust_email_id, cust_city, ref_mdn, ref_account_no)
            call.enqueue(object : Callback<SendReferFriendMainResponse> {
                override fun onResponse(call: Call<SendReferFriendMainResponse>, response: Response<SendReferFriendMainResponse>) {
                    if (response.isSuccessful) {
                        progressDialog?.value = false
                        // The callback reads the field when it runs, not a captured instance. If
                        // sendReferData is called twice and the first response arrives after the
                        // second call, that first body is posted to the newer instance and later
                        // overwritten by the second.
                        sendReferFriendMainResponse!!.value = response.body()
                        Log.e("SendReferFriend", "${response.body()}")
                    } else {
                        progressDialog?.value = false
                        // A failed HTTP status posts null here, as in referHistory and cityData.
                        sendReferFriendMainResponse!!.value = null
                        Log.e("SendReferFriend", response.message())
                    }
                }

                // Only logs, clears the flag and toasts the weekInternet string. The fresh
                // LiveData gets no emission, so its observers see nothing for this request.
                override fun onFailure(call: Call<SendReferFriendMainResponse>, t: Throwable) {
                    Log.e("SendReferFriendFailure", t.toString())
                    progressDialog?.value = false
                    Commons.toast(getApplication<Application>(),context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            progressDialog?.value = false
            Commons.toast(getApplication<android.app.Application>(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * Loads the history for cust_mdn with the same replace-then-observe flow as sendReferData. The
     * result goes to getReferHistoryMainResponse.
     */
    fun referHistory(cust_mdn:String) {
        getReferHistoryMainResponse = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication<Application>())) {
            progressDialog?.value = true
            val apiService = WebServiceClient.getClient().create(ApiInterface::class.java)
            val call = apiService.getReferHistory(cust_mdn)
            call.enqueue(object : Callback<GetReferHistoryMainResponse> {
                override fun onResponse(call: Call<GetReferHistoryMainResponse>, response: Response<GetReferHistoryMainResponse>) {
                    // A failed HTTP status clears progressDialog and posts null.
                    if (response.isSuccessful) {
                        progressDialog?.value = false
                        getReferHistoryMainResponse!!.value = response.body()
                        Log.e("ReferHistory", "${response.body()}")
                    } else {
                        progressDialog?.value = false
                        getReferHistoryMainResponse!!.value = null
                        Log.e("ReferHistory", response.message())
                    }
                }

                override fun onFailure(call: Call<GetReferHistoryMainResponse>, t: Throwable) {
                    Log.e("ReferHistoryFailure", t.toString())
                    progressDialog?.value = false
                    Commons.toast(getApplication<Application>(),context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            progressDialog?.value = false
            Commons.toast(getApplication<android.app.Application>(), context!!.getString(R.string.internetconeect))
        }
    }
    /**
     * The city list has the same replace-then-observe rule, and a failed HTTP status posts
     * null. The "ReferHistory" log tags are shared, so log lines from the two requests cannot
     * be told apart.
     */
    fun cityData() {
        getCityLead = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication<Application>())) {
            progressDialog?.value = true
            val apiService = WebServiceClient.getClient().create(ApiInterface::class.java)
            // getCityData takes no parameters, so repeated calls differ only in timing, and
            // getCityLead ends up holding whichever response is written last.
            val call = apiService.getCityData()
            call.enqueue(object : Callback<GetCityLead> {
                override fun onResponse(call: Call<GetCityLead>, response: Response<GetCityLead>) {
                    if (response.isSuccessful) {
                        progressDialog?.value = false
                        getCityLead!!.value = response.body()
                        Log.e("ReferHistory", "${response.body()}")
                    } else {
                        progressDialog?.value = false
                        getCityLead!!.value = null
                        Log.e("ReferHistory", response.message())
                    }
                }

                override fun onFailure(call: Call<GetCityLead>, t: Throwable) {
                    Log.e("ReferHistoryFailure", t.toString())
                    // Setting false here also hides the indicator for a sendReferData or
                    // referHistory request that may still be pending.
                    progressDialog?.value = false
                    Commons.toast(getApplication<Application>(),context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            progressDialog?.value = false
            // Offline calls still leave getCityLead as the new empty instance, so an observer
            // attached after this sees nothing until a later call succeeds.
            Commons.toast(getApplication<android.app.Application>(), context!!.getString(R.string.internetconeect))
        }
    }
}
