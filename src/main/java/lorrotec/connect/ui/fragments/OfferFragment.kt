/*
 * Shows a two-page tabbed screen. It sets the action bar title, attaches a pager adapter to the
 * container, and picks the starting page from the "index" argument. The pager and tabs stay in
 * sync both ways: page changes move the tab indicator, and tab selection sets the pager's current
 * item. The starting page and tab binding run in a runnable posted to the tabs view, after
 * initViews returns.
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
import kotlinx.android.synthetic.main.fragment_offer.view.*
import lorrotec.connect.R

class OfferFragment : Fragment() {
    internal lateinit var mRootView: View
    lateinit var viewPagerAdapter:ViewPagerAdapter
    /**
     * Only 2 selects the second page; any other value selects the first.
     */
    var fragmentIndex = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView= inflater.inflate(R.layout.fragment_offer, container, false)
        initViews()
        return mRootView
    }

    private fun initViews() {


        // The host activity must be an AppCompatActivity, or this cast throws.
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.setTitle(getString(R.string.myOffer))
        // The child fragment manager makes the page fragments owned by this fragment.
        viewPagerAdapter=ViewPagerAdapter(childFragmentManager)
        mRootView.container.adapter = viewPagerAdapter
        // Missing arguments fall back to 0, so the first page is shown.
        fragmentIndex = arguments?.getInt("index") ?: 0
        mRootView.tabs.post {
            when (fragmentIndex) {
                // For example, index 2 opens page 1 (the second tab), while index 1 opens page 0.
                2-> mRootView.container.currentItem = 1
                else-> mRootView.container.currentItem = 0
            }
            (mRootView.tabs).setupWithViewPager(mRootView.container)
        }
        (mRootView.container).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mRootView.tabs))
        (mRootView.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (mRootView.container).currentItem = tab.position

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
        })

    }

    /**
     * Inner, so getString can use the enclosing fragment's resources.
     */
    inner class ViewPagerAdapter(fm:FragmentManager):FragmentPagerAdapter(fm){
        override fun getItem(position: Int): Fragment {
            var fragment: Fragment? = null
            when (position) {
                0 -> fragment = MyOffersFragment()

                1 -> fragment = ZeeFiveStatusFragment()
            }
            // Positions outside 0 and 1 leave fragment null, so getCount must stay at 2.
            return fragment!!
        }

        override fun getPageTitle(position: Int): CharSequence {
            // The catch blocks turn any exception from getString into an empty title.
            try{
                when (position) {
                    0 -> {
                        return getString(R.string.myOffer)
                    }
                    1 -> {
                        return getString(R.string.zeeFiveStatus)
                    }
                    else -> return ""
                }
            }
            catch (e: NullPointerException) {
                e.printStackTrace()
            }
           catch (e:Exception){
                e.printStackTrace()
            }

            return ""
        }

        override fun getCount(): Int {
            // This count must match the positions handled in getItem and getPageTitle.
            return 2
        }

    }
}
