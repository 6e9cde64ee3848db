/*
 * Loads VAS packs and advance-rental packs for a subscriber and submits requests to activate them,
 * each through an asynchronous ApiInterface call. Every method follows the same path. It replaces
 * its own result LiveData with a fresh instance, checks connectivity, raises the shared
 * progressDialog flag, and enqueues the call. The call's callback lowers the flag and publishes
 * the body, or null on a non-2xx status. Because the result fields start null and are replaced on
 * each call, a screen must call the method first and then observe the field it just created.
 * Transport failures and a missing connection publish nothing and only show a toast.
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
import lorrotec.connect.model.GetAdvanceRental
import lorrotec.connect.model.GetVasPackMainResponse
import lorrotec.connect.model.SaveVasRequestMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent

class VasActivityViewModel(application: Application):AndroidViewModel(application) {
    var context:Context? = getApplication<Application>().applicationContext
    /**
     * One flag is shared by all four requests, so if two run at once, the first to finish sets it
     * false while the other is still pending.
     */
    var progressDialog: SingleLiveEvent<Boolean>? =  SingleLiveEvent()
    /**
     * Null until getVasPack runs; each call swaps in a new instance, so observers left on an older
     * instance stop receiving results.
     */
    var getVasPackMainResponse : MutableLiveData<GetVasPackMainResponse>? = null
    var saveVasRequestMainResponse : MutableLiveData<SaveVasRequestMainResponse>? = null
    /**
     * Holds the outcome of saveAdvanceRental; it has the same type as saveVasRequestMainResponse
     * but is a separate field, so the two submissions never overwrite each other's result.
     */
    var saveAdvanceRentalResponse : MutableLiveData<SaveVasRequestMainResponse>? = null
    var advanceRental : MutableLiveData<GetAdvanceRental>? = null


     fun getVasPack(subsAccountNo:String) {
         // Replaced before the connectivity check, so even an offline call leaves the field as a
         // new LiveData that never receives a value.
         getVasPackMainResponse = MutableLiveData()
         if (Commons.isNetworkAvailable(getApplication())) {
             progressDialog?.value = true
             WebServiceClient.getClient().create(ApiInterface::class.java).getVasPacks(subsAccountNo)
                     .enqueue(object : Callback<GetVasPackMainResponse> {
                         override fun onResponse(
                             call: Call<GetVasPackMainResponse>,
                             response: Response<GetVasPackMainResponse>
                         ) {
                             if (response.isSuccessful) {
                                 progressDialog?.value = false
                                 // The field is read when the reply arrives, not when the call was
                                 // made; if getVasPack is called again before this reply, the
                                 // reply lands in the newer instance.
                                 getVasPackMainResponse!!.value = response.body()
                                 Log.e("GetVasPack",response.body().toString())
                             } else {
                                 progressDialog?.value = false
                                 getVasPackMainResponse!!.value = null
                                 Log.e("GetVasPack",response.message().toString())

                             }
                         }

                         // Timeouts and connection errors give getVasPackMainResponse no new
                         // value, so an observer waiting on it sees nothing and can only rely on
                         // progressDialog turning false.
                         override fun onFailure(call: Call<GetVasPackMainResponse>, t: Throwable) {
                             Log.e("GetVasPackFailure",t.toString())
                             progressDialog?.value = false
                             Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                         }

                     })
         } else {
             progressDialog?.value = false
             Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
         }
     }
    /**
     * All five arguments are Strings passed by position to ApiInterface.saveVasRequest, so
     * swapping two of them, such as otp and email, still compiles and sends the wrong values.
     */
    fun saveVasRequest(subsAccountNo:String,vasCode:String,otp: String,
                       email: String,mdn:String){
        saveVasRequestMainResponse = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())){
            progressDialog?.value=true
            WebServiceClient.getClient().create(ApiInterface::class.java).saveVasRequest(subsAccountNo,vasCode,otp,
                email,mdn)
                .enqueue(object : Callback<SaveVasRequestMainResponse> {
                    override fun onResponse(call: Call<SaveVasRequestMainResponse>, response: Response<SaveVasRequestMainResponse>) {
                        if (response.isSuccessful){
                            progressDialog?.value=false
                            saveVasRequestMainResponse!!.value = response.body()
                            Log.e("SaveVas",response.body().toString())
                        }
                        else{
                            progressDialog?.value=false
                            // A non-2xx reply, such as 401, stores null, so the observer can tell
                            // a server rejection apart from a network failure, which stores
                            // nothing.
                            saveVasRequestMainResponse!!.value = null
                            Log.e("SaveVas",response.message().toString())

                        }
                    }

                    override fun onFailure(call: Call<SaveVasRequestMainResponse>, t: Throwable) {
                        Log.e("SaveVasFailure",t.toString())
                        progressDialog?.value=false
                        Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                    }

                })
        }
        else{
            progressDialog?.value=false
            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect))
        }
    }
    fun getAdvanceRentalPack(subsId: String){
        // Keyed by subsId rather than an account number; the result goes to advanceRental, created
        // fresh here like the other result fields.
        advanceRental = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())){
            progressDialog?.value=true
            WebServiceClient.getClient().create(ApiInterface::class.java).getAdvanceRentalPacks(subsId)
                .enqueue(object : Callback<GetAdvanceRental> {
                    override fun onResponse(call: Call<GetAdvanceRental>, response: Response<GetAdvanceRental>) {
                        if (response.isSuccessful){
                            progressDialog?.value=false
                            advanceRental!!.value = response.body()
                            Log.e("GetAdvanceRental",response.body().toString())
                        }
                        else{
                            progressDialog?.value=false
                            advanceRental!!.value = null
                            Log.e("GetAdvanceRental",response.message().toString())

                        }
                    }

                    override fun onFailure(call: Call<GetAdvanceRental>, t: Throwable) {
                        Log.e("GetAdvanceRentalFailure",t.toString())
                        progressDialog?.value=false
                        Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                    }

                })
        }
        else{
            progressDialog?.value=false
            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect))
        }
    }
    /**
     * Takes the same five String parameters and yields the same response type as saveVasRequest,
     * but calls ApiInterface.saveAdvanceRental and writes to saveAdvanceRentalResponse; its logs
     * reuse the SaveVas tags, so log output alone does not show which of the two ran.
     */
    fun saveAdvanceRental(subsAccountNo:String,vasCode: String,otp: String,email:String,mdn:String){
        saveAdvanceRentalResponse = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())){
            progressDialog?.value=true
            WebServiceClient.getClient().create(ApiInterface::class.java).saveAdvanceRental(subsAccountNo,vasCode,otp,email,mdn)
                .enqueue(object : Callback<SaveVasRequestMainResponse> {
                    override fun onResponse(call: Call<SaveVasRequestMainResponse>, response: Response<SaveVasRequestMainResponse>) {
                        if (response.isSuccessful){
                            progressDialog?.value=false
                            saveAdvanceRentalResponse!!.value = response.body()
                            Log.e("SaveVas",response.body().toString())
                        }
                        else{
                            progressDialog?.value=false
                            saveAdvanceRentalResponse!!.value = null
                            Log.e("SaveVas",response.message().toString())

                        }
                    }

                    override fun onFailure(call: Call<SaveVasRequestMainResponse>, t: Throwable) {
                        Log.e("SaveVasFailure",t.toString())
                        progressDialog?.value=false
                        Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                    }

                })
        }
        else{
            // Nothing is sent and saveAdvanceRentalResponse stays an empty LiveData; only the flag
            // changes and the internetconeect string is shown as a toast.
            progressDialog?.value=false
            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect))
        }
    }
}
