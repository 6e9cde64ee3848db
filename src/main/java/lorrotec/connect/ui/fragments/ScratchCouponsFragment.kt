/*
 * Shows a two-page tabbed screen titled with the rewards string. The first page is
 * ScratchCardFragment and the second is MyCouponsFragment. onCreateView inflates the layout and
 * passes it to initViews, which attaches the inner adapter to the pager, picks the starting page
 * from the "index" argument and links tabs and pager both ways. The adapter is built on
 * childFragmentManager, so the page fragments belong to this fragment.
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
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fargment_scratch_coupons.view.*
import lorrotec.connect.R

class ScratchCouponsFragment : Fragment() {
    /**
     * Inflated root; initViews finds the pager (container) and tabs through it, so it must be set
     * before initViews runs.
     */
    internal lateinit var mRootView: View
    lateinit var viewPagerAdapter: ViewPagerAdapter
    var fragmentIndex = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.fargment_scratch_coupons, container, false)
        initViews()
        return mRootView
    }

    private fun initViews() {
        (activity as AppCompatActivity?)!!.supportActionBar?.title = getString(R.string.rewards)
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        mRootView.container!!.adapter = viewPagerAdapter
        // A missing arguments bundle or a missing "index" key both give 0.
        fragmentIndex = arguments?.getInt("index") ?: 0
        // Page choice and tab setup wait, via post, until the tab view has been laid out. Index 2
        // opens page 1; index 1, 0 or any other value opens page 0.
        mRootView.tabs!!.post {
            when (fragmentIndex) {
                1 -> mRootView.container!!.currentItem = 0
                2 -> mRootView.container!!.currentItem = 1
                else -> mRootView.container!!.currentItem = 0
            }
            mRootView.tabs!!.setupWithViewPager(mRootView.container!!)
        }
        // Swiping the pager moves the tab indicator, and the listener below moves the pager when a
        // tab is tapped, keeping both in step.
        mRootView.container!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mRootView.tabs))
        mRootView.tabs!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mRootView.container!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    inner class ViewPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        /**
         * getCount returns 2, so only positions 0 and 1 are requested; any other position would
         * reach the !! with null and throw.
         */
        override fun getItem(position: Int): Fragment {
            var fragment: Fragment? = null
            when (position) {
                0 -> fragment =
                    ScratchCardFragment()
                1 -> fragment =
                    MyCouponsFragment()
            }
            return fragment!!
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * Any exception while loading a title string gives an empty title instead of a crash.
         * Positions other than 0 and 1 also get an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            if (position == 0) {
                try {
                    return getString(R.string.Scratch)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    return ""
                } catch (e: Exception) {
                    e.printStackTrace()
                    return ""
                }
            } else if (position == 1) {
                try {
                    return getString(R.string.coupons)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    return ""
                } catch (e: Exception) {
                    e.printStackTrace()
                    return ""
                }
            }
            return ""
        }
    }
}
