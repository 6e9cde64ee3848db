/*
 * Builds a help screen with an auto-scrolling banner slider, a two-column grid of complaint
 * categories and a search box that suggests complaint subcategories. onCreateView inflates the
 * layout and calls initViews, which wires the click handlers, asks SelectedImagesViewModel for
 * banner images and HelpFragmentViewModel for complaint master data, and observes their LiveData
 * results. The banner observer starts a Timer whose ticks are posted to a main-thread Handler to
 * page the ViewPager, and onDestroyView cancels that timer. The complaint observer turns the
 * response into sorted, distinct category and subcategory lists for the grid adapter and the
 * search suggestions, and picking a suggestion opens a search screen with the full complaint list.
 */
package lorrotec.connect.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import java.net.SocketTimeoutException
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.TreeSet
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.adapter.HelpHeaderAdapter
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.model.GetComplaint
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.ui.SearchFilterDataActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.GridSpacingItemDecoration
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.HelpFragmentViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

class HelpFragment : Fragment() {

    /**
     * Replaced by the response list when complaint data arrives, and passed both to the grid
     * adapter and to the search screen.
     */
    lateinit var getComplaintList: ArrayList<GetComplaint>
    lateinit var headerList: ArrayList<String>
    /**
     * Collects every CAT_DESC in response order, duplicates included, so it can be turned into a
     * sorted set of distinct headers.
     */
    var allHeaderList: ArrayList<String>? = null
    var allSubCatDescNew: ArrayList<String>? = null
    lateinit var allSUBCATDESC: ArrayList<String>
    lateinit var allSubCatDesc: Set<String>
    lateinit var data: Set<String>
    /**
     * Shown while complaint master data loads and dismissed on every branch of the complaint
     * observer.
     */
    private val progressDialog = CustomProgress()
    lateinit var tinyDB:TinyDB

    var imageList: ArrayList<ImageResponse>? = null
    /**
     * Index of the next banner page to show, moved forward by the timer-driven runnable and reset
     * to 0 once it reaches NUM_PAGES.
     */
    private var currentPage = 0
    private var NUM_PAGES: Int=0
    /**
     * Kept so a new banner response and onDestroyView can cancel the running timer.
     */
    private var bannerTimer: Timer? = null

    var customeProgressDialog: CustomeProgressDialog? = null

    internal lateinit var mRootView: View
    lateinit var helpFragmentViewModel: HelpFragmentViewModel
    lateinit var selectedImagesViewModel: SelectedImagesViewModel
    lateinit var helpHeaderAdapter: HelpHeaderAdapter

    /**
     * mRootView must be assigned before initViews runs, because every view lookup there goes
     * through it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_help, container, false)
        initViews()
        return mRootView
    }

    /**
     * Cancelling the timer here stops it posting page changes to a ViewPager whose view has been
     * destroyed.
     */
    override fun onDestroyView() {
        bannerTimer?.cancel()
        bannerTimer = null
        super.onDestroyView()
    }

    private fun initViews() {
        tinyDB = TinyDB(requireActivity())
        autocompleteTextView()
        getComplaintList = arrayListOf()
        headerList = arrayListOf()
        allHeaderList = arrayListOf()
        allSubCatDescNew = arrayListOf()
        allSUBCATDESC = arrayListOf()
        // Both view models are scoped to this fragment, so they last across view recreation while
        // the fragment itself lives.
        helpFragmentViewModel = ViewModelProviders.of(this).get(HelpFragmentViewModel::class.java)
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        selectedImagesViewModel.progressDialog?.observe(requireActivity(), Observer { aBoolean ->
            if (aBoolean == true) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
            }
        })
        mRootView.findViewById<BoldTextView>(R.id.tv_myOffer).setOnClickListener {
            val activity = activity
            if (activity != null) {
                val intent = Intent(activity, PlanActivity::class.java)
                intent.putExtra("Flag", "23")
                activity.startActivity(intent)
            }
        }

        // Requests banner images for the stored USER_ID with the screen key SCREEN_8, and the
        // result arrives through the LiveData observed below.
        selectedImagesViewModel.getBannerImages(tinyDB.getString("USER_ID"),"SCREEN_8")
        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed.
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner, Observer { selectedImageDetailsMainResponse ->
            try {
                if (selectedImageDetailsMainResponse!!.response.isNullOrEmpty()) {
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                } else {
                    val ARRAY_SIZE: Int = selectedImageDetailsMainResponse.response.size
                    var i = 0
                    while (i < ARRAY_SIZE) {
                        imageList = selectedImageDetailsMainResponse.response as ArrayList<ImageResponse>?
                        i++
                    }

                    // Example: with 3 images, NUM_PAGES is 3, the runnable shows pages 0, 1 and 2,
                    // and on the next tick currentPage equals 3, so it resets and shows page 0
                    // again.
                    if (imageList!!.size != 0) {
                        mRootView.findViewById<ViewPager>(R.id.view_pager_new).setAdapter(ImageSliderAdapter(requireActivity(), imageList!!))
                        NUM_PAGES = imageList!!.size
                        val handler = Handler()
                        // Advances the banner slider, wrapping back to the first page
                        val update = Runnable {
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0
                            }
                            // The post-increment passes the current index to setCurrentItem and
                            // only then moves currentPage on to the next page.
                            mRootView.findViewById<ViewPager>(R.id.view_pager_new).setCurrentItem(currentPage++, true)
                        }
                        bannerTimer?.cancel()
                        var swipeTimer = Timer()
                        bannerTimer = swipeTimer
                        // Timer callbacks run on a background thread, so the page change is posted
                        // to the main-thread Handler. The first advance comes after 2000 ms and
                        // then every 2000 ms. Any earlier timer is cancelled first, so only one
                        // timer drives the ViewPager.
                        swipeTimer.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(update)
                            }
                        }, 2000, 2000)
                    }
                }
            } catch (e: SocketTimeoutException) {
                // Timeouts show a weak-connection toast, while any other exception shows its text
                // and is logged under the VasBannersFail tag.
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                Commons.toast(activity, e.toString())
                Log.e("VasBannersFail", e.toString())
            }
        })

        // A reversed vertical list is used until a successful complaint response swaps in a
        // two-column grid.
        mRootView.findViewById<RecyclerView>(R.id.helpRecycleView).setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true))

        getComplaintMstData()
        // Clears the typed query and hides the soft keyboard.
        mRootView.findViewById<Button>(R.id.clear_txt).setOnClickListener {
            mRootView.findViewById<AutoCompleteTextView>(R.id.edt_Search).setText("")
            autocompleteTextView()
        }

        mRootView.findViewById<AutoCompleteTextView>(R.id.edt_Search).setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            mRootView.findViewById<AutoCompleteTextView>(R.id.edt_Search).setText("")
            // The tapped suggestion string goes in as "data" and the whole complaint list as
            // "arrayFilter"; putParcelableArrayListExtra requires GetComplaint to be Parcelable.
            startActivity(Intent(activity, SearchFilterDataActivity::class.java).putExtra("data", parent.getItemAtPosition(position).toString()).putParcelableArrayListExtra("arrayFilter", getComplaintList))
        })
    }

    private fun getComplaintMstData() {
        // Without a network connection no request is made, and a snackbar tells the user instead.
        if (Commons.isNetworkAvailable(activity)) {
            progressDialog.show(requireActivity(),  getString(R.string.please_wait))
            helpFragmentViewModel.complaintMst(tinyDB.getString("USER_ID"))
            // Registered on each call, tied to viewLifecycleOwner, so a recreated view gets a
            // fresh observer that is removed along with that view.
            helpFragmentViewModel.getComplaintMainResponse!!.observe(viewLifecycleOwner, Observer { getComplaintMainResponse ->
                try {
                    // A list is built only when responseCode is "0". For any other code the
                    // progress dialog is closed and a message is shown.
                    if (getComplaintMainResponse!!.responseCode == "0") {
                        // Each pass adds one category and one subcategory and rebuilds both sorted
                        // sets. So after the loop headerList holds the distinct categories in
                        // ascending order, for example CAT_DESC values B, A, B give A, B.
                        for (i in 0 until getComplaintMainResponse.Response.size) {
                            getComplaintList = getComplaintMainResponse.Response as ArrayList<GetComplaint>
                            allHeaderList!!.add(getComplaintList[i].CAT_DESC)
                            allSUBCATDESC.add(getComplaintList.get(i).SUBCAT_DESC)
                            data = TreeSet(allHeaderList)
                            allSubCatDesc = TreeSet(allSUBCATDESC)
                            headerList.clear()
                            allSubCatDescNew!!.clear()
                            allSubCatDescNew!!.addAll(allSubCatDesc)
                            headerList.addAll(data)
                        }
                        progressDialog.dialog.dismiss()
                        // Reversing turns the ascending headers into descending order, so A, B
                        // becomes B, A in the grid.
                        Collections.reverse(headerList)
                        helpHeaderAdapter = HelpHeaderAdapter(headerList, requireActivity(), getComplaintList)
                        mRootView.findViewById<RecyclerView>(R.id.helpRecycleView).setLayoutManager(GridLayoutManager(activity, 2))
                        // Two columns with 10 spacing, and the true flag also applies the spacing
                        // to the outer edges.
                        mRootView.findViewById<RecyclerView>(R.id.helpRecycleView).addItemDecoration(GridSpacingItemDecoration(2, 10, true))
                        mRootView.findViewById<RecyclerView>(R.id.helpRecycleView).setAdapter(helpHeaderAdapter)
                        mRootView.findViewById<RecyclerView>(R.id.helpRecycleView).setItemAnimator(DefaultItemAnimator())
                        // Suggestions are the distinct subcategory descriptions in ascending
                        // order, shown with the customsearch row layout.
                        val adapter = ArrayAdapter(requireActivity(), R.layout.customsearch, R.id.autoCompleteItem, allSubCatDescNew!!)
                        mRootView.findViewById<AutoCompleteTextView>(R.id.edt_Search).setAdapter(adapter)
                        // With a threshold of 1, suggestions appear after the first typed
                        // character.
                        mRootView.findViewById<AutoCompleteTextView>(R.id.edt_Search).setThreshold(1)
                    } else {
                        progressDialog.dialog.dismiss()
                        Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: java.lang.Exception) {
                    progressDialog.dialog.dismiss()
                    // Errors other than timeouts are shown in a custom error dialog that includes
                    // the exception text, tagged with this fragment's name.
                    Commons.customErrorDialog(activity,"@HelpFragment "+ e,"0")
                }
            })
        } else {
            progressDialog.dialog.dismiss()
            Commons.displaySnackbar(requireActivity(), mRootView, getString(R.string.internetconeect))
        }
    }
    /**
     * Hides the soft keyboard using the search field's window token, and any exception raised
     * along the way is ignored.
     */
    fun autocompleteTextView() {
        try {
            (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(mRootView.findViewById<AutoCompleteTextView>(R.id.edt_Search).getWindowToken(), 0)
        } catch (e: java.lang.Exception) {
        }
    }

}
