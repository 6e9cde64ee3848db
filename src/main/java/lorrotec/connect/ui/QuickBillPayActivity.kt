/*
 * Lets a user look up a bill by customer account number or DN number, then start payment for it.
 * Two text watchers keep accNo and mdn in step with their fields and drop leading zeros as the
 * user types. The search button hands both values to BillPaymentViewModel. A single LiveData
 * observer turns the reply into searchResponseList, whose first record fills the bill summary and
 * is later passed to CheckoutActivity. The pay button reads that first record, so it depends on a
 * prior successful search.
 */
package lorrotec.connect.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_quick_bill_pay.*
import lorrotec.connect.R
import lorrotec.connect.model.SearchResponse
import lorrotec.connect.model.ValidateMSISDNMainResponse
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.BillPaymentViewModel

/**
 * Serves as the click listener for the search, pay and three social buttons, and onClick
 * dispatches on the view id.
 */
class QuickBillPayActivity : AppCompatActivity(), View.OnClickListener  {

    /**
     * Holds the records of the last successful search. Only element 0 is read, both for the
     * summary and for the checkout extras. It starts null and is set to an empty list in
     * initViews.
     */
    var searchResponseList: ArrayList<SearchResponse>? = null
    lateinit var billPaymentViewModel: BillPaymentViewModel
    /**
     * Shared by the search and the reply handling: it is shown before each search and dismissed on
     * every reply path.
     */
    private val progressDialog = CustomProgress()
    lateinit var tinyDB: TinyDB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_bill_pay)
        initViews()
    }

    /**
     * Must run after setContentView, since it reads the synthetic view references of that layout.
     */
    private fun initViews() {
        tinyDB = TinyDB(this@QuickBillPayActivity)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.subtitle = getString(R.string.bill_payment)
        }

        // The back arrow returns to the previous screen only when the stored SERVICE value is
        // postpaid, compared ignoring case, or blank. Any other value opens MainPrepaidActivity,
        // and finishAffinity drops the rest of this task's activities, so back does not return
        // here.
        toolbar.setNavigationOnClickListener {
            if (tinyDB.getString("SERVICE").equals(getString(R.string.str_postpaid), true) || tinyDB.getString("SERVICE").equals("")) {
                onBackPressed()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }else {
                startActivity(Intent(this@QuickBillPayActivity, MainPrepaidActivity::class.java))
                finishAffinity()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        }


        // ViewModelProviders.of returns the same BillPaymentViewModel instance for this activity
        // across configuration changes.
        billPaymentViewModel = ViewModelProviders.of(this@QuickBillPayActivity).get(BillPaymentViewModel::class.java)
        searchResponseList = ArrayList()

        search_number!!.setOnClickListener(this@QuickBillPayActivity)
        b_action_pay_now!!.setOnClickListener(this@QuickBillPayActivity)
        fb_redirect!!.setOnClickListener(this@QuickBillPayActivity)
        twitter_redirect!!.setOnClickListener(this@QuickBillPayActivity)
        insta_redirect!!.setOnClickListener(this@QuickBillPayActivity)

        // accNo only changes here, so the search button sees whatever this watcher last stored.
        // Any exception in the handler is swallowed and the field keeps its text.
        cust_account_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable)
            {

                try
                {
                    // Example: typing 007 stores "007", then setText replaces the text with "7".
                    // That setText fires this watcher again, the guard skips stripping, and accNo
                    // becomes "7".
                    accNo=findViewById<EditText>(R.id.cust_account_number).text.toString()
                    // Strip leading zeros; boolchanging guards against re-entry from setText
                    if(accNo.length != 0 && !boolchanging)
                        if(accNo.get(0)=='0'){
                            boolchanging=true
                            findViewById<EditText>(R.id.cust_account_number).setText(Editable.Factory.getInstance().newEditable(accNo.trimStart('0')))
                        }
                        // Runs after every pass, not only after a strip, so the flag is cleared
                        // once the nested call from setText has returned.
                        boolchanging=false
                }
                catch (e:Exception)
                {

                }

            }
        })
        // Applies the same zero stripping as the account field but writes to mdn instead. Both
        // watchers share boolchanging.
        cust_dn_number.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable)
            {

                try
                {
                    mdn=findViewById<EditText>(R.id.cust_dn_number).text.toString()
                    // Strip leading zeros; boolchanging guards against re-entry from setText
                    if(mdn.length != 0 && !boolchanging)
                        if(mdn.get(0)=='0'){
                            boolchanging=true
                            findViewById<EditText>(R.id.cust_dn_number).setText(Editable.Factory.getInstance().newEditable(mdn.trimStart('0')))
                        }
                    // Clears the shared flag on each pass. An input of only zeros, such as 000,
                    // becomes an empty field and an empty mdn.
                    boolchanging=false
                }
                catch (e:Exception)
                {

                }

            }
        })
    }

    /**
     * Filled only by the watchers above and read by the search. A blank value here means the field
     * is blank.
     */
    var accNo = ""
    var mdn = ""
    var boolchanging = false

    /**
     * Search and pay are separate steps: search fills searchResponseList, and pay reads its first
     * record.
     */
    override fun onClick(view: View) {

        when (view.id)
        {
            R.id.search_number -> {
                Commons.hideSoftKeyBoard(this@QuickBillPayActivity, view)
                // The search goes ahead when at least one of the two numbers is non-blank. Both
                // are sent to the view model regardless.
                if (accNo.trim().isEmpty() && mdn.trim().isEmpty()) {
                    Commons.displaySnackbar(this@QuickBillPayActivity, view, "Please enter Customer Account Number  or DN Number")
                } else {
                    if (Commons.isNetworkAvailable(this@QuickBillPayActivity)) {
                        progressDialog.show(this@QuickBillPayActivity, getString(R.string.please_wait))
                        getSearchedData()
                    } else {
                        // When offline, no request is made and an error dialog is shown instead.
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(this@QuickBillPayActivity, getString(R.string.internetconeect), "1")
                    }
                }
            }
            R.id.b_action_pay_now -> {
                // Read from the field at click time. The same text, trimmed, becomes the
                // Bill_Amount extra.
                val amount = amount_input.getText()
                when {
                    amount.length == 0 -> Commons.displaySnackbar(this@QuickBillPayActivity, view, "Please enter Amount")
                    // The amount, decimals allowed, must be at least 10. 9 is rejected and 10 passes.
                    // Text that is no number is treated as below the minimum.
                    (amount.toString().toDoubleOrNull() ?: 0.0) < 10 -> Commons.displaySnackbar(this@QuickBillPayActivity, view, "Please pay at least Rs 10/-")
                    else ->

                        startActivity(Intent(this@QuickBillPayActivity, CheckoutActivity::class.java)
                                .putExtra("DN_Number", searchResponseList!![0].DN)
                                .putExtra("Account_Number", searchResponseList!![0].ACCOUNT_NO)
                                .putExtra("Email_Address", searchResponseList!![0].EMAIL_ID)
                                .putExtra("Alternate_Number", searchResponseList!![0].ALT_NO)
                                .putExtra("BILLED_OUTSTANDING", searchResponseList!![0].BILLED_OUTSTANDING)
                                .putExtra("Bill_Amount", amount_input.getText().toString().trim())
                        )
                }
            }
            // Each social button opens its page through ACTION_VIEW, which lets the system choose
            // the app that handles the link.
            R.id.twitter_redirect -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitter.com/ExampleIsp")))
            }
            R.id.fb_redirect -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleIsp/")))
            }
            R.id.insta_redirect -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/ExampleIsp")))
            }
        }
    }

    /**
     * Each call starts a new request with the current mdn and accNo. Replies arrive through the
     * view model's LiveData, which this activity observes.
     */
    private fun getSearchedData() {
        billPaymentViewModel.getSearchedData(mdn,accNo)
        val mainResponseLiveData = billPaymentViewModel.getValidateMSISDNMainResponse()!!
        // The first search registers the one observer, tied to this activity's lifecycle.
        if (!mainResponseLiveData.hasObservers()) mainResponseLiveData.observe(this@QuickBillPayActivity, Observer<ValidateMSISDNMainResponse> { responseData ->
            try {
                // A null or empty response list ends the search with an invalid-response error.
                if (responseData.response == null || responseData.response.isEmpty()) {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(this@QuickBillPayActivity, getString(R.string.INVALID_RESPONSE), "1")
                } else {

                    // Only the first record's code and message decide the outcome. RESP_CODE "0"
                    // counts as success, and any other code shows RESP_MSG as the error.
                    val eventCode = responseData.response[0].RESP_CODE
                    val narration = responseData.response[0].RESP_MSG

                    if (eventCode == "0") {
                        // The list is emptied first, then replaced. Each loop pass assigns the
                        // whole response list, so after the loop searchResponseList is that list
                        // itself, cast to ArrayList.
                        searchResponseList!!.clear()

                        var i = 0
                        val n = responseData.response.size
                        while (i < n) {
                            searchResponseList = responseData.response as java.util.ArrayList<SearchResponse>
                            i++
                        }

                        if (searchResponseList!!.size > 0) {
                            progressDialog.dialog.dismiss()
                                // A success reply whose first record has an empty ACCOUNT_NO is
                                // treated as no match. Clearing both fields also runs the
                                // watchers, so accNo and mdn become empty and the next search
                                // needs new input.
                                if (searchResponseList!![0].ACCOUNT_NO.isEmpty()) {
                                    Commons.customErrorDialog(this@QuickBillPayActivity, "NO DATA FOUND", "1")
                                    findViewById<EditText>(R.id.cust_account_number).setText(Editable.Factory.getInstance().newEditable(""))
                                    findViewById<EditText>(R.id.cust_dn_number).setText(Editable.Factory.getInstance().newEditable(""))
                                }else {
                                    progressDialog.dialog.dismiss()
                                    // Swaps the search form and social buttons out for the bill
                                    // summary.
                                    social_layer.visibility = View.GONE
                                    searchLayout.visibility = View.GONE
                                    contentView.visibility = View.VISIBLE
                                    setQuickPayData()
                                }
                        }
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(this@QuickBillPayActivity, narration, "1")
                    }
                }
            } catch (e: Exception) {
                // Any exception while handling the reply, including a failed cast, closes the
                // progress dialog and shows the exception text.
                progressDialog.dialog.dismiss()
                Commons.customErrorDialog(this@QuickBillPayActivity, e.toString(), "1")
                e.printStackTrace()
            }
        })
    }


    /**
     * Fills the summary from the first record. The billing period is FROM_DATE, " To ", then
     * TO_DATE joined into one string.
     */
    private fun setQuickPayData() {

        findViewById<MyTextView>(R.id.conn_type).setText(searchResponseList!![0].CON_TYPE)
        findViewById<MyTextView>(R.id.customer_name).setText(searchResponseList!![0].NAME)
        findViewById<MyTextView>(R.id.bill_duration).setText(searchResponseList!![0].FROM_DATE + " To " + searchResponseList!![0].TO_DATE)
        findViewById<MyTextView>(R.id.account_number).setText(searchResponseList!![0].ACCOUNT_NO)
        findViewById<MyTextView>(R.id.outstanding).setText(searchResponseList!![0].BILLED_OUTSTANDING)
        findViewById<MyTextView>(R.id.due_date).setText(searchResponseList!![0].DUE_DATE)
    }

}
