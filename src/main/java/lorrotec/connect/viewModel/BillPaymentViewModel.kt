/*
 * Looks up a bill-payment account by mobile number and account number through search_mdn_accNo and
 * publishes the parsed reply into one LiveData that the screen reads via
 * getValidateMSISDNMainResponse. That LiveData is created with the view model and reused, so a
 * screen can observe it once before calling getSearchedData. Connectivity is checked first;
 * offline or transport failures only show a toast.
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
import lorrotec.connect.model.ValidateMSISDNMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.TinyDB

@Suppress("NAME_SHADOWING")
class BillPaymentViewModel(application: Application) : AndroidViewModel(application) {

    private var tinyDB: TinyDB? = TinyDB(application)
    private var context: Context? = this.getApplication<Application>().applicationContext
    /**
     * A non-2xx reply sets this to null, while a transport failure or the offline path leaves it
     * unchanged, so observers may still hold an earlier search's result.
     */
    private var validateMSISDNMainResponse: MutableLiveData<ValidateMSISDNMainResponse>? =
        MutableLiveData()

    fun getTinyDB(): TinyDB? {
        return tinyDB
    }

    fun setTinyDB(tinyDB: TinyDB?) {
        this.tinyDB = tinyDB
    }

    fun getValidateMSISDNMainResponse(): MutableLiveData<ValidateMSISDNMainResponse>? {
        return validateMSISDNMainResponse
    }

    fun setValidateMSISDNMainResponse(validateMSISDNMainResponse: MutableLiveData<ValidateMSISDNMainResponse>?) {
        this.validateMSISDNMainResponse = validateMSISDNMainResponse
    }

    fun getContext(): Context? {
        return context
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * Sends dn_Number and accNo as given, so any format or emptiness check belongs to the caller.
     */
    fun getSearchedData(dn_Number: String, accNo: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiService = WebServiceClient.getClient().create(ApiInterface::class.java)
            apiService.search_mdn_accNo(dn_Number, accNo)
                .enqueue(object : Callback<ValidateMSISDNMainResponse> {
                    override fun onResponse(
                        call: Call<ValidateMSISDNMainResponse?>,
                        response: Response<ValidateMSISDNMainResponse?>
                    ) {
                        if (response.isSuccessful()) {
                            validateMSISDNMainResponse!!.setValue(response.body())
                            Log.e(
                                "validateMSISDN",
                                response.body().toString()
                            )
                        } else {
                            validateMSISDNMainResponse!!.setValue(null)
                        }
                    }

                    // Reached for transport errors and unparseable bodies; the LiveData is not
                    // touched, only a toast appears.
                    override fun onFailure(call: Call<ValidateMSISDNMainResponse?>, t: Throwable) {
                        Log.e("validateMSISDNFailure", t.toString())
                        Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                    }
                })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }
}
