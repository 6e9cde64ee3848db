/*
 * Drives a two-step sign-up flow. validateRegister sends the number, name, password, device id and
 * flag to be checked, and registerData sends the same identity plus an OTP, device type and token
 * to create the account. Each method first checks connectivity, raises progressDialog and enqueues
 * a Retrofit call. Its callback lowers progressDialog and publishes the result to that method's
 * own LiveData. The activity observes both LiveData fields and the progress event: a null value
 * means an HTTP error, while a transport failure publishes nothing and only shows a toast.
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
import lorrotec.connect.model.RegistrationDetailsMainResponse
import lorrotec.connect.model.ValidateRegDetailMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent

class RegisterActivityViewModel(application: Application) : AndroidViewModel(application) {
    var context: Context? = application.applicationContext
    /**
     * Created once with the view model, so an observer attached at start receives every later
     * result. It holds null after a non-2xx reply, and also after a 2xx reply that has an empty
     * body.
     */
    var validateRegDetailMainResponse: MutableLiveData<ValidateRegDetailMainResponse?>? = MutableLiveData()
    var registrationDetailsMainResponse: MutableLiveData<RegistrationDetailsMainResponse?>? = MutableLiveData()
    /**
     * Set to true before each request and to false on every outcome, including the offline branch,
     * where it was never raised.
     */
    var progressDialog: SingleLiveEvent<Boolean?>? = SingleLiveEvent()

    fun validateRegister(
        msisdn: String,
        uname: String,
        password: String,
        deviceId: String,
        flag: String
    ) {

        // Offline path: no call is made, the spinner is cleared and a toast is shown, and neither
        // LiveData field changes.
        if (Commons.isNetworkAvailable(getApplication())) {
            progressDialog?.setValue(true)
            val apiInterface: ApiInterface = WebServiceClient.client.create(ApiInterface::class.java)
            val responseCall: Call<ValidateRegDetailMainResponse> = apiInterface.validateRegDetails(msisdn, uname, password, deviceId, flag)
            // Retrofit on Android delivers these callbacks on the main thread, which is why
            // setValue rather than postValue can be called inside them.
            responseCall.enqueue(object : Callback<ValidateRegDetailMainResponse> {
                override fun onResponse(
                    call: Call<ValidateRegDetailMainResponse>,
                    response: Response<ValidateRegDetailMainResponse>
                ) {
                    if (response.isSuccessful) {
                        progressDialog?.setValue(false)
                        // response.body() can still be null for a successful status with no
                        // content, so observers must handle null in both branches.
                        validateRegDetailMainResponse!!.setValue(response.body())
                        Log.e("validateRegDetails", response.body().toString())

                    } else {
                        progressDialog?.setValue(false)
                        validateRegDetailMainResponse!!.setValue(null)
                        Log.e("validateRegDetails", response.message())
                    }
                }

                // Transport failures such as a lost connection, a timeout or a body that cannot be
                // converted leave validateRegDetailMainResponse untouched. Observers see no new
                // value, and only the toast reports the problem.
                override fun onFailure(call: Call<ValidateRegDetailMainResponse>, t: Throwable) {

                    Log.e("validateRegDetailFail", t.toString())
                    progressDialog?.setValue(false)
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }


            })
        }
        else
        {
            progressDialog?.setValue(false)
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }


    /**
     * Second sign-up step. It follows the same progress, success, error and failure handling as
     * validateRegister, but publishes to registrationDetailsMainResponse.
     */
    fun registerData(msisdn: String,
        uname: String,
        password: String,
        otp: String,
        deviceType: String,
        deviceId: String,
        tokenId: String){

        if (Commons.isNetworkAvailable(getApplication())) {
            progressDialog?.setValue(true)
            val apiInterface: ApiInterface = WebServiceClient.client.create(ApiInterface::class.java)
            // The argument order must match the parameters of newRegistration on ApiInterface.
            // Every argument is a plain String, so swapping two of them would still compile.
            val responseCall: Call<RegistrationDetailsMainResponse> = apiInterface.newRegistration(msisdn, uname, password, otp, deviceType, deviceId, tokenId)
            responseCall.enqueue(object : Callback<RegistrationDetailsMainResponse> {
                override fun onResponse(
                    call: Call<RegistrationDetailsMainResponse>,
                    response: Response<RegistrationDetailsMainResponse>
                ) {
                    if (response.isSuccessful) {
                        progressDialog?.setValue(false)
                        registrationDetailsMainResponse!!.setValue(response.body())
                        Log.e("newRegistration", response.body().toString())

                    } else {
                        progressDialog?.setValue(false)
                        registrationDetailsMainResponse!!.setValue(null)
                        Log.e("newRegistration", response.message())
                    }
                }

                override fun onFailure(call: Call<RegistrationDetailsMainResponse>, t: Throwable) {

                    Log.e("newRegistrationFailure", t.toString())
                    progressDialog?.setValue(false)
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }


            })
        }
        else
        {
            progressDialog?.setValue(false)
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }

    }

}
