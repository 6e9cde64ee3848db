/*
 * Shows an advance rental plan screen with an auto-scrolling banner slider above a list of advance
 * rental packs. onCreateView inflates the layout and initViews sets everything up. It reads the
 * marquee text and IDs from TinyDB, requests banners through SelectedImagesViewModel and observes
 * the reply, then calls getAdvanceRental, which fills the RecyclerView or a message view. A
 * java.util.Timer drives the slider by posting ticks to a main-thread Handler. swipeTimer keeps
 * that timer so a later banner emission or onDestroyView can cancel it.
 */
package lorrotec.connect.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.adapter.AdvanceRentalAdapter
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.model.AdvanceRental
import lorrotec.connect.model.GetAdvanceRental
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.SelectedImagesViewModel
import lorrotec.connect.viewModel.VasActivityViewModel

class AdvanceRentalPlanDetailsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var messageText: TextView
    internal lateinit var mRootView: View
    lateinit var rentalList: RecyclerView
    var getAdvanceRentalList: ArrayList<AdvanceRental>? = null
    var vasActivityViewModel: VasActivityViewModel? = null
    lateinit var advanceRentalAdapter: AdvanceRentalAdapter
    var tinyDB: TinyDB? = null
    var customeProgressDialog: CustomeProgressDialog? = null
    /**
     * Index of the next banner page to show; each tick shows it, then increments it, and it wraps
     * to 0 once it equals NUM_PAGES.
     */
    private var currentPage = 0
    /**
     * Number of banner pages in the current list; it stays 0 until banner images arrive.
     */
    private var NUM_PAGES = 0
    private var _hasLoadedOnce = false
    lateinit var selectedImagesViewModel: SelectedImagesViewModel
    var imageList: ArrayList<ImageResponse>? = null
    private var swipeTimer: Timer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_advance_rental_plan_details, container, false)
        initViews()

        return mRootView
    }

    private fun initViews() {
        tinyDB = TinyDB(requireActivity())
        // Marking the slide text selected lets a marquee TextView scroll; its text comes from the
        // HTEXT key read below.
        mRootView.findViewById<MyTextView>(R.id.tv_slide).isSelected = true
        rentalList = mRootView.findViewById(R.id.rental_list)
        messageText = mRootView.findViewById(R.id.messageView)
        mRootView.findViewById<MyTextView>(R.id.tv_slide).text = tinyDB!!.getString("HTEXT")

        customeProgressDialog = CustomeProgressDialog(requireActivity())
        // Both view models are scoped to this fragment, so they survive configuration changes
        // while the fragment instance lives.
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        vasActivityViewModel = ViewModelProviders.of(this).get(VasActivityViewModel::class.java)

        if (selectedImagesViewModel.progressDialog != null) {
            // This observer uses the activity as its lifecycle owner, so it stays registered for
            // the activity's lifetime rather than the view's.
            selectedImagesViewModel.progressDialog!!.observe(requireActivity(), Observer { aBoolean: Boolean? ->
                if (aBoolean!!) {
                    customeProgressDialog?.show()
                } else {
                    customeProgressDialog?.dismiss()
                }
            })
        }

        // Banners are requested for the stored USER_ID before observing; LiveData hands the latest
        // value to the observer once it registers.
        selectedImagesViewModel.getBannerImages(tinyDB!!.getString("USER_ID"), "SCREEN_16")
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner, Observer { selectedImageDetailsMainResponse: SelectedImageDetailsMainResponse? ->
            try {
                selectedImageDetailsMainResponse!!
                // A null response list or an empty one only shows the invalid-response toast, and
                // the slider is left untouched.
                if (selectedImageDetailsMainResponse.response == null || selectedImageDetailsMainResponse.response.isEmpty()) {
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                } else {
                    var i = 0
                    val size = selectedImageDetailsMainResponse.response.size
                    while (i < size) {
                        // If the response is not actually an ArrayList, the cast throws and the
                        // generic catch below shows the exception text as a toast.
                        imageList = selectedImageDetailsMainResponse.response as ArrayList<ImageResponse>
                        i++
                    }
                    if (imageList!!.size != 0) {
                        mRootView.findViewById<ViewPager>(R.id.view_pager).setAdapter(ImageSliderAdapter(requireActivity(), imageList!!))
                        // Auto start of viewpager
                        NUM_PAGES = imageList!!.size
                        // The Handler binds to the main looper because observers run on the main
                        // thread, so Update can touch the ViewPager while the Timer thread only
                        // posts to it.
                        val handler = Handler()
                        val Update = Runnable {
                            // Example with NUM_PAGES = 3: ticks show pages 0, 1 and 2, then
                            // currentPage equals 3, resets to 0, and the cycle repeats.
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0
                            }
                            mRootView.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(currentPage++, true)
                        }
                        // A new timer starts on every emission; the previous one is cancelled
                        // first so only one timer drives the auto-scrolling.
                        swipeTimer?.cancel()
                        val swipeTimer1 = Timer()
                        swipeTimer = swipeTimer1
                        // The first tick comes 2000 ms after scheduling, and each later tick
                        // follows every 2000 ms.
                        swipeTimer1.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(Update)
                            }
                        }, 2000, 2000)
                    }
                }
            } catch (e1: SocketTimeoutException) {
                e1.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e1: TimeoutException) {
                e1.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                Commons.toast(activity, e.toString())
                Log.e("VasBannersFail", e.toString())
            }
        })
        mRootView.findViewById<BoldTextView>(R.id.tv_myOffer).setOnClickListener {
            val activity = activity
            if (activity != null) {
                val i = Intent(activity, PlanActivity::class.java)
                i.putExtra("Flag", "23")
                activity.startActivity(i)
            }
        }

        getAdvanceRental()
    }


    fun getAdvanceRental() {
        // Without a network connection, no request is made and no observer is attached; only the
        // error dialog appears.
        if (Commons.isNetworkAvailable(requireActivity())) {
            vasActivityViewModel!!.getAdvanceRentalPack(tinyDB!!.getString("SUBSCRIBER_UID"))
            // This observer is tied to the fragment's own lifecycle, not viewLifecycleOwner.
            vasActivityViewModel!!.advanceRental!!.observe(this, Observer { getAdvanceRental: GetAdvanceRental? ->
                try {
                    // The null-safe equals returns false for a null reply or null code. That sends
                    // it to the else branch, where the !! throws, and the generic catch shows an
                    // error dialog.
                    if (getAdvanceRental?.responseCode.equals("0")) {
                        // A null response list makes the !! throw, which ends in the error dialog.
                        // With a size of 0, the list and message views stay as they were.
                        val size: Int = getAdvanceRental?.response?.size!!
                        if (size > 0) {
                            getAdvanceRentalList = getAdvanceRental!!.response as ArrayList<AdvanceRental>
                            Log.d("array", "" + getAdvanceRentalList)
                            advanceRentalAdapter = AdvanceRentalAdapter(requireActivity(), getAdvanceRentalList!!)
                            rentalList.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                            rentalList.adapter = advanceRentalAdapter
                        }
                    } else {
                        // For a non-zero code, the server message replaces the list in the visible
                        // area.
                        messageText.text = getAdvanceRental!!.responseMsg
                        rentalList.visibility = View.GONE
                        messageText.visibility = View.VISIBLE
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    Commons.toast(requireActivity(), getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(requireActivity(), getString(R.string.weekInternet))
                } catch (e: java.lang.Exception) {
                    Commons.customErrorDialog(requireActivity(), e.toString(), "1")
                }
            })
        } else {
            Commons.customErrorDialog(requireActivity(), getString(R.string.internetconeect), "1")
        }
    }

    override fun onRefresh() {

    }

    override fun onDestroyView() {
        // Cancelling here stops further ticks once the view is gone, so no more Update runnables
        // are posted for a destroyed ViewPager.
        swipeTimer?.cancel()
        swipeTimer = null
        super.onDestroyView()
    }

}
