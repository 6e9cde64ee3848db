/*
 * Builds a tabbed help and support screen from support records. initViews checks the network, then
 * retriveData either reuses records already stored in Realm or asks the view model to fetch them.
 * A successful response replaces the stored records, and then the list is rebuilt from Realm.
 * initializeUserInterface turns the distinct categories into tab titles and adds fixed entries,
 * and ViewPagerAdapter maps each title to a child fragment. categoryList is the state shared by
 * the tab builder and the adapter, so it must be complete before the adapter is attached.
 */
package lorrotec.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.realm.Realm
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetSupportMaster
import lorrotec.connect.model.GetSupportMasterMainResponse
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.SupoortMasterViewModel

class HelpSupportFragment : Fragment() {
    internal lateinit var mRootView: View
    /**
     * Holds the records shown on screen; it is cleared or replaced during both the fetch and the
     * rebuild.
     */
    private var getSupportMasterList: ArrayList<GetSupportMaster>? = null
    /**
     * Tab titles, where each index is also the ViewPager page position that the adapter reads.
     */
    var categoryList: ArrayList<String>? = null
    private lateinit var supportMasterViewModel: SupoortMasterViewModel
    private var customeProgressDialog: CustomeProgressDialog? = null
    private lateinit var realm: Realm
    /**
     * Read from the "index" argument; only the values 1 and 4 change the starting tab, and any
     * other value starts at page 0.
     */
    var fragmentIndex: Int = 0
    lateinit var viewPagerAdapter: ViewPagerAdapter

    private lateinit var tinyDB: TinyDB
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.fragment_help_support, container, false)
        initViews()
        return mRootView
    }

    /**
     * Runs initViews again every time the fragment becomes visible, on top of the call from
     * onCreateView, so the lists, dialog, observers and data load are all set up again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            initViews()
        }
    }

    /**
     * Needs an attached AppCompatActivity, because the cast with !! and requireActivity both throw
     * when the fragment is detached.
     */
    private fun initViews() {
        (activity as AppCompatActivity?)!!.getSupportActionBar()
            ?.setTitle(getString(R.string.support))
        tinyDB = TinyDB(requireActivity())
        realm = Realm.getDefaultInstance()
        customeProgressDialog = CustomeProgressDialog(requireActivity())
        supportMasterViewModel = ViewModelProviders.of(this).get(SupoortMasterViewModel::class.java)

        // This observer is tied to the activity's lifecycle, not the fragment's, so it stays
        // registered while the activity lives.
        supportMasterViewModel.progressDialog?.observe(requireActivity(), Observer { progressDialog ->
            if (progressDialog) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
            }
        })

        // Fresh lists on each call keep categories from an earlier load from piling up in the
        // tabs.
        getSupportMasterList = ArrayList()
        categoryList = ArrayList()

        // With no network, only the error dialog is shown, even if records are already stored in
        // Realm.
        if (Commons.isNetworkAvailable(requireActivity())) {
            retriveData()
        } else {
            Commons.customErrorDialog(
                requireActivity(),
                getString(R.string.internetconeect),
                "1"
            )
        }
    }

    private fun retriveData() {
        // If any record is already stored, the network call is skipped and the stored records are
        // used.
        if (RealmController.with(this).supportMaster.isEmpty()) {
            fetchDataApi()
        } else {
            setDataIntializeInterface()
        }
    }

    private fun fetchDataApi() {
        // The account number is read from TinyDB under the key "SUBS_ACT_NO" and passed to the
        // request.
        supportMasterViewModel.getSupportMaster(tinyDB.getString("SUBS_ACT_NO"))

        val supportMasterMainResponseMutableLiveData =
            supportMasterViewModel.getSupportMasterMainResponse!!

        // Removing earlier observers first stops repeated fetches from stacking several handlers
        // on the same LiveData for this view.
        supportMasterMainResponseMutableLiveData.removeObservers(viewLifecycleOwner)
        supportMasterMainResponseMutableLiveData.observe(
            viewLifecycleOwner,
            object : Observer<GetSupportMasterMainResponse?> {
                override fun onChanged(getSupportMasterMainResponse: GetSupportMasterMainResponse?) {
                    try {
                        getSupportMasterList!!.clear()
                        val responseCards = getSupportMasterMainResponse!!.response
                        if (responseCards != null && responseCards.isNotEmpty()) {
                            // Only a first element with RESP_CODE "0" fills the list; otherwise
                            // the list stays empty from the clear above. Realm is still wiped
                            // below, so the screen then shows only the fixed tabs.
                            if (responseCards.get(0).RESP_CODE.equals("0")) {
                                getSupportMasterList = ArrayList(responseCards)
                            }

                            RealmController.with(requireActivity()).clearSupportMasterAll()
                            for (master in getSupportMasterList!!) {
                                // Each record is written in its own transaction, so a failure
                                // partway leaves only the earlier records stored.
                                realm.beginTransaction()
                                realm.copyToRealm(master)
                                realm.commitTransaction()
                            }
                            setDataIntializeInterface()
                        } else {
                            Commons.customErrorDialog(
                                requireActivity(),
                                getString(R.string.INVALID_RESPONSE),
                                "1"
                            )
                        }
                    } catch (e: SocketTimeoutException) {
                        e.printStackTrace()
                        Commons.toast(getActivity(), getString(R.string.weekInternet))
                    } catch (e: TimeoutException) {
                        e.printStackTrace()
                        Commons.toast(getActivity(), getString(R.string.weekInternet))
                    } catch (e: Exception) {
                        // Any other failure, including a null response hitting the !! above, is
                        // shown as a dialog containing the exception text.
                        Commons.customErrorDialog(requireActivity(), e.toString(), "1")
                    }
                }
            })
    }

    private fun setDataIntializeInterface() {
        // Both the cached path and the fetched path rebuild from Realm here, so the tabs always
        // reflect what is stored.
        getSupportMasterList!!.clear()
        categoryList!!.clear()
        for (i in RealmController.with(this).supportMaster.indices) {
            // Copies each field into a new, unmanaged object, so the list does not hold live Realm
            // rows.
            val getSupportMaster = GetSupportMaster()
            getSupportMaster.CATEGORY =
                RealmController.with(this).supportMaster.get(i)!!.CATEGORY
            getSupportMaster.SUBCATEGORY =
                RealmController.with(this).supportMaster.get(i)!!.SUBCATEGORY
            getSupportMaster.DATA = RealmController.with(this).supportMaster.get(i)!!.DATA
            getSupportMaster.IMAGE_PATH =
                RealmController.with(this).supportMaster.get(i)!!.IMAGE_PATH
            getSupportMaster.SEQ_NO = RealmController.with(this).supportMaster.get(i)!!.SEQ_NO
            getSupportMaster.UPDATE_DATE =
                RealmController.with(this).supportMaster.get(i)!!.UPDATE_DATE


            getSupportMasterList!!.add(getSupportMaster)
        }
        // Pull-to-refresh is disabled, so data reloads only through initViews.
        mRootView.findViewById<SwipeRefreshLayout>(R.id.main_swipe)
            .setEnabled(false)
        initializeUserInterface()
    }

    private fun initializeUserInterface() {
        // A record with a null CATEGORY throws here because of the !!.
        for (i in getSupportMasterList!!.indices) {
            val category_name = getSupportMasterList!!.get(i).CATEGORY!!

            categoryList!!.add(category_name)
        }

        // The HashSet removes duplicates but loses order. For example, categories FAQ, FAQ, Reward
        // Program become help, ticket history, FAQ and Reward Program in hash order, then Locate
        // Us.
        val uniqueCategoryList = HashSet<String>()
        uniqueCategoryList.addAll(categoryList!!)
        categoryList!!.clear()
        categoryList!!.addAll(uniqueCategoryList)
        categoryList!!.add("Locate Us")
        categoryList!!.add(0, getString(R.string.help))
        categoryList!!.add(1, getString(R.string.ticket_history))

        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)

        mRootView.findViewById<ViewPager>(R.id.container).adapter = viewPagerAdapter

        // Keeps two pages on each side of the current page alive.
        mRootView.findViewById<ViewPager>(R.id.container).offscreenPageLimit = 2
        val bundle = arguments
        bundle?.let {
            fragmentIndex = it.getInt("index")
        }

        // Posting waits until the tab layout is ready, then selects the starting page before
        // linking the tabs to the pager.
        mRootView.findViewById<TabLayout>(R.id.tabs).post {
            var mindex = 0

            // Position 1 is always the ticket history title inserted above; position 4 is whatever
            // title ends up there.
            when (fragmentIndex) {
                1 -> mindex = 1
                4 -> mindex = 4
            }
            mRootView.findViewById<ViewPager>(R.id.container).currentItem =
                mindex
            mRootView.findViewById<TabLayout>(R.id.tabs)
                .setupWithViewPager(mRootView.findViewById(R.id.container))
        }

        // The two listeners keep the pager and the tabs in step in both directions.
        mRootView.findViewById<ViewPager>(R.id.container).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                mRootView.findViewById<TabLayout>(R.id.tabs)
            )
        )

        mRootView.findViewById<TabLayout>(R.id.tabs)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    mRootView.findViewById<ViewPager>(R.id.container).currentItem =
                        tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
    }

    /**
     * Each page is chosen by exact text match on its title, so a title that is not listed falls
     * back to AllSupportFragment. FragmentPagerAdapter asks getItem only when it first creates the
     * fragment for a position.
     */
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            when (categoryList!!.get(position).toString()) {
                "HELP" -> return HelpFragment()
                "Locate Us" -> return LocateFragment()
                "Reward Program" -> return RewardProgramFragment()
                "How to Earn Points" -> return HowToEarnPointsFragment()
                "Terms and Conditions" -> return TermsAndConditionsFragment()
                "FAQ" -> return FAQsFragment()
                "Ticket History" -> return ComplaintHistoryFragment()
            }
            return AllSupportFragment()
        }

        override fun getCount(): Int {
            return categoryList!!.size
        }

        /**
         * Returns an empty title if reading the list fails, for example when the position is out
         * of range.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            var strTitle = ""

            try {
                strTitle = categoryList!!.get(position)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return strTitle
        }
    }
}
