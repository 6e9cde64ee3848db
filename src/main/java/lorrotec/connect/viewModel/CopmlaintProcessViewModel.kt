/*
 * Runs the complaint-related network requests and hands each result to the UI through a LiveData
 * holder of its own. Every public method takes the same path: check connectivity through Commons,
 * build an ApiInterface from WebServiceClient, and enqueue the call. The callback then publishes
 * the body, publishes null for a non-2xx reply, or shows a toast on transport failure; when
 * offline, only a toast is shown. The holders are the only shared state, and three of them are
 * replaced by their method, so observers must read the field after calling that method.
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
import lorrotec.connect.model.GetComplaintProcessMainResponse
import lorrotec.connect.model.GetFupLimitCheck
import lorrotec.connect.model.GetHelpNextLevelData
import lorrotec.connect.model.SaveDndComplaintMainResponse
import lorrotec.connect.model.SaveRequestMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons

class CopmlaintProcessViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Created once and reused, so an observer attached at any point after construction receives
     * every later complaintProcess result.
     */
    var getComplaintProcessMainResponse: MutableLiveData<GetComplaintProcessMainResponse>? = MutableLiveData()
    /**
     * Null until saveRequestApi runs; each call swaps in a new holder, so an observer still on an
     * earlier holder hears nothing more.
     */
    var saveRequestMainResponse: MutableLiveData<SaveRequestMainResponse>? = null
    var saveDndComplaintMainResponse: MutableLiveData<SaveDndComplaintMainResponse>? = MutableLiveData()
    var getHelpNextLevelData: MutableLiveData<GetHelpNextLevelData>? = null
    var getFupLimitCheck: MutableLiveData<GetFupLimitCheck>? = null

    /**
     * Application context, used only to look up the toast strings; it lives as long as the app, so
     * no screen is held by this ViewModel.
     */
    var context: Context? = getApplication<Application>().applicationContext

    /**
     * Returns at once; the result for msisdn and dataId arrives later through the callback into
     * getComplaintProcessMainResponse.
     */
    fun complaintProcess(msisdn: String, dataId: String) {
        // When offline, no request is made and nothing is published; the toast in the else branch
        // is the only signal.
        if (Commons.isNetworkAvailable(getApplication())) {
            val call = WebServiceClient.getClient().create(ApiInterface::class.java).getComplaintProcess(msisdn, dataId)
            call.enqueue(object : Callback<GetComplaintProcessMainResponse> {
                override fun onResponse(call: Call<GetComplaintProcessMainResponse>, response: Response<GetComplaintProcessMainResponse>) {
                    // isSuccessful means an HTTP status from 200 to 299; any other status
                    // publishes null, so observers get null for a rejected request.
                    if (response.isSuccessful) {
                        // Retrofit on Android runs these callbacks on the main thread, which is
                        // why assigning value (setValue) directly is allowed here.
                        getComplaintProcessMainResponse!!.value = response.body()
                        Log.e("GetComplaintProcess", response.body().toString())
                    } else {
                        getComplaintProcessMainResponse!!.value = null
                    }
                }

                // Transport errors such as no connection, a timeout or an unreadable body end up
                // here; unlike a non-2xx reply, nothing is published, so observers see no change.
                override fun onFailure(call: Call<GetComplaintProcessMainResponse>, t: Throwable) {
                    Log.e("ComplaintProcessFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * The holder is replaced before the network check, so even an offline call detaches observers
     * that were on the old holder.
     */
    fun complaintFubProcess(msisdn: String) {
        getFupLimitCheck = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val call = WebServiceClient.getClient().create(ApiInterface::class.java).getCheckFULLimit(msisdn)
            call.enqueue(object : Callback<GetFupLimitCheck> {
                override fun onResponse(call: Call<GetFupLimitCheck>, response: Response<GetFupLimitCheck>) {
                    if (response.isSuccessful) {
                        getFupLimitCheck!!.value = response.body()
                        Log.e("GetComplaintProcess", response.body().toString())
                    } else {
                        getFupLimitCheck!!.value = null
                    }
                }

                override fun onFailure(call: Call<GetFupLimitCheck>, t: Throwable) {
                    Log.e("ComplaintProcessFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * Its first step creates the holder that the result is written to, so callers should observe
     * saveRequestMainResponse only after making this call.
     */
    fun saveRequestApi(catID: String, subAccNo: String, remarks: String) {
        saveRequestMainResponse = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val call = WebServiceClient.getClient().create(ApiInterface::class.java).saveRequest(catID, subAccNo, remarks)
            call.enqueue(object : Callback<SaveRequestMainResponse> {
                override fun onResponse(call: Call<SaveRequestMainResponse>, response: Response<SaveRequestMainResponse>) {
                    if (response.isSuccessful) {
                        saveRequestMainResponse!!.value = response.body()
                        Log.e("SaveRequest", response.body().toString())
                    } else {
                        saveRequestMainResponse!!.value = null
                    }
                }

                override fun onFailure(call: Call<SaveRequestMainResponse>, t: Throwable) {
                    Log.e("SaveRequestFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * The fourth argument joins date and time with one space: date "X" and time "Y" give "X Y".
     * date is also passed alone as the third argument.
     */
    fun saveDndComplaint(user_uid: String, directory_no: String, date: String, time: String, cli: String, desc: String, custName: String, mobileNo: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            val call = WebServiceClient.getClient().create(ApiInterface::class.java).saveDndComplaint(
                user_uid, directory_no, date, "$date $time", cli, desc, custName, mobileNo
            )

            call.enqueue(object : Callback<SaveDndComplaintMainResponse> {
                override fun onResponse(call: Call<SaveDndComplaintMainResponse>, response: Response<SaveDndComplaintMainResponse>) {
                    if (response.isSuccessful) {
                        saveDndComplaintMainResponse!!.value = response.body()
                        Log.e("saveDndComplaint", response.body().toString())
                    } else {
                        saveDndComplaintMainResponse!!.value = null
                    }
                }

                override fun onFailure(call: Call<SaveDndComplaintMainResponse>, t: Throwable) {
                    Log.e("saveDndComplaintFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })

        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }


    /**
     * A new holder is made only after the network check passes. After an offline call the field
     * keeps its earlier holder, or stays null if no online call has run yet.
     */
    fun complaintNextProcess(dataId: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            getHelpNextLevelData = MutableLiveData()
            val call = WebServiceClient.getClient().create(ApiInterface::class.java).getComplaintSubCatMst(dataId)
            call.enqueue(object : Callback<GetHelpNextLevelData> {
                override fun onResponse(call: Call<GetHelpNextLevelData>, response: Response<GetHelpNextLevelData>) {
                    if (response.isSuccessful) {
                        getHelpNextLevelData!!.value = response.body()
                        Log.e("GetHelpNextLevelData", response.body().toString())
                    } else {
                        getHelpNextLevelData!!.value = null
                    }
                }

                override fun onFailure(call: Call<GetHelpNextLevelData>, t: Throwable) {
                    Log.e("GetHelpNextLevelFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

}
