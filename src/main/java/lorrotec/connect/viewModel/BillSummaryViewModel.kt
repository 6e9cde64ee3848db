/*
 * Fetches a subscriber's outstanding balance and bill history from the remote API and publishes
 * each result through its own LiveData for observers. Each fetch method first checks connectivity
 * through Commons, then builds an ApiInterface from WebServiceClient and queues the call to run
 * asynchronously. When the callback gets an HTTP reply, it writes the body into the matching
 * LiveData. An unsuccessful status writes null. A transport failure or missing network only shows
 * a toast and leaves the LiveData unchanged. The two fetches share no state, so they can be called
 * in any order.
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
import lorrotec.connect.model.GetBillHistoryMainResponse
import lorrotec.connect.model.GetOutstandingMainResponse
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.TinyDB

class BillSummaryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set once in init and used with !! on every toast path, so those dereferences depend on init
     * having run.
     */
    var context: Context? = null
    var tinyDB: TinyDB? = null

    /**
     * Holds the latest outstanding-balance reply. Null means the server returned a non-2xx status,
     * or a 2xx status with no body.
     */
    var getOutstandingMainResponse: MutableLiveData<GetOutstandingMainResponse>? =
        MutableLiveData()
    var getBillHistoryMainResponse: MutableLiveData<GetBillHistoryMainResponse>? =
        MutableLiveData()

    var selectedImageDetailsMainResponse: MutableLiveData<SelectedImageDetailsMainResponse>? =
        MutableLiveData()

    init {
        context = getApplication<Application>().getApplicationContext()
        tinyDB = TinyDB(application)
    }

    fun getOutStanding(subsID: String) {
        // When offline, no request is made and observers get no new value.
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiInterface =
                WebServiceClient.getClient().create(ApiInterface::class.java)
            val call = apiInterface.getOutStanding(subsID)
            call.enqueue(object : Callback<GetOutstandingMainResponse?> {
                override fun onResponse(
                    call: Call<GetOutstandingMainResponse?>,
                    response: Response<GetOutstandingMainResponse?>
                ) {
                    if (response.isSuccessful) {
                        // On Android, Retrofit runs enqueue callbacks on the main thread, so value
                        // can be set directly instead of through postValue.
                        getOutstandingMainResponse!!.value = (response.body())
                        Log.e("GetOutstanding", response.body().toString())
                    } else {
                        getOutstandingMainResponse!!.value = (null)
                    }
                }

                // A failure does not touch the LiveData, so an observer still sees the previous
                // value and cannot tell a failure from a call that is still pending.
                override fun onFailure(call: Call<GetOutstandingMainResponse?>, t: Throwable) {
                    Log.e("GetOutstandingFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))


        }
    }

    fun billHistory(subsID: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiInterface =
                WebServiceClient.getClient().create(ApiInterface::class.java)
            val call = apiInterface.getBillHistory(subsID)
            call.enqueue(object : Callback<GetBillHistoryMainResponse?> {
                override fun onResponse(
                    call: Call<GetBillHistoryMainResponse?>,
                    response: Response<GetBillHistoryMainResponse?>
                ) {
                    if (response.isSuccessful) {
                        // body() can be null even on a 2xx reply, for example a 204, which posts
                        // null just like the else branch.
                        getBillHistoryMainResponse!!.value = (response.body())
                        Log.e("GetBillHistory", response.body().toString())
                    } else {
                        getBillHistoryMainResponse!!.value = (null)
                    }
                }

                override fun onFailure(call: Call<GetBillHistoryMainResponse?>, t: Throwable) {
                    Log.e("BillHistoryFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))


        }
    }


}
