/*
 * A single feedback request is sent, and its parsed reply is published through ratingMainResponse.
 * ratingFeednack checks connectivity, enqueues a Retrofit call on a new ApiInterface, and sets the
 * LiveData only on a 2xx reply. Every other outcome (offline, transport failure, non-2xx) only
 * shows a toast. Unlike the profile view model, it emits nothing on progressDialog around the
 * request.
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
import lorrotec.connect.model.RatingMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent
import lorrotec.connect.utilities.TinyDB

class RatingViewModel(application: Application) : AndroidViewModel(application) {
    var ratingMainResponse: MutableLiveData<RatingMainResponse>? = MutableLiveData()
    var tinyDB: TinyDB? = TinyDB(application)
    var progressDialog: SingleLiveEvent<Boolean>? = null
    var context: Context?=null
    init {
        progressDialog = SingleLiveEvent<Boolean>()
        context=application.applicationContext
    }


    /**
     * userId, catId and jsonParam go to the service unchanged. Because nothing is emitted when the
     * request does not succeed, an observer of ratingMainResponse gets no signal in that case.
     */
    fun ratingFeednack(userId: String, catId: String, jsonParam: String) {
        if (Commons.isNetworkAvailable(getApplication())) {
            WebServiceClient.getClient().create(ApiInterface::class.java).getfeedbackProcess(userId, catId, jsonParam).enqueue(object : Callback<RatingMainResponse> {
                override fun onFailure(call: Call<RatingMainResponse>, t: Throwable) {
                    Log.e("ratingFeednackFailure", t.toString())
                    // A transport failure leaves ratingMainResponse as it was and shows the same
                    // toast as a non-2xx reply, so the user cannot tell the two apart.
                    Commons.toast(getApplication(),context!!.getString(R.string.weekInternet))
                }

                override fun onResponse(call: Call<RatingMainResponse>, response: Response<RatingMainResponse>) {
                    // A non-2xx response is logged and shown as a toast; ratingMainResponse is left as it was.
                    if (response.isSuccessful) {
                        Log.e("ratingFeednack", response.body().toString())
                        // A 2xx reply with an empty body sets the value to null, which observers
                        // must handle.
                        ratingMainResponse?.value = response.body()
                    } else {
                        Log.e("ratingFeednackError", response.code().toString())
                        Commons.toast(getApplication(),context!!.getString(R.string.weekInternet))
                    }
                }
            })
        } else {
            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect))
        }
    }
}
