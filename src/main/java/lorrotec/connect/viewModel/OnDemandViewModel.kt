/*
 * Loads and submits BOD, DOD and VOD pack requests for a subscriber through Retrofit calls built
 * from the shared WebServiceClient, and publishes the results to LiveData holders that the UI
 * observes. Every method follows one path: check connectivity, raise the progressDialog flag and
 * enqueue the call. On an HTTP response it clears the flag and posts the body, or null for an
 * error status. On a transport failure it clears the flag and shows a toast without touching the
 * holder. The context and progressDialog fields are shared by all methods and are set from
 * outside.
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
import lorrotec.connect.model.GetBodPacksMainResponse
import lorrotec.connect.model.GetDodPacksMainResponse
import lorrotec.connect.model.GetVodPacksMainResponse
import lorrotec.connect.model.SaveBODRequestMainResponse
import lorrotec.connect.model.SaveDODRequestMainResponse
import lorrotec.connect.model.SaveVODRequestMainResponse
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons.Companion.isNetworkAvailable
import lorrotec.connect.utilities.Commons.Companion.toast
import lorrotec.connect.utilities.SingleLiveEvent

/**
 * Holds one LiveData per endpoint, and a later call of the same method overwrites the earlier
 * result in its holder; results of overlapping calls land in whatever order the server answers.
 */
class OnDemandViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Must be assigned before any call that can reach a toast, meaning the no-network branch and
     * every onFailure, because those paths read it with !!. Only its getString is used; the toast
     * itself is shown on the Application.
     */
    var context: Context? = null
    /**
     * Starts null and is not created here, so every ?. update is skipped until an owner assigns an
     * event. True marks a request in flight; false marks its end or a no-network refusal.
     */
    var progressDialog: SingleLiveEvent<Boolean>? = null
    /**
     * Starts null and is only created inside saveDODData.
     */
    var saveDODRequestMainResponse: MutableLiveData<SaveDODRequestMainResponse>? = null
    /**
     * Starts null and is never created in this class, yet saveVODData dereferences it with !! in
     * onResponse, so it must be assigned before that response arrives.
     */
    var saveVODRequestMainResponse: MutableLiveData<SaveVODRequestMainResponse>? = null
    /**
     * Created once and kept for the model's lifetime, so a single observer sees every getBODPacks
     * result, including the nulls posted for error statuses.
     */
    var getBodPacksMainResponse: MutableLiveData<GetBodPacksMainResponse>? = MutableLiveData<GetBodPacksMainResponse>()
    var getDodPacksMainResponse: MutableLiveData<GetDodPacksMainResponse>? = MutableLiveData<GetDodPacksMainResponse>()
    var getVodPacksMainResponse: MutableLiveData<GetVodPacksMainResponse>? = MutableLiveData<GetVodPacksMainResponse>()
    var selectedImageDetailsMainResponse: MutableLiveData<SelectedImageDetailsMainResponse>? = MutableLiveData<SelectedImageDetailsMainResponse>()
    var saveBODRequestMainResponse: MutableLiveData<SaveBODRequestMainResponse>? = MutableLiveData<SaveBODRequestMainResponse>()
    fun getBODPacks(subsID: String) {
        // isNetworkAvailable runs synchronously on the caller's thread, and the flag is then set
        // through value directly, which LiveData only allows on the main thread; call these
        // methods from there.
        if (isNetworkAvailable(getApplication())) {
            progressDialog?.value = true
            // A fresh ApiInterface is created from WebServiceClient.client on each call. subsID is
            // passed through unchecked, so an empty string is sent as is.
            val request = WebServiceClient.client.create(ApiInterface::class.java)
            val call = request.getBodPacks(subsID)
            call.enqueue(object : Callback<GetBodPacksMainResponse> {
                override fun onResponse(call: Call<GetBodPacksMainResponse>, response: Response<GetBodPacksMainResponse>) {
                    // The progress dialog is cleared for every HTTP response
                    progressDialog?.value = false
                    if (response.isSuccessful) {
                        // Retrofit's body() can be null even for a 2xx status, so observers must
                        // handle null here as well as from the error branch.
                        getBodPacksMainResponse!!.value = response.body()
                        // String concatenation logs a null body as the text "null" instead of
                        // throwing.
                        Log.e("GetBodPacks", "" + response.body())
                    } else {
                        getBodPacksMainResponse!!.value = null
                        Log.e("GetBodPacks", response.message())
                    }
                }

                // Reached for transport or conversion errors, not for HTTP error codes. The holder
                // keeps its previous value, so observers only get the toast.
                override fun onFailure(call: Call<GetBodPacksMainResponse>, t: Throwable) {
                    Log.e("GetBodPacksFailure", t.toString())
                    progressDialog?.value = false
                    toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            // No request is sent and the holder is untouched; setting false here clears a spinner
            // that an earlier call may have left showing.
            progressDialog?.value = false
            toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    fun dodData(subsID: String) {
        if (isNetworkAvailable(getApplication())) {
            progressDialog?.value = true
            val request = WebServiceClient.client.create(ApiInterface::class.java)
            val call = request.getDodPacks(subsID)
            call.enqueue(object : Callback<GetDodPacksMainResponse> {
                override fun onResponse(call: Call<GetDodPacksMainResponse>, response: Response<GetDodPacksMainResponse>) {
                    // Same contract as getBODPacks: the flag is cleared before the holder is set,
                    // so its observers run after the spinner is already gone.
                    if (response.isSuccessful) {
                        progressDialog?.value = false
                        getDodPacksMainResponse!!.value = response.body()
                        Log.e("GetDodPacks", "" + response.body())
                    } else {
                        progressDialog?.value = false
                        getDodPacksMainResponse!!.value = null
                        Log.e("GetDodPacks", response.message())
                    }
                }

                override fun onFailure(call: Call<GetDodPacksMainResponse>, t: Throwable) {
                    Log.e("GetDodPacksFailure", t.toString())
                    progressDialog?.value = false
                    toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            progressDialog?.value = false
            toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    fun vodData(subsID: String) {
        if (isNetworkAvailable(getApplication())) {
            progressDialog?.value = true
            val request = WebServiceClient.client.create(ApiInterface::class.java)
            val call = request.getVodPacks(subsID)
            call.enqueue(object : Callback<GetVodPacksMainResponse> {
                override fun onResponse(call: Call<GetVodPacksMainResponse>, response: Response<GetVodPacksMainResponse>) {
                    // Follows the dodData pattern against the VOD endpoint, posting to its own
                    // long-lived holder.
                    if (response.isSuccessful) {
                        progressDialog?.value = false
                        getVodPacksMainResponse!!.value = response.body()
                        Log.e("GetVodPacks", "" + response.body())
                    } else {
                        progressDialog?.value = false
                        getVodPacksMainResponse!!.value = null
                        Log.e("GetVodPacks", response.message())
                    }
                }

                override fun onFailure(call: Call<GetVodPacksMainResponse>, t: Throwable) {
                    // Here the flag is cleared before logging rather than after; the result is the
                    // same, since neither step depends on the other.
                    progressDialog?.value = false
                    Log.e("GetVodPacksFailure", t.toString())
                    toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            progressDialog?.value = false
            toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * Sends the account number, vasCode and otp as given. Its holder is not replaced per call, so
     * an observer attached later receives the last stored result right away.
     */
    fun saveBODData(subAccNo: String, vasCode: String, otp: String) {
        if (isNetworkAvailable(getApplication())) {
            progressDialog?.value = true
            val request = WebServiceClient.client.create(ApiInterface::class.java)
            val call = request.saveBODRequest(subAccNo, vasCode, otp)
            call.enqueue(object : Callback<SaveBODRequestMainResponse> {
                override fun onResponse(call: Call<SaveBODRequestMainResponse>, response: Response<SaveBODRequestMainResponse>) {
                    if (response.isSuccessful) {
                        progressDialog?.value = false
                        saveBODRequestMainResponse!!.value = response.body()
                        Log.e("SaveBOD", "" + response.body())
                    } else {
                        progressDialog?.value = false
                        saveBODRequestMainResponse!!.value = null
                        Log.e("SaveBOD", response.message())
                    }
                }

                override fun onFailure(call: Call<SaveBODRequestMainResponse>, t: Throwable) {
                    Log.e("SaveBODFailure", t.toString())
                    progressDialog?.value = false
                    toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            progressDialog?.value = false
            toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * vasRemove is forwarded as a fourth argument only on this endpoint, and all four strings go
     * to saveVODRequest unchanged.
     */
    fun saveVODData(subAccNo: String, vasCode: String, otp: String, vasRemove: String) {
        if (isNetworkAvailable(getApplication())) {
            progressDialog?.value = true
            val request = WebServiceClient.client.create(ApiInterface::class.java)
            val call = request.saveVODRequest(subAccNo, vasCode, otp, vasRemove)
            call.enqueue(object : Callback<SaveVODRequestMainResponse> {
                override fun onResponse(call: Call<SaveVODRequestMainResponse>, response: Response<SaveVODRequestMainResponse>) {
                    if (response.isSuccessful) {
                        // setValue is equivalent to assigning value and carries the same
                        // main-thread requirement.
                        progressDialog?.setValue(false)
                        saveVODRequestMainResponse!!.value = response.body()
                        Log.e("SaveVOD", "" + response.body())
                    } else {
                        progressDialog?.setValue(false)
                        saveVODRequestMainResponse!!.value = null
                        Log.e("SaveVOD", response.message())
                    }
                }

                override fun onFailure(call: Call<SaveVODRequestMainResponse>, t: Throwable) {
                    Log.e("SaveVODFailure", t.toString())
                    progressDialog?.setValue(false)
                    toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            progressDialog?.setValue(false)
            toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * Submits a DOD request; any HTTP response updates the holder and clears the progress flag,
     * and an error status posts null.
     */
    fun saveDODData(subAccNo: String, vasCode: String, otp: String) {
        // Any observer attached before this line watches the discarded holder and never sees this
        // call's result. Observers must attach after calling, and a second call orphans them
        // again.
        saveDODRequestMainResponse = MutableLiveData()
        if (isNetworkAvailable(getApplication())) {
            progressDialog?.setValue(true)
            val request = WebServiceClient.client.create(ApiInterface::class.java)
            val call = request.saveDODRequest(subAccNo, vasCode, otp)
            call.enqueue(object : Callback<SaveDODRequestMainResponse> {
                override fun onResponse(call: Call<SaveDODRequestMainResponse>, response: Response<SaveDODRequestMainResponse>) {
                    // A non-successful response posts null to the holder and clears the progress
                    // flag.
                    if (response.isSuccessful) {
                        progressDialog?.setValue(false)
                        saveDODRequestMainResponse!!.value = response.body()
                        Log.e("SaveDOD", "" + response.body())
                    } else {
                        progressDialog?.setValue(false)
                        saveDODRequestMainResponse!!.value = null
                        Log.e("SaveDOD", response.message())
                    }
                }

                override fun onFailure(call: Call<SaveDODRequestMainResponse>, t: Throwable) {
                    Log.e("SaveDODFailure", t.toString())
                    progressDialog?.setValue(false)
                    // The failure path uses weekInternet while the no-network branch uses
                    // internetconeect. These are distinct resources, so the user sees different
                    // messages for a failed request and a missing connection.
                    toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            progressDialog?.setValue(false)
            toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }
}
