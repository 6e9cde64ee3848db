/*
 * Shows a user's reward points: a banner carousel fed from a view model, three animated totals and
 * a list of point entries read through RealmController, plus two links that swap in other
 * fragments. All setup lives in initViews, which runs from both onResume and
 * setUserVisibleHint(true), so it can run more than once while the fragment is shown. Each run
 * rebuilds the list, requests banners again and registers its observers again. A banner response
 * installs a ViewPager adapter and starts a Timer that changes the page every two seconds, and
 * onPause cancels that timer.
 */
package lorrotec.connect.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.daasuu.cat.CountAnimationTextView
import io.realm.Realm
import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.adapter.RewardsDetailAdapter
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.PointsDetail
import lorrotec.connect.model.dummyPoints
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.SelectedImagesViewModel

class RewardPointDetailsFragment : Fragment() {

    internal lateinit var mRootView: View
    var realm: Realm? = null
    var pointDetailList: ArrayList<PointsDetail>? = null
    var pointDetailList_dummy: ArrayList<dummyPoints>? = null
    var rewardDetailsAdapter: RewardsDetailAdapter? = null
    var selectedImagesViewModel: SelectedImagesViewModel? = null
    var tinyDB: TinyDB? = null
    var customeProgressDialog: CustomeProgressDialog? = null
    var imageList: ArrayList<ImageResponse>? = null

    /**
     * Index of the next page the auto-scroll will show. It wraps to 0 once it reaches NUM_PAGES.
     */
    private var currentPage = 0
    /**
     * Set from the banner list size. With 3 images the pages shown are 0, 1, 2; currentPage then
     * reaches 3 and is reset to 0.
     */
    private var NUM_PAGES = 0
    /**
     * Keeps the running auto-scroll timer so that a later response or onPause can cancel it.
     */
    private var bannerTimer: Timer? = null


    override


    /**
     * Only inflates the layout. initViews needs mRootView to be set before it can find any view.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
         mRootView = inflater!!.inflate(R.layout.fragment_reward_point_details, container, false)

        return mRootView
    }

    /*
    Initialize All views and prefrence
     */
    private fun initViews() {
        realm = Realm.getDefaultInstance()
        tinyDB = TinyDB(activity!!)
        pointDetailList = ArrayList()
        pointDetailList_dummy = ArrayList()
        // TextView runs a marquee only while the view is selected.
        mRootView.findViewById<TextView>(R.id.tv_slide).setSelected(true)
        mRootView.findViewById<TextView>(R.id.tv_slide).setText(tinyDB!!.getString("HTEXT"))
        // Dismisses any earlier dialog before it is replaced, so a repeated initViews does not
        // leave a dialog showing that is no longer referenced.
        customeProgressDialog?.dismiss()
        customeProgressDialog= CustomeProgressDialog(activity!!)
        selectedImagesViewModel=ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        // The view model's progressDialog flag drives the dialog: true shows it, false dismisses
        // it.
        selectedImagesViewModel?.progressDialog?.observe(this, Observer {
            if (it!!){
                customeProgressDialog?.show()
            }else{
                customeProgressDialog?.dismiss()
            }
        })
        // The request uses the stored user id and the screen tag "SCREEN_11". Its result arrives
        // through selectedImageDetailsMainResponse, which is observed below.
        selectedImagesViewModel!!.getBannerImages(tinyDB!!.getString("USER_ID"), "SCREEN_11")

        // Each call to initViews replaces the previous observer, and each delivered response
        // replaces the previous Timer, so only one timer advances the pager.
        selectedImagesViewModel!!.selectedImageDetailsMainResponse!!.removeObservers(this)
        selectedImagesViewModel!!.selectedImageDetailsMainResponse!!.observe(this, Observer { response ->
            try {
                if (!response!!.response.isNullOrEmpty()) {
                    // Each pass assigns the same list, so imageList ends up as the response list
                    // itself.
                    for (i in response.response.indices) {
                        imageList = response.response as ArrayList<ImageResponse>
                    }

                    if (!imageList?.isEmpty()!!) {
                        mRootView.findViewById<ViewPager>(R.id.view_pager).adapter = ImageSliderAdapter(activity!!, imageList!!)
                        NUM_PAGES = imageList?.size!!

                        // A no-argument Handler binds to the looper of the current thread, here
                        // the main thread that runs the observer. This lets the Timer thread hand
                        // page changes back to the UI thread.
                        val handler = Handler()
                        val update = Runnable {
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0
                            }
                            // Post-increment shows currentPage and then advances it. With 2 pages
                            // the ticks show 0, 1, then reset and show 0 again.
                            mRootView.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(currentPage++, true)
                        }

                        bannerTimer?.cancel()
                        val swipeTimer = Timer()
                        bannerTimer = swipeTimer
                        // The first tick comes after 2000 ms and later ticks every 2000 ms. The
                        // TimerTask only posts the update and never touches views itself.
                        swipeTimer.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(update)
                            }
                        }, 2000, 2000)

                    }

                } else {
                    Commons.toast(activity, getString(R.string.INVALID_RESPONSE))
                }

            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                // Both kinds of timeout show the same weak-connection message.
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                // Any other failure, such as a null response reaching the !! check, shows the raw
                // exception text.
                Commons.toast(activity, e.toString())
                Log.e("ReferFriendBannes", e.toString())
            }
        })
        /*
        Redirecting on help and Support Fragmetn on Click of Rewards Point
         */
        mRootView.findViewById<MyTextView>(R.id.reward_points_link).setOnClickListener { view ->
            val bundle = Bundle()
            bundle.putInt("index",4)
            val helpSupportFragment=HelpSupportFragment()
            helpSupportFragment.setArguments(bundle)
            // No back-stack entry is added here, so Back does not return to this screen, unlike
            // the My Offers link.
            activity!!.supportFragmentManager.beginTransaction().replace(R.id.content_replace, helpSupportFragment).commit()
        }

        mRootView.findViewById<TextView>(R.id.tv_myOffer).setOnClickListener { v ->
            val activity = v.context as AppCompatActivity
            val myOffersFragment: Fragment = MyOffersFragment()
            activity.supportFragmentManager.beginTransaction().replace(R.id.content_replace, myOffersFragment).addToBackStack(null).commit()
        }
        // Order matters: setAdapter decides visibility from the list that getDataFromRealm has
        // just filled.
        getDataFromRealm()
        setAdapter()
    }

    /*
    Getting Points detail and Summary detail from Realm
     */
    private fun getDataFromRealm() {

        // Clearing first stops repeated initViews calls from appending duplicate entries.
        pointDetailList!!.clear()

        for (i in 0 until RealmController.with(this).pointDetailList.size) {

            if (!RealmController.with(this).pointDetailList.isEmpty()) {
                // Copies each stored record into a plain PointsDetail object for the adapter.
                pointDetailList!!.add(PointsDetail(RealmController.with(this).pointDetailList.get(i)!!.ACTIVITY_DATE,
                        RealmController.with(this).pointDetailList.get(i)!!.ACTIVITY_DESC,
                        RealmController.with(this).pointDetailList.get(i)!!.POINTS))

            }
        }
        // Each summary record overwrites the three counters, so the last record's values are the
        // ones left showing.
        for (i in 0 until RealmController.with(this).pointSummary.size) {

            if (!RealmController.with(this).pointSummary.isEmpty()) {

                val balance = RealmController.with(this).pointSummary.get(i)!!.BALANCE
                val earned = RealmController.with(this).pointSummary.get(i)!!.EARNED
                val redeemed = RealmController.with(this).pointSummary.get(i)!!.REDEEMED

                mRootView.findViewById<CountAnimationTextView>(R.id.current_balance).setText(balance)
                mRootView.findViewById<CountAnimationTextView>(R.id.lifetime_points).setText(earned)
                mRootView.findViewById<CountAnimationTextView>(R.id.points_redeemed_tillDate).setText(redeemed)

                // Counters animate from 0 to the stored value. The values are strings parsed with
                // toInt, so text that is not numeric throws NumberFormatException.
                mRootView.findViewById<CountAnimationTextView>(R.id.current_balance).countAnimation(0, balance!!.toInt())
                mRootView.findViewById<CountAnimationTextView>(R.id.lifetime_points).countAnimation(0, earned!!.toInt())
                mRootView.findViewById<CountAnimationTextView>(R.id.points_redeemed_tillDate).countAnimation(0, redeemed!!.toInt())
            }
        }
    }

    /*
       Setting Points Detail data on the recyclerview
       checking if list is empty then make the list and its header gone
        */
    private fun setAdapter() {

        // An empty list hides both the RecyclerView and its header row instead of showing an empty
        // table.
        if (pointDetailList!!.size != 0) {
            mRootView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            mRootView.findViewById<LinearLayout>(R.id.list_header).visibility = View.VISIBLE
            // A new adapter is built on every call, wrapping the same pointDetailList instance.
            rewardDetailsAdapter = RewardsDetailAdapter(activity!!, pointDetailList!!)
            mRootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
            mRootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = rewardDetailsAdapter
            mRootView.findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = true
        } else {
            mRootView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            mRootView.findViewById<LinearLayout>(R.id.list_header).visibility = View.GONE
        }

    }
    /*
       Calling initViews on Resume 
     */
    override fun onResume() {
        super.onResume()
        initViews()
    }

    override fun onPause() {
        // Stops the auto-scroll while paused. The timer's next start comes from a new banner
        // response after initViews runs again.
        bannerTimer?.cancel()
        bannerTimer = null
        super.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser){
            // When the fragment becomes visible, setup runs again. This can happen in addition to
            // the run from onResume.
            initViews()
        }
    }
}
