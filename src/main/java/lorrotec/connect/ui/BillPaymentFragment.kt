/*
 * Shows a bill payment screen that looks up a customer by account number or DN number, shows the
 * bill found, and passes it with an entered amount to CheckoutActivity. When the view is built,
 * initViews requests banner images through SelectedImagesViewModel and rotates them in a ViewPager
 * on a timer. It also wires text watchers that keep accNo and mdn in step with the two input
 * fields. A search click sends those values to BillPaymentViewModel, and the observer in
 * getSearchedData stores the results in searchResponseList, swaps the search and social sections
 * for the content section and fills it through setQuickPayData. The pay click reads the first
 * entry of that list, so a successful search has to come first.
 */
package lorrotec.connect.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import java.util.Timer
import java.util.TimerTask

import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.SearchResponse
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.model.ValidateMSISDNMainResponse
import lorrotec.connect.ui.fragments.OfferFragment
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.BillPaymentViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * The fragment is the click listener for its own search, pay and social buttons, so onClick
 * dispatches on the view id.
 */
class BillPaymentFragment : Fragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView before initViews runs; every view lookup in this class goes through
     * it.
     */
    internal lateinit var mRootView: View
    lateinit var billPaymentViewModel: BillPaymentViewModel
    lateinit var tinyDB: TinyDB
    /**
     * Holds the search results, of which setQuickPayData and the pay click read only the first
     * element; it is null until initViews replaces it with an empty list.
     */
    var searchResponseList: ArrayList<SearchResponse>? = null
    lateinit var selectedImagesViewModel: SelectedImagesViewModel
    var imageList: ArrayList<ImageResponse>? = null
    /**
     * Index of the next banner page to show; the rotation runnable wraps it back to 0 once it
     * reaches numPages.
     */
    private var currentPage: Int = 0
    private var numPages: Int = 0
    var isInitial: Boolean = false
    /**
     * accNo and mdn mirror the account and DN fields, are set only by their text watchers, and are
     * what the search click checks and sends.
     */
    var accNo: String = ""
    var mdn: String = ""
    /**
     * Shared by both watchers: it is set before a watcher rewrites its own field, so the nested
     * afterTextChanged that the rewrite triggers skips stripping.
     */
    var boolchanging = false
    /**
     * One dialog instance shared by the banner load and every search.
     */
    private val progressDialog = CustomProgress()
    /**
     * Kept so the rotation timer can be cancelled when the view is destroyed or when a new banner
     * response replaces it.
     */
    private var bannerTimer: Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Must be assigned before initViews, which finds all its views through mRootView.
        mRootView = inflater.inflate(R.layout.fragment_bill_payment, container, false)

        initViews()

        return mRootView
    }

    override fun onDestroyView() {
        // Stops further rotation ticks once the view is gone; nulling it lets the next view start
        // a fresh timer.
        bannerTimer?.cancel()
        bannerTimer = null
        super.onDestroyView()
    }

    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.bill_payment)
        tinyDB = TinyDB(requireActivity())

        mRootView.findViewById<MyTextView>(R.id.tv_slide).isSelected = true
        mRootView.findViewById<MyTextView>(R.id.tv_slide).text = tinyDB.getString("HTEXT")

        mRootView.findViewById<BoldTextView>(R.id.tv_myOffer).setOnClickListener { view ->
            (view.context as AppCompatActivity).supportFragmentManager
                .beginTransaction()
                .replace(R.id.content_replace, OfferFragment())
                .addToBackStack(null)
                .commit()
        }

        // The Initial flag is read only when the key is present, so without it isInitial stays
        // false.
        arguments?.apply {
            if (containsKey("Initial")) {
                isInitial = arguments!!.getBoolean("Initial")

            }
        }

        billPaymentViewModel = ViewModelProviders.of(this).get(BillPaymentViewModel::class.java)
        selectedImagesViewModel =
            ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        // Offline, no banner request is made and only a toast is shown; the banner observer below
        // is registered either way.
        if (Commons.isNetworkAvailable(activity)) {

            progressDialog.show(requireActivity(), getString(R.string.please_wait))


            // Asks for the banners of the given screen id for the stored user; the answer arrives
            // through selectedImageDetailsMainResponse.
            selectedImagesViewModel.getBannerImages(tinyDB.getString("USER_ID"), "SCREEN_13")

        } else {

            progressDialog.dialog.dismiss()
            Commons.toast(activity, getString(R.string.internetconeect))
        }

        // This observer is bound to the fragment view's lifecycle.
        selectedImagesViewModel.selectedImageDetailsMainResponse!!
            .observe(viewLifecycleOwner,
                Observer<SelectedImageDetailsMainResponse?> { response ->
                    try {

                        // A null or empty list counts as an invalid response, and the slider is
                        // left without an adapter.
                        if (response!!.response == null || response.response.isEmpty()) {

                            progressDialog.dialog.dismiss()
                            Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                        } else {

                            for (`in` in response.response) {

                                // After the loop imageList refers to the response list, so for a
                                // non-empty response the size check below passes.
                                imageList = response.response as ArrayList<ImageResponse>?
                            }
                            if (imageList!!.size != 0) {
                                progressDialog.dialog.dismiss()
                                mRootView.findViewById<ViewPager>(R.id.view_pager).adapter =
                                    ImageSliderAdapter(requireActivity(), imageList!!)


                                // numPages bounds the rotation: with 3 images the pager shows 0,
                                // 1, 2, then currentPage reaches 3 and wraps to 0.
                                numPages = imageList!!.size

                                // Handler() binds to the thread running this observer, which for
                                // LiveData is the main thread, so update changes the pager there
                                // while the Timer ticks on its own thread.
                                val handler = Handler()
                                val update = Runnable {
                                    if (currentPage == numPages) {
                                        currentPage = 0
                                    }
                                    // currentPage++ passes the current index and then advances it,
                                    // so each tick moves one page further.
                                    mRootView.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(
                                        currentPage++, true
                                    )
                                }

                                // A repeated banner response cancels the earlier timer so that
                                // only one timer drives the pager.
                                bannerTimer?.cancel()
                                val timer = Timer()
                                bannerTimer = timer
                                // The first tick comes after 2000 ms and then every 2000 ms; each
                                // tick only posts update to the handler.
                                timer.schedule(object : TimerTask() {
                                    override fun run() {
                                        handler.post(update)
                                    }
                                }, 2000, 2000)

                            }

                        }

                    } catch (e: Exception) {
                        // Any failure while building the slider is logged and shown as a toast
                        // with the exception text.
                        e.printStackTrace()
                        progressDialog.dialog.dismiss()
                        Commons.toast(activity, e.toString())
                        Log.e("BillPaymentBannerFail", e.toString())
                    }
                })


        // An empty list here gives the search observer's clear() a list to act on.
        searchResponseList = ArrayList()
        val searchNo = mRootView.findViewById<Button>(R.id.search_number)
        val payNow = mRootView.findViewById<Button>(R.id.b_action_pay_now)
        val fbRecirect = mRootView.findViewById<ImageView>(R.id.fb_redirect)
        val twitterRedirect = mRootView.findViewById<ImageView>(R.id.twitter_redirect)
        val instaRedirect = mRootView.findViewById<ImageView>(R.id.insta_redirect)
        // All five buttons route to this fragment's onClick.
        searchNo!!.setOnClickListener(this)
        payNow!!.setOnClickListener(this)
        fbRecirect!!.setOnClickListener(this)
        twitterRedirect!!.setOnClickListener(this)
        instaRedirect!!.setOnClickListener(this)

        mRootView.findViewById<EditText>(R.id.cust_account_number).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {


                try {

                    accNo = mRootView.findViewById<EditText>(R.id.cust_account_number).text.toString()
                    if (accNo.isNotEmpty() && !boolchanging) {

                        // Example: typing 007 sets boolchanging, and replacing the text with 7
                        // re-enters afterTextChanged, which stores 7 in accNo; a lone 0 leaves the
                        // field and accNo empty.
                        if (accNo[0] == '0') {

                            // Strip leading zeros from the entered number
                            boolchanging = true
                            mRootView.findViewById<EditText>(R.id.cust_account_number)
                                .text = Editable.Factory.getInstance().newEditable(
                                accNo.trimStart('0')
                            )

                        }
                    }
                    // Reset on every pass, so the guard covers only the one nested call.
                    boolchanging = false

                } catch (e: Exception) {
                }


            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })


        mRootView.findViewById<EditText>(R.id.cust_dn_number).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {


                try {

                    // The DN field follows the same rule as the account field: mdn tracks its text
                    // and leading zeros are removed the same way, sharing the same boolchanging
                    // flag.
                    mdn = mRootView.findViewById<EditText>(R.id.cust_dn_number).text.toString()
                    if (mdn.isNotEmpty() && !boolchanging) {

                        if (mdn[0] == '0') {

                            // Strip leading zeros from the entered number
                            boolchanging = true
                            mRootView.findViewById<EditText>(R.id.cust_dn_number)
                                .text = Editable.Factory.getInstance().newEditable(
                                mdn.trimStart('0')
                            )

                        }
                    }
                    boolchanging = false

                } catch (e: Exception) {
                }


            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })


    }

    override fun onClick(v: View) {

        when (v.id) {

            R.id.search_number -> {

                Commons.hideSoftKeyBoard(requireActivity(), v)

                // trim { it <= ' ' } drops spaces and control characters; either one of the two
                // numbers is enough to search.
                if (accNo.trim { it <= ' ' }.isEmpty() && mdn.trim { it <= ' ' }
                        .isEmpty())
                    Toast.makeText(
                        activity,
                        "Please enter Customer Account Number  or DN Number",
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    if (Commons.isNetworkAvailable(activity)) {
                        progressDialog.show(requireActivity(), getString(R.string.please_wait))
                        // The dialog is shown before the request, and the search observer
                        // dismisses it in each of its branches.
                        getSearchedData()
                    } else {
                        // Offline, the search goes no further and an error dialog is shown
                        // instead.
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            activity,
                            getString(R.string.internetconeect),
                            "1"
                        )
                    }
                }

            }
            R.id.b_action_pay_now -> {
                val amountInput =
                    mRootView.findViewById<EditText>(R.id.amount_input).text
                if (amountInput.isEmpty()) {
                    Toast.makeText(activity, "Please enter Amount", Toast.LENGTH_SHORT).show()
                } else {
                    // Decimals are allowed. Text that is no number counts as 0.
                    val amount = amountInput.toString().toDoubleOrNull() ?: 0.0
                    // Example: 9.5 or any non-numeric text gives the minimum warning, while 10
                    // passes.
                    if (amount < 10) {
                        Toast.makeText(activity, "Please pay at least Rs 10/-", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        // Every extra except the amount comes from the first search result, so
                        // this needs a prior successful search; the amount is forwarded as trimmed
                        // text, not as the parsed number.
                        startActivity(
                            Intent(activity, CheckoutActivity::class.java)
                                .putExtra("DN_Number", searchResponseList!![0].DN)
                                .putExtra("Account_Number", searchResponseList!![0].ACCOUNT_NO)
                                .putExtra("Email_Address", searchResponseList!![0].EMAIL_ID)
                                .putExtra("Alternate_Number", searchResponseList!![0].ALT_NO)
                                .putExtra(
                                    "BILLED_OUTSTANDING",
                                    searchResponseList!![0].BILLED_OUTSTANDING
                                )
                                .putExtra(
                                    "Bill_Amount",
                                    mRootView.findViewById<EditText>(R.id.amount_input).text.toString().trim()
                                )
                        )
                    }
                }

            }
            R.id.fb_redirect -> {
                // ACTION_VIEW lets whichever installed app handles the link show the page; the
                // other two social buttons work the same way.
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/ExampleProvider/")
                )
                startActivity(intent)
            }
            R.id.twitter_redirect -> {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.twitter.com/ExampleProvider")
                )
                startActivity(intent)
            }
            R.id.insta_redirect -> {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.instagram.com/ExampleProvider")
                )
                startActivity(intent)
            }
        }

    }

    /**
     * Starts the search with the current mdn and accNo, then makes sure the response observer
     * exists; results reach that observer asynchronously.
     */
    private fun getSearchedData() {
        billPaymentViewModel.getSearchedData(mdn, accNo)

        // The observer is bound to the fragment's own lifecycle, not the view's, so it stays
        // registered across later searches.
        val mainResponseLiveData = billPaymentViewModel.getValidateMSISDNMainResponse()!!
        // The first call registers the one observer.
        if (!mainResponseLiveData.hasObservers()) mainResponseLiveData.observe(this,
            Observer<ValidateMSISDNMainResponse> { response ->
                try {
                    // A null or empty result list is reported as invalid and nothing on screen
                    // changes.
                    if (response.response == null || response.response.isEmpty()) {

                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            activity,
                            getString(R.string.INVALID_RESPONSE),
                            "1"
                        )


                    } else {

                        // Status and message come from the first entry; only the code "0" counts
                        // as success, and any other code shows RESP_MSG.
                        val responseCode = response.response[0].RESP_CODE
                        val respMsg = response.response[0].RESP_MSG
                        if (responseCode == "0") {

                            searchResponseList!!.clear()


                            for (`in` in response.response) {

                                // searchResponseList ends up as the response list itself, so the
                                // clear() above only empties the previous list.
                                searchResponseList = response.response as ArrayList<SearchResponse>
                            }

                            if (searchResponseList!!.size > 0) {
                                progressDialog.dialog.dismiss()

                                // A success code with an empty ACCOUNT_NO is treated as no match;
                                // clearing both fields also runs their watchers, which resets
                                // accNo and mdn to empty.
                                if (searchResponseList!![0].ACCOUNT_NO.isEmpty()) {
                                    Commons.customErrorDialog(
                                        activity,
                                        "NO DATA FOUND",
                                        "1"
                                    )
                                    mRootView.findViewById<EditText>(R.id.cust_account_number)
                                        .text = Editable.Factory.getInstance().newEditable(
                                        ""
                                    )
                                    mRootView.findViewById<EditText>(R.id.cust_dn_number)
                                        .text = Editable.Factory.getInstance().newEditable(
                                        ""
                                    )
                                } else {
                                    progressDialog.dialog.dismiss()
                                    // A found account hides the search and social sections and
                                    // shows the bill details in their place.
                                    mRootView.findViewById<LinearLayout>(R.id.social_layer).visibility =
                                        View.GONE
                                    mRootView.findViewById<LinearLayout>(R.id.searchLayout).visibility =
                                        View.GONE
                                    mRootView.findViewById<LinearLayout>(R.id.contentView).visibility =
                                        View.VISIBLE
                                    setQuickPayData()
                                }
                            }
                        } else {
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialog(activity, respMsg, "1")

                        }
                    }
                } catch (e: Exception) {
                    // Any exception while handling the response dismisses the dialog and shows the
                    // exception text in an error dialog.
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        activity,
                        e.toString(),
                        "1"
                    )
                    e.printStackTrace()
                }
            })
    }

    /**
     * Copies the first search result into the detail views, with the bill period shown as
     * FROM_DATE To TO_DATE; its one caller runs it only after ACCOUNT_NO was found non-empty.
     */
    private fun setQuickPayData() {
        mRootView.findViewById<MyTextView>(R.id.conn_type).text =
            searchResponseList!![0].CON_TYPE
        mRootView.findViewById<MyTextView>(R.id.customer_name).text =
            searchResponseList!![0].NAME
        mRootView.findViewById<MyTextView>(R.id.bill_duration).text =
            searchResponseList!![0].FROM_DATE + " To " + searchResponseList!![0].TO_DATE
        mRootView.findViewById<MyTextView>(R.id.account_number).text =
            searchResponseList!![0].ACCOUNT_NO
        mRootView.findViewById<MyTextView>(R.id.outstanding).text =
            searchResponseList!![0].BILLED_OUTSTANDING
        mRootView.findViewById<MyTextView>(R.id.due_date).text = searchResponseList!![0].DUE_DATE

    }


}
