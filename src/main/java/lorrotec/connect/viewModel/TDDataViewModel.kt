/*
 * Wraps seven Retrofit endpoints in an AndroidViewModel and publishes each reply to its own
 * MutableLiveData field for the UI to observe. Every method follows the same path: check
 * connectivity, build an ApiInterface from WebServiceClient, enqueue an asynchronous call, then
 * post the body on success. If there is no connection or the call fails, the method shows a toast
 * and posts nothing. Only the history LiveData is created once; each other method replaces its
 * field with a new instance on every call, so an observer must attach after the call to see its
 * result.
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
import lorrotec.connect.model.DisagreeResponse
import lorrotec.connect.model.GetFLTData
import lorrotec.connect.model.GetTDDATA
import lorrotec.connect.model.GetTdOtpForAll
import lorrotec.connect.model.TDMainResponse
import lorrotec.connect.model.WelComeTdData
import lorrotec.connect.model.WelcomeFinalResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons

class TDDataViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Every field except the history one stays null until its method runs, so reading one earlier
     * and dereferencing it throws.
     */
    var disagreeResponse: MutableLiveData<DisagreeResponse>?=null
    var getFLTData: MutableLiveData<GetFLTData>?=null
    var getComplaintHistoryMainResponse: MutableLiveData<GetTDDATA>?=null
    var getTdOtpForAllResponse: MutableLiveData<GetTdOtpForAll>?=null
    var tdMainResponse: MutableLiveData<TDMainResponse>?=null
    var welComeTdData: MutableLiveData<WelComeTdData>?=null
    var welcomeFinalResponse: MutableLiveData<WelcomeFinalResponse>?=null
    /**
     * This is the application context, not an Activity, so it can outlive screens; it is used only
     * to look up toast strings.
     */
    var context: Context? = getApplication<Application>().applicationContext

    init {
        // Because this is created here and never replaced, the UI can observe the history LiveData
        // before TdHistory runs, and repeated calls reuse the same instance.
        getComplaintHistoryMainResponse= MutableLiveData()
    }

    /**
     * Each reply overwrites the previous value in the shared LiveData. A non-2xx response posts
     * null, and a 2xx response with an empty body also yields null, so observers must handle null.
     */
    fun TdHistory(subsID:String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            // If getClient() returns null, the !! throws here. A new ApiInterface proxy is created
            // on every call.
            val apiInterface = WebServiceClient.getClient()!!.create(ApiInterface::class.java)
            val call: Call<GetTDDATA> = apiInterface.getTdData(subsID)
            // enqueue returns at once, so the method ends before any value is posted. Retrofit on
            // Android delivers these callbacks on the main thread, which setValue requires.
            call.enqueue(object : Callback<GetTDDATA> {
                override fun onResponse(
                    call: Call<GetTDDATA>,
                    response: Response<GetTDDATA>
                ) {
                    if (response.isSuccessful) {
                        getComplaintHistoryMainResponse!!.setValue(response.body())
                        Log.e("GetTDData", "${response.body()}")
                    } else {
                        getComplaintHistoryMainResponse!!.setValue(null)

                    }
                }
                // On transport failure the LiveData is left untouched, so observers receive no
                // update; only a toast is shown.
                override fun onFailure(call: Call<GetTDDATA>, t: Throwable) {
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }

    fun TdOtpForAll(subsID: String) {
        // The callbacks read this field when the reply arrives, not when the call is made. If the
        // method runs twice, A then B, before A's reply returns, then A's reply is posted into B's
        // LiveData.
        getTdOtpForAllResponse= MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiInterface = WebServiceClient.getClient()!!.create(ApiInterface::class.java)
            val call: Call<GetTdOtpForAll> = apiInterface.getTdOtpForAll(subsID)
            call.enqueue(object : Callback<GetTdOtpForAll> {
                override fun onResponse(
                    call: Call<GetTdOtpForAll>,
                    response: Response<GetTdOtpForAll>
                ) {
                    if (response.isSuccessful) {
                        getTdOtpForAllResponse!!.setValue(response.body())
                        Log.e("GetTdOtpForAllResponse", "${response.body()}")
                    } else {
                        // This posts null so that observers of this instance can tell an HTTP
                        // error from a reply still pending.
                        getTdOtpForAllResponse!!.setValue(null)

                    }
                }
                override fun onFailure(call: Call<GetTdOtpForAll>, t: Throwable) {
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }

    fun saveTdRequest(taskUid: String,userUid: String,otp: String) {
        // A fresh LiveData is created before the connectivity check, so even when offline, earlier
        // observers are cut off from later values.
        tdMainResponse= MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiInterface = WebServiceClient.getClient()!!.create(ApiInterface::class.java)
            val call: Call<TDMainResponse> = apiInterface.tdpOtpAuto(taskUid,userUid,otp)
            call.enqueue(object : Callback<TDMainResponse> {
                override fun onResponse(
                    call: Call<TDMainResponse>,
                    response: Response<TDMainResponse>
                ) {
                    // Unlike the fetch methods, a non-2xx reply here posts nothing, so observers
                    // cannot tell an HTTP error from a reply still pending.
                    if (response.isSuccessful) {
                        Log.e("saveTdRequest", "${response.body()}")
                        tdMainResponse?.setValue(response.body())
                    }
                }
                override fun onFailure(call: Call<TDMainResponse>, t: Throwable) {
                    // The throwable is logged before the generic toast, so the log is the only
                    // record of what failed.
                    Log.e("saveTdRequestFailure", "${t.toString()}")
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }

    /**
     * The single argument goes to getWelComeTd unchanged. The method shares its name with the
     * model class WelComeTdData, and the two are told apart only by call versus type position.
     */
    fun WelComeTdData(string:String){
        welComeTdData= MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiInterface = WebServiceClient.getClient()!!.create(ApiInterface::class.java)
            val call: Call<WelComeTdData> = apiInterface.getWelComeTd(string)
            call.enqueue(object : Callback<WelComeTdData> {
                override fun onResponse(
                    call: Call<WelComeTdData>,
                    response: Response<WelComeTdData>
                ) {
                    if (response.isSuccessful) {
                        welComeTdData!!.setValue(response.body())
                        Log.e("WelComeTdData", "${response.body()}")
                    } else {
                        welComeTdData!!.setValue(null)

                    }
                }
                override fun onFailure(call: Call<WelComeTdData>, t: Throwable) {
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }

    /**
     * The five arguments are passed to saveDisagree in the same order, so the caller's order must
     * match the ApiInterface signature.
     */
    fun saveDisagree(categoryID:String,mdn:String,subscriber_uid:String,action:String,remarks:String) {
        disagreeResponse= MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiInterface = WebServiceClient.getClient()!!.create(ApiInterface::class.java)
            val call: Call<DisagreeResponse> = apiInterface.saveDisagree(categoryID,mdn,subscriber_uid,action,remarks)
            call.enqueue(object : Callback<DisagreeResponse> {
                override fun onResponse(
                    call: Call<DisagreeResponse>,
                    response: Response<DisagreeResponse>
                ) {
                    // As in saveTdRequest, an unsuccessful HTTP reply leaves this LiveData without
                    // a value.
                    if (response.isSuccessful) {
                        Log.e("disagreeResponse", "${response.body()}")
                        disagreeResponse?.setValue(response.body())
                    }
                }
                override fun onFailure(call: Call<DisagreeResponse>, t: Throwable) {
                    Log.e("disagreeResponseFailure", "${t.toString()}")
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }

    /**
     * The otp and otpType values are sent as given; there is no check here that they are
     * non-empty.
     */
    fun WelComeFinalData(subsID:String,otp:String,otpType:String){
        welcomeFinalResponse= MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiInterface = WebServiceClient.getClient()!!.create(ApiInterface::class.java)
            val call: Call<WelcomeFinalResponse> = apiInterface.getWelComeTdFInal(subsID,otp,otpType)
            call.enqueue(object : Callback<WelcomeFinalResponse> {
                override fun onResponse(
                    call: Call<WelcomeFinalResponse>,
                    response: Response<WelcomeFinalResponse>
                ) {
                    if (response.isSuccessful) {
                        // The success body is posted before it is logged, so observers run before
                        // the log line is written.
                        welcomeFinalResponse!!.setValue(response.body())
                        Log.e("WelcomeFinalResponse", "${response.body()}")
                    } else {
                        welcomeFinalResponse!!.setValue(null)

                    }
                }
                override fun onFailure(call: Call<WelcomeFinalResponse>, t: Throwable) {
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }

    fun FLtDataDisplay(taskId: String){
        // This replaces the LiveData on each call, like the other per-request fields, so the
        // observer should be attached after calling with the taskId.
        getFLTData= MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiInterface = WebServiceClient.getClient()!!.create(ApiInterface::class.java)
            val call: Call<GetFLTData> = apiInterface.getFlTDat(taskId)
            call.enqueue(object : Callback<GetFLTData> {
                override fun onResponse(
                    call: Call<GetFLTData>,
                    response: Response<GetFLTData>
                ) {
                    if (response.isSuccessful) {
                        getFLTData!!.setValue(response.body())
                        Log.e("GetFLTDataResponse", "${response.body()}")
                    } else {
                        // A non-2xx reply posts null, which lets the display code clear or skip
                        // its view instead of waiting.
                        getFLTData!!.setValue(null)
                    }
                }
                override fun onFailure(call: Call<GetFLTData>, t: Throwable) {
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }

}
