/*
 * Requests the e-bill status for a subscriber and publishes the parsed reply to a LiveData that
 * the screen observes. eBillData checks connectivity, enqueues the Retrofit call and writes the
 * body on success or null on an HTTP error. The offline case and transport failures only show a
 * toast.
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
import lorrotec.connect.model.EBillMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons

class EBillViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Created once in init and reused by every eBillData call, so an observer attached once sees
     * each later result.
     */
    var eBillMainResponse: MutableLiveData<EBillMainResponse>?
    var context: Context?
    fun eBillData(subID: String, flag: String, emailID: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiService: ApiInterface = WebServiceClient.getClient().create(ApiInterface::class.java)
            val call: Call<EBillMainResponse> = apiService.ebillStatus(subID, flag, emailID)
            call.enqueue(object : Callback<EBillMainResponse> {
                override fun onResponse(call: Call<EBillMainResponse>, response: Response<EBillMainResponse>) {
                    if (response.isSuccessful) {
                        eBillMainResponse!!.value = response.body()
                        Log.e("ebillStatus", response.body().toString())
                    } else {
                        // A non-2xx reply posts null, telling observers that the request failed.
                        eBillMainResponse!!.value = null
                    }
                }

                override fun onFailure(call: Call<EBillMainResponse>, t: Throwable) {
                    Log.e("ebillStatusFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * Assigns both properties, which are declared without initializers. It runs during
     * construction, so they are set before eBillData can be called.
     */
    init {
        eBillMainResponse = MutableLiveData()
        context = getApplication<Application>().applicationContext
    }
}
