/*
 * Receives a serialized list of RechargeDetail plans, groups them by PACK_TYPE and shows them in
 * an expandable list with every group open. Control runs onCreate, initViews, processData,
 * creatHashMap and then setAdapter. The shared fields headerList and myMap are filled before the
 * adapter is built, and the child click listener reads them later. Tapping a plan returns its
 * price, plan code and pack type with RESULT_OK. Tapping the title returns RESULT_CANCELED.
 */
package lorrotec.connect.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.widget.ExpandableListView
import android.widget.ExpandableListView.OnChildClickListener
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_browse_plan.*
import lorrotec.connect.R
import lorrotec.connect.adapter.BrowsePlanListAdapter
import lorrotec.connect.model.RechargeDetail
import lorrotec.connect.utilities.TinyDB

class BrowsePlanActivity : AppCompatActivity() {
    var tinyDB: TinyDB? = null

    var listAdapter: BrowsePlanListAdapter? = null

    /**
     * Group headers, one per distinct PACK_TYPE in first-seen order.
     */
    var headerList: ArrayList<String>? = null
    /**
     * Maps each header to its plans; it holds an entry for every header in headerList.
     */
    var myMap: HashMap<String, List<RechargeDetail>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_browse_plan)
        // Touching outside does not dismiss the screen, so it closes only through the title or a
        // plan tap.
        this.setFinishOnTouchOutside(false)

        initViews()
    }


    private fun initViews() {
        this.tinyDB = TinyDB(this)
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        // Place the group indicator near the right edge of the list
        if (Build.VERSION.SDK_INT < 18) {
            vas_list.setIndicatorBounds(width - GetPixelFromDips(110f), width - GetPixelFromDips(80f))
        } else {
            // The relative variant follows layout direction. For example, a width of 1080 px at
            // density 3.0 gives bounds from 750 to 840 px.
            vas_list.setIndicatorBoundsRelative(width - GetPixelFromDips(110f), width - GetPixelFromDips(80f))
        }
        title_txt!!.setOnClickListener {
            val returnIntent = Intent()
            setResult(Activity.RESULT_CANCELED, returnIntent)
            finish()
        }
        vas_list!!.setOnChildClickListener(object : OnChildClickListener {
            override fun onChildClick(expandableListView: ExpandableListView, view: View, groupPosition: Int, childPosition: Int, l: Long): Boolean {

                // The group and child positions index the same headerList and myMap that were
                // given to the adapter, so the map lookup finds an entry.
                val rechargeDetail = myMap!![headerList!![groupPosition]]!![childPosition]
                var desc: String? = ""
                if (rechargeDetail.PLAN_DESC.length != 0) {
                    desc = rechargeDetail.PLAN_DESC
                }

                var amt: String? = ""
                if (rechargeDetail.PRICE.length != 0) {
                    amt = rechargeDetail.PRICE
                }
                var goPlanCode: String? = ""
                if (rechargeDetail.PLAN_CODE.length != 0) {
                    goPlanCode = rechargeDetail.PLAN_CODE
                }
                var planType: String? = ""
                if (rechargeDetail.PACK_TYPE.length != 0) {
                    planType = rechargeDetail.PACK_TYPE
                }
                // The selected plan is returned under the keys price, planCode and planType.
                // Returning false leaves the click unconsumed after finish.
                val i = Intent()
                i.putExtra("price", amt)
                i.putExtra("planCode", goPlanCode)
                i.putExtra("planType", planType)
                setResult(Activity.RESULT_OK, i)
                finish()
                return false

            }
        })

        // The caller must pass the list as a Serializable extra named "ExtraData". If it is
        // missing, an exception is thrown and onCreate ends there.
        val rechDetails = intent.getSerializableExtra("ExtraData") as ArrayList<RechargeDetail>?
        if (rechDetails == null) {
            throw NullPointerException("null cannot be cast to non-null type java.util.ArrayList<lorrotec.connect.model.RechargeDetail>{ kotlin.collections.TypeAliasesKt.ArrayList<lorrotec.connect.model.RechargeDetail> }")
        }
        processData(rechDetails)
    }

    /**
     * Converts dp to px, rounding to nearest. For example, 110 at density 2.625 gives 288.75 +
     * 0.5, which truncates to 289.
     */
    fun GetPixelFromDips(pixels: Float): Int {
        val scale = resources.displayMetrics.density
        return (pixels * scale + 0.5f).toInt()
    }

    private fun processData(rechDetails: List<RechargeDetail>) {
        headerList = ArrayList()
        myMap = HashMap()
        val size = rechDetails.size
        for (i in 0 until size) {
            // Deduplication is exact and case-sensitive, so "Data" and "DATA" become separate
            // headers.
            if (!headerList!!.contains(rechDetails[i].PACK_TYPE)) {
                headerList!!.add(rechDetails[i].PACK_TYPE)
            }
        }
        creatHashMap(headerList as ArrayList<String>, rechDetails)
    }

    private fun creatHashMap(headerList: ArrayList<String>, rechDetails: List<RechargeDetail>) {
        for (i in 0 until headerList.size) {
            val temp = ArrayList<RechargeDetail>()
            for (j in 0 until rechDetails.size) {
                // Matching ignores case, so if headers "Data" and "DATA" both exist, a plan of
                // either type is placed in both groups.
                if (headerList[i].equals(rechDetails[j].PACK_TYPE, ignoreCase = true)) {
                    temp.add(rechDetails[j])
                }
            }
            myMap!![headerList[i]] = temp
        }
        setAdapter(headerList, myMap)
    }

    private fun setAdapter(headerList: ArrayList<String>?, childList: HashMap<String, List<RechargeDetail>>?) {
        // An empty input list hides the list view and no adapter is set.
        if (headerList == null || headerList!!.size == 0) {
            vas_list!!.setVisibility(View.GONE)
            return
        }
        listAdapter = BrowsePlanListAdapter(this, headerList!!, childList!!)

        vas_list!!.setAdapter(listAdapter)
        vas_list!!.setVisibility(View.VISIBLE)
        val groupCount = listAdapter!!.getGroupCount()
        // Every group is expanded so all plans show at once.
        for (i in 0 until groupCount) {
            vas_list!!.expandGroup(i)
        }
    }
}
