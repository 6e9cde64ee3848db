/*
 * Shows add-on records as a two-column grid, with an auto-scrolling banner slider above them.
 * Setup happens in initViews, which onActivityCreated calls, and which setUserVisibleHint calls
 * only while _hasLoadedOnce is still false. getData copies add-on records from RealmController
 * into three parallel string lists for VasAdapter. SelectedImagesViewModel supplies both the
 * progress-dialog flag and the banner images through LiveData observed on the view lifecycle. A
 * java.util.Timer drives the slider by posting page changes to a Handler, and onDestroyView
 * cancels it.
 */
package lorrotec.connect.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.adapter.VasAdapter
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.AddOnDetail
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.GridSpacingItemDecoration
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.SelectedImagesViewModel

class VasFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    internal lateinit var mRootView: View
    /**
     * Set after the first initViews run; setUserVisibleHint checks it so setup is not repeated
     * from there.
     */
    private var _hasLoadedOnce = false
    var zeepack = "ZEE5"
    lateinit var addOnDetailList: ArrayList<AddOnDetail>
    /**
     * Slider state: NUM_PAGES is the banner image count and currentPage the next page index the
     * timer will show.
     */
    private var NUM_PAGES = 0
    private var currentPage = 0
    var imageList: ArrayList<ImageResponse>? = null
    var customeProgressDialog: CustomeProgressDialog? = null
    lateinit var selectedImagesViewModel: SelectedImagesViewModel
    /**
     * Kept so the running slider timer can be cancelled when a new banner response arrives and
     * when the view is destroyed.
     */
    private var sliderTimer: Timer? = null


    /**
     * Parallel lists filled by getData: index i in alType, alData and alHeaders all describe the
     * same add-on.
     */
    var alType: ArrayList<String>? = ArrayList()
    var alData: ArrayList<String>? = ArrayList()
    var alHeaders: ArrayList<String>? = ArrayList()
    var tinyDB: TinyDB? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.vas_fragment, container, false)
        return mRootView
    }

    /**
     * initViews needs mRootView, which onCreateView has set by now; setting _hasLoadedOnce
     * afterwards keeps setUserVisibleHint from running setup a second time.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        _hasLoadedOnce = true
    }

    /**
     * Rebuilds the grid from stored add-on records. The lists are cleared first, so a repeated
     * call replaces entries rather than appending them. With no records, or none with all three
     * fields set, NO DATA FOUND is shown instead.
     */
    private fun getData() {
        addOnDetailList.clear()
        if (alType != null)
            alType!!.clear()
        if (alData != null)
            alData!!.clear()
        if (alHeaders != null)
            alHeaders!!.clear()
        var i = 0
        // The count is read once; each index is then fetched again from RealmController and copied
        // into a new AddOnDetail through its five-argument constructor.
        val n = RealmController.with(this).addOnDetailData.size
        while (i <n) {
            if (!RealmController.with(this).addOnDetailData.isEmpty()) {
                val realm = AddOnDetail()

                val addOnDetail = AddOnDetail(RealmController.with(this).addOnDetailData[i]!!.ACTIVATION_DATE,
                        RealmController.with(this).addOnDetailData[i]!!.ADDONS,
                        RealmController.with(this).addOnDetailData[i]!!.RESP_CODE,
                        RealmController.with(this).addOnDetailData[i]!!.RESP_MSG,
                        RealmController.with(this).addOnDetailData[i]!!.TYPE
                )
                addOnDetailList.add(addOnDetail)
            }
            i++
        }
        if (addOnDetailList.size > 0) {
            // The progress dialog is dismissed here only when records exist; otherwise it is left
            // to the view model's progress flag.
            customeProgressDialog!!.dismiss()
            for (i in addOnDetailList.indices) {
                // An add-on with a null ACTIVATION_DATE, ADDONS or TYPE is skipped, so the three
                // lists stay aligned and the other add-ons are still shown.
                val date = addOnDetailList[i].ACTIVATION_DATE
                val header = addOnDetailList[i].ADDONS
                val type = addOnDetailList[i].TYPE
                if (date == null || header == null || type == null) continue
                alData!!.add(date)
                alHeaders!!.add(header)
                alType!!.add(type)
            }
            // Example: three records, one with a null TYPE, give two entries in each list, so the
            // grid shows two cells in one row.
            if (!alData!!.isEmpty() && !alHeaders!!.isEmpty()) {
                mRootView!!.findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
               val adapter = VasAdapter(requireActivity(), alType!!, alData!!, alHeaders!!)

                // Two spans in the layout manager, matching the span count passed to the spacing
                // decoration.
                mRootView!!.findViewById<RecyclerView>(R.id.plan_list).layoutManager = GridLayoutManager(activity, 2)
                mRootView!!.findViewById<RecyclerView>(R.id.plan_list).addItemDecoration(GridSpacingItemDecoration(2, 10, true))
                mRootView!!.findViewById<RecyclerView>(R.id.plan_list).adapter = adapter
            } else {
                mRootView!!.findViewById<MyTextView>(R.id.messageView).visibility = View.VISIBLE
                mRootView!!.findViewById<RecyclerView>(R.id.plan_list).visibility = View.GONE
                mRootView!!.findViewById<MyTextView>(R.id.messageView).text = "NO DATA FOUND"
            }
        } else {
            mRootView!!.findViewById<RecyclerView>(R.id.plan_list).visibility = View.GONE
            mRootView!!.findViewById<MyTextView>(R.id.messageView).visibility = View.VISIBLE
            mRootView!!.findViewById<MyTextView>(R.id.messageView).text = "NO DATA FOUND"
        }
    }

    override fun onRefresh() {

    }

    private fun initViews() {
        tinyDB = TinyDB(requireActivity())
        // A TextView's marquee scrolls only while the view is selected; its text comes from the
        // HTEXT entry in TinyDB.
        mRootView!!.findViewById<MyTextView>(R.id.tv_slide).isSelected = true
        mRootView!!.findViewById<MyTextView>(R.id.tv_slide).text = tinyDB!!.getString("HTEXT")
        addOnDetailList = ArrayList()
        customeProgressDialog = CustomeProgressDialog(requireActivity())
        selectedImagesViewModel = ViewModelProviders.of(this).get<SelectedImagesViewModel>(SelectedImagesViewModel::class.java)
        // A value of true shows the dialog; false or null dismisses it.
        var progressBar: LiveData<Boolean?>? = selectedImagesViewModel.progressDialog
        if (progressBar != null)
            // The observer is bound to the fragment's view lifecycle, so it is removed when the
            // view is destroyed.
            progressBar.observe(viewLifecycleOwner, Observer<Boolean?> { aBoolean ->
                if (aBoolean == true) {
                    customeProgressDialog?.show()
                } else {
                    customeProgressDialog?.dismiss()

                }
            })
        // getData runs after the dialog exists, since it may dismiss it.
        getData()
        // Results come back through selectedImageDetailsMainResponse. Observing it after the
        // request still receives the value, because LiveData hands its latest value to an observer
        // that becomes active.
        selectedImagesViewModel.getBannerImages(tinyDB!!.getString("USER_ID"), "SCREEN_14")
        // This is also bound to the fragment's view lifecycle, so it is removed when the view is
        // destroyed.
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner, Observer { selectedImageDetailsMainResponse: SelectedImageDetailsMainResponse? ->
            try {
                // A null or empty image list only shows an invalid-response toast and leaves the
                // slider as it was.
                if (selectedImageDetailsMainResponse!!.response == null || selectedImageDetailsMainResponse?.response!!!!.isEmpty()) {
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                } else {
                    for (i in selectedImageDetailsMainResponse?.response!!!!.indices){
                        // The cast succeeds only for an ArrayList; any other list type throws
                        // ClassCastException, which the generic catch below reports.
                        imageList = selectedImageDetailsMainResponse.response as ArrayList<ImageResponse>
                    }

                    if (imageList!!.size != 0) {
                        // Auto start of viewpager
                        val handler = Handler()
                        val Update = Runnable {
                            // Wraps around: with NUM_PAGES 3 the pages shown are 0, 1 and 2, then
                            // currentPage reaches 3 and resets, so page 0 follows.
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0
                            }
                            mRootView.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(currentPage++, true)
                        }
                        // A repeated response replaces the old timer instead of adding a second
                        // one that would advance pages twice as often.
                        sliderTimer?.cancel()
                        val swipeTimer = Timer()
                        sliderTimer = swipeTimer
                        NUM_PAGES = imageList!!.size
                        var imageSliderAda = ImageSliderAdapter(requireActivity(),imageList!!)
                        mRootView.findViewById<ViewPager>(R.id.view_pager).adapter=imageSliderAda
                        // The first tick comes after 2000 ms, then one every 2000 ms. run executes
                        // on the Timer's own thread, so it only posts Update to the handler.
                        swipeTimer.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(Update)
                            }
                        }, 2000, 2000)
                    }
                }
            } catch (ste: SocketTimeoutException) {
                // Both timeout types show the weak-connection toast; any other exception shows its
                // text and is logged under VasBannersFail.
                ste.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))

            } catch (te: TimeoutException) {
                te.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                Commons.toast(activity, e.toString())
                Log.e("VasBannersFail", e.toString())
            }
        })

        mRootView.findViewById<BoldTextView>(R.id.tv_myOffer).setOnClickListener(
                View.OnClickListener {
                    // The null check skips navigation when the fragment has no activity; otherwise
                    // PlanActivity starts with Flag "23".
                    val act = activity
                    if (act != null) {
                        val intent = Intent(act, PlanActivity::class.java)
                        intent.putExtra("Flag", "23")
                        act.startActivity(intent)
                    }
                })
    }


    /**
     * Cancelling stops further ticks, so no new page changes are posted once view_pager is gone;
     * clearing the field lets a later setup start a new timer.
     */
    override fun onDestroyView() {
        sliderTimer?.cancel()
        sliderTimer = null
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isFragmentVisible: Boolean) {
        super.setUserVisibleHint(true)
        // Setup from here needs a visible fragment and runs once; flipping _hasLoadedOnce from
        // false to true blocks later calls.
        if (this.isVisible) {
            // we check that the fragment is becoming visible
            if (isFragmentVisible && !_hasLoadedOnce) {
                initViews()
                _hasLoadedOnce =!_hasLoadedOnce
            }
        }
    }
}
