/*
 * Drives the screens that check a number's DND status, request and validate a one-time password,
 * and add or remove a profile. Each method builds an ApiInterface from WebServiceClient, sends the
 * request, and publishes the parsed body into a LiveData field that the screen reads through the
 * matching getter. Each call checks connectivity with Commons.isNetworkAvailable first; when
 * offline, or when the request fails outright, only a toast is shown. The DND, OTP-generate and
 * OTP-validate methods replace their LiveData on every call, so a screen must call the method
 * before fetching and observing it; the add and remove profile LiveData are created once and
 * reused.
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
import lorrotec.connect.model.AddProfileMainResponse
import lorrotec.connect.model.GenerateOTPMainResponse
import lorrotec.connect.model.GetDndRequestStatus
import lorrotec.connect.model.GetValidateOtp
import lorrotec.connect.model.RemoveProfileMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.TinyDB

@Suppress("NAME_SHADOWING")
class AddConnectionViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built from the application at construction and exposed through getTinyDB and setTinyDB; no
     * request in this class reads it.
     */
    private var tinyDB: TinyDB? = TinyDB(application)
    /**
     * Null until generateOtp first runs, so its getter returns null before then;
     * validateOtpResponse and getDndStatus behave the same way with their own methods.
     */
    private var generateOTPMainResponse: MutableLiveData<GenerateOTPMainResponse>? = null
    private var validateOtpResponse: MutableLiveData<GetValidateOtp>? = null
    /**
     * Created once and kept across calls, unlike the three fields above, so an observer attached
     * once sees every add-profile result.
     */
    private var addProfileMainResponse: MutableLiveData<AddProfileMainResponse>? = MutableLiveData()
    private var removeProfileMainResponse: MutableLiveData<RemoveProfileMainResponse>? = MutableLiveData()
    private var getDndStatus: MutableLiveData<GetDndRequestStatus>? = null
    /**
     * Application context used only to resolve the toast strings; it must stay non-null while
     * requests can run, because every toast path dereferences it with !!.
     */
    private var context: Context? = this.getApplication<Application>().applicationContext

    fun getTinyDB(): TinyDB? {
        return tinyDB
    }

    fun setTinyDB(tinyDB: TinyDB) {
        this.tinyDB = tinyDB
    }

    fun getGenerateOTPMainResponse(): MutableLiveData<GenerateOTPMainResponse>? {
        return generateOTPMainResponse
    }

    fun setGenerateOTPMainResponse(generateOTPMainResponse: MutableLiveData<GenerateOTPMainResponse>?) {
        this.generateOTPMainResponse = generateOTPMainResponse
    }

    fun getValidateOtpResponse(): MutableLiveData<GetValidateOtp>? {
        return validateOtpResponse
    }

    fun setValidateOtpResponse(validateOtpResponse: MutableLiveData<GetValidateOtp>?) {
        this.validateOtpResponse = validateOtpResponse
    }

    fun getAddProfileMainResponse(): MutableLiveData<AddProfileMainResponse>? {
        return addProfileMainResponse
    }

    fun setAddProfileMainResponse(addProfileMainResponse: MutableLiveData<AddProfileMainResponse>?) {
        this.addProfileMainResponse = addProfileMainResponse
    }

    fun getRemoveProfileMainResponse(): MutableLiveData<RemoveProfileMainResponse>? {
        return removeProfileMainResponse
    }

    fun setRemoveProfileMainResponse(removeProfileMainResponse: MutableLiveData<RemoveProfileMainResponse>?) {
        this.removeProfileMainResponse = removeProfileMainResponse
    }

    fun getGetDndStatus(): MutableLiveData<GetDndRequestStatus>? {
        return getDndStatus
    }

    fun setGetDndStatus(getDndStatus: MutableLiveData<GetDndRequestStatus>?) {
        this.getDndStatus = getDndStatus
    }

    fun getContext(): Context? {
        return context
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * Publishes the DND status of dn_Number into a fresh LiveData, so an observer of an earlier
     * instance never sees this result. A non-2xx reply publishes nothing.
     */
    fun getDndStatusApi(dn_Number: String) {
        getDndStatus = MutableLiveData<GetDndRequestStatus>()
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiService = WebServiceClient.getClient().create(ApiInterface::class.java)
            // On Android, Retrofit delivers enqueue callbacks on the main thread, which is why
            // they can call setValue rather than postValue.
            apiService.getDndStatus(dn_Number).enqueue(object : Callback<GetDndRequestStatus?> {
                override fun onResponse(
                    call: Call<GetDndRequestStatus?>,
                    response: Response<GetDndRequestStatus?>
                ) {
                    if (response.isSuccessful()) {
                        // Reads the field when the reply arrives, so if a later call has already
                        // swapped in a new LiveData, this result lands in the newer instance.
                        getDndStatus!!.setValue(response.body())
                        Log.e("getDndStatus", response.body().toString())
                    }
                }

                // Reached for transport errors and for bodies the converter cannot parse, not for
                // HTTP error codes, which go to onResponse; the LiveData stays empty.
                override fun onFailure(call: Call<GetDndRequestStatus?>, t: Throwable) {
                    Log.e("getDndStatusFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            // No request is sent and the new LiveData stays empty, so observers get no value at
            // all.
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * Requests an OTP for dn_Number tied to device_Id, passing otpType through unchanged; the
     * result follows the same fresh-LiveData flow as getDndStatusApi.
     */
    fun generateOtp(dn_Number: String, device_Id: String, otpType: String) {
        generateOTPMainResponse = MutableLiveData<GenerateOTPMainResponse>()
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiService = WebServiceClient.getClient().create(ApiInterface::class.java)
            apiService.generateOtp(dn_Number, device_Id, otpType)
                .enqueue(object : Callback<GenerateOTPMainResponse?> {
                    override fun onResponse(
                        call: Call<GenerateOTPMainResponse?>,
                        response: Response<GenerateOTPMainResponse?>
                    ) {
                        if (response.isSuccessful()) {
                            generateOTPMainResponse!!.setValue(response.body())
                            Log.e("generateOtp", response.body().toString())
                        }
                    }

                    override fun onFailure(call: Call<GenerateOTPMainResponse?>, t: Throwable) {
                        Log.e("generateOtpFailure", t.toString())
                        Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                    }
                })
        } else {

            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }


    /**
     * Arguments go to validateOTP in the order number, otp, device, which differs from
     * generateOtp's number, device, type order.
     */
    fun validateOtpData(dn_Number: String, otp: String, device_Id: String) {
        validateOtpResponse = MutableLiveData<GetValidateOtp>()
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiService = WebServiceClient.getClient().create(ApiInterface::class.java)
            apiService.validateOTP(dn_Number, otp, device_Id)
                .enqueue(object : Callback<GetValidateOtp> {
                    override fun onResponse(
                        call: Call<GetValidateOtp?>,
                        response: Response<GetValidateOtp?>
                    ) {
                        if (response.isSuccessful()) {
                            validateOtpResponse!!.setValue(response.body())
                            Log.e("ValidateOtp", response.body().toString())
                        }
                    }

                    override fun onFailure(call: Call<GetValidateOtp?>, t: Throwable) {
                        Log.e("ValidateOtpFailure", t.toString())
                        Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                    }
                })
        } else {

            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }


    /**
     * Reuses the shared addProfileMainResponse instead of creating a new one, and publishes null
     * on a non-2xx reply so observers can tell an HTTP error from a result.
     */
    fun callAddProfileApi(userID: String, dnNumber: String, deviceId: String, deviceType: String, otp: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiService = WebServiceClient.getClient().create(ApiInterface::class.java)
            apiService.addProfileData(userID, dnNumber, deviceId, deviceType, otp)
                .enqueue(object : Callback<AddProfileMainResponse> {
                    override fun onResponse(
                        call: Call<AddProfileMainResponse?>,
                        response: Response<AddProfileMainResponse?>
                    ) {
                        if (response.isSuccessful()) {
                            addProfileMainResponse!!.setValue(response.body())
                            Log.e("AddProfile", response.body().toString())
                        } else {
                            // The success branch can also publish null when body() is null, so
                            // observers must not read null as an HTTP error only.
                            addProfileMainResponse!!.setValue(null)
                        }
                    }

                    // Only a toast is shown and no value is published, so an observer waiting for
                    // null on error is not notified here.
                    override fun onFailure(call: Call<AddProfileMainResponse?>, t: Throwable) {
                        Log.e("AddProfileFailure", t.toString())
                        Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                    }
                })
        } else {

            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * Removes the profile for dnNumber under userID, with the same shared-LiveData and
     * null-on-error behaviour as callAddProfileApi.
     */
    fun callRemoveProfileApi(userID: String, dnNumber: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiService = WebServiceClient.getClient().create(ApiInterface::class.java)
            apiService.removeProfileData(userID, dnNumber)
                .enqueue(object : Callback<RemoveProfileMainResponse> {
                    override fun onResponse(
                        call: Call<RemoveProfileMainResponse?>,
                        response: Response<RemoveProfileMainResponse?>
                    ) {
                        if (response.isSuccessful()) {
                            removeProfileMainResponse!!.setValue(response.body())
                            Log.e("removeProfile", response.body().toString())
                        } else {
                            removeProfileMainResponse!!.setValue(null)
                        }
                    }

                    override fun onFailure(call: Call<RemoveProfileMainResponse?>, t: Throwable) {
                        Log.e("removeProfileFailure", t.toString())
                        Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                    }
                })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

}
