/*
 * Shows a points redemption screen with a rotating image banner, the user's point balance, and two
 * spinners that pick a pack by category and then subcategory before a redeem request is sent.
 * initViews wires the two view models, whose progress LiveData share one dialog, requests the
 * banner images and, when the network is available, calls startApiCall. startApiCall stores the
 * balance in iBalancePoints, copies summary and transaction rows into Realm and passes pack names
 * to setCategory. onItemSelected filters the packs into alSubcategories and alDataSource, whose
 * matching indices let a subcategory position pick its pack, and enables Redeem only when the
 * balance covers that pack. onClick then goes through postApiData to getRedeemPoints.
 */
package lorrotec.connect.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson

import io.realm.Realm

import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException

import kotlinx.android.synthetic.main.fragment_redeem_points.view.*

import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.PacksDetail
import lorrotec.connect.model.PointSummary
import lorrotec.connect.model.PointsDetail
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.RedeemPointsViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * Acts as its own refresh, touch, spinner-selection and click listener; onItemSelected and onClick
 * tell their sources apart by view id.
 */
class RedeemPointsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener
    , AdapterView.OnItemSelectedListener, View.OnClickListener {
    // Shared by both view models' progress observers, so whichever emits last decides whether the
    // dialog is showing.
    var customeProgressDialog: CustomeProgressDialog? = null
    private lateinit var redeemPointsViewModel: RedeemPointsViewModel
    lateinit var selectedImagesViewModel: SelectedImagesViewModel

    private lateinit var tinyDB: TinyDB
    internal lateinit var mRootView: View

    // Index of the next banner page; the rotation runnable wraps it back to 0 once it reaches
    // NUM_PAGES.
    private var currentPage = 0
    // Held so that onDestroyView and any later banner response can cancel the running timer.
    private var bannerTimer: Timer? = null
    private var NUM_PAGES:Int = 0
    var imageList: ArrayList<ImageResponse>? = null

    // onRefresh reloads the statement only while this is true.
    private var isRefreshable: Boolean = false
    private lateinit var realm: Realm
    private var gson: Gson? = null

    private lateinit var packsDetailList: ArrayList<PacksDetail>
    private lateinit var pointSummaryDetail: ArrayList<PointSummary>
    private lateinit var pointsDetailsList: ArrayList<PointsDetail>

    // Pack names in response order with duplicates; setCategory reduces them to uniqueCategories,
    // whose positions match the category spinner.
    private var alCategories: java.util.ArrayList<String>? = null
    private var uniqueCategories: java.util.ArrayList<String>? = null
    // Built in the same loop as alDataSource, so index i of both lists refers to the same pack.
    private var alSubcategories: java.util.ArrayList<String>? = null

    private lateinit var adapterCategory: ArrayAdapter<Any>
    private lateinit var adapterSubcategory: ArrayAdapter<Any>
    // Parsed from the first PointSummary entry. It stays 0 if the summary is empty or its code is
    // not 0, and any pack that needs points then shows as insufficient.
    private var iBalancePoints:Int = 0

    // An empty string means nothing is chosen yet; onClick checks these before it sends a request.
    private var selectedCategory:String = ""
    private var selectedSubcategory:String = ""
    private var strSubActivityId:String = ""

    // Holds the packs of the selected category. It is cleared and refilled on each category change
    // rather than replaced.
    private var alDataSource: java.util.ArrayList<PacksDetail> = java.util.ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?):
            View? {
        // initViews reads mRootView, so it has to be assigned before that call.
        mRootView = inflater.inflate(R.layout.fragment_redeem_points, container, false)
        initViews()
        return mRootView
    }

    override fun onDestroyView() {
        // Stops the timer so it no longer posts page changes to a view that is being destroyed;
        // nulling it lets the next view start a fresh one.
        bannerTimer?.cancel()
        bannerTimer = null
        super.onDestroyView()
    }

    private fun initViews() {
        tinyDB = TinyDB(requireActivity())
        gson = Gson()
        //Set Selected Text
        mRootView.tv_slide.isSelected = true
        mRootView.tv_myOffer.setOnClickListener(this)
        mRootView.tv_slide.text = tinyDB.getString("HTEXT")

        //Open the offers screen
        mRootView.tv_myOffer.setOnClickListener {
            activity?.let {
                val intent = Intent(it, PlanActivity::class.java)
                intent.putExtra("Flag", "23")
                it.startActivity(intent)
            }
        }

        customeProgressDialog = CustomeProgressDialog(requireActivity())
        // Scoped to this fragment, so the view model survives view recreation but not the fragment
        // itself.
        redeemPointsViewModel = ViewModelProviders.of(this).get(RedeemPointsViewModel::class.java)
        // Observed with viewLifecycleOwner, so the observer is removed with the view and added
        // again by the next initViews.
        redeemPointsViewModel.progressDialog?.observe(viewLifecycleOwner, Observer { aBoolean ->
            if (aBoolean) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
            }
        })
        //Set Selected Images
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        selectedImagesViewModel.progressDialog?.observe(viewLifecycleOwner, Observer {  aBoolean ->
            if (aBoolean!!) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
            }
        })
        //Slider Banner
        selectedImagesViewModel.getBannerImages(tinyDB.getString("USER_ID"),
                "SCREEN_11")
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner,
            Observer { response ->
                try {
                    // response!! throws on a null emission; the generic catch then toasts the
                    // exception text.
                    if (response!!.response.isNullOrEmpty()) {
                        Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                    } else {
                        for (item in response.response.indices) {
                            imageList =
                                response.response as ArrayList<ImageResponse>
                        }
                        if (imageList!!.size != 0) {
                            // NUM_PAGES fixes the wrap point. With 3 images the pages go 0, 1 and
                            // 2; currentPage then reaches 3, resets, and page 0 shows again.
                            mRootView.view_pager.adapter = ImageSliderAdapter(requireActivity(), imageList!!)
                            NUM_PAGES = imageList!!.size
                            // Handler() binds to the thread running this observer, which is the
                            // main thread. Update therefore runs where view changes are allowed,
                            // even though the Timer fires on its own thread.
                            val handler = Handler()
                            val Update = Runnable {
                                if (currentPage == NUM_PAGES) {
                                    currentPage = 0
                                }
                                mRootView.view_pager.setCurrentItem(currentPage++, true)
                            }
                            // Cancels the timer from an earlier emission so that two timers never
                            // advance the pager at once.
                            bannerTimer?.cancel()
                            val swipeTimer = Timer()
                            bannerTimer = swipeTimer
                            // The first tick comes after 2000 ms and then one comes every 2000 ms.
                            swipeTimer.schedule(object : TimerTask() {
                                override fun run() {
                                    handler.post(Update)
                                }
                            }, 2000, 2000)

                        }
                    }
                } catch (e: SocketTimeoutException) {
                    // Timeouts get the weak-connection toast; any other exception toasts its own
                    // text and is also logged.
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Commons.toast(activity, e.toString())
                    Log.e("ReferFriendBannes", "" + e.toString())
                }
            })

        // The instance used by the copyToRealm calls in startApiCall, so it has to exist before
        // that method runs.
        realm = Realm.getDefaultInstance()
        mRootView.main_swipe.setColorSchemeColors(resources.getColor(R.color.primary))
        packsDetailList = ArrayList()
        pointSummaryDetail = ArrayList()
        pointsDetailsList = ArrayList()
        // The refresh layout, both spinners and bSubmit all report to this fragment's own listener
        // methods.
        mRootView.main_swipe.setOnRefreshListener(this)
        mRootView.category.onItemSelectedListener = this
        mRootView.subcategory.onItemSelectedListener = this
        mRootView.bSubmit.setOnClickListener(this)
        // These run before startApiCall, ahead of the rows it copies into Realm.
        RealmController.with(this).clearLoyaltyDetailsAll()
        RealmController.with(this).clearRedeemDetailAll()
        // Without a network no request starts, and contentView keeps the visibility the layout
        // gave it.
        if (Commons.isNetworkAvailable(activity)) {
            startApiCall()
        } else {
            Commons.customErrorDialog(activity, getString(R.string.internetconeect), "1")
        }
    }

    // Sends the statement request for the stored SUBS_ACT_NO and handles each response in three
    // independent sections: summary, packs and transactions. Each section acts only on a non-empty
    // list and parses the first entry's RESP_CODE. A non-numeric code throws
    // NumberFormatException, which the generic catch shows as an error dialog.
    private fun startApiCall() {
        redeemPointsViewModel.pointStatement(tinyDB.getString("SUBS_ACT_NO"))
        redeemPointsViewModel.getPointStamentMainResponse!!.observe(viewLifecycleOwner, Observer {
                response ->

            try {
                if (response == null || response.toString().isEmpty()) {
                    Commons.customErrorDialog(activity, getString(R.string.INVALID_RESPONSE), "1")
                }
                mRootView.contentView.visibility = View.VISIBLE
                //Find Summary

                alCategories = java.util.ArrayList()
                if (!response.PointSummary.isNullOrEmpty()) {
                    val respCode = response.PointSummary[0].RESP_CODE
                    if (Integer.parseInt(respCode) == 0) {
                        val balance = response.PointSummary[0].BALANCE
                        // For example, BALANCE "1200" gives iBalancePoints 1200. That value is
                        // shown in barchart and later compared with each pack's POINT_REQUIRED.
                        iBalancePoints = Integer.parseInt(balance)
                        // view is the root returned from onCreateView, which is the same view as
                        // mRootView.
                        view!!.barchart.text = "$iBalancePoints"
                        for (item in response.PointSummary.indices) {
                            pointSummaryDetail = response.PointSummary as ArrayList<PointSummary>
                        }

                        for (pointSummary in pointSummaryDetail!!) {
                            // copyToRealm needs an open write transaction, so each row gets its
                            // own begin and commit.
                            realm.beginTransaction()
                            realm.copyToRealm(pointSummary)
                            realm.commitTransaction()
                        }
                    } else {
                        val message = response.PointSummary[0].RESP_MSG
                        Commons.customErrorDialog(activity, message.toString(), "1")
                    }
                }

                //------------Find Active Packs----------------//
                if (!response.PacksDetails.isNullOrEmpty()) {
                    val respCode = response.PacksDetails[0].RESP_CODE
                    if (Integer.parseInt(respCode) == 0) {
                        for (item in response.PacksDetails.indices) {
                            packsDetailList = response.PacksDetails as ArrayList<PacksDetail>
                        }
                        for (i in packsDetailList!!.indices) {
                            // Adds one name per pack, so a name shared by several packs appears
                            // several times until setCategory removes the repeats.
                            alCategories!!.add(packsDetailList!![i].ACTIVITY_NAME)
                        }
                        setCategory()

                    } else {
                        val message = response.PacksDetails.get(0).RESP_MSG
                        Commons.customErrorDialog(activity, message, "1")
                    }
                }

                //------------Find Pack Transactions----------------//
                if (!response.PointsDetails.isNullOrEmpty()) {
                    val respCode = response.PointsDetails [0].RESP_CODE
                    if (Integer.parseInt(respCode) == 0) {
                        for (item in response.PointsDetails.indices) {
                            pointsDetailsList = response.PointsDetails as ArrayList<PointsDetail>
                        }

                        for (pointsDetail in pointsDetailsList!!) {
                            realm.beginTransaction()
                            realm.copyToRealm(pointsDetail)
                            realm.commitTransaction()
                        }
                    } else {
                        val message = response.PacksDetails.get(0).RESP_MSG
                        Commons.customErrorDialog(activity, message, "1")
                    }
                }

            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                // Any other failure, such as a non-numeric RESP_CODE or BALANCE, shows the
                // exception text in an error dialog.
                val exString = e.toString()
                Commons.customErrorDialog(activity, exString, "1")
            }
        })
    }

    // When reloading is off, this only clears the refreshing flag so the swipe spinner does not
    // stay up.
    override fun onRefresh() {
        if (isRefreshable) {
            startApiCall()
        } else {
            mRootView.main_swipe.isRefreshing = false
        }
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // parent!! tells the two spinners apart; initViews registered this fragment on both of
        // them.
        when (parent!!.id) {
            R.id.category -> {
                if (position >= 0) {
                    // position indexes uniqueCategories, the same array that setCategory gave to
                    // adapterCategory.
                    selectedCategory = uniqueCategories!![position]
                    Log.e("selectedCategory", selectedCategory)
                    // Both lists are rebuilt with a case-insensitive name match. For packs
                    // Data/1GB, Voice/100min and data/5GB, choosing Data gives the subcategories
                    // [1GB, 5GB], and alDataSource holds those same two packs in the same order.
                    alSubcategories = java.util.ArrayList()
                    alDataSource.clear()
                    for (i in packsDetailList!!.indices) {
                        if (selectedCategory.equals(packsDetailList!![i].ACTIVITY_NAME, true)) {
                            alSubcategories!!.add(packsDetailList!![i].SUB_ACTIVITY_DESC)
                            alDataSource.add(packsDetailList!![i])
                        }
                    }
                    adapterSubcategory = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, alSubcategories!!.toTypedArray())
                    adapterSubcategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    mRootView.bSubmit.text = "Select SubCategory!"
                    mRootView.subcategory.adapter = adapterSubcategory
                    mRootView.subcategory.isEnabled = true
                }
                else {
                    // Clears the chosen category and locks both the subcategory spinner and
                    // Redeem.
                    selectedCategory = ""
                    mRootView.subcategory.isEnabled = false
                    mRootView.bSubmit.text = "Select Category!"
                    mRootView.bSubmit.isEnabled = false
                }
            }
            R.id.subcategory -> {
                if (position >= 0) {
                    selectedSubcategory = alSubcategories!![position]
                    mRootView.pack_description.visibility = View.VISIBLE
                    mRootView.barchart.visibility = View.VISIBLE
                    // Picks the pack by the same position, which relies on alDataSource matching
                    // alSubcategories index for index.
                    strSubActivityId = alDataSource[position].SUB_ACTIVITY_ID
                    mRootView.pack_description.setText(Editable.Factory.getInstance().newEditable(alDataSource[position].DETAILS))
                    Log.e("selectedSubcategory", selectedSubcategory)
                    // Pull-to-refresh is turned off once a pack is shown.
                    mRootView.main_swipe.isEnabled = false

                    // A POINT_REQUIRED of 500 is shown as 500.0.
                    this.view!!.barchart1.text = alDataSource[position].POINT_REQUIRED.toFloat().toString()

                    // With a balance of 1200 and 500 required, Redeem is enabled. With a balance
                    // of 450, the button stays disabled with the insufficient-points label.
                    if (alDataSource[position].POINT_REQUIRED <= iBalancePoints) {
                        mRootView.bSubmit.isEnabled = true
                        mRootView.bSubmit.text = "Redeem"
                    }
                    else {
                        mRootView.bSubmit.isEnabled = false
                        mRootView.bSubmit.text = "Insufficient points!"
                    }
                }
                else {
                    // Resets the pack choice so that onClick's strSubActivityId check fails until
                    // a new pack is picked.
                    selectedSubcategory = ""
                    strSubActivityId = ""
                    mRootView.pack_description.setText("")
                    mRootView.bSubmit.text = "Select Subcategory!"
                    mRootView.bSubmit.isEnabled = false
                    mRootView.barchart.visibility = View.GONE
                    mRootView.pack_description.visibility = View.GONE
                }
            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {

    }

    //Set Category
    fun setCategory() {
        mRootView.category.setSelection(0)
        mRootView.category.isEnabled = true
        mRootView.bSubmit.text = "Select Category!"
        uniqueCategories = java.util.ArrayList()
        for (j in 0 until alCategories!!.size) {
            if (!uniqueCategories!!.contains(alCategories!![j])) {
                uniqueCategories!!.add(alCategories!![j])
            }
        }
        adapterCategory = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, uniqueCategories!!.toTypedArray())
        adapterCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mRootView.category.adapter = adapterCategory
        // Pull-to-refresh is disabled once the category list exists.
        mRootView.main_swipe.isEnabled = false
    }

    // Only bSubmit is handled. A request goes out only when a category, a subcategory and its
    // SUB_ACTIVITY_ID are all set and the network is available; otherwise a snackbar says what is
    // missing.
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.bSubmit -> {
                if (!selectedCategory.isNotEmpty()) {
                    Commons.displaySnackbar(requireActivity(), mRootView, "Please select Category!")
                }
                else if (selectedSubcategory.isNotEmpty() && strSubActivityId.isNotEmpty()) {
                    if (Commons.isNetworkAvailable(activity)) {
                        // Sends SUB_ACTIVITY_ID as addOnPlanId and the stored SUBS_ACT_NO as
                        // userId.
                        postApiData(strSubActivityId, tinyDB.getString("SUBS_ACT_NO"))
                    }
                    else {
                        Commons.displaySnackbar(requireActivity(), mRootView, getString(R.string.internetconeect))
                    }
                }
                else {
                    Commons.displaySnackbar(requireActivity(), mRootView, "Please select Subcategory!")
                }
            }
        }
    }

    // Enables scrollView whichever view is touched, and returns false so the touch still reaches
    // the view's own handling.
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        if (view!!.id == R.id.piechart) {
            mRootView.scrollView.isEnabled = true
            Log.e("piechart", "true")
        }
        else {
            mRootView.scrollView.isEnabled = true
            Log.e("piechart", "false")
        }
        return false
    }


    // Locks both spinners and the button before the request, so the selection cannot change and no
    // second submit starts while this one is pending.
    private fun postApiData(addOnPlanId: String, userId: String) {
        mRootView.responseView.visibility = View.GONE
        mRootView.bSubmit.isEnabled = false
        mRootView.category.isEnabled = false
        mRootView.subcategory.isEnabled = false
        mRootView.bSubmit.text = "Redeem"
        getRedeemPoints(addOnPlanId,userId)

    }

    // Observed with the fragment itself rather than viewLifecycleOwner, so this observer follows
    // the fragment's lifecycle.
    private fun getRedeemPoints(addOnPlanId: String, userId: String){
        redeemPointsViewModel.getRedeemParams(addOnPlanId,userId)
        redeemPointsViewModel.getRedeemPointsMainResponse!!.observe(
            this, Observer {
                response ->
                try {
                    if (response == null || response.toString().isEmpty()) {
                        Commons.customErrorDialog(activity, getString(R.string.INVALID_RESPONSE),"1")
                    }
                    if (!response.Response.isNullOrEmpty()) {
                        // A non-numeric errCode throws here, and the catch below then reports the
                        // entry's errMsg.
                        val respCode = Integer.parseInt(response.Response[0].errCode)
                        val respMsg = response.Response[0].errMsg
                        // Code 0 shows errMsg in a dialog with flag "0". Any other code leaves the
                        // controls locked, turns the button red and asks the user to try again.
                        if (respCode == 0) {
                            Commons.customErrorDialog(activity, respMsg, "0")
                        } else {
                            mRootView.bSubmit.background = resources.getDrawable(R.drawable.drawble_btn_bg_red)
                            mRootView.bSubmit.isEnabled = false
                            mRootView.category.isEnabled = false
                            mRootView.subcategory.isEnabled = false
                            mRootView.bSubmit.text = "Please try Agin!"
                        }
                    }
                }catch (ste: SocketTimeoutException) {
                    ste.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                }catch (e: Exception) {
                    // This handler shows the first entry's ErrMsg, or the exception text when the
                    // response or its list is missing.
                    Commons.customErrorDialog(activity, response?.Response?.getOrNull(0)?.errMsg ?: e.toString(),"1")
                }
            })
    }

}
