/*
 * Fetches support-master and touch-point data from the web service over Retrofit and exposes the
 * results through LiveData for the UI to observe. Each fetch first checks network availability. If
 * the network is available, it raises the shared progress flag and enqueues an asynchronous call.
 * A 2xx response posts its body. Any other HTTP response posts null. A transport failure only
 * clears the flag and shows a toast, leaving the LiveData unchanged. Both fetches share one
 * progress flag, so when both are in flight, the first to finish clears it.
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
import lorrotec.connect.model.GetSupportMasterMainResponse
import lorrotec.connect.model.GetTouchPointsMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent

class SupoortMasterViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Single-shot event that is true while a request runs and false once it ends in any way;
     * observers use it to show or hide a progress indicator.
     */
    var progressDialog: SingleLiveEvent<Boolean>? = null
    /**
     * Holds the last support-master result; it can be null after a non-2xx response or when the
     * body is empty.
     */
    var getSupportMasterMainResponse: MutableLiveData<GetSupportMasterMainResponse>? = MutableLiveData<GetSupportMasterMainResponse>()
    var getTouchPointsMainResponse: MutableLiveData<GetTouchPointsMainResponse>? = MutableLiveData<GetTouchPointsMainResponse>()
    /**
     * Application context, used only to resolve toast strings; it lives as long as the app, not
     * the screen.
     */
    var context: Context? = null

    init {
        progressDialog = SingleLiveEvent()

        context = getApplication<Application>().applicationContext

    }


    /**
     * Passes subsID unchanged to the support-master endpoint; the result arrives later through
     * getSupportMasterMainResponse, not as a return value.
     */
    fun getSupportMaster(subsID: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            progressDialog?.let {
                it.value = true
            }

            // Builds a fresh service proxy from the shared client on every call.
            val apiService = WebServiceClient.client.create(ApiInterface::class.java)

            val call = apiService.getSupportMaster(subsID)

            call.enqueue(object : Callback<GetSupportMasterMainResponse> {
                override fun onResponse(
                    call: Call<GetSupportMasterMainResponse>,
                    response: Response<GetSupportMasterMainResponse>
                ) {

                    // isSuccessful covers HTTP 200 to 299, so a 404 or 500 takes the else branch.
                    if (response.isSuccessful) {
                        progressDialog?.value=false
                        getSupportMasterMainResponse!!.value = response.body()
                        Log.e("GetSupportMaster","${response.body()}")
                    } else {
                        progressDialog?.value=false
                        // Posting null lets observers tell a failed request apart from one that
                        // has not answered yet.
                        getSupportMasterMainResponse!!.value= null
                        Log.e("GetSupportMaster",response.message())
                    }


                }

                // Reached on I/O or conversion errors; observers of the response LiveData get no
                // update here.
                override fun onFailure(call: Call<GetSupportMasterMainResponse>, t: Throwable) {
                    Log.e("SupportMasterFailure",t.toString())
                    progressDialog?.let {
                        it.value = false
                    }
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })

        } else {


            // Clears the flag even though this path never set it, so a stale true from an earlier
            // call is reset.
            progressDialog?.let {
                it.value = false
            }

            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))

        }
    }

    /**
     * Same flow as getSupportMaster, keyed by userID and publishing into
     * getTouchPointsMainResponse.
     */
    fun getTouchPointData(userID:String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            progressDialog?.let {
                it.value = true
            }

            val apiService = WebServiceClient.client.create(ApiInterface::class.java)

            val call = apiService.getTouchPoint(userID)

            call.enqueue(object : Callback<GetTouchPointsMainResponse> {
                override fun onResponse(
                    call: Call<GetTouchPointsMainResponse>,
                    response: Response<GetTouchPointsMainResponse>
                ) {

                    if (response.isSuccessful) {
                        progressDialog?.value=false
                        getTouchPointsMainResponse!!.value = response.body()
                        Log.e("GetTouchPoints","${response.body()}")
                    } else {
                        progressDialog?.value=false
                        // Null marks a non-2xx touch-point response for observers.
                        getTouchPointsMainResponse!!.value= null
                        Log.e("GetTouchPoints",response.message())
                    }


                }

                override fun onFailure(call: Call<GetTouchPointsMainResponse>, t: Throwable) {
                    Log.e("GetTouchPointsFailure",t.toString())
                    progressDialog?.let {
                        it.value = false
                    }
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })

        } else {


            progressDialog?.let {
                it.value = false
            }

            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))

        }
    }

}
