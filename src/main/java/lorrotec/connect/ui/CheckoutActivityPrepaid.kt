/*
 * Fields carry one recharge from step to step. A validation reply sets subscriber, and the plan
 * screen's result sets price, planCode and planType. The backend's initiate reply sets
 * transactionId. The gateway's result then reads all of them for the push. Each step is started by
 * the one before it: the plans button validates, the reply opens BrowsePlanActivity (PLAN), the
 * picked plan enables Pay, and Pay initiates the payment and opens the gateway
 * (CheckoutActivity.GATEWAY).
 */
package lorrotec.connect.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_checkout_prepaid.*

import lorrotec.connect.R
import lorrotec.connect.model.MakePaymentResponse
import lorrotec.connect.model.PrepaidDnValidationMainResponse
import lorrotec.connect.model.SubscriberDetail
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.CheckoutPaymentViewModel

/**
 * Prepaid recharge: validates the number with the backend (its subscriber and the plans it can take),
 * lets the customer pick a plan in BrowsePlanActivity ("ExtraData" in; price, planCode, planType back),
 * initiates the payment, hands it to the payment gateway's screens as CheckoutActivity does, and pushes
 * the gateway's result back with the plan (makePrpdPaymentData), showing the outcome. Started with no
 * extras (PrepaidHomeFragment): the number is the signed-in one, and may be changed.
 */
class CheckoutActivityPrepaid : AppCompatActivity() {
    lateinit var viewModel: CheckoutPaymentViewModel
    /**
     * Only a reply with RESP_CODE "0" sets it; while it is null, Pay and a gateway result are
     * ignored.
     */
    var subscriber: SubscriberDetail? = null
    /**
     * Filled from BrowsePlanActivity's result, and "" until a plan is picked; it is sent as the
     * amount to the backend and to the gateway.
     */
    var price = ""
    var planCode = ""
    var planType = ""
    /**
     * The backend's id from the initiate reply, used for the gateway screen, the shown outcome and
     * the push.
     */
    var transactionId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_prepaid)
        setSupportActionBar(toolbar_checkout_prepaid)
        supportActionBar!!.title = "Recharge"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar_checkout_prepaid.setNavigationOnClickListener { finish() }
        viewModel = ViewModelProviders.of(this).get(CheckoutPaymentViewModel::class.java)
        // Registered once, so each validation reply, success or failure, goes to showPlans.
        viewModel.prepaidDnValidationMainResponse!!.observe(this, Observer<PrepaidDnValidationMainResponse?> { showPlans(it) })
        // The push reply only hides the progress bar; the outcome was already shown from the
        // gateway's own result.
        viewModel.pushTpResponseMainResponse!!.observe(this, Observer { pb_prepaid.visibility = View.GONE })

        // Prefilled with the signed-in number, which the customer may edit before validating.
        et_prepaid_number.setText(TinyDB(this).getString("DN_NO"))
        btn_prepaid_plans.setOnClickListener {
            val number = et_prepaid_number.text.toString().trim()
            if (number.isEmpty()) {
                Commons.toast(this, "Please enter the prepaid number")
            } else {
                // Stays disabled until showPlans re-enables it, so another tap sends no second
                // request while one is pending.
                btn_prepaid_plans.isEnabled = false
                pb_prepaid.visibility = View.VISIBLE
                viewModel.prepaidDnValidation(number, "DN")
            }
        }
        btn_prepaid_pay.setOnClickListener { initiatePayment() }
        btn_prepaid_done.setOnClickListener { finish() }
    }

    private fun showPlans(response: PrepaidDnValidationMainResponse?) {
        btn_prepaid_plans.isEnabled = true
        pb_prepaid.visibility = View.GONE
        val s = response?.SubscriberDetails?.firstOrNull()
        // RESP_CODE "0" is success; any other reply shows the backend's RESP_MSG, or a fallback
        // when there is no row.
        if (s == null || s.RESP_CODE != "0") {
            Commons.toast(this, s?.RESP_MSG ?: "The number could not be checked. Please try again.")
            return
        }
        subscriber = s
        tv_prepaid_subscriber.text = "${s.NAME}\nCurrent plan: ${s.PLAN_NAME}\nValid till: ${s.EXPIRYDATE}"
        tv_prepaid_subscriber.visibility = View.VISIBLE
        // Only rows with RESP_CODE "0" are offered, copied into an ArrayList so the extra can go
        // as a Serializable.
        val plans = ArrayList(response.RechargeDetails.filter { it.RESP_CODE == "0" })
        if (plans.isEmpty()) {
            Commons.toast(this, "No plans are available for this number")
            return
        }
        startActivityForResult(Intent(this, BrowsePlanActivity::class.java).putExtra("ExtraData", plans), PLAN)
    }

    private fun initiatePayment() {
        // Tapping Pay does nothing until a number has been validated.
        val s = subscriber ?: return
        btn_prepaid_pay.isEnabled = false
        pb_prepaid.visibility = View.VISIBLE
        // planCode goes where CheckoutActivity sends its source, with "PREPAID" as the payment
        // type.
        viewModel.initiatePaymentReq(s.DN, s.ACCOUNT_NO, s.EMAIL_ID, s.CONTACT_PHONENO, "PREPAID",
                CheckoutActivity.VENDOR_ID, price, planCode)
        viewModel.makePaymentGPayMainResponse!!.observe(this, Observer<MakePaymentResponse?> { response ->
            pb_prepaid.visibility = View.GONE
            val row = response?.Response?.firstOrNull()
            // A usable reply needs RESP_CODE "0" and a non-empty TransactionID; otherwise Pay is
            // re-enabled and the message is toasted.
            if (row != null && row.RESP_CODE == "0" && !row.TransactionID.isNullOrEmpty()) {
                transactionId = row.TransactionID
                startActivityForResult(CheckoutActivity.gatewayIntent(this, transactionId, price, s.DN),
                        CheckoutActivity.GATEWAY)
            } else {
                btn_prepaid_pay.isEnabled = true
                Commons.toast(this, row?.RESP_MSG ?: "The payment could not be started. Please try again.")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled plan screen, or one that returned no data, leaves the previously picked plan
        // in place.
        if (requestCode == PLAN && resultCode == Activity.RESULT_OK && data != null) {
            price = data.getStringExtra("price") ?: ""
            planCode = data.getStringExtra("planCode") ?: ""
            planType = data.getStringExtra("planType") ?: ""
            tv_prepaid_plan.text = "$planCode ($planType): ₹ $price"
            tv_prepaid_plan.visibility = View.VISIBLE
            btn_prepaid_pay.text = "Pay ₹ $price"
            btn_prepaid_pay.visibility = View.VISIBLE
            // Enabled only for a positive number: "199" enables Pay, while "" or text that is not
            // a number reads as 0.0 and disables it.
            btn_prepaid_pay.isEnabled = (price.toDoubleOrNull() ?: 0.0) > 0
        } else if (requestCode == CheckoutActivity.GATEWAY) {
            val s = subscriber ?: return
            val result = CheckoutActivity.gatewayResult(resultCode, data)
            CheckoutActivity.showOutcome(tv_prepaid_result, result, transactionId)
            // Both buttons are hidden, so the finished transaction cannot be started again here;
            // only Done remains.
            btn_prepaid_plans.visibility = View.GONE
            btn_prepaid_pay.visibility = View.GONE
            btn_prepaid_done.visibility = View.VISIBLE
            pb_prepaid.visibility = View.VISIBLE
            // Sends the plan and the subscriber's SUBSCRIBER_UID along with the gateway's fields.
            viewModel.makePrpdPaymentData(transactionId, planCode, planType, s.SUBSCRIBER_UID, result.status,
                    result.message, result.error, result.bankCode, result.gatewayTransactionId, result.time,
                    result.bankReference, s.EMAIL_ID, s.DN)
        }
    }

    companion object {
        /**
         * Differs from CheckoutActivity.GATEWAY (41), so onActivityResult can tell the plan result
         * from the gateway's.
         */
        const val PLAN = 42
    }
}
