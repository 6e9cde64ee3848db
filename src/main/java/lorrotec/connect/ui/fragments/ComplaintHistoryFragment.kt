/*
 * Shows a subscriber's complaint history in a list, with a banner image slider above it that pages
 * by itself. When the view is created, initViews sets up swipe-to-refresh and the offer button and
 * gets two view models scoped to the fragment. It then requests banner images and observes them
 * into a ViewPager, which a Timer advances every two seconds. If a network is available it shows a
 * progress dialog and startApiCall requests the history, whose observer fills the ListView or
 * shows a message. The fields currentPage, NUM_PAGES and bannerTimer carry slider state between
 * the observer, the timer and onDestroyView.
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
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.adapter.ComplaintHistoryListAdapter
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.model.GetComplaintHistory
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.ComplaintHistoryViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * Implementing OnRefreshListener lets the fragment register itself on the swipe layout, so a pull
 * gesture calls onRefresh.
 */
class ComplaintHistoryFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var tinyDB: TinyDB
    private lateinit var getComplaintHistoryList: ArrayList<GetComplaintHistory>
    private val progressDialog: CustomProgress = CustomProgress()
    private lateinit var complaintHistoryViewModel: ComplaintHistoryViewModel
    /**
     * currentPage is the index the next timer tick will show, and NUM_PAGES is the image count it
     * wraps at; with 3 images the ticks show pages 0, 1 and 2, then currentPage reaches 3 and
     * resets to 0.
     */
    private var currentPage = 0
    private var NUM_PAGES = 0
    var imageList: ArrayList<ImageResponse>? = null
    /**
     * Holds the only running slider timer, so a repeated banner response replaces it rather than
     * adding a second timer, and onDestroyView can stop it.
     */
    private var bannerTimer: Timer? = null

    lateinit var selectedImagesViewModel: SelectedImagesViewModel

    internal lateinit var mRootView: View

    var customeProgressDialog: CustomeProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mRootView must be assigned before initViews, because every view lookup there goes
        // through it.
        mRootView = inflater.inflate(R.layout.fragment_complaint_history, container, false)
        initViews()
        return mRootView
    }

    private fun initViews() {
        tinyDB = TinyDB(requireActivity())
        customeProgressDialog = CustomeProgressDialog(requireActivity())
        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).setOnRefreshListener(this)
        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe)
            .setColorSchemeColors(resources.getColor(R.color.primary))
        getComplaintHistoryList = ArrayList()

        mRootView.findViewById<BoldTextView>(R.id.my_offer).setOnClickListener {
            activity?.let { fragmentActivity ->
                val offerIntent = Intent(fragmentActivity, PlanActivity::class.java)
                // Opens PlanActivity with the extra "Flag" set to "23".
                offerIntent.putExtra("Flag", "23")
                fragmentActivity.startActivity(offerIntent)
            }
        }

        // ViewModelProviders.of(this) scopes both view models to the fragment, so they outlive a
        // view recreation while the observers below follow viewLifecycleOwner.
        complaintHistoryViewModel = ViewModelProviders.of(this).get(ComplaintHistoryViewModel::class.java)

        selectedImagesViewModel = ViewModelProviders.of(this).get(
            SelectedImagesViewModel::class.java
        )
        selectedImagesViewModel.progressDialog?.observe(viewLifecycleOwner, Observer {
            // Only true shows the dialog; false or null dismisses it.
            if (it == true) customeProgressDialog?.show()
            else customeProgressDialog?.dismiss()
        })


        // The request goes out before the observer is attached, and the !! on the next line throws
        // a NullPointerException if the view model has no LiveData set yet.
        selectedImagesViewModel.getBannerImages(tinyDB.getString("USER_ID"), "SCREEN_11")
        val selectedImageDetailsMainResponse =
            selectedImagesViewModel.selectedImageDetailsMainResponse!!
        selectedImageDetailsMainResponse.observe(viewLifecycleOwner, Observer { response ->
            try {
                if (response!!.response != null && response.response.isNotEmpty()) {
                    for (data in response.response) {
                        // After the loop, imageList is the whole response list cast to ArrayList;
                        // if the list is another type, the cast throws into the generic catch
                        // below.
                        imageList = response.response as ArrayList<ImageResponse>
                    }
                    if (imageList!!.size != 0) {
                        mRootView.findViewById<ViewPager>(R.id.complaint_view_pager).adapter =
                            ImageSliderAdapter(requireActivity(), imageList!!)
                        NUM_PAGES = imageList!!.size
                        // Handler() binds to the looper of the thread running this observer, the
                        // main thread, so update runs where the ViewPager may be touched.
                        val handler = Handler()
                        // Advances the banner slider, wrapping back to the first page
                        val update = Runnable {
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0
                            }
                            mRootView.findViewById<ViewPager>(R.id.complaint_view_pager)
                                .setCurrentItem(currentPage++, true)
                        }
                        val swipeTimer = Timer()
                        // A newer banner response cancels the previous timer before storing the
                        // new one.
                        bannerTimer?.cancel()
                        bannerTimer = swipeTimer
                        // The TimerTask runs on the timer's own background thread, so it only
                        // posts update to the main-thread handler; the first run comes after 2000
                        // ms and then every 2000 ms.
                        swipeTimer.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(update)
                            }
                        }, 2000, 2000)
                    }
                } else {
                    // A null or empty image list shows an invalid-response toast and starts no
                    // slider.
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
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


        // Without a network, no history request is made and an error dialog is shown instead.
        if (Commons.isNetworkAvailable(activity)) {
            progressDialog.show(requireActivity(), getString(R.string.please_wait))
            startApiCall(tinyDB.getString("SUBS_ACT_NO"))
        } else {
            progressDialog.dialog.dismiss()
            Commons.customErrorDialog(requireActivity(), getString(R.string.internetconeect), "1")
        }


    }

    private fun startApiCall(subsActNo: String) {
        complaintHistoryViewModel.complaintHistory(subsActNo)
        val getComplaintHistoryMainResponse =
            complaintHistoryViewModel.getComplaintHistoryMainResponse!!
        // This observer is bound to the fragment's view lifecycle, so it stops once the view is gone.
        getComplaintHistoryMainResponse.observe(viewLifecycleOwner, Observer { response ->
            try {
                // This branch does not return, so the response is still checked below after the
                // dialog appears.
                if (response.toString().isEmpty()) {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        activity,
                        getString(R.string.INVALID_RESPONSE),
                        "1"
                    )
                }

                // A null or empty history list shows the message view and leaves contentView
                // untouched.
                if (response.response == null || response.response.isEmpty()) {
                    progressDialog.dialog.dismiss()
                    mRootView.findViewById<MyTextView>(R.id.messageView).visibility = View.VISIBLE
                } else {
                    mRootView.findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
                    // Only the first element's RESP_CODE decides success; it must parse as an
                    // integer, and a non-numeric code throws NumberFormatException, which ends in
                    // the generic catch's error dialog.
                    if (response.response[0].RESP_CODE.toInt() == 0) {
                        for (data in response.response)
                            getComplaintHistoryList = response.response as ArrayList<GetComplaintHistory>
                        val resolutionListAdapter = ComplaintHistoryListAdapter(
                            requireActivity(), getComplaintHistoryList
                        )
                        mRootView.findViewById<ListView>(R.id.complaint_history_list).adapter = resolutionListAdapter
                        // Swipe-to-refresh is switched off once a history list has loaded.
                        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).isEnabled = false
                        progressDialog.dialog.dismiss()

                    } else {
                        progressDialog.dialog.dismiss()
                        // On a non-zero code, the server message from the first element is shown
                        // in an error dialog.
                        Commons.customErrorDialog(activity, response.response[0].RESP_MSG, "1")
                    }

                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                // Any other failure dismisses the progress dialog and shows the exception text in
                // an error dialog.
                progressDialog.dialog.dismiss()
                Commons.customErrorDialog(activity, "@ComplaintHistory " + e, "1")
            }
        })
    }

    /**
     * A pull only hides the message view and stops the spinner; no new request is made.
     */
    override fun onRefresh() {
        mRootView.findViewById<MyTextView>(R.id.messageView).visibility = View.GONE
        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).isRefreshing = false
    }

    override fun onDestroyView() {
        // Cancelling here stops further ticks against a destroyed view; a new timer starts only
        // when the banner observer fires again for the new view.
        bannerTimer?.cancel()
        bannerTimer = null
        super.onDestroyView()
    }

}
