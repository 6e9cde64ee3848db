/*
 * Loads the image list for a user and image type and exposes it through
 * selectedImageDetailsMainResponse, toggling progressDialog around the request. A connectivity
 * check comes before the enqueued Retrofit call. The callback publishes the body only on a
 * successful status and clears the progress flag on every outcome. Going offline or a transport
 * failure shows a toast instead of publishing anything.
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
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent
import lorrotec.connect.utilities.TinyDB

class SelectedImagesViewModel(application: Application) : AndroidViewModel(application) {
    var selectedImageDetailsMainResponse: MutableLiveData<SelectedImageDetailsMainResponse?>? = MutableLiveData()
    var tinyDB: TinyDB? = TinyDB(application)
    var progressDialog: SingleLiveEvent<Boolean?>? = SingleLiveEvent()
    var context: Context? = application.applicationContext

    fun getBannerImages(userID: String,imageType: String){
        if (Commons.isNetworkAvailable(getApplication())) {
            progressDialog?.setValue(true)
            val apiInterface: ApiInterface = WebServiceClient.client.create(ApiInterface::class.java)
            val responseCall: Call<SelectedImageDetailsMainResponse> = apiInterface.getSelectedImageDetails(userID,imageType)
            responseCall.enqueue(object : Callback<SelectedImageDetailsMainResponse> {
                override fun onResponse(
                    call: Call<SelectedImageDetailsMainResponse>,
                    response: Response<SelectedImageDetailsMainResponse>
                ) {
                    // An error status hides the spinner and posts nothing.
                    if (response.isSuccessful) {
                        Log.e("BannersImagesSucces", response.body().toString())
                        // The data is published before the spinner is cleared, so observers
                        // receive it while the progress flag is still true. A 2xx reply with no
                        // body publishes null.
                        selectedImageDetailsMainResponse?.setValue(response.body())
                        progressDialog?.setValue(false)
                    } else {
                        // Only the status code is logged here, and
                        // selectedImageDetailsMainResponse keeps whatever value an earlier call
                        // left in it.
                        Log.e("BannersImagesError", response.code().toString())
                        progressDialog?.setValue(false)
                    }
                }

                // Unlike the error-status branch, a transport failure also shows a toast to the
                // user.
                override fun onFailure(call: Call<SelectedImageDetailsMainResponse>, t: Throwable) {

                    Log.e("BannersImagesFailure", t.toString())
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
