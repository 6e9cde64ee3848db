/*
 * Hosts a two-page tab view for reward points. The inner ViewPagerAdapter supplies the pages
 * through the child fragment manager: RedeemPointsFragment at page 0 and
 * RewardPointDetailsFragment at page 1. initViews sets the action bar title, attaches the adapter,
 * picks the starting page from the "index" argument and links the tabs and the pager in both
 * directions. It runs from onCreateView and again whenever setUserVisibleHint reports the fragment
 * as visible. Each run creates a new adapter and registers another pair of listeners.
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
import kotlinx.android.synthetic.main.fragment_reward_redeem.view.*
import lorrotec.connect.R

class RewardRedeemFragment : Fragment() {
    internal lateinit var mRootView: View
    lateinit var viewPagerAdapter: ViewPagerAdapter
    var fragmentIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_reward_redeem, container, false)
        initViews()
        return mRootView
    }
    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.run {
            title = getString(R.string.reward_points)
        }
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        mRootView.container.adapter = viewPagerAdapter

        // This reads the fragment arguments; without an index, fragmentIndex is 0 and the first
        // page is selected.
        fragmentIndex = arguments?.getInt("index") ?: 0
        mRootView.tabs.post {
            // Posting defers this until the tabs view runs its queued work. An index of 2 opens
            // page 1, and any other value opens page 0. For example, index 1 still starts on page
            // 0.
            mRootView.container.currentItem = if (fragmentIndex == 2) 1 else 0
            mRootView.tabs.setupWithViewPager(mRootView.container)
        }
        // Swiping the pager updates the selected tab, and the tab listener below moves the pager
        // when a tab is tapped, keeping both in step.
        mRootView.container.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mRootView.tabs))
        mRootView.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mRootView.container.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the fragment becomes visible, the title, adapter and listeners are set up
        // again.
        if (isVisibleToUser) {
            initViews()
        }
    }

    /**
     * It is declared as an inner class so getPageTitle can call the outer fragment's getString.
     */
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            var fragment: Fragment? = null
            when (position) {
                0 -> fragment = RedeemPointsFragment()
                1 -> fragment = RewardPointDetailsFragment()
            }
            // getCount returns 2, so the pager asks only for positions 0 and 1. Any other position
            // would leave fragment null and throw here.
            return fragment!!
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * If resolving a title throws, the exception is printed and an empty title is returned.
         * Positions other than 0 and 1 also get "".
         */
        override fun getPageTitle(position: Int): CharSequence {
            when (position) {
                0 -> {
                    try {
                        return getString(R.string.redeemPoints)
                    } catch (npe: NullPointerException) {
                        npe.printStackTrace()
                        return ""
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return ""
                    }

                }
                1 -> {
                    try {
                        return getString(R.string.redeemStatement)
                    } catch (npe: NullPointerException) {
                        npe.printStackTrace()
                        return ""
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return ""
                    }

                }
            }
            return ""
        }

    }
}
