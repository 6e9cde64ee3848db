/*
 * Loads a subscriber's complaint history and publishes it through getComplaintHistoryMainResponse.
 * complaintHistory checks connectivity first and enqueues getComplainthistory only when a network
 * is available. The callback then writes the 2xx body, or null for an HTTP error, to the LiveData
 * for the screen to observe.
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
import lorrotec.connect.model.GetComplaintHistoryMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons

class ComplaintHistoryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created once, so observers attached before or after the call both receive the value; null
     * means an error code or an empty body.
     */
    var getComplaintHistoryMainResponse: MutableLiveData<GetComplaintHistoryMainResponse>? = MutableLiveData()
    var context: Context? = getApplication<Application>().applicationContext


    fun complaintHistory(subsID: String) {
        // Without a connection no request is made and nothing is posted, so the toast below is the
        // only feedback.
        if (Commons.isNetworkAvailable(getApplication())) {
            WebServiceClient.getClient().create(ApiInterface::class.java).getComplainthistory(subsID)
                .enqueue(object : Callback<GetComplaintHistoryMainResponse> {
                    override fun onResponse(
                        call: Call<GetComplaintHistoryMainResponse>,
                        response: Response<GetComplaintHistoryMainResponse>
                    ) {
                        if (response.isSuccessful) {
                            getComplaintHistoryMainResponse!!.value = response.body()
                            Log.e("ComplaintHistory", response.body().toString())
                        } else {
                            getComplaintHistoryMainResponse!!.value = null
                        }
                    }
                    // A transport failure leaves the LiveData unchanged and shows the generic
                    // connection message.
                    override fun onFailure(call: Call<GetComplaintHistoryMainResponse>, t: Throwable) {
                        Commons.toast(
                            getApplication(),
                            context!!.getString(R.string.weekInternet)
                        )
                    }
                })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }

    }

}
