/*
 * Shows a screen with an auto-scrolling banner slider and a two-column grid of ZeeFiveStatus
 * items, both filled from view-model LiveData. onCreateView inflates the layout and calls
 * initViews, which wires the click handlers and the progress-dialog observers, requests the
 * "SCREEN_11" banners and then calls setImageAdapter to request and observe the grid data. When
 * banners arrive, a java.util.Timer posts a page-advance Runnable through a main-thread Handler
 * every two seconds. onDestroyView cancels that timer so it stops driving the slider once the view
 * is gone.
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
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import io.realm.Realm
import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.adapter.GridViewImageAdapter
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.model.GetMultiplePlanDetails
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.model.ZeeFiveStatus
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.MyOfferViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

class ReedemYourOfferFragment : Fragment() {
    internal lateinit var  mRootView : View
    private lateinit var tinyDB: TinyDB
    private lateinit var realm: Realm
    private var zeeFiveStatusList: ArrayList<ZeeFiveStatus>? = null
    lateinit var gridViewImageAdapter: GridViewImageAdapter
    private var myOfferViewModel: MyOfferViewModel? = null
    var customeProgressDialog: CustomeProgressDialog? = null
    var imageList : ArrayList<ImageResponse>? = null
    lateinit var selectedImagesViewModel: SelectedImagesViewModel
    /**
     * Index of the next banner page to show; the slider Runnable advances it after each move and
     * wraps it to zero.
     */
    private var currentPage = 0
    /**
     * Number of banner pages, set from the latest banner list and used as the wrap point for
     * currentPage.
     */
    private var NUM_PAGES = 0
    /**
     * The single live banner timer, kept so a new banner list or view destruction can cancel it.
     */
    private var bannerTimer: Timer? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.fragment_reedem_your_offer, container, false)
        initViews()
        return mRootView
    }

    override fun onDestroyView() {
        // Without this the timer thread keeps posting page changes that look up views in the
        // destroyed mRootView.
        bannerTimer?.cancel()
        bannerTimer = null
        super.onDestroyView()
    }

    private fun initViews() {
        tinyDB = TinyDB(requireActivity())
        zeeFiveStatusList = ArrayList()
        // Putting the text view in the selected state lets it run a marquee, if its layout enables
        // one, showing the saved "HTEXT" string.
        mRootView.findViewById<MyTextView>(R.id.tv_slide_new).isSelected = true
        mRootView.findViewById<MyTextView>(R.id.tv_slide_new).text = tinyDB.getString("HTEXT")

        mRootView.findViewById<BoldTextView>(R.id.tv_myOffernew).setOnClickListener {
            // activity is null when the fragment is detached, so the click does nothing then.
            if (activity != null) {
                val intent = Intent(activity, PlanActivity::class.java)
                // Both buttons open PlanActivity and differ only in the "Flag" extra: "23" here,
                // "24" for Reedem_now.
                intent.putExtra("Flag", "23")
                activity!!.startActivity(intent)
            }
        }

        mRootView.findViewById<TextView>(R.id.Reedem_now).setOnClickListener {
            if (activity != null) {
                val intent = Intent(activity, PlanActivity::class.java)
                intent.putExtra("Flag", "24")
                activity!!.startActivity(intent)
            }
        }


        // One dialog is shared by both view models, so either one's false flag dismisses it even
        // if the other is still loading.
        customeProgressDialog = CustomeProgressDialog(requireActivity())

        myOfferViewModel = ViewModelProviders.of(this).get(MyOfferViewModel::class.java)
        myOfferViewModel?.progressDialog?.observe(viewLifecycleOwner,
            Observer<Boolean> { flag ->
                if (flag!!) {
                    customeProgressDialog?.show()
                } else {
                    customeProgressDialog?.dismiss()
                }
            })

        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        selectedImagesViewModel.progressDialog?.observe(viewLifecycleOwner,
            Observer<Boolean?> { flag ->
                if (flag!!) {
                    customeProgressDialog?.show()
                } else {
                    customeProgressDialog?.dismiss()
                }
            })
        // The banner request is sent before its observer is attached; the result is read through
        // selectedImageDetailsMainResponse below.
        selectedImagesViewModel.getBannerImages(tinyDB.getString("USER_ID"), "SCREEN_11")
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner, Observer<SelectedImageDetailsMainResponse?> { it ->
            try {
                // A null or empty banner list shows the invalid-response toast and leaves the
                // slider and timer as they were.
                if (it!!.response.isNullOrEmpty()) {
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                } else {
                    for (i in 0 until it.response!!.size) {

                        // The cast throws ClassCastException if the response list is not an
                        // ArrayList; the general Exception catch below turns that into a toast.
                        imageList = it.response as ArrayList<ImageResponse>
                    }

                    if (imageList!!.size != 0) {
                        mRootView.findViewById<ViewPager>(R.id.view_pagernew).adapter = ImageSliderAdapter(requireActivity(),imageList!!)
                        NUM_PAGES = imageList!!.size
                        // The Handler binds to the main looper because observer callbacks run on
                        // the main thread; the Timer's own thread must not touch views, so it only
                        // posts Update here.
                        val handler = Handler()
                        // Advances the banner slider, wrapping back to the first page
                        val Update = Runnable {
                            // With 3 images the Runnable shows pages 0, 1 and 2; on the fourth
                            // tick currentPage equals 3, resets to 0, and the slider jumps back to
                            // the first page.
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0
                            }
                            mRootView.findViewById<ViewPager>(R.id.view_pagernew).setCurrentItem(currentPage++, true)
                        }

                        // A repeated emission would otherwise start a second timer, and both would
                        // advance the pager.
                        bannerTimer?.cancel()
                        val swipeTimer = Timer()
                        bannerTimer = swipeTimer
                        swipeTimer.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(Update)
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
            }  catch (e: Exception) {
                e.printStackTrace()
                Commons.toast(activity, e.toString())
                Log.e("ReferFriendBannes", e.toString())
            }
        })


        realm = Realm.getDefaultInstance()
        // resources.getColor(int) is the deprecated single-argument form; it resolves the primary
        // color for the refresh spinner.
        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).setColorSchemeColors(resources.getColor(R.color.primary))

        // Runs after myOfferViewModel is assigned, since setImageAdapter dereferences it with !!.
        setImageAdapter()
    }


    private fun setImageAdapter() {
        // The grid request is keyed by the stored "DN_NO" value, unlike the banner request, which
        // uses "USER_ID".
        myOfferViewModel!!.getZeeFiveImages(tinyDB.getString("DN_NO"))
        myOfferViewModel!!.zeeFiveMainResponse!!.observe(viewLifecycleOwner,
            Observer<GetMultiplePlanDetails> { zeeFiveDetailsMainResponse ->
                try {
                    if (zeeFiveDetailsMainResponse!!.response.isNullOrEmpty()) {
                        Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                    } else {
                        val responseCode = zeeFiveDetailsMainResponse.responseCode
                        // Only a response code of exactly "0" counts as success; any other code,
                        // including null, which throws and is caught below, takes the error path.
                        if (responseCode!!.equals("0")) {
                            zeeFiveStatusList = zeeFiveDetailsMainResponse.response as ArrayList<ZeeFiveStatus>
                            mRootView.findViewById<MyTextView>(R.id.err_txt_new).visibility =  View.GONE
                            gridViewImageAdapter = GridViewImageAdapter(requireActivity(), zeeFiveStatusList!!)
                            // Each success builds a new adapter and a two-column GridLayoutManager
                            // rather than updating the existing adapter.
                            mRootView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(context, 2)
                            mRootView.findViewById<RecyclerView>(R.id.recycler_view).adapter = gridViewImageAdapter
                            mRootView.findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = DefaultItemAnimator()
                            mRootView.findViewById<TextView>(R.id.Reedem_now).visibility = View.VISIBLE

                        } else {
                            // On a non-"0" code the server's responseMsg is shown centred in place
                            // of the grid, and the redeem button is hidden so it cannot be tapped
                            // with no items.
                            mRootView.findViewById<MyTextView>(R.id.err_txt_new).visibility =  View.VISIBLE
                            mRootView.findViewById<MyTextView>(R.id.err_txt_new).text = zeeFiveDetailsMainResponse.responseMsg
                            mRootView.findViewById<TextView>(R.id.Reedem_now).visibility = View.GONE
                            mRootView.findViewById<MyTextView>(R.id.err_txt_new).textAlignment = View.TEXT_ALIGNMENT_CENTER
                            mRootView.findViewById<RecyclerView>(R.id.recycler_view).visibility =  View.GONE

                        }
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                }  catch (e: Exception) {
                    e.printStackTrace()
                    Commons.toast(activity, e.toString())
                    Log.e("ZeeFiveDetails", e.toString())
                }
            })
    }

}
