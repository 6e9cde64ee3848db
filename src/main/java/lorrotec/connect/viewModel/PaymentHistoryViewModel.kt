/*
 * Loads a subscriber's payment history by subscription ID and publishes it through a LiveData
 * created once in init, so observers can attach before or after paymentHistory is called. Unlike
 * MyOfferViewModel and PlanDetailsViewModel it keeps no progress flag. The only feedback besides
 * the data is a toast when offline or when the call fails.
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
import lorrotec.connect.model.GetPaymentHistoryMainResponse
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.TinyDB

class PaymentHistoryViewModel(application: Application) : AndroidViewModel(application) {


    var getPaymentHistoryMainResponse: MutableLiveData<GetPaymentHistoryMainResponse>? = null
    var selectedImageDetailsMainResponse: MutableLiveData<SelectedImageDetailsMainResponse>? = null

    var context: Context? = null
    var tinyDB: TinyDB

    init {

        context = getApplication<Application>().applicationContext
        // context was assigned on the line above, so this non-null assertion holds only while
        // these two lines keep their order.
        tinyDB = TinyDB(context!!)
        getPaymentHistoryMainResponse = MutableLiveData()
        selectedImageDetailsMainResponse =MutableLiveData()
    }

    fun paymentHistory(subsID: String) {

        if (Commons.isNetworkAvailable(this@PaymentHistoryViewModel.getApplication())) {
            var mApiService: ApiInterface = WebServiceClient.getClient().create(ApiInterface::class.java)
            var call: Call<GetPaymentHistoryMainResponse> = mApiService.getPaymentHistory(subsID)
            call.enqueue(object : Callback<GetPaymentHistoryMainResponse> {
                override fun onResponse(call: Call<GetPaymentHistoryMainResponse>, response: Response<GetPaymentHistoryMainResponse>) {
                    if (response.isSuccessful) {
                        // Retrofit on Android delivers callbacks on the main thread, which
                        // setValue requires.
                        getPaymentHistoryMainResponse!!.setValue(response.body())

                        Log.e("GetPaymentHistory", "${response.body()}")
                    } else {
                        // A non-2xx status posts null, while onFailure below posts nothing, so
                        // observers see null only for HTTP errors.
                        getPaymentHistoryMainResponse!!.setValue(null)

                    }
                }

                override fun onFailure(call: Call<GetPaymentHistoryMainResponse>, t: Throwable) {
                    Log.e("PaymentHistoryFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }

            })

        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }

    }


}
