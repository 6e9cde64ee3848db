/*
 * Shows the subscriber's current plan with a rotating banner above it. initViews links two view
 * models to the inflated view. Banner images from SelectedImagesViewModel fill a ViewPager, which
 * a Timer advances through a main-thread Handler. Plan data from PlanDetailsViewModel is handled
 * in two ways: add-ons are cached in Realm, and the first plan's non-empty fields become
 * header/value rows in a RecyclerView. Both view models drive one shared progress dialog. All view
 * access goes through mRootView, and the banner timer is stopped in onDestroyView.
 */
package lorrotec.connect.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import io.realm.Realm

import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.adapter.PlanDetailAdapter
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.AddOnDetail
import lorrotec.connect.model.GetPlanDetailsMainResponse
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.PlanDetail
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.PlanDetailsViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * Acts as its own refresh, click and spinner-selection listener, so the callbacks below all run on
 * the main thread against the same fields.
 */
class PlanDetailsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener, AdapterView.OnItemSelectedListener {


    /**
     * Number of banner pages, set when images arrive; the slider runnable wraps currentPage back
     * to 0 when it reaches this count.
     */
    private var NUM_PAGES: Int = 0
    /**
     * Index of the next banner page to show, post-incremented on each tick; with 3 images it shows
     * pages 0, 1 and 2, then reaches 3 and is reset to 0.
     */
    private var currentPage: Int = 0
    /**
     * Set in onCreateView before initViews runs; every findViewById in this class goes through it,
     * so nothing may touch it before inflation.
     */
    internal lateinit var mRootView: View
    var planDetailsViewModel: PlanDetailsViewModel? = null
    /**
     * Default Realm instance, opened in initViews before the plan request is made, because the
     * response observer copies add-ons into it.
     */
    private lateinit var realm: Realm
    /**
     * Local key-value store read for the keys HTEXT, USER_ID and SUBS_ACT_NO.
     */
    internal lateinit var tinyDB: TinyDB
    /**
     * Read from SUBS_ACT_NO and asserted non-null with !! each time a plan request is made, so a
     * missing value throws at that point.
     */
    var SubAccountNum: String? = null
    /**
     * Replaced with the response's add-on list when its first entry has RESP_CODE "0"; its
     * contents are then written to Realm.
     */
    lateinit var addOnDetailList: ArrayList<AddOnDetail>
    lateinit var planDetailList: ArrayList<PlanDetail>
    /**
     * Parallel to alPlanData: the header at index i labels the value at index i, and setPlanData
     * keeps both lists the same length.
     */
    lateinit var alPlanHeaders: ArrayList<String>
    lateinit var alPlanData: ArrayList<String>
    /**
     * A single dialog shown and dismissed by both view models' progress flags.
     */
    var customeProgressDialog: CustomeProgressDialog? = null

    lateinit var selectedImagesViewModel: SelectedImagesViewModel
    var imageList: ArrayList<ImageResponse>? = null
    /**
     * Kept so an earlier timer can be cancelled before a new one starts, and so onDestroyView can
     * stop it.
     */
    private var bannerTimer: Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_plan_details, container, false)

        // Runs after mRootView is assigned, because initViews looks up all its views through it.
        initViews()

        return mRootView
    }

    /**
     * Order matters here: tinyDB is created first because later steps read from it. Realm and the
     * four lists are also set up before getPlanDetails, since its observer writes to them.
     */
    private fun initViews() {


        tinyDB = TinyDB(requireActivity())
        // A TextView set to marquee ellipsizing scrolls only while selected, so the banner text is
        // selected before it is filled.
        mRootView.findViewById<MyTextView>(R.id.tv_slide).setSelected(true)
        mRootView.findViewById<MyTextView>(R.id.tv_slide).setText(tinyDB.getString("HTEXT"))

        mRootView.findViewById<BoldTextView>(R.id.tv_myOffer).setOnClickListener {

            // The fragment may have no activity when detached, in which case the tap does nothing;
            // otherwise PlanActivity opens with the extra Flag set to "23".
            val mContext: Activity? = activity
            if (mContext != null) {
                val intent = Intent(mContext, PlanActivity::class.java)
                intent.putExtra("Flag", "23")
                mContext.startActivity(intent)
            }

        }

        customeProgressDialog = CustomeProgressDialog(requireActivity())
        planDetailsViewModel = ViewModelProviders.of(this).get(
            PlanDetailsViewModel::class.java
        )

        // Observers are registered before the banner request is issued below, so the progress and
        // result updates from that request are received.
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        // Observers use this fragment's view lifecycle as owner, so they are removed when the
        // view is destroyed.
        selectedImagesViewModel?.progressDialog?.observe(viewLifecycleOwner, Observer { aBoolean ->
            if (aBoolean!!) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
            }
        })

        // Requests banner images for the stored user id and the screen key "SCREEN_14"; the result
        // arrives through selectedImageDetailsMainResponse.
        selectedImagesViewModel?.getBannerImages(tinyDB.getString("USER_ID"), "SCREEN_14")

        val selectedImageDetailsMainResponse = selectedImagesViewModel?.selectedImageDetailsMainResponse
        selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner,
            Observer<SelectedImageDetailsMainResponse?> { selectedImageDetailsMainResponse ->
                try {


                    // A null or empty image list only shows a toast; the slider and its timer are
                    // left untouched.
                    if (selectedImageDetailsMainResponse!!
                            .response == null || selectedImageDetailsMainResponse
                            .response.isEmpty()
                    ) {
                        Commons.toast(activity, getString(R.string.INVALID_RESPONSE))

                    } else {

                        for (i in 0 until selectedImageDetailsMainResponse
                            .response.size) {

                            // Each pass assigns the same response list, so imageList ends up as
                            // that list; the cast needs it to be an ArrayList at runtime, and any
                            // failure falls to the generic catch below.
                            imageList = selectedImageDetailsMainResponse
                                .response as ArrayList<ImageResponse>

                        }
                        if (imageList!!.isNotEmpty()) {

                            mRootView.findViewById<ViewPager>(R.id.view_pager)
                                .setAdapter(ImageSliderAdapter(requireActivity(), imageList!!))

                            NUM_PAGES = imageList!!.size


                            // Handler() binds to the looper of the thread that runs the observer,
                            // the main thread, so the posted update may change the ViewPager
                            // safely from the timer's background ticks.
                            val handler = Handler()
                            val update = Runnable {
                                // Wraps to the first page once every page has been shown; for
                                // example, NUM_PAGES 4 gives the sequence 0, 1, 2, 3, 0.
                                if (currentPage === NUM_PAGES) {
                                    currentPage = 0
                                }

                                mRootView.findViewById<ViewPager>(R.id.view_pager)
                                    .setCurrentItem(currentPage++, true)
                            }

                            // auto-advance the banner slider every two seconds
                            bannerTimer?.cancel()
                            // The first tick comes 2000 ms after scheduling, and later ticks
                            // follow every 2000 ms, on the Timer's own thread.
                            bannerTimer = Timer()
                            bannerTimer!!.schedule(object : TimerTask() {
                                override fun run() {
                                    handler.post(update)
                                }
                            }, 2000, 2000)
                        }

                    }

                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Commons.toast(activity, e.toString())
                    Log.e("ReferFriendBannes", e.toString())
                }
            })

        // Shares customeProgressDialog with the banner view model, so whichever flag changes last
        // decides whether the dialog is visible.
        planDetailsViewModel?.progressDialog?.observe(viewLifecycleOwner, Observer { aBoolean ->
                    if (aBoolean!!) {
                        customeProgressDialog?.show()

                    } else {
                        customeProgressDialog?.dismiss()
                    }
                })


        SubAccountNum = tinyDB.getString("SUBS_ACT_NO")
        realm = Realm.getDefaultInstance()

        // The browse layer starts hidden but still gets its listener; onClick opens the spinner
        // when it is tapped.
        mRootView.findViewById<RelativeLayout>(R.id.browse_plan_layer).setVisibility(View.GONE)
        mRootView.findViewById<RelativeLayout>(R.id.browse_plan_layer).setOnClickListener(this)

        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_plan)
            .setColorSchemeColors(resources.getColor(R.color.primary))
        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_plan)
            .setOnRefreshListener(this)

        addOnDetailList = ArrayList()
        planDetailList = ArrayList()
        alPlanHeaders = ArrayList()
        alPlanData = ArrayList()

        setSpinner()

        // The plan request is sent only when a network is available; otherwise an error dialog is
        // shown and the plan list stays hidden.
        if (Commons.isNetworkAvailable(activity)) {
            getPlanDetails(SubAccountNum!!)
        } else {
            Commons.customErrorDialog(activity, getString(R.string.internetconeect), "1")
        }


    }

    /**
     * Builds a fresh adapter each time it is called. Position 0 is a placeholder that
     * onItemSelected ignores, and replacing the adapter puts the selection back on that
     * placeholder.
     */
    private fun setSpinner() {
        mRootView.findViewById<Spinner>(R.id.spinner).setOnItemSelectedListener(this)
        val categories = ArrayList<String>()
        categories.add("Select a Category")
        categories.add("FTTH")
        categories.add("Broadband")
        categories.add("Wireless Broadband")

        // Creating adapter for spinner
        val dataAdapter =
            ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, categories)

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // attaching data adapter to spinner
        mRootView.findViewById<Spinner>(R.id.spinner).setAdapter(dataAdapter)
    }

    /**
     * Tapping the browse layer opens the spinner's dropdown, as if the spinner itself had been
     * tapped.
     */
    override fun onClick(v: View?) {
        if (v?.getId() == R.id.browse_plan_layer) {
            mRootView.findViewById<Spinner>(R.id.spinner).performClick()

        }
    }

    /**
     * The refresh indicator is stopped as soon as the request is issued, not when its response
     * arrives. The shared progress dialog shows the actual loading instead.
     */
    override fun onRefresh() {
        if (Commons.isNetworkAvailable(activity)) {
            getPlanDetails(SubAccountNum!!)
            mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_plan)
                .setRefreshing(false)
        } else {
            mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_plan)
                .setRefreshing(false)
            Commons.customErrorDialog(requireActivity(), getString(R.string.internetconeect), "1")
        }
    }

    /**
     * Issues the request through the view model, then observes the view model's response LiveData
     * for the result.
     */
    private fun getPlanDetails(SubAccountNum: String) {
        planDetailsViewModel!!.getPlanDetails(SubAccountNum)
        val getPlanDetailsMainResponse: MutableLiveData<GetPlanDetailsMainResponse>? =
            planDetailsViewModel!!.getPlanDetailsMainResponse
        // Any observer from an earlier call is removed first, so each response is handled once.
        getPlanDetailsMainResponse!!.removeObservers(viewLifecycleOwner)
        getPlanDetailsMainResponse.observe(viewLifecycleOwner,
            Observer<GetPlanDetailsMainResponse> { planDetailsMainResponse ->
                try {
                    // The content area is made visible for every response, whether or not it
                    // contains usable data.
                    mRootView.findViewById<LinearLayout>(R.id.contentView).setVisibility(View.VISIBLE)
                    val `is` = planDetailsMainResponse.toString()
                    if (`is`.isEmpty()) {
                        Commons.customErrorDialog(
                            activity,
                            "@PlanDetails" + getString(R.string.INVALID_RESPONSE), "1"
                        )

                    }
                    // Add-ons are skipped silently when absent. Otherwise the first entry's
                    // RESP_CODE decides for the whole list: "0" caches every entry, and any other
                    // code shows that entry's RESP_MSG.
                    if (planDetailsMainResponse.AddOnDetails == null || planDetailsMainResponse.AddOnDetails
                            .isEmpty()
                    ) {


                    } else {
                        if (planDetailsMainResponse.AddOnDetails.size > 0) {
                            if (planDetailsMainResponse.AddOnDetails.get(0).RESP_CODE
                                    .equals("0")
                            ) {
                                for (i in 0 until planDetailsMainResponse.AddOnDetails.size) {

                                    addOnDetailList = planDetailsMainResponse
                                        .AddOnDetails as ArrayList<AddOnDetail>
                                }

                                // Cached rows are cleared before the new add-ons are written, so
                                // Realm holds only the latest response.
                                RealmController.with(requireActivity()).deletePlanDetails()

                                for (bean in addOnDetailList) {
                                    // Each add-on is committed in its own transaction, so a
                                    // failure partway through leaves the earlier rows already
                                    // committed.
                                    realm.beginTransaction()
                                    realm.copyToRealm(bean)
                                    realm.commitTransaction()
                                }
                            } else {

                                Commons.customErrorDialog(
                                    activity,
                                    planDetailsMainResponse.AddOnDetails.get(0).RESP_MSG!!, "1"
                                )


                            }
                        } else {
                            Commons.customErrorDialog(activity, "No Data", "1")

                        }
                    }
                    // The plan section follows the same rule as add-ons: the first entry's
                    // RESP_CODE "0" accepts the whole list, and any other code shows its RESP_MSG.
                    if (planDetailsMainResponse.PlanDetails == null || planDetailsMainResponse.PlanDetails
                            .isEmpty()
                    ) {

                    } else {
                        if (planDetailsMainResponse.PlanDetails.size > 0) {
                            if (planDetailsMainResponse.PlanDetails.get(0).RESP_CODE
                                    .equals("0")
                            ) {
                                for (i in 0 until planDetailsMainResponse.PlanDetails.size) {

                                    planDetailList = planDetailsMainResponse
                                        .PlanDetails as ArrayList<PlanDetail>
                                }
                                // Only the first plan in the list is displayed.
                                setPlanData()
                            } else {
                                Commons.customErrorDialog(
                                    activity,
                                    planDetailsMainResponse.PlanDetails.get(0).RESP_MSG, "1"
                                )
                            }
                        } else {
                            Commons.customErrorDialog(activity, "No Data", "1")
                        }
                    }

                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Failures in this handler appear as an error dialog with the exception text,
                    // rather than as a toast as in the banner handler.
                    Commons.customErrorDialog(activity, e.toString(), "1")
                }
            })
    }


    /**
     * Both lists are cleared first, so a second response replaces the rows instead of appending to
     * them. Each field of the first plan is added only when non-empty. For example, PLAN_NAME
     * "Basic", an empty PLAN_DESC, RENTAL "499" and every other field empty give headers [PLAN
     * NAME, MONTHLY RENTAL] and data [Basic, 499].
     */
    private fun setPlanData() {
        alPlanHeaders.clear()
        alPlanData.clear()
        if (planDetailList.get(0).PLAN_NAME.isNotEmpty()) {
            alPlanHeaders.add("PLAN NAME")
            alPlanData.add(planDetailList.get(0).PLAN_NAME)

        }
        if (planDetailList.get(0).PLAN_DESC.isNotEmpty()) {
            alPlanHeaders.add("PLAN DESC")
            alPlanData.add(planDetailList.get(0).PLAN_DESC)
        }

        if (planDetailList.get(0).RENTAL.isNotEmpty()) {
            alPlanHeaders.add("MONTHLY RENTAL")
            alPlanData.add(planDetailList.get(0).RENTAL)

        }

        if (planDetailList.get(0).FUP.isNotEmpty()) {
            alPlanHeaders.add("FUP LIMIT")
            alPlanData.add(planDetailList.get(0).FUP)


        }

        if (planDetailList.get(0).UPSPEED_KBPS.isNotEmpty()) {
            alPlanHeaders.add("SPEED BEFORE FUP LIMIT")
            alPlanData.add(planDetailList.get(0).UPSPEED_KBPS)

        }

        if (planDetailList.get(0).DOWNSPEED_KBPS.isNotEmpty()) {
            alPlanHeaders.add("SPEED AFTER FUP LIMIT")
            alPlanData.add(planDetailList.get(0).DOWNSPEED_KBPS)


        }

        if (planDetailList.get(0).FREE_DATA_TRANSFER.isNotEmpty()) {
            alPlanHeaders.add("FREE DATA TRANSFER")
            alPlanData.add(planDetailList.get(0).FREE_DATA_TRANSFER)


        }

        if (planDetailList.get(0).DATA_USAGE_CHARGES.isNotEmpty()) {
            alPlanHeaders.add("DATA USAGE CHARGES")
            alPlanData.add(planDetailList.get(0).DATA_USAGE_CHARGES)


        }

        if (planDetailList.get(0).FREE_ANTIVIRUS.isNotEmpty()) {
            alPlanHeaders.add("FREE ANTIVIRUS")
            alPlanData.add(planDetailList.get(0).FREE_ANTIVIRUS)


        }

        if (planDetailList.get(0).FREE_CALL_VALUE.isNotEmpty()) {
            alPlanHeaders.add("FREE CALL VALUE")
            alPlanData.add(planDetailList.get(0).FREE_CALL_VALUE)


        }

        if (planDetailList.get(0).LOCAL_CALLS.isNotEmpty()) {
            alPlanHeaders.add("LOCAL CALLS")
            alPlanData.add(planDetailList.get(0).LOCAL_CALLS)


        }

        if (planDetailList.get(0).STD_CALLS.isNotEmpty()) {
            alPlanHeaders.add("STD CALLS")
            alPlanData.add(planDetailList.get(0).STD_CALLS)


        }

        if (planDetailList.get(0).USA_CA_CALL.isNotEmpty()) {
            alPlanHeaders.add("USA CA CALL")
            alPlanData.add(planDetailList.get(0).USA_CA_CALL)


        }

        if (planDetailList.get(0).ISD_CALLS.isNotEmpty()) {
            alPlanHeaders.add("ISD CALLS")
            alPlanData.add(planDetailList.get(0).ISD_CALLS)

        }

        // Once the plan is shown, swipe-to-refresh is turned off, so onRefresh cannot fire again
        // while this view exists.
        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe_plan).setEnabled(false)
        // A new adapter is built over the shared lists on each call, and the change-plan button is
        // hidden whenever plan rows are shown.
        val planDetailAdapter = PlanDetailAdapter(requireActivity(), alPlanData, alPlanHeaders)
        mRootView.findViewById<RecyclerView>(R.id.plan_list).setVisibility(View.VISIBLE)
        mRootView.findViewById<RecyclerView>(R.id.plan_list)
            .setLayoutManager(LinearLayoutManager(activity))
        mRootView.findViewById<Button>(R.id.changePlan).setVisibility(View.GONE)
        mRootView.findViewById<RecyclerView>(R.id.plan_list).setAdapter(planDetailAdapter)

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Position 0 is the "Select a Category" placeholder. It is ignored, which also covers the
        // selection callback that follows setting a new adapter.
        if (position > 0) {

            val item: String = parent!!.getItemAtPosition(position).toString()
            when (item) {
                "FTTH" -> {

                }
                "Broadband" -> {

                }
                "Wireless Broadband" -> {

                }
            }

        }

    }

    /**
     * Cancelling the timer here stops further ticks from posting page changes once the view is
     * gone; the LiveData observers end with the view lifecycle on their own.
     */
    override fun onDestroyView() {
        bannerTimer?.cancel()
        bannerTimer = null
        super.onDestroyView()
    }

    /**
     * Rebuilding the spinner on each resume sets its selection back to the placeholder whenever
     * the fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setSpinner()
    }
}
