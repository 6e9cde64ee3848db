/*
 * Shows help and support content as an expandable list, with header strings as groups and each
 * header's GetHelpSupportNew items as children. Children are found by looking up the header string
 * in the child map. A child whose VALUE is non-null becomes the first '@a' piece of its DATA
 * followed by VALUE as a tappable link. Tapping the link chooses an action from LINK_TYPE,
 * IS_ACCESS, IS_STATUS and LINK: open MainPostpaidActivity, open an image viewer, call the
 * ComplaintProcess callback, show a toast or open LINK as a URI.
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

import lorrotec.connect.R
import lorrotec.connect.callbacks.ComplaintProcess
import lorrotec.connect.model.GetHelpSupportNew
import lorrotec.connect.ui.ImageUrlOpen
import lorrotec.connect.ui.MainPostpaidActivity
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB

class ExpandableListAdapter(// child data in format of header title, child title
        var context: Context, var _listDataHeader: List<String>, var _listDataChild: HashMap<String, List<GetHelpSupportNew>>
      , var complaintProcess: ComplaintProcess): BaseExpandableListAdapter() {

    /**
     * Used only to store the child's LINK under the key "LINK" just before MainPostpaidActivity is
     * started.
     */
    var tinyDB: TinyDB

    init {
        tinyDB = TinyDB(context)
    }

    override fun getChild(groupPosition: Int, childPosititon: Int): GetHelpSupportNew {
        // Every header in _listDataHeader must have an entry in _listDataChild, otherwise the !!
        // throws NullPointerException; getChildrenCount relies on the same lookup.
        return this._listDataChild[this._listDataHeader[groupPosition]]!![childPosititon]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are just positions, which is consistent with hasStableIds returning false.
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {

        var convertView = convertView
        val childModel = getChild(groupPosition, childPosition)
        if (convertView == null) {
            val infalInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.list_item, null)
        }
        val txtListChild = convertView!!.findViewById<View>(R.id.lblListItem) as MyTextView

        // This text is always replaced below, by either the spanned text or plain DATA.
        txtListChild.setText(childModel.toString())
        // Trailing empty pieces are dropped, so DATA "Call us@a" gives ["Call us"] and an empty
        // DATA gives an empty array, which firstOrNull turns into "".
        val listStr = childModel.DATA.split("@a".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val s = childModel.VALUE
        // Only a non-null VALUE makes the row clickable; otherwise the row shows the whole DATA as
        // plain text.
        if (s != null) {
            // Initialize a new SpannableStringBuilder instance
            val ssBuilder = SpannableStringBuilder(listStr.firstOrNull() ?: "")

            ssBuilder.append("")

            ssBuilder.append("" + s)
            val clickableSpan = object :ClickableSpan(){
                override fun onClick(view: View) {
                    // The checks run in order and the first match wins, so APPS, IMAGE and API are
                    // decided before the empty-type cases, and an empty LINK only shows the toast
                    // when no earlier case applies.
                    if (childModel.LINK_TYPE.equals("APPS",ignoreCase = true)){
                        val i = Intent(context,MainPostpaidActivity::class.java)
                        tinyDB.putString("LINK",childModel.LINK)
                        // The cast requires the adapter's context to be an Activity, otherwise it
                        // throws ClassCastException after the new activity has been started.
                        context.startActivity(i)
                        (context as Activity).finish()
                    }else if (childModel.LINK_TYPE.equals("IMAGE",ignoreCase = true)){
                        context.startActivity(Intent(context, ImageUrlOpen::class.java)
                                .putExtra("image",childModel.LINK))
                    }else if (childModel.LINK_TYPE.equals("API",ignoreCase = true)){
                        complaintProcess.compaint(groupPosition, childPosition,childModel.DATA_ID)
                    }else if (childModel.LINK_TYPE.equals("",ignoreCase = true) && childModel.IS_ACCESS.equals("Y",ignoreCase = true) && childModel.IS_STATUS.equals("",ignoreCase = true)){
                        complaintProcess.displayNextStep(childModel.DATA,childModel.DATA_ID,"","")
                    }else  if (childModel.LINK_TYPE.equals("",ignoreCase = true) && childModel.IS_STATUS.equals("Y",ignoreCase = true) && childModel.IS_ACCESS.equals("Y",ignoreCase = true)){
                        // This case and the next pass "Y" as the third argument when IS_STATUS is
                        // "Y", and "F" is passed as the fourth only when LINK_TYPE is "F".
                        complaintProcess.displayNextStep(childModel.DATA,childModel.DATA_ID,"Y","")
                    }else if (childModel.LINK_TYPE.equals("F",ignoreCase = true) && childModel.IS_STATUS.equals("Y",ignoreCase = true) && childModel.IS_ACCESS.equals("Y",ignoreCase = true)){
                        complaintProcess.displayNextStep(childModel.DATA,childModel.DATA_ID,"Y","F")
                    }else if (childModel.LINK.equals("")){
                        Toast.makeText(context,"No Data Found",Toast.LENGTH_SHORT).show()
                    }else{
                        // Any remaining non-empty LINK is handed to the system as a view intent,
                        // so it must parse as a URI that some app can open.
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(childModel.LINK))
                        context.startActivity(browserIntent)
                    }
                }
            }
            // The span covers exactly the appended VALUE; for example, a prefix "Need help? " of
            // length 11 plus VALUE "Click" gives length 16, so the span runs from 11 to 16.
            ssBuilder.setSpan(
                    clickableSpan, // Span to add
                    ssBuilder.length - s.length, // Start of the span (inclusive)
                    ssBuilder.length, // End of the span (exclusive)
                    0 // No span flags
            )
            (convertView.findViewById<View>(R.id.lblListItem) as MyTextView).setMovementMethod(LinkMovementMethod.getInstance())
            (convertView.findViewById<View>(R.id.lblListItem) as MyTextView).setText(ssBuilder)
            TextView.BufferType.SPANNABLE

        } else {
            (convertView.findViewById<View>(R.id.lblListItem) as MyTextView).setText(childModel.DATA)
        }

        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return this._listDataChild[this._listDataHeader[groupPosition]]!!
                .size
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
        val headerTitle = getGroup(groupPosition) as String
        if (convertView == null) {
            val infalInflater = this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            convertView = infalInflater.inflate(R.layout.list_group, null)
        }
        // The arrow is set in both states because a recycled group view may still show the icon
        // from its previous state.
        if (isExpanded) {
            (convertView!!.findViewById<View>(R.id.img) as ImageView).setImageResource(R.drawable.ic_arrow_drop_up_black_24dp)
        } else {
            (convertView!!.findViewById<View>(R.id.img) as ImageView).setImageResource(R.drawable.ic_arrow_drop_down_black_24dp)

        }
        val lblListHeader = convertView.findViewById<MyTextView>(R.id.lblListHeader)
        lblListHeader.setText(headerTitle)
        return convertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Returning true lets child rows be selected and receive clicks.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
