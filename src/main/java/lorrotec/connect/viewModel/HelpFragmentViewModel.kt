/*
 * Loads the complaint master data for a user and exposes it through LiveData for the help screen.
 * complaintMst checks connectivity, enqueues the Retrofit call and writes the body on success or
 * null on an HTTP error. The offline case and network failures only raise a toast.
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
import lorrotec.connect.model.GetComplaintMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons

class HelpFragmentViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Set in init to the Application itself and used to look up the toast strings.
     */
    var context: Context? = null
    var getComplaintMainResponse: MutableLiveData<GetComplaintMainResponse>? = null
    fun complaintMst(userId: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            val apiService: ApiInterface = WebServiceClient.getClient().create(ApiInterface::class.java)
            val call: Call<GetComplaintMainResponse> = apiService.getComplaintMst(userId)
            call.enqueue(object : Callback<GetComplaintMainResponse> {
                override fun onResponse(call: Call<GetComplaintMainResponse>, response: Response<GetComplaintMainResponse>) {
                    if (response.isSuccessful) {
                        getComplaintMainResponse!!.value = response.body()
                        Log.e("GetComplaintMst", response.body().toString())
                    } else {
                        // null here means the server answered with a non-2xx status.
                        getComplaintMainResponse!!.value = null
                    }
                }

                // Failures leave the LiveData as it was.
                override fun onFailure(call: Call<GetComplaintMainResponse>, t: Throwable) {
                    Log.e("ComplaintMstFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * One LiveData instance is created here and reused for every complaintMst call, so observers
     * can attach once.
     */
    init {
        getComplaintMainResponse = MutableLiveData()
        context = getApplication<Application>()
    }
}
