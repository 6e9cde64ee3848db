/*
 * Fills a plain list with one row per GetComplaintHistory entry, showing its id, open and close
 * dates, status and description. getView inflates a row only when no recycled view is given, and
 * stores a ViewHolder in the view's tag so the TextViews are found once per row. Recycled rows get
 * their holder back from the tag, and every text is rewritten. Dates go through convertDate, which
 * turns month/day/year text into day, short month name and year.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import lorrotec.connect.R
import lorrotec.connect.model.GetComplaintHistory

class ComplaintHistoryListAdapter(var mContext: Context, var getComplaintHistoryList: ArrayList<GetComplaintHistory>) : BaseAdapter() {

    /**
     * Returns the position, not the list element, so callers of getItem receive an Int index.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return getComplaintHistoryList.size
    }

    /**
     * Holds the row's TextViews so findViewById runs once, when the row is inflated, rather than
     * on every bind.
     */
    class ViewHolder {
        internal var EscalationID: TextView? = null
        internal var OpenDate:TextView? = null
        internal var CloseDate: TextView? = null
        internal var Status: TextView? = null
        internal var Description:TextView?=null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        val holder: ViewHolder

        if (convertView == null) {

            val layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params and leaves attaching it to the list.
            convertView = layoutInflater.inflate(R.layout.complaint_history_item, parent, false)

            holder = ViewHolder()

            holder.EscalationID=convertView.findViewById(R.id.escalation_id) as TextView?
            holder.CloseDate=convertView.findViewById(R.id.close_date) as TextView?
            holder.Description=convertView.findViewById(R.id.complaint_description) as TextView?
            holder.Status=convertView.findViewById(R.id.complaint_status) as TextView?
            holder.OpenDate=convertView.findViewById(R.id.open_date) as TextView?

            convertView!!.tag = holder
        } else {
            // The cast relies on recycled rows having been inflated by the branch above, which
            // sets the tag.
            holder = convertView.tag as ViewHolder
        }

        holder.EscalationID!!.text=getComplaintHistoryList[position].ID
        val openDate=getComplaintHistoryList[position].OPEN_DATE
        holder.OpenDate!!.text=convertDate(openDate)

        // An empty close date has nothing to convert and shows NA. Any other value goes through
        // convertDate, including one in another pattern.
        if(getComplaintHistoryList[position].CLOSE_DATE.isEmpty()){
            holder.CloseDate!!.text="NA"
        }else {
            val closeDate=getComplaintHistoryList[position].CLOSE_DATE
            holder.CloseDate!!.text =convertDate(closeDate)
        }
        holder.Status!!.text=getComplaintHistoryList[position].STATUS
        holder.Description!!.text=getComplaintHistoryList[position].DESCRIPTION

        return convertView
    }

    /**
     * Parses with MM/dd/yyyy and reformats as dd MMM, yyyy, so month 3, day 7 comes out as 07,
     * then the short name of March, a comma and the year. Both formats use the default locale, so
     * the month name follows the device language. The parser is lenient by default and reads only
     * the start of the string, so an out-of-range day rolls into the next month and trailing text
     * after the year is ignored.
     */
    internal fun convertDate(strDate:String):String{
        val formatter = SimpleDateFormat("dd MMM, yyyy")
        var date: Date? = null
        val localDateFormat = SimpleDateFormat("MM/dd/yyyy")
        try {
            date = localDateFormat.parse(strDate)
        } catch (e: ParseException) {
            e.printStackTrace()
            // A date in another pattern is shown as it came.
            return strDate
        }
        return  formatter.format(date!!)
    }
}
