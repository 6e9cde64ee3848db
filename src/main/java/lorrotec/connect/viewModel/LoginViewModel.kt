/*
 * Runs the login, OTP validation, profile, TD list and TD save requests against the remote API,
 * and publishes each parsed reply through a LiveData field that a screen observes. Each method
 * first checks connectivity. When offline it shows a toast; otherwise it builds an ApiInterface
 * from WebServiceClient and enqueues the call. Replies are logged and written into the matching
 * field, while a transport failure only shows a toast. Four fields are recreated when their method
 * starts, so a screen must call the method first and observe the field afterwards;
 * loginDetailResponse and getProfileResponse exist from construction and are shared across calls.
 */
package lorrotec.connect.viewModel

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.google.firebase.iid.FirebaseInstanceId

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.ApiInterface

import lorrotec.connect.R
import lorrotec.connect.model.GetProfileMainResponse
import lorrotec.connect.model.GetTdList
import lorrotec.connect.model.LoginDetailResponse
import lorrotec.connect.model.TDMainResponse
import lorrotec.connect.model.ValidateWithOtpData
import lorrotec.connect.model.validateLoginDetialsData
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.TinyDB

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created with the ViewModel, so an observer can attach before login runs; only successful
     * responses reach it.
     */
    var loginDetailResponse: MutableLiveData<LoginDetailResponse>? = MutableLiveData()
    /**
     * Written by both callProfileApi and callProfileApiNew, so observers see whichever reply
     * arrives last.
     */
    var getProfileResponse: MutableLiveData<GetProfileMainResponse>? = MutableLiveData()
    /**
     * Stays null until callTdListApi runs. That method replaces this instance on every call, as do
     * loginValidate, loginDataNew and saveTdRequest for their fields, so observing any of them
     * before the call throws or watches a discarded instance.
     */
    var getTdList:MutableLiveData<GetTdList>?=null
    var validateLoginNumber:MutableLiveData<validateLoginDetialsData>?=null
    var validateWithOtpData:MutableLiveData<ValidateWithOtpData>?=null
    /**
     * Used only to look up toast strings.
     */
    var context: Context? = getApplication<Application>().applicationContext

    var tdMainResponse: MutableLiveData<TDMainResponse>? = null
    var tinyDB: TinyDB? = TinyDB(application)



    fun loginValidate(username: String, deviceId: String,  flag: String) {
        // A new instance is made on each call, so an observer left on an earlier instance misses
        // this result. The callback reads the field when the reply arrives, so it posts into
        // whichever instance is current at that moment.
        validateLoginNumber = MutableLiveData()

        if (Commons.isNetworkAvailable(getApplication())) {
            // Kotlin's toString() on a null token yields the text "null" rather than throwing, so
            // the request is still sent.
            val refreshedToken = FirebaseInstanceId.getInstance().token.toString()
            val versionName = "1.0.0.38"

            var android = "ANDROID|$versionName"
            // Arguments are positional and must follow getLoginValidate's order; here the token
            // comes before the platform string, while in loginDataNew it comes after.
            val call: Call<validateLoginDetialsData> = WebServiceClient.client.create(ApiInterface::class.java)
                .getLoginValidate(username, deviceId, refreshedToken, android,flag)
            call.enqueue(object : Callback<validateLoginDetialsData> {
                override fun onResponse(call: Call<validateLoginDetialsData>, response: Response<validateLoginDetialsData>) {
                    if (response.isSuccessful) {
                        Log.e("LoginDetail", response.body().toString())

                        // A successful reply with no body also posts null, so observers cannot
                        // tell that case from an error status.
                        validateLoginNumber?.value = response.body()
                    }else{
                        // Posting null on an error status lets the observer react. onFailure posts
                        // nothing, so after a transport failure the observer gets no callback,
                        // only the toast.
                        validateLoginNumber?.value = null
                    }


                }

                override fun onFailure(call: Call<validateLoginDetialsData>, t: Throwable) {
                    Log.e("LoginDetailFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }


    fun loginDataNew(mobileNO: String, userId: String,  otp: String,deviceId: String) {
        // Replaced on each call, with the same observe-after-calling rule as loginValidate.
        validateWithOtpData = MutableLiveData()

        if (Commons.isNetworkAvailable(getApplication())) {
            val refreshedToken = FirebaseInstanceId.getInstance().token.toString()
            val versionName = "1.0.0.38"

            var android = "ANDROID|$versionName"
            // The platform string precedes the token and the OTP goes last, matching
            // getLoginDetailsNew's parameter order.
            val call: Call<ValidateWithOtpData> = WebServiceClient.client.create(ApiInterface::class.java)
                .getLoginDetailsNew(mobileNO, userId,deviceId, android,refreshedToken,otp)
            call.enqueue(object : Callback<ValidateWithOtpData> {
                override fun onResponse(call: Call<ValidateWithOtpData>, response: Response<ValidateWithOtpData>) {
                    if (response.isSuccessful) {
                        Log.e("LoginDetail", response.body().toString())

                        validateWithOtpData?.value = response.body()
                    }else{
                        validateWithOtpData?.value = null
                    }


                }

                override fun onFailure(call: Call<ValidateWithOtpData>, t: Throwable) {
                    Log.e("LoginDetailFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }

    /**
     * Reuses loginDetailResponse and posts nothing on an error status, so its observer is only
     * notified of successful replies.
     */
    fun login(username: String, pass: String, deviceId: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            val refreshedToken = FirebaseInstanceId.getInstance().token.toString()


            val versionName = "1.0.0.38"

            var android = "ANDROID|$versionName"
            val call: Call<LoginDetailResponse> = WebServiceClient.client.create(ApiInterface::class.java)
                .getLoginDetails(username.toUpperCase(), pass, deviceId, refreshedToken, android)
            call.enqueue(object : Callback<LoginDetailResponse> {
                override fun onResponse(call: Call<LoginDetailResponse>, response: Response<LoginDetailResponse>) {
                    if (response.isSuccessful) {
                        Log.e("LoginDetail", response.body().toString())

                        loginDetailResponse?.value = response.body()
                    }


                }

                override fun onFailure(call: Call<LoginDetailResponse>, t: Throwable) {
                    Log.e("LoginDetailFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }


    /**
     * Same flow as callProfileApi but calls getProfileNew. getProfileResponse is created at
     * construction and never reassigned in this class, so both methods feed one observer.
     */
    fun callProfileApiNew(userID: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            val call: Call<GetProfileMainResponse> = WebServiceClient.client.create(ApiInterface::class.java)
                .getProfileNew(userID)
            call.enqueue(object : Callback<GetProfileMainResponse> {
                override fun onResponse(call: Call<GetProfileMainResponse>, response: Response<GetProfileMainResponse>) {
                    if (response.isSuccessful) {
                        Log.e("ProfileData", response.body().toString())

                        getProfileResponse!!.value = response.body()
                    }


                }

                override fun onFailure(call: Call<GetProfileMainResponse>, t: Throwable) {
                    Log.e("ProfileDataFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }

    fun callTdListApi(userID: String) {
        // A fresh instance per call, so a screen observes it only after calling.
        getTdList = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val call: Call<GetTdList> = WebServiceClient.client.create(ApiInterface::class.java)
                .getTdList(userID)
            call.enqueue(object : Callback<GetTdList> {
                override fun onResponse(call: Call<GetTdList>, response: Response<GetTdList>) {
                    if (response.isSuccessful) {
                        Log.e("getTdList", response.body().toString())

                        getTdList!!.value = response.body()
                    }else{
                        // This posts null, as loginValidate does, so an observer attached to the
                        // instance created at the start of callTdListApi is notified of an
                        // unsuccessful response.
                        getTdList?.value = null
                    }


                }

                override fun onFailure(call: Call<GetTdList>, t: Throwable) {
                    Log.e("getTdListFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }


    /**
     * Neither profile method posts on an error status, which leaves getProfileResponse at its
     * previous value.
     */
    fun callProfileApi(userID: String) {
        if (Commons.isNetworkAvailable(getApplication())) {

            val call: Call<GetProfileMainResponse> = WebServiceClient.client.create(ApiInterface::class.java)
                .getProfileData(userID)
            call.enqueue(object : Callback<GetProfileMainResponse> {
                override fun onResponse(call: Call<GetProfileMainResponse>, response: Response<GetProfileMainResponse>) {
                    if (response.isSuccessful) {
                        Log.e("ProfileData", response.body().toString())

                        getProfileResponse!!.value = response.body()
                    }


                }

                override fun onFailure(call: Call<GetProfileMainResponse>, t: Throwable) {
                    Log.e("ProfileDataFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }

    /**
     * Sends the task id, user id and OTP. The fresh tdMainResponse receives only successful
     * bodies, so neither an error status nor a transport failure reaches its observer.
     */
    fun saveTdRequest(taskUid: String, userUid: String,otp: String) {
        tdMainResponse = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val call: Call<TDMainResponse> = WebServiceClient.client.create(ApiInterface::class.java)
                .saveTdRequest(taskUid, userUid, otp)
            call.enqueue(object : Callback<TDMainResponse> {
                override fun onResponse(call: Call<TDMainResponse>, response: Response<TDMainResponse>) {
                    if (response.isSuccessful) {
                        Log.e("saveTdRequest", response.body().toString())

                        tdMainResponse?.value = response.body()
                    }


                }

                override fun onFailure(call: Call<TDMainResponse>, t: Throwable) {
                    Log.e("saveTdRequestFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
    }

}
