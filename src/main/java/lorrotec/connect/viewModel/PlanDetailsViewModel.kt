/*
 * Fetches plan details for a subscription ID and publishes them, with a Boolean progress flag
 * around the request, through a LiveData created once in init. HTTP errors post null to the data,
 * while transport failures and a missing network only show a toast. The flag is raised before the
 * connectivity check, so even the offline path emits true and then false.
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
import lorrotec.connect.model.GetPlanDetailsMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent

class PlanDetailsViewModel(application:Application): AndroidViewModel(application) {

    var getPlanDetailsMainResponse: MutableLiveData<GetPlanDetailsMainResponse>? =null
    var context: Context? = null
    var progressDialog: SingleLiveEvent<Boolean>? = null

   init {
       progressDialog = SingleLiveEvent()
       getPlanDetailsMainResponse = MutableLiveData()
       context = getApplication<Application>().applicationContext
   }
  fun   getPlanDetails(subsID: String) {
        // Raised before isNetworkAvailable, unlike the other fetches, so an offline call toggles
        // the flag true then false within the same call.
        progressDialog?.setValue(true)

        if (Commons.isNetworkAvailable(this@PlanDetailsViewModel.getApplication())) {
            var mApiService: ApiInterface = WebServiceClient.getClient().create(ApiInterface::class.java)
            var call: Call<GetPlanDetailsMainResponse> = mApiService.getPlanDetails(subsID)
            call.enqueue(object : Callback<GetPlanDetailsMainResponse> {
                override fun onResponse(call: Call<GetPlanDetailsMainResponse>, response: Response<GetPlanDetailsMainResponse>) {
                    if (response.isSuccessful) {
                        // The progress is hidden before the value is posted on both the success
                        // and error branches.
                        progressDialog?.setValue(false)
                        getPlanDetailsMainResponse!!.setValue(response.body())
                        Log.e("GetPlanDetails", "${response.body()}")
                    } else {
                        progressDialog?.setValue(false)
                        // Null marks an HTTP error, so observers must check for it before reading
                        // fields.
                        getPlanDetailsMainResponse!!.setValue(null)
                        Log.e("GetPlanDetails", response.message())

                    }
                }

                override fun onFailure(call: Call<GetPlanDetailsMainResponse>, t: Throwable) {
                    Log.e("GetPlanDetailsFailure", t.toString())
                    progressDialog?.setValue(false)

                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }

            })

        }else {
            // Undoes the true set at the top of the method.
            progressDialog?.setValue(false)

            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }
}
