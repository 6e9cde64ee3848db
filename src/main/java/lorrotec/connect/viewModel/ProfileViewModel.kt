/*
 * Profile changes are sent to the server through three methods that share one pattern. Each checks
 * connectivity, sets progressDialog to true and enqueues one Retrofit call on a newly created
 * ApiInterface. Every callback branch sets progressDialog back to false. Results come out through
 * two LiveData fields: both text updates publish into updateProfileMainResponse, and the image
 * upload publishes into updateProfileImageMainResponse, with null standing for a non-2xx reply.
 * Transport failures and the offline case never touch these fields and show only a toast, so an
 * observer must also watch progressDialog to know a request has ended.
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
import lorrotec.connect.model.UpdateProfileImageMainResponse
import lorrotec.connect.model.UpdateProfileMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent
import lorrotec.connect.utilities.TinyDB

/**
 * As an AndroidViewModel it outlives configuration changes, so a call already enqueued here still
 * delivers into the same LiveData after the screen is recreated.
 */
class ProfileViewModel(application: Application) : AndroidViewModel(application) {
    var tinyDB: TinyDB? = TinyDB(application)
    /**
     * Set to true just before a request is enqueued and to false on every outcome, including the
     * offline path where it is emitted as false without ever having been true.
     */
    var progressDialog: SingleLiveEvent<Boolean>? = null
    /**
     * The application context, taken in init, lets the callbacks resolve toast strings through a
     * context that outlives any single screen.
     */
    var context: Context?=null
    /**
     * Shared by updateProfile and updateCustProfile, so the value alone does not show which of the
     * two calls produced it. It also becomes null for a 2xx reply that has no body.
     */
    var updateProfileMainResponse: MutableLiveData<UpdateProfileMainResponse>? = MutableLiveData()
    var updateProfileImageMainResponse: MutableLiveData<UpdateProfileImageMainResponse>? = MutableLiveData()

    init {
        progressDialog = SingleLiveEvent()
        context=application.applicationContext
    }

    /**
     * Sends the four fields in the order given. For example, a 500 reply sets progressDialog to
     * false, sets updateProfileMainResponse to null and logs only response.message(); the error
     * body is not read.
     */
    fun updateProfile(
        subAccountNum: String,
        alernateNumber: String,
        email: String,
        alternateNo: String
    ) {
        if (Commons.isNetworkAvailable(getApplication())) {
            progressDialog?.value = true
            WebServiceClient.getClient().create(ApiInterface::class.java).updateProfileData(subAccountNum, alernateNumber, email, alternateNo).enqueue(object : Callback<UpdateProfileMainResponse> {
                override fun onFailure(call: Call<UpdateProfileMainResponse>, t: Throwable) {
                    Log.e("UpdateProfileData", t.toString())
                    progressDialog?.value = false
                    // A failure with no server reply at all shows the weak-connection toast and
                    // leaves updateProfileMainResponse unchanged, so observers receive no new
                    // value.
                    Commons.toast(getApplication(),context!!.getString(R.string.weekInternet))
                }


                override fun onResponse(call: Call<UpdateProfileMainResponse>, response: Response<UpdateProfileMainResponse>) {
                    if (response.isSuccessful) {
                        progressDialog?.value = false
                        updateProfileMainResponse!!.value = response.body()
                        Log.e("UpdateProfileData", response.body().toString())
                    } else {
                        progressDialog?.value = false
                        updateProfileMainResponse!!.value = null
                        Log.e("UpdateProfileData", response.message())
                    }
                }

            })
        } else {
            // Offline: no request is made, the LiveData is not updated, and the toast is the only
            // feedback.
            progressDialog?.value = false
            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * Follows the same flow as updateProfile but also sends otp and otpType. It posts into the
     * same updateProfileMainResponse, so a screen that triggers both must track which one it
     * called last.
     */
    fun updateCustProfile(
        subAccountNum: String,
        alernateNumber: String,
        email: String,
        otp: String,
        otpType: String,
        alternateNo: String
    ) {
        if (Commons.isNetworkAvailable(getApplication())) {
            progressDialog?.value = true
            WebServiceClient.getClient().create(ApiInterface::class.java).updateCustProfile(subAccountNum, alernateNumber, email, otp, otpType, alternateNo).enqueue(object : Callback<UpdateProfileMainResponse> {
                override fun onFailure(call: Call<UpdateProfileMainResponse>, t: Throwable) {
                    Log.e("updateCustProfile", t.toString())
                    progressDialog?.value = false
                    Commons.toast(getApplication(),context!!.getString(R.string.weekInternet))
                }

                override fun onResponse(call: Call<UpdateProfileMainResponse>, response: Response<UpdateProfileMainResponse>) {
                    if (response.isSuccessful) {
                        progressDialog?.value = false
                        updateProfileMainResponse!!.value = response.body()
                        Log.e("updateCustProfile", response.body().toString())
                    } else {
                        progressDialog?.value = false
                        updateProfileMainResponse!!.value = null
                        Log.e("updateCustProfile", response.message())
                    }
                }
            })
        } else {
            progressDialog?.value = false
            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect))
        }
    }


    /**
     * Sends the image as a Base64 string together with the account number. The result lands in
     * updateProfileImageMainResponse, with null for a non-2xx reply or an empty body.
     */
    fun upadateImage(
        subAccountNum: String,
        base64String: String
    ) {
        if (Commons.isNetworkAvailable(getApplication())) {
            progressDialog?.value = true
            WebServiceClient.getClient().create(ApiInterface::class.java).updateProfileImage(subAccountNum, base64String).enqueue(object : Callback<UpdateProfileImageMainResponse> {
                override fun onFailure(call: Call<UpdateProfileImageMainResponse>, t: Throwable) {
                    Log.e("updateImageFailure", t.toString())
                    progressDialog?.value = false
                    Commons.toast(getApplication(),context!!.getString(R.string.weekInternet))
                }

                override fun onResponse(call: Call<UpdateProfileImageMainResponse>, response: Response<UpdateProfileImageMainResponse>) {
                    if (response.isSuccessful) {
                        progressDialog?.value=false
                        updateProfileImageMainResponse!!.value = response.body()
                        Log.e("updateProfileImage", response.body().toString())
                    } else {
                        progressDialog?.value=false
                        updateProfileImageMainResponse!!.value = null
                        Log.e("updateProfileImage", response.message())
                    }
                }
            })
        } else {
            progressDialog?.value = false
            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect))
        }

    }

}
