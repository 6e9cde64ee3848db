/*
 * Shows a scratch-card screen: a banner slider that advances by itself, a two-column grid of
 * scratch cards and a link that opens PlanActivity. The view is inflated once in onCreateView, and
 * every onResume rebuilds the screen through initViews. initViews requests the banner images and
 * then calls getScratchCard for the card list; both results arrive through observers tied to the
 * view's lifecycle. A Timer posts through a Handler to move the ViewPager, and onPause cancels
 * that Timer while the screen is hidden. The ids sent with each request are read from TinyDB keys
 * at the time of the request.
 */
package lorrotec.connect.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.adapter.ScratchCardAdapter
import lorrotec.connect.model.DummyList
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.ScratchDetails
import lorrotec.connect.model.ScratchDetailsMainResponse
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.GridSpacingItemDecoration
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.ScratchCardViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

class ScratchCardFragment : Fragment() {
    internal lateinit var mRootView: View
    /**
     * Emptied at the start of every card delivery, and replaced by the response list when a
     * delivery succeeds.
     */
    var scratchCardList: ArrayList<ScratchDetails>? = null
    var scratchCardAdapter: ScratchCardAdapter? = null
    var scratchCardViewModel: ScratchCardViewModel? = null
    var tinyDB: TinyDB? = null
    /**
     * One dialog serves both requests: getScratchCard shows it, and either observer may dismiss
     * it.
     */
    private val progressDialog = CustomProgress()
    var customeProgressDialog: CustomeProgressDialog? = null
    lateinit var selectedImagesViewModel: SelectedImagesViewModel

    var imageList: ArrayList<ImageResponse>? = null
    /**
     * Holds the banner count, so currentPage runs from 0 to NUM_PAGES - 1 before wrapping.
     */
    private var NUM_PAGES = 0

    /**
     * Index of the next page to show; a new banner delivery does not reset it.
     */
    private var currentPage = 0

    /**
     * Kept so that onPause and the next banner delivery can cancel the running Timer.
     */
    private var bannerTimer: Timer? = null

    var dummyList: ArrayList<DummyList>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // initViews reads mRootView, and it works from onResume because onCreateView has already
        // run by then.
        mRootView = inflater.inflate(R.layout.fragment_scratch_card, container, false)
        return mRootView
    }

    /**
     * Runs on every resume, so it creates TinyDB again, asks for both data sets again and
     * registers the observers again.
     */
    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.setTitle(getString(R.string.Scratch))
        tinyDB = TinyDB(requireActivity())

        // Selecting the view lets a marquee ellipsize scroll, if the layout sets one.
        mRootView.findViewById<MyTextView>(R.id.tv_slide).isSelected = true
        mRootView.findViewById<MyTextView>(R.id.tv_slide).text = tinyDB!!.getString("HTEXT")

        // ViewModelProviders.of(this) scopes the model to this fragment, so later resumes get the
        // same instance while the fragment lives.
        scratchCardViewModel = ViewModelProviders.of(this).get(ScratchCardViewModel::class.java)

        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        selectedImagesViewModel.getBannerImages(tinyDB!!.getString("USER_ID") , "SCREEN_7")
        // Observed with the fragment's view as lifecycle owner; any earlier observer is removed
        // first, and each delivery replaces the previous Timer.
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.removeObservers(viewLifecycleOwner)
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner, Observer { response ->
            try {
                // If the response object is null, the !! throws, and the generic catch below shows
                // the error as a toast.
                if (response!!.response != null && !response.response.isEmpty()) {
                    (0 until response.response.size).forEach { i ->
                        imageList = response.response as ArrayList<ImageResponse>?
                    }
                    if (imageList!!.size != 0) {
                        mRootView.findViewById<ViewPager>(R.id.view_pager).adapter = ImageSliderAdapter(requireActivity(), imageList!!)
                        progressDialog.dialog.dismiss()
                        NUM_PAGES = imageList!!.size
                        // The Handler is bound to the thread that runs this observer. The
                        // TimerTask runs on the Timer's own thread and posts Update, so the
                        // ViewPager is changed on the handler's thread.
                        val handler = Handler()
                        val Update = Runnable {
                            // Example with 3 images: pages 0, 1 and 2 are shown, currentPage
                            // reaches 3 (equal to NUM_PAGES), and it resets so page 0 comes next.
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0
                            }
                            // The post-increment shows currentPage first and only then moves it
                            // forward.
                            mRootView.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(currentPage++, true)
                        }

                        // advance the banner slider every 2 seconds
                        bannerTimer?.cancel()
                        val swipeTimer = Timer()
                        bannerTimer = swipeTimer
                        // With a period, schedule uses fixed delay: the first tick comes 2000 ms
                        // after scheduling, then one follows every 2000 ms after the last.
                        swipeTimer.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(Update)
                            }
                        }, 2000, 2000)
                    }
                } else {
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
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(activity, e.toString())
                Log.e("ScratchdBannersFail", e.toString())
            }
        })


        // Opens PlanActivity from the host activity; the extra is read there under the key Flag.
        mRootView.findViewById<BoldTextView>(R.id.tv_myOffer).setOnClickListener {
            activity?.let { hostActivity ->
                Intent(hostActivity, PlanActivity::class.java).let {
                    it.putExtra("Flag", "23")
                    hostActivity.startActivity(it)
                }
            }
        }


        // A fresh list is made before each card request, so cards from an earlier resume are not
        // carried over.
        scratchCardList = ArrayList()
        getScratchCard()
    }

    override fun onResume() {
        super.onResume()
        initViews()
    }

    override fun onPause() {
        super.onPause()
        // Without this cancel, the Timer thread would keep posting page changes after the screen
        // is left. Setting the field to null lets the next resume start a new Timer.
        bannerTimer?.cancel()
        bannerTimer = null
    }

    private fun getScratchCard() {
        // The dialog shown here is dismissed on every outcome of the observer below.
        progressDialog.show(requireActivity(), getString(R.string.please_wait))
        // The request is keyed by the DN_NO value in TinyDB, and its result comes back only
        // through the observer below.
        scratchCardViewModel!!.scratchCardDetails(tinyDB!!.getString("DN_NO"))
        scratchCardViewModel!!.scratchDetailsMainResponse!!.removeObservers(viewLifecycleOwner)
        scratchCardViewModel!!.scratchDetailsMainResponse!!.observe(viewLifecycleOwner,
            Observer<ScratchDetailsMainResponse?> { response ->
                scratchCardList!!.clear()
                try {
                    if (response!!.response != null && !response.response.isEmpty()) {
                        // Code 0 takes the success path. Any other code hides the grid and shows
                        // error_txt instead.
                        if (response.responseCode.toInt() == 0) {
                            progressDialog.dialog.dismiss()
                            mRootView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                            mRootView.findViewById<MyTextView>(R.id.error_txt).visibility = View.GONE
                            // A new adapter is built around this delivery's list each time, rather
                            // than an existing one being updated.
                            scratchCardList = response.response as ArrayList<ScratchDetails>?
                            scratchCardAdapter = ScratchCardAdapter(requireActivity(),scratchCardList!!)
                            // The grid uses two columns, and the spacing decoration below is given
                            // the same count of 2.
                            mRootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(activity, 2)
                            mRootView.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridSpacingItemDecoration(2, 10, true))
                            mRootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = scratchCardAdapter
                            mRootView.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
                            mRootView.findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = true
                            scratchCardAdapter!!.notifyDataSetChanged()

                        } else {
                            progressDialog.dialog.dismiss()
                            mRootView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            mRootView.findViewById<MyTextView>(R.id.error_txt).visibility = View.VISIBLE

                        }
                    } else {
                        // A null or empty list only closes the dialog; it leaves the grid and the
                        // error text as they were.
                        progressDialog.dialog.dismiss()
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
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        activity,
                        e.toString(),
                        "1"
                    )
                }
            })
    }

    /**
     * Refreshes the current adapter if there is one; when no adapter exists yet, it does nothing.
     */
    private fun setupRecyclerView() {

        scratchCardAdapter?.notifyDataSetChanged()
    }


}
