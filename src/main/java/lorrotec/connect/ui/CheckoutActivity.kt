package lorrotec.connect.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.belbevel.android.payment.PaymentActivity
import com.belbevel.android.payment.model.Checkout

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_checkout.*

import lorrotec.connect.R
import lorrotec.connect.model.MakePaymentResponse
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.CheckoutPaymentViewModel

/**
 * Checkout: shows what is paid and how much, initiates the payment with the backend (a transaction id),
 * hands the transaction to the payment gateway's screens (PaymentActivity: UPI apps, UPI ID, NEFT/RTGS),
 * pushes the gateway's result back to the backend and shows the outcome. Its callers send one of these
 * extra sets:
 *  - a bill of the signed-in account (HomeFragment, BillSummaryFragment): SOURCE, AMOUNT_PAYABLE,
 *    advance_payment = "" (the account is TinyDB's);
 *  - an advance rental after its OTP (OtpRentalActivity): advance_payment = "AR", AMOUNT_PAYABLE, advance_code;
 *  - a connection given in full (BillPaymentFragment, QuickBillPayActivity, PrepaidHomeFragment): DN_Number,
 *    Account_Number, Email_Address, Alternate_Number, Bill_Amount, and BILLED_OUTSTANDING or AMOUNT_PAYABLE;
 *  - the BillDesk SDK's return (billdesk.SampleCallBack): status, shown as it came; nothing is paid here.
 */
class CheckoutActivity : AppCompatActivity() {
    lateinit var viewModel: CheckoutPaymentViewModel
    var dn = ""
    var accountNo = ""
    var email = ""
    var altNo = ""
    var amount = ""
    var paymentType = ""
    var source = ""
    var transactionId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        setSupportActionBar(toolbar_checkout)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar_checkout.setNavigationOnClickListener { finish() }
        btn_checkout_done.setOnClickListener { finish() }
        viewModel = ViewModelProviders.of(this).get(CheckoutPaymentViewModel::class.java)
        // The push reply is only used to hide the progress bar. Observing from onCreate means it
        // is ready before onActivityResult pushes.
        viewModel.pushTpResponseMainResponse!!.observe(this, Observer { pb_checkout.visibility = View.GONE })

        val status = intent.getStringExtra("status")
        // This path returns before any payment extra is read and never sets a pay listener.
        if (status != null) {
            // A separate entry: the BillDesk screen finished itself and started this one with its response.
            supportActionBar!!.title = "Payment Status"
            tv_checkout_for.text = "Response from the payment gateway"
            btn_checkout_pay.visibility = View.GONE
            tv_checkout_result.text = status
            tv_checkout_result.visibility = View.VISIBLE
            btn_checkout_done.visibility = View.VISIBLE
            return
        }

        val tinyDB = TinyDB(this)
        // The presence of DN_Number picks the full-connection set; otherwise the account comes
        // from TinyDB.
        if (intent.hasExtra("DN_Number")) {
            dn = intent.getStringExtra("DN_Number") ?: ""
            accountNo = intent.getStringExtra("Account_Number") ?: ""
            email = intent.getStringExtra("Email_Address") ?: ""
            altNo = intent.getStringExtra("Alternate_Number") ?: ""
            amount = intent.getStringExtra("Bill_Amount") ?: ""
            paymentType = "BILL"
            source = "QUICK_PAY"
            supportActionBar!!.title = "Bill Payment"
            intent.getStringExtra("BILLED_OUTSTANDING")?.let {
                tv_checkout_outstanding.text = "Billed outstanding: ₹ $it"
                tv_checkout_outstanding.visibility = View.VISIBLE
            }
        } else {
            dn = tinyDB.getString("DN_NO")
            accountNo = tinyDB.getString("ACCOUNT_NO")
            email = tinyDB.getString("EMAIL_ID")
            altNo = tinyDB.getString("ALTDIRECTORY_NO")
            amount = intent.getStringExtra("AMOUNT_PAYABLE") ?: ""
            // Only "AR" selects advance rental; "" or a missing extra means a bill.
            if (intent.getStringExtra("advance_payment") == "AR") {
                paymentType = "AR"
                source = intent.getStringExtra("advance_code") ?: ""
                supportActionBar!!.title = "Advance Rental"
            } else {
                paymentType = "BILL"
                source = intent.getStringExtra("SOURCE") ?: ""
                supportActionBar!!.title = "Bill Payment"
            }
        }
        tv_checkout_for.text = (if (paymentType == "AR") "Advance rental $source" else "Bill") +
                " of $dn\nAccount number: $accountNo"

        // A blank, non-numeric, zero or negative amount leaves Pay disabled with no listener. For
        // example, "" and "abc" both show "₹ 0.00".
        val value = amount.trim().toDoubleOrNull()
        if (value == null || value <= 0) {
            tv_checkout_amount.text = "₹ 0.00"
            btn_checkout_pay.isEnabled = false
            btn_checkout_pay.text = "Nothing to pay"
            return
        }
        // English locale keeps a decimal point; for example, "1234.5" becomes "1234.50". This
        // string goes to both the backend and the gateway.
        amount = String.format(Locale.ENGLISH, "%.2f", value)
        tv_checkout_amount.text = "₹ $amount"
        btn_checkout_pay.setOnClickListener { initiatePayment() }
    }

    private fun initiatePayment() {
        // Pay stays disabled while the backend is asked and is enabled again only on failure.
        btn_checkout_pay.isEnabled = false
        pb_checkout.visibility = View.VISIBLE
        viewModel.initiatePaymentReq(dn, accountNo, email, altNo, paymentType, VENDOR_ID, amount, source)
        viewModel.makePaymentGPayMainResponse!!.observe(this, Observer<MakePaymentResponse?> { response ->
            pb_checkout.visibility = View.GONE
            val row = response?.Response?.firstOrNull()
            // Opening the gateway needs both RESP_CODE "0" and a transaction id; otherwise
            // RESP_MSG or a generic text is shown.
            if (row != null && row.RESP_CODE == "0" && !row.TransactionID.isNullOrEmpty()) {
                transactionId = row.TransactionID
                // transactionId is kept in the field for onActivityResult's display and push.
                startActivityForResult(gatewayIntent(this, transactionId, amount, dn), GATEWAY)
            } else {
                btn_checkout_pay.isEnabled = true
                Commons.toast(this, row?.RESP_MSG ?: "The payment could not be started. Please try again.")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are not this screen's gateway result.
        if (requestCode != GATEWAY) return
        val result = gatewayResult(resultCode, data)
        showOutcome(tv_checkout_result, result, transactionId)
        btn_checkout_pay.visibility = View.GONE
        btn_checkout_done.visibility = View.VISIBLE
        // The bar stays until the push reply; the observer from onCreate hides it.
        pb_checkout.visibility = View.VISIBLE
        viewModel.pushTpResponseData(transactionId, result.status, result.message, result.error, result.bankCode,
                result.gatewayTransactionId, result.time, result.bankReference, email, dn)
    }

    /** What the gateway's screens returned, as the backend's push methods take it. */
    class GatewayResult(val status: String, val message: String, val error: String, val bankCode: String,
                        val gatewayTransactionId: String, val time: String, val bankReference: String) {
        val paid: Boolean
            get() = status == PAID
    }

    companion object {
        /** The app's operator as the gateway's merchant, and the gateway's name at the backend. */
        const val MERCHANT_CODE = "L73110"
        const val VENDOR_ID = "BELBEVEL"
        /**
         * Request code for the gateway screens. CheckoutActivityPrepaid uses this too alongside
         * its PLAN (42), so the two must differ.
         */
        const val GATEWAY = 41
        /**
         * The only status treated as paid.
         */
        const val PAID = "0300"

        /** The gateway's screens for the transaction the backend gave (transactionId). */
        fun gatewayIntent(context: Context, transactionId: String, amount: String, payer: String): Intent {
            val checkout = Checkout()
            checkout.setMerchantIdentifier(MERCHANT_CODE)
            checkout.setTransactionIdentifier(transactionId)
            checkout.setTransactionDeviceIdentifier("ANDROID")
            checkout.setTransactionAmount(amount)
            checkout.setTransactionCurrency("INR")
            // Day-month-year; the English locale keeps the digits ASCII.
            checkout.setTransactionDateTime(SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date()))
            // The payer passed in is the DN in both checkout screens.
            checkout.setConsumerIdentifier(payer)
            return Intent(context, PaymentActivity::class.java).putExtra("checkoutData", checkout)
        }

        /**
         * The gateway's outcome: its response (RESULT_OK), not confirmed in time (-4), left before paying
         * (RESULT_CANCELED), or an error code and text (-2). Only status "0300" is paid.
         */
        fun gatewayResult(resultCode: Int, data: Intent?): GatewayResult {
            val now = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(Date())
            // A missing data intent, extra or payload gives null here, and the result falls to the
            // branches below.
            val method = (data?.getSerializableExtra("checkoutData") as Checkout?)?.merchantResponsePayload?.paymentMethod
            val txn = method?.paymentTransaction
            // RESULT_OK without a transaction reaches neither -4 nor RESULT_CANCELED, so it takes
            // the error-code path.
            if (resultCode == Activity.RESULT_OK && txn != null) {
                // Missing fields become "", and a missing time becomes the current time.
                return GatewayResult(txn.statusCode ?: "", txn.statusMessage ?: "", method.error?.desc ?: "",
                        method.token ?: "", txn.identifier ?: "", txn.dateTime ?: now, txn.bankReferenceIdentifier ?: "")
            }
            if (resultCode == -4) return GatewayResult("0396", "Payment not confirmed", "", "", "", now, "")
            if (resultCode == Activity.RESULT_CANCELED) return GatewayResult("0399", "Payment cancelled", "", "", "", now, "")
            val code = data?.getStringExtra("error_code") ?: ""
            val desc = data?.getStringExtra("error_desc") ?: "Payment failed"
            // The error code becomes the status only if it is exactly four digits, else "0399".
            // For example, code "E12" gives error "E12 Payment failed"; with no code the error is
            // just the description.
            return GatewayResult(if (code.matches(Regex("\\d{4}"))) code else "0399", desc, "$code $desc".trim(),
                    "", "", now, "")
        }

        fun showOutcome(view: TextView, result: GatewayResult, transactionId: String) {
            view.visibility = View.VISIBLE
            if (result.paid) {
                view.setTextColor(Color.parseColor("#2E7D32"))
                view.text = "Payment successful\nTransaction ID: $transactionId"
            } else {
                view.setTextColor(Color.parseColor("#C62828"))
                view.text = "Payment not completed: ${result.message}\nTransaction ID: $transactionId"
            }
        }
    }
}
