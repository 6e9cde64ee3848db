/*
 * Fetches and saves a subscriber's do-not-disturb data through the shared Retrofit ApiInterface
 * and hands each result to the UI through MutableLiveData. Each of the three methods follows the
 * same path: it creates a fresh LiveData, checks connectivity and enqueues an asynchronous call.
 * It then publishes the body on success or null on an HTTP error, while network failures and the
 * offline case show up only as toasts.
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
import lorrotec.connect.model.GetDndMainResponse
import lorrotec.connect.model.GetNDCMainResponse
import lorrotec.connect.model.SaveDndRequestMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons

class DndServiceViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Null until getNdncStatus runs. Each call swaps in a new instance, so a caller must read and
     * observe this field after calling, because observers on the old instance never see the new
     * result.
     */
    var getNdncMainResponse: MutableLiveData<GetNDCMainResponse>? = null
    /**
     * Same lifecycle as getNdncMainResponse, but filled by getDndMaster.
     */
    var getDndMainResponse: MutableLiveData<GetDndMainResponse>? = null
    /**
     * Filled by updateNdncStatus and likewise replaced on every call.
     */
    var saveDndRequestMainResponse: MutableLiveData<SaveDndRequestMainResponse>? = null
    /**
     * Application context, used only to resolve the toast strings.
     */
    var context: Context? = getApplication<Application>().applicationContext
    fun getNdncStatus(mdn: String, userId: String) {
        getNdncMainResponse = MutableLiveData()
        // When offline, no request is made and the new LiveData is left without any value, so
        // observers stay silent and only the toast reports it.
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiService: ApiInterface = WebServiceClient.getClient().create(ApiInterface::class.java)
            val call: Call<GetNDCMainResponse> = apiService.getNdncStatus(mdn, userId)
            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, which is why setting value directly is allowed here.
            call.enqueue(object : Callback<GetNDCMainResponse> {
                override fun onResponse(call: Call<GetNDCMainResponse>, response: Response<GetNDCMainResponse>) {
                    if (response.isSuccessful) {
                        getNdncMainResponse!!.value = response.body()
                        Log.e("getNdncSuccess", response.body().toString())
                    } else {
                        // An HTTP error status such as 404 or 500 posts null, so observers must
                        // treat null as a failed lookup.
                        getNdncMainResponse!!.value = null
                    }
                }

                // Transport failures such as timeouts never touch the LiveData; the user sees a
                // toast instead.
                override fun onFailure(call: Call<GetNDCMainResponse>, t: Throwable) {
                    Log.e("getNdncStatusFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    fun getDndMaster(userId: String) {
        getDndMainResponse = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiService: ApiInterface = WebServiceClient.getClient().create(ApiInterface::class.java)
            val call: Call<GetDndMainResponse> = apiService.getDndMaster(userId)
            call.enqueue(object : Callback<GetDndMainResponse> {
                override fun onResponse(call: Call<GetDndMainResponse>, response: Response<GetDndMainResponse>) {
                    if (response.isSuccessful) {
                        getDndMainResponse!!.value = response.body()
                        Log.e("getDndMasterSuccess", response.body().toString())
                    } else {
                        getDndMainResponse!!.value = null
                    }
                }

                override fun onFailure(call: Call<GetDndMainResponse>, t: Throwable) {
                    Log.e("getDndMasterFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * The six strings are forwarded unchanged and in this exact order to the update endpoint, and
     * none of them is checked here.
     */
    fun updateNdncStatus(mdn: String, prType: String, userId: String, ndncSourceMode: String, phonetype: String, ndncCategory: String) {
        saveDndRequestMainResponse = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiService: ApiInterface = WebServiceClient.getClient().create(ApiInterface::class.java)
            val call: Call<SaveDndRequestMainResponse> = apiService.updateNdncStatus(mdn, prType, userId, ndncSourceMode, phonetype, ndncCategory)
            call.enqueue(object : Callback<SaveDndRequestMainResponse> {
                override fun onResponse(call: Call<SaveDndRequestMainResponse>, response: Response<SaveDndRequestMainResponse>) {
                    if (response.isSuccessful) {
                        saveDndRequestMainResponse!!.value = response.body()
                        Log.e("getDndMasterSuccess", response.body().toString())
                    } else {
                        saveDndRequestMainResponse!!.value = null
                    }
                }

                override fun onFailure(call: Call<SaveDndRequestMainResponse>, t: Throwable) {
                    Log.e("getDndMasterFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }
}
