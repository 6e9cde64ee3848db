/*
 * Shows the prepaid home screen: it loads the account list for the user, fills the header, due
 * date, amount and data figures for one directory number, and then shows promotional images in a
 * flipper or a popup. The chain runs in order: initViews calls viewModel.homeScreen, the
 * getHomeScreenMainResponse observer fills getHomeScreenList and calls mainScreenData,
 * mainScreenData calls setHomeScreen, and setHomeScreen ends by calling
 * viewModel.prepaidHomeImages. The image observer stores those images in Realm, reads them back
 * and builds the flipper. Values for the chosen number are copied into TinyDB, and setHomeScreen
 * and the payment click read them back from there.
 */
package lorrotec.connect.ui.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ViewFlipper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import io.realm.Realm

import java.net.SocketTimeoutException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetHomeScreen
import lorrotec.connect.model.GridModel
import lorrotec.connect.model.HomeImagesPrepaid
import lorrotec.connect.ui.CheckoutActivity
import lorrotec.connect.ui.CheckoutActivityPrepaid
import lorrotec.connect.ui.MainPrepaidActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.HomeFragmentViewModel

/**
 * Acts as its own refresh and click listener, so onRefresh and onClick handle the swipe gesture
 * and every button set up in initViews.
 */
class PrepaidHomeFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Set in onCreateView before initViews runs; every view lookup below goes through it with !!.
     */
    internal var mRootView: View? = null

    lateinit var viewModel: HomeFragmentViewModel
    var gridModelArrayList: ArrayList<GridModel>? = null
    var customeProgressDialog: CustomeProgressDialog? = null

    /**
     * Kept between calls: when a response's total is "NA" or empty, the value from the previous
     * response, or 0 at first, is used again.
     */
    var fTotalGBdata = 0f
    var fRemainingGBdata = 0f

    /**
     * Replaced by the whole server response list when the response qualifies; it starts as an
     * empty list on each initViews, so mainScreenData does nothing until data arrives.
     */
    lateinit var getHomeScreenList: ArrayList<GetHomeScreen>
    lateinit var getHomeImgesList: ArrayList<HomeImagesPrepaid>
    lateinit var tinyDB: TinyDB
    lateinit var realm: Realm

    private lateinit var wobble: Animation
    private var mContext: Context? = null
    /**
     * No assignment to this appears in the class, so onClick checks isInitialized before
     * dismissing, because reading an unset lateinit throws.
     */
    lateinit var changeSortPopUp: PopupWindow
    lateinit var alertDialog: AlertDialog
    /**
     * Filled by fetchAccountDetails just before the checkout intent reads its five slots.
     */
    lateinit var AccountArray: Array<String>
    private var RemainingGBdata = ""
    var userId = ""
    /**
     * A second TinyDB on the same activity; it is used only for the popup's show-once flag.
     */
    private var oDatabase: TinyDB? = null
    /**
     * Comes from the "DN" argument; when empty, mainScreenData picks the entry whose PRIORITY is
     * "1".
     */
    var SelectedDN = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mRootView = inflater.inflate(R.layout.fragment_prepaid_home, container, false)

        initViews()

        return mRootView
    }

    /**
     * Runs on first creation and again from the retry button. It reads arguments and TinyDB, wires
     * the views, starts the home screen request when online and registers the LiveData observers
     * that drive the rest of the screen.
     */
    private fun initViews() {
        tinyDB = TinyDB(requireActivity())
        val arguments = arguments
        oDatabase = TinyDB(requireActivity())
        // The key check comes first because getString on a missing key returns null, and the !!
        // would then throw.
        if (arguments != null) {
            if (arguments.containsKey("DN")) {
                SelectedDN = requireArguments().getString("DN")!!
            }
        }
        viewModel = ViewModelProviders.of(this).get(HomeFragmentViewModel::class.java)
        customeProgressDialog = CustomeProgressDialog(requireActivity())
        // Observers are tied to the fragment lifecycle, and initViews runs again on retry, so
        // earlier observers are removed before new ones are added.
        viewModel.progressDialog?.removeObservers(this@PrepaidHomeFragment)
        viewModel.progressDialog?.observe(this@PrepaidHomeFragment, Observer { show ->
            if (show) customeProgressDialog?.show()
            else customeProgressDialog?.dismiss()
        })

        // A new default Realm instance is opened on each call; the image observer writes into it.
        realm = Realm.getDefaultInstance()
        gridModelArrayList = ArrayList()

        val title: MyTextView = mRootView!!.findViewById(R.id.tv_slide)
        title.setSelected(true)

        val swipe: SwipeRefreshLayout = mRootView!!.findViewById(R.id.main_swipe_prepaid)
        swipe.setVisibility(View.VISIBLE)
        val relativeLayout: RelativeLayout = mRootView!!.findViewById(R.id.contentView)
        relativeLayout.setVisibility(View.VISIBLE)

        getHomeScreenList = ArrayList()
        getHomeImgesList = ArrayList()

        // The stored USER_ID is sent with both the home screen request and the images request.
        userId = tinyDB.getString("USER_ID")

        val swipeRefreshLayout: SwipeRefreshLayout = mRootView!!.findViewById(R.id.main_swipe_prepaid)
        swipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.primary))
        swipeRefreshLayout.setOnRefreshListener(this)

        val mActionTryAgain: Button = mRootView!!.findViewById(R.id.action_try_again)
        mActionTryAgain.setOnClickListener(this)

        val myOffer: BoldTextView = mRootView!!.findViewById(R.id.tv_myOffer)
        myOffer.setOnClickListener(this)

        val rechargeHistory: BoldTextView = mRootView!!.findViewById(R.id.recharge_history)
        rechargeHistory.setOnClickListener(this)

        val rechargeNow: BoldTextView = mRootView!!.findViewById(R.id.recharge_now)
        rechargeNow.setOnClickListener(this)
        mRootView!!.findViewById<View>(R.id.action_pay_outstanding_amount).setOnClickListener(this)

        wobble = AnimationUtils.loadAnimation(requireActivity(), R.anim.wobble)

        // When offline, no request is made: the progress bar and swipe layout are hidden and the
        // disconnected view with the retry button is shown, while the observers are still
        // registered.
        if (Commons.isNetworkAvailable(requireActivity()))
            viewModel.homeScreen(userId, SelectedDN)
        else {
            val llProgressBar: View = mRootView!!.findViewById(R.id.llProgressBar)
            llProgressBar.setVisibility(View.GONE)
            val swipe: SwipeRefreshLayout = mRootView!!.findViewById(R.id.main_swipe_prepaid)
            swipe.setVisibility(View.GONE)
            val disconnectedView: RelativeLayout = mRootView!!.findViewById(R.id.disconnectedView)
            disconnectedView.setVisibility(View.VISIBLE)
        }

        // As with progressDialog, old observers are removed first so a retry does not handle each
        // response twice.
        viewModel.getHomeScreenMainResponse!!.removeObservers(this@PrepaidHomeFragment)
        viewModel.getHomeScreenMainResponse!!.observe(this@PrepaidHomeFragment, Observer { response ->
            try {
                // On a null or empty list the progress bar is hidden and a toast shown;
                // mainScreenData still runs below, but with the list as it was.
                if (response.response.isNullOrEmpty()) {
                    val llProgressBar: View = mRootView!!.findViewById(R.id.llProgressBar)
                    llProgressBar.visibility = View.GONE
                    Commons.toast(requireActivity(), getString(R.string.invalidResponse))
                } else if (response.response[0].RESP_CODE.equals("0", ignoreCase = true)) {

                    // The loop does not filter entries: if any entry's SERVICE equals the prepaid
                    // string, ignoring case, the whole response becomes getHomeScreenList.
                    var i = 0
                    val size = response.response.size
                    while (i < size) {

                        // getString needs the fragment to be attached, so the check is skipped
                        // once the fragment has left its activity.
                        if (activity != null && isAdded)
                            if (response.response[i].SERVICE.equals(getString(R.string.str_prepaid), ignoreCase = true))
                                getHomeScreenList = response.response as ArrayList<GetHomeScreen>
                        i++
                    }
                }
                // Runs for every response, including a non-"0" RESP_CODE; in that case the list is
                // still empty and nothing is shown.
                mainScreenData()

            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                mRootView!!.findViewById<View>(R.id.llProgressBar).visibility = View.GONE
                Commons.toast(activity, "Exception : $e")
            }
        })

        viewModel.prepaidHomeImgesMainResponse!!.removeObservers(this@PrepaidHomeFragment)
        viewModel.prepaidHomeImgesMainResponse!!.observe(this@PrepaidHomeFragment, Observer { response ->
            try {
                if (response.response.isNullOrEmpty()) {
                    val llProgressBar: View = mRootView!!.findViewById(R.id.llProgressBar)
                    llProgressBar.visibility = View.GONE
                    Commons.toast(requireActivity(), getString(R.string.invalidResponse))
                } else if (response.response[0].RESP_CODE.equals("0", ignoreCase = true)) {

                    // Stored images are cleared first so the table holds only this response; each
                    // item is then copied in its own transaction.
                    RealmController.with(this).clearHomeImagesPrepaid()
                    var i = 0
                    val size = response.response.size

                    // Each pass assigns the same response list, so after the loop getHomeImgesList
                    // is simply the response.
                    while (i < size) {
                        getHomeImgesList = response.response as ArrayList<HomeImagesPrepaid>
                        i++
                    }

                    val iterator = getHomeImgesList.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        realm.beginTransaction()
                        realm.copyToRealm(item)
                        realm.commitTransaction()
                    }
                    // The flipper is built from what was just written to Realm, not from the
                    // response objects.
                    setHomeImagesToFlipper()
                } else {
                    Commons.toast(requireActivity(), "" + getHomeScreenList[0].RESP_MSG)
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                Commons.toast(activity, "Exception : $e")
            }
        })
    }

    /**
     * Handles every button wired in initViews, dispatching on the clicked view's id.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.action_try_again -> {
                if (Commons.isNetworkAvailable(activity)) {
                    val disconnectedView: RelativeLayout = mRootView!!.findViewById(R.id.disconnectedView)
                    disconnectedView.setVisibility(View.GONE)
                    // initViews runs again in full: it builds new lists, opens Realm again,
                    // registers the observers anew and sends the request again.
                    initViews()
                } else Commons.toast(activity, getString(R.string.internetconeect))
            }

            R.id.action_pay_outstanding_amount -> {
                if (::changeSortPopUp.isInitialized) changeSortPopUp.dismiss()
                // Fills AccountArray for the number shown (DN_NO) before the intent reads indexes 0 to 4.
                fetchAccountDetails(tinyDB.getString("DN_NO"))
                startActivity(Intent(requireActivity(), CheckoutActivity::class.java)
                        .putExtra("DN_Number", AccountArray[0])
                        .putExtra("Account_Number", AccountArray[1])
                        .putExtra("Email_Address", AccountArray[2])
                        .putExtra("Alternate_Number", AccountArray[3])
                        .putExtra("Bill_Amount", AccountArray[4])
                        .putExtra("AMOUNT_PAYABLE", AccountArray[4]))
            }

            R.id.recharge_history -> {
                // It replaces the content without adding to the back stack, unlike the offers
                // screen below, and then sets the activity's action bar title; the cast assumes
                // the host is MainPrepaidActivity.
                requireActivity().supportFragmentManager.beginTransaction().replace(R.id.content_replace_prepaid, PaymentHistoryPrepaidFragment()).commit()
                (activity as MainPrepaidActivity).supportActionBar!!.title = resources.getString(R.string.str_recharge_history)
            }

            R.id.tv_myOffer -> {
                val activity: AppCompatActivity = requireView().context as AppCompatActivity
                val myOffersFragment = MyOffersFragment()
                // Added to the back stack, so Back returns to this home screen.
                activity.supportFragmentManager.beginTransaction().replace(R.id.content_replace_prepaid, myOffersFragment).addToBackStack(null).commit()
            }

            R.id.recharge_now -> {
                // Opens the prepaid checkout with no extras, unlike the outstanding payment path,
                // which passes account details.
                startActivity(Intent(activity, CheckoutActivityPrepaid::class.java))
            }
        }
    }

    /**
     * Rebuilds getHomeImgesList from the Realm image table, then sorts each entry by LINK_TYPE:
     * POPUP shows a dialog, WEB and GAMES add a flipper page, and any other type is skipped.
     */
    private fun setHomeImagesToFlipper() {
        getHomeImgesList.clear()
        var i = 0
        // The size is read once; the isEmpty check inside the loop is true on every pass that the
        // loop makes.
        val size = RealmController.with(this).HOMEIMAGESPREPAID!!.size
        while (i < size) {
            if (!RealmController.with(this).HOMEIMAGESPREPAID!!.isEmpty()) {
                val homeImages = HomeImagesPrepaid()
                // Each field is copied into a new HomeImagesPrepaid, so the list holds plain
                // objects and not the Realm query results.
                homeImages.PATH = RealmController.with(this).HOMEIMAGESPREPAID!![i]!!.PATH
                homeImages.ANDROID_LINK = RealmController.with(this).HOMEIMAGESPREPAID!![i]!!.ANDROID_LINK
                homeImages.LINK_TYPE = RealmController.with(this).HOMEIMAGESPREPAID!![i]!!.LINK_TYPE
                homeImages.WEB_LINK = RealmController.with(this).HOMEIMAGESPREPAID!![i]!!.WEB_LINK
                homeImages.START_DATE = RealmController.with(this).HOMEIMAGESPREPAID!![i]!!.START_DATE
                homeImages.END_DATE = RealmController.with(this).HOMEIMAGESPREPAID!![i]!!.END_DATE
                homeImages.IN_APP_LINK = RealmController.with(this).HOMEIMAGESPREPAID!![i]!!.IN_APP_LINK
                getHomeImgesList.add(homeImages)
            }
            i++
        }
        val flipper: ViewFlipper?
        if (getHomeImgesList.size > 0) {
            flipper = mRootView!!.findViewById(R.id.view_flip)
            flipper!!.visibility = View.VISIBLE
            flipper.removeAllViews()
            val count = getHomeImgesList.size
            var index = 0
            while (index < count) {
                val linkType: String = getHomeImgesList[index].LINK_TYPE!!
                // A POPUP entry is shown only when WEB_LINK is not null; LINK_TYPE and PATH are
                // taken with !!, so a null there throws and is caught by the image observer.
                if (linkType.equals("POPUP", ignoreCase = true)) {
                    val url: String? = getHomeImgesList[index].WEB_LINK
                    if (url != null) {
                        val ImagPath: String = getHomeImgesList[index].PATH!!
                        dialog(ImagPath, url)
                    }
                }

                if (linkType.equals("WEB", ignoreCase = true)) {
                    val path: String = getHomeImgesList[index].PATH!!
                    setFipperImages(path)
                    // Every WEB entry overwrites IMG_PATH, so the last WEB entry in the list is
                    // the one kept.
                    tinyDB.putString("IMG_PATH", getHomeImgesList[index].PATH!!)
                }

                if (linkType.equals("GAMES", ignoreCase = true)) {
                    val path: String = getHomeImgesList[index].PATH!!
                    setFipperImages(path)
                }
                ++index
            }
        } else {
            flipper = mRootView!!.findViewById(R.id.view_flip)
            flipper?.visibility = View.GONE
        }
    }

    /**
     * Builds an image dialog: tapping the image opens webLink in a browser, while tapping the
     * frame or the close button dismisses it.
     */
    private fun dialog(path: String, webLink: String) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_image)
        val btnClose = dialog.findViewById<ImageButton>(R.id.btn_close_new)
        val imageView = dialog.findViewById<ImageView>(R.id.dialog_image_show)
        val frameLayout = dialog.findViewById<FrameLayout>(R.id.fr_dismis)
        imageView.setOnClickListener {
            if (!webLink.equals("", ignoreCase = true)) {
                val url = if (!webLink.startsWith("http://") && !webLink.startsWith("https://")) "http://$webLink" else webLink
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                requireContext().startActivity(i)
            }
        }
        if (!path.equals("", ignoreCase = true)) {
            // Both caches are bypassed, so the image is downloaded each time; the loading drawable
            // is shown while it loads and if it fails.
            Picasso.get().load(path)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.loading_pop)
                    .placeholder(R.drawable.loading_pop)
                    .into(imageView)
        }
        // The popup is shown only once
        if (oDatabase!!.getBoolean("SHOW_HAPPYB", true)) {
            oDatabase!!.putBoolean("SHOW_HAPPYB", false)
            dialog.show()
        }
        // The listeners are set even when the dialog was not shown; they only act on a shown
        // dialog.
        frameLayout.setOnClickListener { dialog.dismiss() }
        btnClose.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Adds one page for the given image to the flipper and starts it flipping; it is called once
     * per WEB or GAMES entry.
     */
    private fun setFipperImages(path: String) {

        if (activity != null && isAdded) {

            val image = ImageView(activity)
            // The page is added even when the path is empty; it then stays blank because Picasso
            // is not called.
            mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)!!.addView(image)

            if (path != "")
                Picasso.get().load(path)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.loader)
                        .placeholder(R.drawable.loader)
                        .into(image)

            // These settings are applied again on every call, with a 3000 ms flip interval, and
            // startFlipping is safe to repeat.
            mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.isAutoStart = true
            mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.flipInterval = 3000

            val `in` = AnimationUtils.loadAnimation(activity, R.anim.view_in_transition)
            val out = AnimationUtils.loadAnimation(activity, R.anim.view_transition_out)
            mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.inAnimation = `in`
            mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.outAnimation = out
            mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.startFlipping()

            // Each page hands the whole list and the flipper to the view model, which can then use
            // the flipper's current page.
            image.setOnClickListener { view ->
                val flipperView = mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)
                viewModel.clickOnFlipperPrepaidImages(getHomeImgesList, flipperView)
            }
        }
    }

    /**
     * Picks the entry to show and copies its account fields into TinyDB before calling
     * setHomeScreen, which reads CUST_CATEGORY and HTEXT back from TinyDB, so the writes must come
     * first.
     */
    fun mainScreenData() {
        var i: Int
        if (getHomeScreenList.size > 0) {
            i = 0
            val size = getHomeScreenList.size
            while (i < size) {

                // A match on SelectedDN, ignoring case, does not stop the loop, so a later
                // matching entry is stored and shown again. With an empty SelectedDN, the first
                // entry whose PRIORITY is "1" is used and the loop stops there.
                if (getHomeScreenList[i].DIRECTORY_NO.equals(SelectedDN, ignoreCase = true)) {
                    MainPrepaidActivity.primaryDn!!.setText(SelectedDN)
                    tinyDB.putString("DN_NO", SelectedDN)
                    tinyDB.putString("SUBS_ACT_NO", getHomeScreenList[i].SUBS_ACT_NO)
                    tinyDB.putString("SUBSCRIBER_UID", getHomeScreenList[i].SUBSCRIBER_UID)
                    tinyDB.putString("ALTDIRECTORY_NO", getHomeScreenList[i].ALTDIRECTORY_NO)
                    tinyDB.putString("EMAIL_ID", getHomeScreenList[i].EMAIL_ID)
                    tinyDB.putString("HTEXT", getHomeScreenList[i].HTEXT)
                    tinyDB.putString("CUST_CATEGORY", getHomeScreenList[i].CUST_CATEGORY)
                    setHomeScreen(i)

                } else if (SelectedDN.isEmpty() && getHomeScreenList[i].PRIORITY.equals("1", ignoreCase = true)) {
                    MainPrepaidActivity.primaryDn!!.setText(getHomeScreenList[i].DIRECTORY_NO)
                    tinyDB.putString("DN_NO", getHomeScreenList[i].DIRECTORY_NO)
                    tinyDB.putString("SUBS_ACT_NO", getHomeScreenList[i].SUBS_ACT_NO)
                    tinyDB.putString("SUBSCRIBER_UID", getHomeScreenList[i].SUBSCRIBER_UID)
                    tinyDB.putString("ALTDIRECTORY_NO", getHomeScreenList[i].ALTDIRECTORY_NO)
                    tinyDB.putString("EMAIL_ID", getHomeScreenList[i].EMAIL_ID)
                    tinyDB.putString("HTEXT", getHomeScreenList[i].HTEXT)
                    tinyDB.putString("CUST_CATEGORY", getHomeScreenList[i].CUST_CATEGORY)
                    setHomeScreen(i)
                    break
                }
                i++
            }
        }
    }

    /**
     * Fills the header and the account fields for entry i, stores the data usage and loyalty
     * figures in TinyDB, and then asks for the home images.
     */
    fun setHomeScreen(i: Int) {
        // customerCategory and primaryDn are static views on MainPrepaidActivity and are used with
        // !!, so that activity must have set them first.
        if (getHomeScreenList[i].CUST_CATEGORY.isNotEmpty()) {
            MainPrepaidActivity.customerCategory!!.visibility = View.VISIBLE
            MainPrepaidActivity.customerCategory!!
                    .text = tinyDB.getString("CUST_CATEGORY")
        } else {
            MainPrepaidActivity.customerCategory!!.visibility = View.GONE
        }

        (mRootView!!.findViewById(R.id.tv_slide) as MyTextView).text = tinyDB.getString("HTEXT")
        (mRootView!!.findViewById(R.id.tv_username) as MyTextView).text = getHomeScreenList[i].NAME
        (mRootView!!.findViewById(R.id.tv_dnNumber) as MyTextView).text = getHomeScreenList[i].DIRECTORY_NO
        // An empty due date or amount leaves the previous text in place, but the wobble animation
        // is set on the due date either way.
        if (getHomeScreenList[i].due_date.isNotEmpty()) (mRootView!!.findViewById(R.id.tv_dueDate) as MyTextView)
                .text = getHomeScreenList[i].due_date
        (mRootView!!.findViewById(R.id.tv_dueDate) as MyTextView).animation = wobble

        if (getHomeScreenList[i].billed_outstanding.isNotEmpty()) (mRootView!!.findViewById(R.id.tv_totalAmount) as MyTextView)
                .text = getHomeScreenList[i].billed_outstanding

        // Both values arrive as strings; "NA" and empty strings are handled below before any maths
        // is done.
        val strTotalGBdata = getHomeScreenList[i].total
        val strRemaingdate = getHomeScreenList[i].dataleft

        Log.e("strTotalGBdata", "" + strTotalGBdata)


        // Any other text that is not a number makes toFloat throw, which ends this method inside
        // the observer's catch.
        if (strTotalGBdata != "NA" && strTotalGBdata.isNotEmpty()) fTotalGBdata = strTotalGBdata.toFloat()

        // A missing remaining value becomes "0", so both the text and the parsed value are zero;
        // text that does not parse as a number gives 0f but is still shown as it is.
        if (strRemaingdate == "NA" || strRemaingdate.isEmpty()) RemainingGBdata = "0"
        else RemainingGBdata = strRemaingdate
        fRemainingGBdata = RemainingGBdata.toFloatOrNull() ?: 0f

        // fRemainingGBdata is parsed from the remaining value; the remaining amount shown to the
        // user comes only from the RemainingGBdata string.
        if (fTotalGBdata == 0f && fTotalGBdata == 0f) {
            // A zero total would make the percentages divide by zero, so all figures are stored as
            // 0 and only the remaining text is kept.
            tinyDB.putFloat("USED_GB_DATA", 0f)
            tinyDB.putFloat("REMINDING_DATA_PERCENT", 0f)
            tinyDB.putFloat("USED_DATA_PERCENT", 0f)
            tinyDB.putFloat("TOTAL_GB_DATA", 0f)
            tinyDB.putString("REMINDING_GB_DATA", RemainingGBdata)

        } else {
            // Example: total "10" and remaining "2.5" store 7.5 used, 25 percent remaining, 75
            // percent used and total 10, and the screen shows "2.5 GB".
            tinyDB.putFloat("USED_GB_DATA", fTotalGBdata - fRemainingGBdata)
            tinyDB.putFloat("REMINDING_DATA_PERCENT", fRemainingGBdata / fTotalGBdata * 100f)
            tinyDB.putFloat("USED_DATA_PERCENT", (fTotalGBdata - fRemainingGBdata) / fTotalGBdata * 100f)
            tinyDB.putFloat("TOTAL_GB_DATA", fTotalGBdata)
            tinyDB.putString("REMINDING_GB_DATA", RemainingGBdata)
        }
        (mRootView!!.findViewById(R.id.tv_data_left) as MyTextView).text = tinyDB.getString("REMINDING_GB_DATA") + " GB"


        // The used amount is rounded to one decimal and only logged; it is not shown.
        val dataUsed = Commons.round(tinyDB.getFloat("USED_GB_DATA", 0.0f), 1)
        Log.e("dataUsed", "$dataUsed GB")

        // The loyalty points are only stored here; other screens can read them from TinyDB.
        tinyDB.putString("TOTAL_POINTS_EARNED", getHomeScreenList[i].earned)
        tinyDB.putString("TOTAL_POINTS_REDEEMED", getHomeScreenList[i].redeemed)
        tinyDB.putString("TOTAL_POINTS_BALANCE", getHomeScreenList[i].BALANCE)
        // The images are requested only after the home screen is filled, so the image observer
        // runs after the account data is in place.
        viewModel.prepaidHomeImages(userId)
    }

    private fun feedDailogPop() {
        var priority = ""
        var feedback = ""

        var i = 0
        val size = getHomeScreenList.size
        while (i < size) {
            if (getHomeScreenList[i].PRIORITY.equals("1", ignoreCase = true) && getHomeScreenList[i].DIRECTORY_NO.equals(SelectedDN, ignoreCase = true)) {
                priority = getHomeScreenList[i].PRIORITY
                feedback = getHomeScreenList[i].feedback
            } else if (getHomeScreenList[i].PRIORITY.equals("1") && SelectedDN.equals(" ", ignoreCase = true)) {
                priority = getHomeScreenList[i].PRIORITY
                feedback = getHomeScreenList[i].feedback
            }
            i++
        }

        if (!feedback.equals("", ignoreCase = true)) priority.equals("1", ignoreCase = true)
    }

    /**
     * The spinner is stopped at once after the request is sent; loading is then shown only through
     * the progressDialog observer.
     */
    override fun onRefresh() {
        if (Commons.isNetworkAvailable(activity)) {
            val swipe: SwipeRefreshLayout = mRootView!!.findViewById(R.id.main_swipe_prepaid)
            swipe.setColorSchemeColors(resources.getColor(R.color.primary))
            viewModel.homeScreen(userId, SelectedDN)
            val swipeRefreshLayout: SwipeRefreshLayout = mRootView!!.findViewById(R.id.main_swipe_prepaid)
            swipeRefreshLayout.setRefreshing(false)
        } else {
            // When offline, the disconnected view is hidden and a snackbar is shown, so the
            // current content stays on screen.
            val swipeRefreshLayout: SwipeRefreshLayout = mRootView!!.findViewById(R.id.main_swipe_prepaid)
            swipeRefreshLayout.setRefreshing(false)
            val relativeLayout: RelativeLayout = mRootView!!.findViewById(R.id.disconnectedView)
            relativeLayout.setVisibility(View.GONE)
            Commons.displaySnackbar(requireActivity(), mRootView!!, "Please connect with internet")
        }
    }

    /**
     * Turns an MM/dd/yyyy string into the dd MMM, yyyy form; month names follow the default
     * locale, because neither formatter is given one.
     */
    internal fun convertDate(strDate: String): String {
        @SuppressLint("SimpleDateFormat") val formatter = SimpleDateFormat("dd MMM, yyyy")
        var convertedDate: Date? = null

        val input = SimpleDateFormat("MM/dd/yyyy")
        try {
            convertedDate = input.parse(strDate)

        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return formatter.format(convertedDate)
    }

    /**
     * Fills AccountArray from the first entry whose DIRECTORY_NO equals the given number; the
     * match is case-sensitive and the loop stops there.
     */
    private fun fetchAccountDetails(SelectedDn: String) {
        // Each slot starts with placeholder text, which stays there when no entry matches.
        AccountArray = Array(5) { "it = $it" }
        val size = getHomeScreenList.size
        var i = 0
        while (i < size) {
            if (getHomeScreenList[i].DIRECTORY_NO.equals(SelectedDn)) {
                AccountArray[0] = getHomeScreenList[i].DIRECTORY_NO
                AccountArray[1] = getHomeScreenList[i].ACCOUNT_NO
                AccountArray[2] = getHomeScreenList[i].EMAIL_ID
                AccountArray[3] = getHomeScreenList[i].ALTDIRECTORY_NO
                AccountArray[4] = getHomeScreenList[i].billed_outstanding
                break
            }
            i++
        }
    }

    /**
     * mContext holds the attached context until onDetach sets it back to null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(requireActivity())
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }
}
