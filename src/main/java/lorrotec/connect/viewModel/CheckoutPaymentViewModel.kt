/*
 * Wraps the checkout network calls as Retrofit requests and exposes each result to the screen
 * through LiveData fields. Each public method builds an ApiInterface from WebServiceClient or
 * WebServiceClient_Push, enqueues one request, and writes the parsed body into its own LiveData in
 * the callback, so the UI must observe the matching field to see the outcome. Payment and
 * validation calls write null on an HTTP error and only show a toast on a transport failure. The
 * three push calls write nothing unless the response is successful. pushTpResponseData and
 * makePrpdPaymentData share one LiveData, so an observer cannot tell which call produced a value.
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
import lorrotec.connect.model.MakeOtherPaymentMainResponse
import lorrotec.connect.model.MakePaymentResponse
import lorrotec.connect.model.PrepaidDnValidationMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.network.WebServiceClient_Push
import lorrotec.connect.utilities.Commons

class CheckoutPaymentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Application context, used to read string resources for the failure toasts; it outlives any
     * activity, so holding it here does not keep a screen alive.
     */
    var context: Context? = getApplication<Application>().applicationContext

    // Created anew on every initiatePaymentReq call
    var makePaymentGPayMainResponse: MutableLiveData<MakePaymentResponse>? = null
    /**
     * Unlike the GPay field, this one is created once, so an observer attached at any time
     * receives every later makeOtherPayment result.
     */
    var makeOtherPaymentMainResponse: MutableLiveData<MakeOtherPaymentMainResponse>? =
        MutableLiveData()
    var prepaidDnValidationMainResponse: MutableLiveData<PrepaidDnValidationMainResponse>? =
        MutableLiveData()
    /**
     * Receives the success body of both pushTpResponseData and makePrpdPaymentData; whichever
     * response arrives last is the value observers see.
     */
    var pushTpResponseMainResponse: MutableLiveData<Any>? = MutableLiveData()
    var payTmPaymentRespMainResponse: MutableLiveData<Any>? = MutableLiveData()

    var dn_number: String? = ""
    /**
     * Sends the eight fields to initPaymentRequest in the order given; the result arrives
     * asynchronously on makePaymentGPayMainResponse.
     */
    fun initiatePaymentReq(

        msisdn: String,
        acc_no: String,
        emailID: String,
        alt_msisdn: String,
        paymentType: String,
        vendorID: String,
        amount: String,
        source: String

    ) {
        // Because a new instance replaces the field before the request is sent, the caller must
        // read and observe the field after this call returns; an observer on the previous instance
        // never sees this result.
        makePaymentGPayMainResponse = MutableLiveData()
        WebServiceClient.getClient().create(ApiInterface::class.java)
            .initPaymentRequest(
                msisdn, acc_no, emailID, alt_msisdn, paymentType, vendorID, amount, source
            ).enqueue((object : Callback<MakePaymentResponse> {
                override fun onResponse(
                    call: Call<MakePaymentResponse>,
                    response: Response<MakePaymentResponse>
                ) {
                    // A 2xx code stores the body as is, and Retrofit leaves the body null when the
                    // server sends no content, so observers must treat null as either an HTTP
                    // error or an empty reply.
                    if (response.isSuccessful) {
                        makePaymentGPayMainResponse!!.value = response.body()
                        Log.e("InitiatePaymentReq", response.body().toString())
                    } else {
                        makePaymentGPayMainResponse!!.value = null
                        Log.e("InitiatePaymentReq", response.message())
                    }

                }
                // On a network or parsing failure nothing is posted, so an observer keeps its last
                // value and only the toast tells the user.
                override fun onFailure(call: Call<MakePaymentResponse>, t: Throwable) {
                    Log.e("InitiatePaymentFailure", t.toString())
                    Commons.toast(
                        getApplication(),
                        context!!.getString(R.string.weekInternet)
                    )
                }
            }))
    }



    /**
     * Same request shape as initiatePaymentReq but sent to makeOtherPayment, and it reuses one
     * long-lived LiveData instead of creating a new one.
     */
    fun makeOtherPayment(
        msisdn:String, acc_no:String,emailID:String,alt_msisdn:String,paymentType:String,vendorID:String,
        amount:String,source:String
    ) {
        WebServiceClient.getClient().create(ApiInterface::class.java).makeOtherPayment(
            msisdn, acc_no, emailID,alt_msisdn, paymentType, vendorID, amount, source
        )
            .enqueue((object : Callback<MakeOtherPaymentMainResponse> {
                override fun onResponse(
                    call: Call<MakeOtherPaymentMainResponse>,
                    response: Response<MakeOtherPaymentMainResponse>
                ) {
                    if (response.isSuccessful) {
                        makeOtherPaymentMainResponse!!.value = response.body()
                        Log.e("MakePayment", response.body().toString())
                    } else {
                        // Null marks an HTTP error, and observers receive it like any other
                        // update.
                        makeOtherPaymentMainResponse!!.value = null
                        Log.e("MakePayment", response.message())
                    }
                }
                override fun onFailure(call: Call<MakeOtherPaymentMainResponse>, t: Throwable) {
                    Log.e("MakePaymentFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet))
                }
            }))
    }

    /**
     * Sends param and pType to prepaidDnValidation; the result lands in
     * prepaidDnValidationMainResponse, with null meaning an HTTP error or an empty body.
     */
    fun prepaidDnValidation(param:String,pType:String){
        WebServiceClient.getClient().create(ApiInterface::class.java).prepaidDnValidation(
            param, pType
        ).enqueue(object : Callback<PrepaidDnValidationMainResponse> {
            override fun onResponse(
                call: Call<PrepaidDnValidationMainResponse>,
                response: Response<PrepaidDnValidationMainResponse>
            ) {
                if (response.isSuccessful) {
                    prepaidDnValidationMainResponse!!.value = response.body()
                    Log.e("prepaidDnValidatio", response.body().toString())
                } else {
                    prepaidDnValidationMainResponse!!.value = null
                    Log.e("prepaidDnValidatio", response.message())
                }
            }
            // As with the other calls, a failure leaves the LiveData unchanged and shows the
            // generic connection message.
            override fun onFailure(
                call: Call<PrepaidDnValidationMainResponse>,
                t: Throwable
            ) {
                Log.e("prepDnValidationFailure", t.toString())
                Commons.toast(
                    getApplication(),
                    context!!.getString(R.string.weekInternet)
                )
            }
        })
    }
    /**
     * Forwards the ten transaction fields to pushTPresponse through the WebServiceClient_Push
     * client, which is a separate client from the one the payment calls use.
     */
    fun pushTpResponseData(transactionId:String, txn_status:String, txn_msg:String, txn_err_msg:String, tpsl_bank_cd:String,
                           tpsl_txn_id:String, tpsl_txn_time:String, bankTransactionId:String, email:String, mobileNo:String)
    {
        WebServiceClient_Push.getClient().create(ApiInterface::class.java).pushTPresponse(
            transactionId, txn_status, txn_msg, txn_err_msg, tpsl_bank_cd,
            tpsl_txn_id, tpsl_txn_time, bankTransactionId, email, mobileNo
        )
            .enqueue((object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // Only success is handled: an HTTP error posts nothing and shows no message,
                    // so observers see no change at all.
                    if (response.isSuccessful) {
                        pushTpResponseMainResponse!!.value = response.body()
                        Log.e("pushTpResponseSuccess", response.body().toString())
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    Log.e("pushTpResponseFailure", t.toString())
                    // Unlike the payment calls, this toast shows the raw exception text instead of
                    // a string resource.
                    Commons.toast(getApplication(), t.toString())
                }

            }))

    }

    /**
     * Posts the thirteen plan and transaction fields to makePrpdPayment; its success body goes
     * into the same LiveData as pushTpResponseData.
     */
    fun makePrpdPaymentData(transactionId:String,planCode:String,planType:String,
                            subscriberUid:String,txn_status:String,txn_msg:String,txn_err_msg:String,tpsl_bank_cd:String,tpsl_txn_id:String,
                          tpsl_txn_time:String,bankTransactionId:String,email:String,mobileNo:String)
    {
        WebServiceClient_Push.getClient().create(ApiInterface::class.java).makePrpdPayment(
            transactionId, planCode, planType, subscriberUid,
            txn_status, txn_msg, txn_err_msg, tpsl_bank_cd, tpsl_txn_id, tpsl_txn_time, bankTransactionId, email,
            mobileNo) .enqueue((object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    pushTpResponseMainResponse!!.value = response.body()
                    Log.e("pushTpResponseSuccess", response.body().toString())
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.e("pushTpResponseFailure", t.toString())
                Commons.toast(getApplication(), t.toString())
            }

        }))

    }
    /**
     * Posts its result to payTmPaymentRespMainResponse, the only writer of that field; as with the
     * other push calls, an HTTP error is ignored and a failure shows the exception text in a
     * toast.
     */
    fun updatePayTmPaymentRespData(
        orderId: String,
        transactionId: String,
        txn_status: String,
        txn_msg: String,
        bankCode: String,
        bankTransId: String,
        tpsl_txn_time: String,
        finalResp: String
    )
    {
        WebServiceClient_Push.getClient().create(ApiInterface::class.java).pushTPresponsep("","","","",
            "",""
        ,"","")
            .enqueue((object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (response.isSuccessful) {
                        payTmPaymentRespMainResponse!!.value = response.body()
                        Log.e("pushTpResponseSuccess", response.body().toString())
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    Log.e("pushTpResponseFailure", t.toString())
                    Commons.toast(getApplication(), t.toString())
                }

            }))
    }

}
