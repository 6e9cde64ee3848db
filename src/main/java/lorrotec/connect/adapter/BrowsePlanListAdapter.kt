/*
 * Feeds an expandable list where each group row shows a header string and each child row shows one
 * RechargeDetail's price, description, validity and benefits. A child is found by taking the
 * header at the group position and using it as a key into _listDataChild, so _listDataHeader sets
 * both the group order and which child list belongs to each group. Both kinds of row reuse a
 * recycled view when the list passes one and inflate their layout otherwise. Positions double as
 * ids.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import lorrotec.connect.R
import lorrotec.connect.model.RechargeDetail
import lorrotec.connect.utilities.TinyDB

class BrowsePlanListAdapter
(var context: Context, var _listDataHeader: List<String>, var _listDataChild: HashMap<String, List<RechargeDetail>>) : BaseExpandableListAdapter() {
    var tinyDB: TinyDB = TinyDB(context)

    // The child list is looked up by the header string at groupPosition, so a header with no map
    // entry gives null here, while an out-of-range childPosititon in an existing list throws from
    // get.
    override fun getChild(groupPosition: Int, childPosititon: Int): RechargeDetail? {
        return _listDataChild[_listDataHeader[groupPosition]]?.get(childPosititon)
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {

        // Each text starts empty and stays empty if reading its field throws, so a missing value
        // shows as blank while a present but blank one shows N/A.
        var plan_validity= ""
        var price= ""
        var plan_desc= ""
        var benefits = ""
        val childText: RechargeDetail? = getChild(groupPosition, childPosition)
        // A recycled row is used as it is; all four texts below are rewritten on every call, so no
        // text from the earlier child remains.
        var convertView = convertView
        if (convertView == null) {
            val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.browse_plan_child_layout, null)
        }
        val rental = convertView!!.findViewById(R.id.rental) as TextView
        val planName = convertView.findViewById(R.id.plan_name) as TextView
        val validityTxt = convertView.findViewById(R.id.validity_txt) as TextView
        val benefitsTxt = convertView.findViewById(R.id.benefits_txt) as TextView
        try {
            // A null child or a null PLAN_DESC throws at !!, and the catch turns that into an
            // empty string; only a value that is empty after trim becomes N/A. For example, "  "
            // shows N/A and null shows nothing.
            if (!childText?.PLAN_DESC!!.trim().toString().isEmpty()) {
                plan_desc = childText.PLAN_DESC!!.trim().toString()
            }else{
                plan_desc= "N/A"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            plan_desc= ""
        }
        try {
        if(!childText?.PLAN_VALIDITY!!.trim().toString().isEmpty()){
            plan_validity= childText.PLAN_VALIDITY!!.trim().toString()
           }else{
            plan_validity="N/A"
           }
        } catch (e: Exception) {
            e.printStackTrace()
            plan_validity= ""
        }
        try {
            if(!childText?.PRICE!!.trim().toString().isEmpty()){
                price= childText.PRICE!!.trim().toString()
            }else{
                price="N/A"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            price= ""
        }


        try {
            if (!childText?.BENEFITS!!.trim().toString().isEmpty()) {
                benefits = childText.BENEFITS!!.trim().toString()
            } else {
                benefits = "N/A"
            }
        }catch (e: Exception){
            // This catch sets nothing, unlike the three above, but benefits is still the empty
            // string it started as, so the result is the same.
            e.printStackTrace()
        }
        rental.setText(price)
        planName.setText(plan_desc)
        // The labels stay even when the value is empty or N/A, for example "Validity(Days) : N/A".
        validityTxt.text = "Validity(Days) : "+plan_validity
        benefitsTxt.text = "Benefits : "+benefits

        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Every header must be a key of _listDataChild: a header without one makes !! throw here,
        // whereas getChild just returns null.
        return _listDataChild[_listDataHeader[groupPosition]]!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return _listDataHeader[groupPosition]
    }

    override fun getGroupCount(): Int {
        return _listDataHeader.size
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val headerTitle = getGroup(groupPosition) as String
        var convertView = convertView
        if (convertView == null) {
            val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.browse_plan_header_layout, null)
        }
        val lblListHeader = convertView!!.findViewById(R.id.sub_head) as TextView
        // Bold is applied on every bind, so recycled header views get it too.
        lblListHeader.setTypeface(null, Typeface.BOLD)
        lblListHeader.text = headerTitle

        return convertView
    }

    // Ids are only positions and change whenever the lists are reordered, which matches reporting
    // them as not stable.
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }
 }
