/*
 * Fetches a subscriber's coupons and submits a coupon code, each over Retrofit. Each method
 * publishes its result to a LiveData holder that it recreates on every call. Both methods share
 * the connectivity check, the WebServiceClient/ApiInterface setup and toast-on-failure handling,
 * so observers must attach to a field after calling the matching method.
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
import lorrotec.connect.model.GetCouponsMainResponse
import lorrotec.connect.model.SmaashMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons

class CouponCodeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Null until getCoupons runs; every call replaces the holder.
     */
    var getCouponsMainResponse: MutableLiveData<GetCouponsMainResponse>? = null
    var smaashResponse: MutableLiveData<SmaashMainResponse>? = null

    /**
     * Used only to look up the toast strings.
     */
    var context: Context? = getApplication<Application>().applicationContext

    fun getCoupons(subsID:String){
        getCouponsMainResponse = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val call = WebServiceClient.getClient().create(ApiInterface::class.java).getCouponCode(subsID)
            call.enqueue(object : Callback<GetCouponsMainResponse> {
                override fun onResponse(call: Call<GetCouponsMainResponse>, response: Response<GetCouponsMainResponse>) {
                    // Only a 2xx reply publishes a value; a non-2xx reply publishes nothing, so
                    // observers see no change at all.
                    if (response.isSuccessful) {
                        getCouponsMainResponse!!.value = response.body()
                        Log.e("GetCoupons", response.body().toString())

                    }
                }

                override fun onFailure(call: Call<GetCouponsMainResponse>, t: Throwable) {
                    Log.e("GetCouponsFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }

    /**
     * Sends couponCode for subsID through updateCouponCode. Unlike getCoupons, a non-2xx reply
     * publishes null, so observers should treat null as a rejected update.
     */
    fun smaashApiData(subsID: String,couponCode:String){
        smaashResponse = MutableLiveData()
        if (Commons.isNetworkAvailable(getApplication())) {
            val call = WebServiceClient.getClient().create(ApiInterface::class.java).updateCouponCode(subsID,couponCode)
            call.enqueue(object : Callback<SmaashMainResponse> {
                override fun onResponse(call: Call<SmaashMainResponse>, response: Response<SmaashMainResponse>) {
                    if (response.isSuccessful) {
                        smaashResponse!!.value = response.body()
                        Log.e("updateCouponCode", response.body().toString())
                    } else {
                        smaashResponse!!.value = null
                    }
                }

                // A transport failure only logs and toasts; smaashResponse gets no value, so
                // observers waiting on it receive nothing.
                override fun onFailure(call: Call<SmaashMainResponse>, t: Throwable) {
                    Log.e("updateCouponCodeFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            })
        } else {
            Commons.toast(getApplication(), context!!.getString(R.string.internetconeect))
        }
    }


}
