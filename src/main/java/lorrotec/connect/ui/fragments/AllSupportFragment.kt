/*
 * Lists the "Contact Us" support entries stored through RealmController. initViews keeps only the
 * entries whose CATEGORY is "Contact Us" and copies their SUBCATEGORY, DATA and IMAGE_PATH into
 * new GetSupportMaster objects. It then shows them in a ListView through SupportAdapter.
 */
package lorrotec.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import lorrotec.connect.R
import lorrotec.connect.adapter.SupportAdapter
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetSupportMaster

class AllSupportFragment : Fragment() {
    private var alData: ArrayList<GetSupportMaster>? = null

    internal lateinit var mRootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_all_support, container, false)
        initViews()
        return mRootView
    }

    private fun initViews() {
        alData = ArrayList()

        alData!!.clear()
        // The stored entries are fetched again through RealmController.with(this) each time one is
        // read. Entries in any other category are skipped, so with no matches the adapter gets an
        // empty list.
        for (i in 0 until RealmController.with(this).supportMaster.size) {
            if (RealmController.with(this).supportMaster[i]!!.CATEGORY == "Contact Us") {
                val mPlanDetailsResponse = GetSupportMaster()
                mPlanDetailsResponse.SUBCATEGORY = RealmController.with(this).supportMaster[i]!!.SUBCATEGORY
                mPlanDetailsResponse.DATA = RealmController.with(this).supportMaster[i]!!.DATA
                mPlanDetailsResponse.IMAGE_PATH = RealmController.with(this).supportMaster[i]!!.IMAGE_PATH
                alData!!.add(mPlanDetailsResponse)
            }
        }
        // activity!! throws if the fragment has no host activity when the view is created.
        mRootView.findViewById<ListView>(R.id.support_list).adapter = SupportAdapter(activity!!, alData!!)

    }
}
