/*
 * Shows the subscriber's payment history as a list under a rotating banner. When the view is
 * created, it reads the stored sub account number and user id from TinyDB and checks the network.
 * It then shows one shared progress dialog and starts two view-model requests, one for payment
 * history and one for banner images. Each response arrives through LiveData tied to the view
 * lifecycle. The history observer dismisses the dialog and shows either the list or the empty
 * message. The banner observer builds a ViewPager adapter and a Timer that moves pages on the main
 * thread. Pull-to-refresh repeats only the history request, and onDestroyView stops the banner
 * timer.
 */
package lorrotec.connect.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.data.BarEntry
import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.adapter.PaymentHistoryRecyclerViewAdapter
import lorrotec.connect.model.GetPaymentHistory
import lorrotec.connect.model.GetPaymentHistoryMainResponse
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.PaymentHistoryViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * Serves as its own pull-to-refresh listener and as the touch listener of the history list, so
 * both callbacks use the same root view and progress dialog.
 */
class PaymentHistoryFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {
    private lateinit var paymentHistoryViewModel: PaymentHistoryViewModel
    private lateinit var tinyDB: TinyDB
    /**
     * Replaced by a reversed copy of the response each time a successful history response arrives.
     */
    private var getPaymentHistoryList: ArrayList<GetPaymentHistory>? = null
    private lateinit var subAccountNum: String
    private var adapter: PaymentHistoryRecyclerViewAdapter? = null
    private var entries: ArrayList<BarEntry>? = null
    private var labels: ArrayList<String>? = null
    private var amounts: ArrayList<String>? = null
    /**
     * One dialog instance is shared by the history and banner requests. Every branch of the
     * history observer dismisses it, while the banner observer dismisses it only in its catch
     * blocks.
     */
    private val progressDialog = CustomProgress()

    internal lateinit var mRootView: View
    private var imageList: ArrayList<ImageResponse>? = null
    /**
     * Index of the next banner page to show. The slider Runnable wraps it back to 0 when it
     * reaches numpages.
     */
    private var currentPage = 0

    private var numpages = 0

    /**
     * Kept so that both onDestroyView and a later banner response can cancel the running timer.
     */
    private var bannerTimer: Timer? = null

    /**
     * The timer's Runnable looks up views through mRootView. Cancelling here stops ticks from
     * being posted after the view is gone.
     */
    override fun onDestroyView() {
        bannerTimer?.cancel()
        bannerTimer = null
        super.onDestroyView()
    }

    private lateinit var selectedImagesViewModel: SelectedImagesViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // mRootView must be assigned before initViews, because every view lookup there goes
        // through it.
        mRootView = inflater.inflate(R.layout.fragment_payment_history, container, false)
        initViews()
        return mRootView
    }

    /**
     * Order matters here: TinyDB must exist before the sub account number is read, and both view
     * models must exist before fetchDataApi and getBannerData use them.
     */
    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.paymentHistory)
        tinyDB = TinyDB(requireActivity())
        mRootView.findViewById<MyTextView>(R.id.tv_slide).isSelected = true
        mRootView.findViewById<MyTextView>(R.id.tv_slide).text = tinyDB.getString("HTEXT")
        mRootView.findViewById<BoldTextView>(R.id.tv_myOffer).setOnClickListener {
            activity?.let {
                val intent = Intent(it, PlanActivity::class.java)
                intent.putExtra("Flag", "23")
                it.startActivity(intent)
            }
        }
        // ViewModelProviders.of(this) scopes the view model to the fragment, so the same instance
        // is returned while the fragment lives.
        paymentHistoryViewModel = ViewModelProviders.of(this).get(PaymentHistoryViewModel::class.java)
        subAccountNum = tinyDB.getString("SUBS_ACT_NO")
        getPaymentHistoryList = ArrayList()
        entries = ArrayList()
        labels = ArrayList()
        amounts = ArrayList()
        mRootView.findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE

        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)

        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).setOnRefreshListener(this)

        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).setColorSchemeColors(resources.getColor(R.color.primary))

        mRootView.findViewById<RecyclerView>(R.id.payment_history_list).setOnTouchListener(this)

        // With no network, neither request is made and only the error dialog is shown. The list
        // and message keep their layout defaults.
        if (Commons.isNetworkAvailable(activity)) {
            progressDialog.show(requireActivity(), getString(R.string.please_wait))
            fetchDataApi()
            getBannerData()
        } else {
            progressDialog.dialog.dismiss()
            Commons.customErrorDialog(activity, getString(R.string.internetconeect), "1")
        }
    }

    // Pull-to-refresh is disabled while the touch comes from the history list
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A touch on the list disables pull-to-refresh until that touch ends. The method returns
        // false, so the list still receives the event and scrolls normally.
        val action = event?.action
        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).isEnabled = v!!.id != R.id.payment_history_list ||
                action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
        return false
    }

    /**
     * A LiveData observer that is added while the LiveData already holds a value receives that
     * value once it is active. So on refresh, the previous response can be rendered again before
     * the new one arrives.
     */
    private fun fetchDataApi() {
        paymentHistoryViewModel.paymentHistory(subAccountNum)

        // The observer is tied to the fragment's view lifecycle. Any observer added by an earlier
        // call is removed first, so one response is handled once.
        paymentHistoryViewModel.getPaymentHistoryMainResponse!!.removeObservers(viewLifecycleOwner)
        paymentHistoryViewModel.getPaymentHistoryMainResponse!!.observe(viewLifecycleOwner, Observer<GetPaymentHistoryMainResponse> {
            try {
                // A null response object throws here. That lands in the generic catch, which shows
                // an error dialog containing the exception text.
                if (it!!.response.isNullOrEmpty()) {
                    progressDialog.dialog.dismiss()
                    mRootView.findViewById<BoldTextView>(R.id.messageView).visibility = View.VISIBLE
                } else {
                    // Only the first element's RESP_CODE decides the whole list: "0" shows the
                    // list, while "1" shows the message. A non-numeric code makes parseInt throw,
                    // which leads to the generic error dialog.
                    if (Integer.parseInt(it.response[0].RESP_CODE) == 0) {
                        // The response list is copied, and reverse() reorders the copy before the
                        // adapter is built from it.
                        getPaymentHistoryList = ArrayList(it.response)
                        getPaymentHistoryList!!.reverse()
                        if (getPaymentHistoryList!!.size != 0) {
                            progressDialog.dialog.dismiss()
                            mRootView.findViewById<BoldTextView>(R.id.messageView).visibility = View.GONE
                            mRootView.findViewById<RecyclerView>(R.id.payment_history_list).visibility = View.VISIBLE
                            // A new adapter and layout manager are set on every successful
                            // response, so each refresh rebuilds the list from the top.
                            adapter = PaymentHistoryRecyclerViewAdapter(requireActivity(), getPaymentHistoryList!!)
                            mRootView.findViewById<RecyclerView>(R.id.payment_history_list).setLayoutManager(LinearLayoutManager(activity))
                            mRootView.findViewById<RecyclerView>(R.id.payment_history_list).adapter = adapter
                        } else {
                            progressDialog.dialog.dismiss()
                            mRootView.findViewById<BoldTextView>(R.id.messageView).visibility = View.VISIBLE
                            mRootView.findViewById<RecyclerView>(R.id.payment_history_list).visibility = View.GONE
                        }
                    } else {
                        progressDialog.dialog.dismiss()
                        mRootView.findViewById<BoldTextView>(R.id.messageView).visibility = View.VISIBLE
                        mRootView.findViewById<RecyclerView>(R.id.payment_history_list).visibility = View.GONE
                    }

                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                progressDialog.dialog.dismiss()
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                progressDialog.dialog.dismiss()
                Commons.customErrorDialog(requireActivity(), "@PaymentHistory$e", "1")
            }
        })
    }

    /**
     * The swipe spinner is stopped right away, before the response arrives, so the progress dialog
     * is the only loading signal. Banners are not reloaded here.
     */
    override fun onRefresh() {
        if (Commons.isNetworkAvailable(activity)) {
            progressDialog.show(requireActivity(), getString(R.string.please_wait))
            fetchDataApi()
            mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).isRefreshing = false
        } else {
            progressDialog.dialog.dismiss()
            mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe).isRefreshing = false
            Commons.customErrorDialog(requireActivity(), getString(R.string.internetconeect), "1")
        }
    }

    private fun getBannerData() {
        // Requests banner images for the stored user id and the screen key "SCREEN_15". It is
        // called once per view creation from initViews, so this observer is not removed first.
        selectedImagesViewModel.getBannerImages(tinyDB.getString("USER_ID"), "SCREEN_15")
        selectedImagesViewModel.selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner, Observer<SelectedImageDetailsMainResponse?> { response ->
            try {
                if (response!!.response.isNullOrEmpty())
                    // An empty or null list shows an invalid-response toast. A null response
                    // object throws and reaches the generic catch instead.
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                else {
                    for (i in response.response.indices) {
                        // The cast throws ClassCastException if the list is not an ArrayList. The
                        // generic catch then toasts and logs the error.
                        imageList = response.response as ArrayList<ImageResponse>
                    }
                    if (imageList!!.size != 0) {
                        mRootView.findViewById<ViewPager>(R.id.view_pager).adapter = ImageSliderAdapter(requireActivity(), imageList!!)
                        // Sets the wrap point. With 3 images, the pages shown are 0, 1, 2; then
                        // currentPage equals 3, is reset to 0, and page 0 is shown again.
                        numpages = imageList!!.size
                        // Handler() binds to the current thread's Looper. The observer runs on the
                        // main thread, so the Runnable posted from the Timer's background thread
                        // touches views on the main thread.
                        val handler = Handler()
                        // Advances the banner slider, wrapping back to the first page
                        val Update = Runnable {
                            if (currentPage == numpages) {
                                currentPage = 0
                            }
                            // The post-increment shows currentPage first and then advances it, so
                            // the next tick shows the following page with a smooth scroll.
                            mRootView.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(currentPage++, true)
                        }
                        // A new Timer is started each time a non-empty banner response arrives,
                        // replacing any Timer started earlier.
                        bannerTimer?.cancel()
                        val swipeTimer = Timer()
                        bannerTimer = swipeTimer
                        // The first tick comes after 2000 ms and later ones come every 2000 ms
                        // with fixed delay. Each tick only posts Update, so no view work runs on
                        // the timer thread.
                        swipeTimer.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(Update)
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
                // Any other failure is printed, shown as a toast with the exception text, and
                // logged under the "PaymentHistoryBannes" tag.
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(activity, e.toString())
                Log.e("PaymentHistoryBannes", e.toString())
            }
        })
    }
}
