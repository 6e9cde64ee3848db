/*
 * Backs a two-level expandable help list: the order of _listDataHeader sets the group positions,
 * and each header keys a list of GetHelpSupportNew items in _listDataChild. A child row shows DATA
 * as plain text; when VALUE is present, the row shows the text before the first "@a" in DATA
 * followed by VALUE as a clickable link. A tap on that link is routed by LINK, LINK_TYPE,
 * IS_ACCESS and IS_STATUS to the ClickListener, the ComplaintProcess, an activity start or an
 * ACTION_VIEW intent. Group rows show their title with an up or down arrow that follows the
 * expansion state.
 */
package lorrotec.connect.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import java.util.LinkedHashMap
import lorrotec.connect.R
import lorrotec.connect.callbacks.ClickListener
import lorrotec.connect.callbacks.ComplaintProcess
import lorrotec.connect.model.GetHelpSupportNew
import lorrotec.connect.ui.ImageUrlOpen
import lorrotec.connect.ui.MainPostpaidActivity
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB

/**
 * Every header in _listDataHeader must also be a key in _listDataChild, because the child lookups
 * use !! and throw a NullPointerException for a missing key.
 */
class ExpandableListAdapterHelp(var context: Context, var _listDataHeader: List<String>, var _listDataChild: LinkedHashMap<String, List<GetHelpSupportNew>>, var complaintProcess: ComplaintProcess, var clickListener: ClickListener) : BaseExpandableListAdapter() {
    /**
     * Built once in init from the adapter's context; only the APPS tap branch writes to it.
     */
    lateinit var tinyDB: TinyDB

    init {
        tinyDB = TinyDB(context)
    }


    override fun getChild(groupPosition: Int, childPosititon: Int): GetHelpSupportNew {
        // Maps the group position to its header, then the header to its child list; an index
        // outside either list throws.
        return this._listDataChild[this._listDataHeader[groupPosition]]!![childPosititon]

    }

    /**
     * These ids are unique only within one group, which fits hasStableIds returning false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {

        // Reuses the recycled row when the list passes one in, and inflates list_item only when it
        // does not.
        var convertView = convertView
        val childText = getChild(groupPosition, childPosition)

        if (convertView == null) {
            val infalInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.list_item, null)
        }


        // This text is always replaced below, by the span in one branch or by DATA in the other.
        convertView!!.findViewById<MyTextView>(R.id.lblListItem).text = childText.toString()
        val input = childText.DATA

        // The text before the first "@a" marker is shown ahead of the clickable value
        val s = input.split("@a".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // A null VALUE takes the plain-text path, and the row then has no link.
        val word3 = childText.VALUE

        if (word3 != null) {
            // Only s[0] is used: for "Call us @a" the prefix is "Call us ", and the clickable
            // VALUE follows it; anything after a second "@a" is dropped. An empty DATA leaves s
            // empty, and the prefix is then empty.
            val sb = SpannableStringBuilder(s.getOrElse(0) { "" })
            sb.append("")
            sb.append(word3)
            // The span covers only VALUE: with the prefix "Call us " (8 chars) and VALUE "123",
            // sb.length is 11, so the span runs from 8 to 11.
            sb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {

                    // The first matching branch wins: a LINK of "DND" goes to clickButton whatever
                    // its LINK_TYPE is.
                    if (childText.LINK.equals("DND", ignoreCase = true)) {
                        clickListener.clickButton()

                    } else if (childText.LINK_TYPE.equals("APPS", ignoreCase = true)) {
                        // Stores LINK under the key "LINK" before starting MainPostpaidActivity,
                        // then finishes the current screen; the cast needs the context to be an
                        // Activity.
                        val i = Intent(context, MainPostpaidActivity::class.java)
                        tinyDB.putString("LINK", childText.LINK)
                        context.startActivity(i)
                        (context as Activity).finish()

                    } else if (childText.LINK_TYPE.equals("IMAGE", ignoreCase = true)) {
                        context.startActivity(Intent(context, ImageUrlOpen::class.java).putExtra("image", childText.LINK))

                    } else if (childText.LINK_TYPE.equals("API", ignoreCase = true)) {
                        // The complaint callback receives both positions so it can tell which row
                        // was tapped, along with DATA_ID.
                        complaintProcess.compaint(groupPosition, childPosition, childText.DATA_ID)

                    } else if (childText.LINK_TYPE.equals("", ignoreCase = true) && childText.IS_ACCESS.equals("Y", ignoreCase = true) && childText.IS_STATUS.equals("", ignoreCase = true)) {
                        // These three branches differ only in the last two arguments: an empty
                        // LINK_TYPE with IS_ACCESS "Y" gives ("", "") when IS_STATUS is empty and
                        // ("Y", "") when it is "Y"; LINK_TYPE "F" with both flags "Y" gives ("Y",
                        // "F").
                        complaintProcess.displayNextStep(childText.DATA, childText.DATA_ID, "", "")

                    } else if (childText.LINK_TYPE.equals("", ignoreCase = true) && childText.IS_STATUS.equals("Y", ignoreCase = true) && childText.IS_ACCESS.equals("Y", ignoreCase = true)) {
                        complaintProcess.displayNextStep(childText.DATA, childText.DATA_ID, "Y", "")

                    } else if (childText.LINK_TYPE.equals("F", ignoreCase = true) && childText.IS_STATUS.equals("Y", ignoreCase = true) && childText.IS_ACCESS.equals("Y", ignoreCase = true)) {
                        complaintProcess.displayNextStep(childText.DATA, childText.DATA_ID, "Y", "F")
                    } else if (childText.LINK.equals("")) {
                        // This branch is reached only when no earlier case matched and LINK is
                        // empty.
                        Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show()

                    } else {
                        // Any other non-empty LINK is parsed as a URI and handed to whichever app
                        // handles ACTION_VIEW.
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(childText.LINK))
                        context.startActivity(i)
                    }
                }
            }, sb.length - word3.length, sb.length, 0)

            // Without LinkMovementMethod, taps would never reach the ClickableSpan.
            convertView.findViewById<MyTextView>(R.id.lblListItem).setMovementMethod(LinkMovementMethod.getInstance())
            convertView.findViewById<MyTextView>(R.id.lblListItem).text = sb
            TextView.BufferType.SPANNABLE
        } else {
            convertView.findViewById<MyTextView>(R.id.lblListItem).text = childText.DATA
        }

        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Needs the same header-to-key match as getChild.
        return this._listDataChild[this._listDataHeader[groupPosition]]!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return this._listDataHeader[groupPosition]

    }

    override fun getGroupCount(): Int {
        return this._listDataHeader.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // The cast holds because the headers are a List<String>.
        val headerTitle = getGroup(groupPosition) as String
        if (convertView == null) {
            val infalInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.list_group, null)
        }

        // The icon is set on every bind because a recycled header view may still show the arrow
        // from another group's state.
        if (isExpanded)
            convertView!!.findViewById<ImageView>(R.id.img).setImageResource(R.drawable.ic_arrow_drop_up_black_24dp)
        else
            convertView!!.findViewById<ImageView>(R.id.img).setImageResource(R.drawable.ic_arrow_drop_down_black_24dp)


        convertView.findViewById<MyTextView>(R.id.lblListHeader).text = headerTitle

        return convertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Returning true lets the list deliver child clicks.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }


}
