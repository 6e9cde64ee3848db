/*
 * Shows, as a two-column grid, the support entries whose CATEGORY equals "How to Earn Points".
 * onCreateView inflates the layout and calls initview. initview fills alEarnPoints from
 * RealmController before it builds the grid, so the DataAdapter receives a list that is already
 * filled.
 */
package lorrotec.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_how_to_earn_points.view.*

import lorrotec.connect.R
import lorrotec.connect.adapter.DataAdapter
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetSupportMaster

class HowToEarnPointsFragment : Fragment() {

    internal lateinit var mRootView: View
    /**
     * Rebuilt on each initview call; it holds copies that carry only SUBCATEGORY, DATA and
     * IMAGE_PATH.
     */
    private lateinit var alEarnPoints: ArrayList<GetSupportMaster>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        mRootView =  inflater.inflate(R.layout.fragment_how_to_earn_points, container, false)
        initview()
        return mRootView
    }

    private fun initview() {
        alEarnPoints = ArrayList()
        alEarnPoints.clear()
        getDataFromRealm()
        mRootView.gridview.setHasFixedSize(true)
        // Two columns, so five matching entries give three rows and the last row holds one item.
        val gridLayoutManager = GridLayoutManager(activity, 2)
        mRootView.gridview.layoutManager = gridLayoutManager
        val adapter = DataAdapter(activity!!, alEarnPoints)
        mRootView.gridview.adapter = adapter
    }

    /**
     * Walks supportMaster by index and copies each entry whose CATEGORY matches into a new
     * GetSupportMaster; other entries are skipped, and an empty supportMaster leaves the grid
     * empty.
     */
    private fun getDataFromRealm() {
        var realmquariesDS: GetSupportMaster
        for (i in 0 until RealmController.with(this).supportMaster.size) {
            if (RealmController.with(this).supportMaster[i]!!.CATEGORY.equals("How to Earn Points")) {
                realmquariesDS = GetSupportMaster()
                realmquariesDS.SUBCATEGORY =  RealmController.with(this).supportMaster[i]!!.SUBCATEGORY
                realmquariesDS.DATA =  RealmController.with(this).supportMaster[i]!!.DATA
                realmquariesDS.IMAGE_PATH = RealmController.with(this).supportMaster[i]!!.IMAGE_PATH
                alEarnPoints.add(realmquariesDS)
            }
        }
    }
}
