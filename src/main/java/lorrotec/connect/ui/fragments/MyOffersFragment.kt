/*
 * Shows the signed-in user's offers in a list, with a scrolling text line above it. onCreateView
 * inflates the layout and calls initViews. initViews reads stored values from TinyDB and creates
 * two view models. Both view models' progress LiveData drive one shared progress dialog.
 * setMyOfferAdapter requests the offers and fills the RecyclerView, or shows err_txt, when the
 * response arrives. getBannerData follows the same request-then-observe pattern for banner images
 * and starts a timer that auto-advances a ViewPager.
 */
package lorrotec.connect.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.adapter.MyOfferAdapter
import lorrotec.connect.model.GetOfferDetail
import lorrotec.connect.model.GetOfferMainResponse
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.MyOfferViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

class MyOffersFragment : Fragment() {

    /**
     * Assigned in onCreateView before initViews runs; every view lookup in this class goes through
     * it, so touching it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var mRootView: View

    private var imageList: ArrayList<ImageResponse>? = null
    private var getOfferDetailList: ArrayList<GetOfferDetail>? = null
    private var myOfferAdapter: MyOfferAdapter? = null
    /**
     * Index of the page the next timer tick shows. With three images, ticks show 0, 1 and 2, then
     * currentPage reaches numPages and is reset to 0.
     */
    private var currentPage = 0
    private var numPages = 0
    private var customeProgressDialog: CustomeProgressDialog? = null
    private var selectedImagesViewModel: SelectedImagesViewModel? = null
    private var myOfferViewModel: MyOfferViewModel? = null


    var tinyDB: TinyDB? = null



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_my_offers, container, false)

        initViews()

        return mRootView
    }




    private fun initViews() {

        (activity as AppCompatActivity).supportActionBar?.setTitle(getString(R.string.myOffer))

        tinyDB = TinyDB(activity!!)
        // Selecting the view lets marquee scrolling run when its layout uses marquee ellipsizing.
        mRootView.findViewById<MyTextView>(R.id.tv_slide).isSelected = true
        mRootView.findViewById<MyTextView>(R.id.tv_slide).text = tinyDB!!.getString("HTEXT")

        imageList = ArrayList()
        getOfferDetailList = ArrayList()
        customeProgressDialog = CustomeProgressDialog(activity!!)
        // ViewModelProviders.of(this) scopes both view models to this fragment, so they outlive
        // configuration changes for as long as the fragment exists.
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        myOfferViewModel = ViewModelProviders.of(this).get(MyOfferViewModel::class.java)


        // Both view models share one dialog, so the value that is emitted last decides whether it
        // shows; a null value throws at b!!.
        myOfferViewModel?.progressDialog?.observe(activity!!, Observer<Boolean> { b ->
            if (b!!)
                customeProgressDialog?.show()
            else
                customeProgressDialog?.dismiss()
        })


        selectedImagesViewModel?.progressDialog?.observe(activity!!, Observer<Boolean?> { b ->
            if (b!!)
                customeProgressDialog?.show()
            else
                customeProgressDialog?.dismiss()
        })

        // Runs last because it reads tinyDB and myOfferViewModel, which are assigned above.
        setMyOfferAdapter()

    }






    private fun getBannerData() {
        // The request is made first; its result reaches the observer below through
        // selectedImageDetailsMainResponse.
        selectedImagesViewModel!!.getBannerImages(tinyDB!!.getString("USER_ID"), "SCREEN_12")

        selectedImagesViewModel!!.selectedImageDetailsMainResponse!!.observe(this, Observer<SelectedImageDetailsMainResponse?> { response ->
            try {
                // A null or empty list shows the invalid-response toast and builds no slider.
                if (response!!.response == null || response.response.isEmpty()) {
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                } else {

                    for (i in response.response.indices) {
                        // Each pass assigns the whole response list. The cast throws
                        // ClassCastException if the list is not an ArrayList, and the generic
                        // catch turns that into a toast.
                        imageList = response.response as ArrayList<ImageResponse>?
                    }


                    if (imageList!!.size != 0) {

                        val mPager = mRootView.findViewById<View>(R.id.view_pager) as ViewPager
                        mPager.adapter = ImageSliderAdapter(activity!!, imageList!!)

                        // Sets the bound that the runnable wraps on.
                        numPages = imageList!!.size

                        // Auto-advances the banner slider, wrapping back to the first page
                        val handler = Handler()
                        val Update = Runnable {
                            if (currentPage == numPages) {
                                currentPage = 0
                            }
                            // The post-increment shows currentPage, then advances it for the next
                            // tick.
                            mRootView.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(currentPage++, true)
                        }

                        val swipeTimer = Timer()
                        // TimerTask runs on a background thread, so it posts Update to the handler
                        // created here on the main thread. The first tick comes after 2000 ms,
                        // then one every 2000 ms.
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
            } catch (e: Exception) {
                e.printStackTrace()
                Commons.toast(activity, e.toString())
                Log.e("OfferBanners", e.toString())
            }
        })
    }




    private fun setMyOfferAdapter() {
        // Sends the request for the stored USER_ID; the answer arrives through
        // getOfferMainResponse, observed below.
        myOfferViewModel!!.getBannerImages(tinyDB!!.getString("USER_ID"))

        // Observed with the view lifecycle as owner, so the observer is removed when this
        // fragment's view is destroyed.
        myOfferViewModel!!.getOfferMainResponse!!.observe(viewLifecycleOwner, Observer<GetOfferMainResponse> { response ->
            try {
                // A null or empty list only shows a toast and leaves the list and err_txt as they
                // were.
                if (response!!.response == null || response.response.isEmpty()) {
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                } else {
                    // Only responseCode "0" fills the list; any other code shows err_txt and hides
                    // the RecyclerView.
                    if (response.responseCode == "0"){


                        for (i in response.response.indices) {
                            getOfferDetailList = response.response as ArrayList<GetOfferDetail>?
                        }


                        if (getOfferDetailList!!.size != 0) {

                            mRootView.findViewById<TextView>(R.id.err_txt).visibility = View.GONE

                            // A new adapter, layout manager and animator are set each time the
                            // LiveData emits, replacing any earlier ones.
                            myOfferAdapter = MyOfferAdapter(activity!!, getOfferDetailList!!)
                            mRootView.findViewById<RecyclerView>(R.id.myOffer_RecyclerView).layoutManager = LinearLayoutManager(activity)
                            mRootView.findViewById<RecyclerView>(R.id.myOffer_RecyclerView).adapter = myOfferAdapter
                            mRootView.findViewById<RecyclerView>(R.id.myOffer_RecyclerView).itemAnimator = DefaultItemAnimator()

                        }else{
                            mRootView.findViewById<TextView>(R.id.err_txt).visibility = View.VISIBLE
                            mRootView.findViewById<RecyclerView>(R.id.myOffer_RecyclerView).visibility = View.GONE
                        }
                    }else{
                        mRootView.findViewById<TextView>(R.id.err_txt).visibility = View.VISIBLE
                        mRootView.findViewById<RecyclerView>(R.id.myOffer_RecyclerView).visibility = View.GONE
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
                Log.e("OfferDetails", e.toString())
            }
        })
    }

}
