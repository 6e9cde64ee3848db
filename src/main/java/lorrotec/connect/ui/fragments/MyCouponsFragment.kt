/*
 * Shows the subscriber's coupons in a two-column grid under a banner pager that advances by
 * itself, with a header text read from TinyDB. Each onResume runs initViews, which gets both
 * ViewModels and, when the network is up, requests banner images and coupons. Each response is
 * observed against viewLifecycleOwner. The coupon observer switches between the grid and error_txt
 * and builds the adapter. The banner observer fills the pager and starts a Timer that posts page
 * changes through a Handler, and onPause cancels that Timer, so the banner advances only while the
 * fragment is resumed.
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
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException

import kotlinx.android.synthetic.main.fragment_my_coupons.view.*

import lorrotec.connect.R
import lorrotec.connect.adapter.CouponsAdapter
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.model.GetCoupons
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.GridSpacingItemDecoration
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.CouponCodeViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

class MyCouponsFragment : Fragment() {
    internal lateinit var mRootView: View
    /**
     * Shown before the coupon request and dismissed in every branch of the coupon observer.
     */
    private val progressDialog = CustomProgress()
    private var getCouponsArrayList: ArrayList<GetCoupons>? = null
    private var couponsAdapter: CouponsAdapter? = null
    private var tinyDB: TinyDB? = null
    private var imageList: ArrayList<ImageResponse>? = null
    private var couponCodeViewModel: CouponCodeViewModel? = null
    private var selectedImagesViewModel: SelectedImagesViewModel? = null
    /**
     * Index of the next banner page to show; the Runnable resets it to 0 once it reaches numPages.
     */
    private var currentPage = 0
    /**
     * Number of banner pages, taken from the latest non-empty banner list.
     */
    private var numPages = 0
    /**
     * Non-null only while a slideshow is scheduled; onPause cancels and clears it.
     */
    private var swipeTimer: Timer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.fragment_my_coupons, container, false)
        return mRootView

    }
    /**
     * Views and requests are rebuilt on every resume, not once in onCreateView, so returning to
     * this fragment reloads both banners and coupons.
     */
    override fun onResume() {
        super.onResume()
        initViews()
    }

    override fun onPause() {
        swipeTimer?.cancel()
        swipeTimer = null
        super.onPause()
    }

    private fun initViews() {
        tinyDB = TinyDB(activity!!)
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.coupons)
        // Setting isSelected lets the TextView scroll its text when its layout uses marquee
        // ellipsizing.
        mRootView.tv_slide.isSelected = true
        mRootView.tv_slide.text = tinyDB!!.getString("HTEXT")
        imageList = ArrayList()
        couponCodeViewModel = ViewModelProviders.of(this)[CouponCodeViewModel::class.java]
        selectedImagesViewModel = ViewModelProviders.of(this)[SelectedImagesViewModel::class.java]
        // Banners and coupons check the network separately: offline, the banner part shows a toast
        // and the coupon part shows an error dialog.
        if (Commons.isNetworkAvailable(activity)) {
            bannerData()
        } else {
            progressDialog.dialog.dismiss()
            Commons.toast (activity!!, getString(R.string.internetconeect))
        }
        mRootView.tv_myOffer.setOnClickListener {
            activity?.let {
                it.startActivity(Intent(it, PlanActivity::class.java).apply {
                    putExtra("Flag", "23")
                })
            }
        }

        getCouponsArrayList = ArrayList()
        if (Commons.isNetworkAvailable(activity)) {
            // The grid stays hidden until the observer gets a non-empty list with responseCode
            // "0".
            progressDialog.show(activity!!, getString(R.string.please_wait))
            mRootView.recyclerView.visibility = View.GONE
            apiData()
        } else {
            progressDialog.dialog.dismiss()
            Commons.customErrorDialog(activity, getString(R.string.internetconeect),"1")
        }
    }

    /**
     * The observer is tied to the fragment's view, and any earlier one is removed first, so each
     * resume keeps a single observer.
     */
    private fun apiData() {
        getCouponsArrayList!!.clear()
        couponCodeViewModel!!.getCoupons(tinyDB!!.getString("SUBSCRIBER_UID"))
        couponCodeViewModel!!.getCouponsMainResponse!!.removeObservers(viewLifecycleOwner)
        couponCodeViewModel!!.getCouponsMainResponse!!.observe(
            viewLifecycleOwner
        ) { response ->
            try {
                // A null or empty list, an empty cast list and a responseCode other than "0" all
                // end the same way: the dialog is dismissed, the grid is hidden and error_txt is
                // shown.
                if (response!!.response == null || response.response.isEmpty()) {
                    progressDialog.dialog.dismiss()
                    mRootView.recyclerView.visibility = View.GONE
                    mRootView.error_txt.visibility = View.VISIBLE
                } else {
                    if (response.responseCode == "0") {
                        // The field now refers to the response's own list, not the one cleared in
                        // apiData; if that list is not an ArrayList, the cast throws and the
                        // general catch shows the error text in a dialog.
                        getCouponsArrayList = response.response as ArrayList<GetCoupons>
                        if (getCouponsArrayList!!.size != 0) {
                            progressDialog.dialog.dismiss()
                            mRootView.recyclerView.visibility = View.VISIBLE
                            mRootView.error_txt.visibility = View.GONE
                            setupRecyclerView()
                            couponsAdapter!!.notifyDataSetChanged()
                        } else {
                            progressDialog.dialog.dismiss()
                            mRootView.recyclerView.visibility = View.GONE
                            mRootView.error_txt.visibility = View.VISIBLE
                        }

                    } else {
                        progressDialog.dialog.dismiss()
                        mRootView.recyclerView.visibility = View.GONE
                        mRootView.error_txt.visibility = View.VISIBLE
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
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.customErrorDialog(activity, e.toString(),"1")
                Log.e("CouponsBannes", e.toString())
            }
        }
    }

    /**
     * Layout, spacing and adapter are attached only once per RecyclerView, so the spacing decoration is
     * not stacked on repeated loads.
     */
    private fun setupRecyclerView() {
        if (mRootView.recyclerView.adapter == null) {
            couponsAdapter = CouponsAdapter(activity!!, getCouponsArrayList!!)
            mRootView.recyclerView.layoutManager = GridLayoutManager(activity, 2)
            mRootView.recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 10, true))
            mRootView.recyclerView.adapter = couponsAdapter
            mRootView.recyclerView.isNestedScrollingEnabled = true
        } else {
            // When the grid already has an adapter, a new one is built on the current list.
            couponsAdapter = CouponsAdapter(activity!!, getCouponsArrayList!!)
            mRootView.recyclerView.adapter = couponsAdapter
        }
    }
    private fun bannerData() {
        // Banners are requested for "SCREEN_7" with the stored USER_ID, while coupons use
        // SUBSCRIBER_UID.
        selectedImagesViewModel!!.getBannerImages(tinyDB!!.getString("USER_ID"),"SCREEN_7")
        selectedImagesViewModel!!.selectedImageDetailsMainResponse!!.removeObservers(viewLifecycleOwner)
        selectedImagesViewModel!!.selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner
        ) { response ->
            try {
                // A null or empty list only shows a toast; the pager and any running timer are
                // left unchanged.
                if (response!!.response == null || response.response.isEmpty()) {
                    Commons.toast(
                        activity,
                        getString(R.string.INVALID_RESPONSE)
                    )
                } else {
                    val size = response.response.size
                    for (i in 0 until size) {
                        imageList = response.response as ArrayList<ImageResponse>
                    }
                    if (imageList!!.size != 0) {
                        mRootView.view_pager.adapter = ImageSliderAdapter(activity!!, imageList!!)
                        progressDialog.dialog.dismiss()
                        // Example: with 3 banners, the ticks show pages 0, 1 and 2; then
                        // currentPage equals 3 and is reset, so page 0 follows.
                        numPages = imageList!!.size
                        val handler = Handler()
                        // advances the banner pager, wrapping back to the first page
                        val updates = Runnable {
                            if (currentPage == numPages) {
                                currentPage = 0
                            }
                            // Post-increment shows page currentPage and then points the field at
                            // the next page, so the first tick, at 2000 ms, shows page 0 again and
                            // the first visible move comes at 4000 ms.
                            mRootView.view_pager.setCurrentItem(currentPage++, true)
                        }

                        // Fires every 2000 ms after a 2000 ms delay; any earlier timer is cancelled
                        // first, and the timer stops when the fragment pauses.
                        swipeTimer?.cancel()
                        swipeTimer = Timer()
                        swipeTimer!!.schedule(object : TimerTask() {
                            override fun run() {
                                // run executes on the Timer's own thread, so the pager change is
                                // posted to the Handler's thread instead of touching the view
                                // here.
                                handler.post(updates)
                            }
                        }, 2000, 2000)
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
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(activity, e.toString())
                Log.e("CouponsBanner", e.toString())
            }
        }
    }
}
