/*
 * Shows a points history in a RecyclerView, with one item_redeem_history row for each PointsDetail
 * entry. onBindViewHolder reads the date, points and description of the entry at the bound
 * position. It reformats the date through convertDate and labels and colours the row by the sign
 * of its points. The ViewHolder looks up the four text views once for each inflated row, so
 * rebinding a recycled row only resets their text and colour.
 */
package lorrotec.connect.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import lorrotec.connect.R
import lorrotec.connect.model.PointsDetail

class RewardsDetailAdapter(var context: Context,
                           var pointsDetailList: ArrayList<PointsDetail>) : RecyclerView.Adapter<RewardsDetailAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_redeem_history, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // ACTIVITY_DATE and POINTS are forced non-null, and POINTS must parse as a whole number,
        // or binding throws.
        val activityDate: String = pointsDetailList[position].ACTIVITY_DATE!!
        val strPoints: String = pointsDetailList[position].POINTS!!
        val points = strPoints.toInt()
        holder.RedeemDate!!.text = convertDate(activityDate)
        // A negative value such as "-50" is labelled as redeemed or expired in the error colour.
        // Zero or a positive value such as "120" is labelled as earned in green. Both branches set
        // the label and the colour because a recycled row keeps whatever was set for an earlier
        // entry.
        if(points < 0) {
            holder.ReedemType!!.text = "(Redeemed/Expired)"
            holder.RedeemedPoints!!.setTextColor(ContextCompat.getColor(context, R.color.error_color))
        }else {
            holder.RedeemedPoints!!.setTextColor(ContextCompat.getColor(context, R.color.holo_green_light))
            holder.ReedemType!!.text = "(Earned)"
        }
        // The raw string is shown, so "-50" keeps its minus sign next to its label.
        holder.RedeemedPoints!!.text = pointsDetailList[position].POINTS
        holder.RedeemDesc!!.text = pointsDetailList[position].ACTIVITY_DESC
    }

    override fun getItemCount(): Int {
      return pointsDetailList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var RedeemedPoints: TextView? = itemView.findViewById(R.id.redeem_points)
        var ReedemType: TextView? = itemView.findViewById(R.id.redeem_type)
        var RedeemDesc: TextView? = itemView.findViewById(R.id.reedem_description)
        var RedeemDate: TextView? = itemView.findViewById(R.id.redeem_date)
    }

    /**
     * Parses the text as MM/dd/yyyy and writes it back as dd MMM, yyyy, with the month name taken
     * from the default locale. The parser is lenient by default, so an out-of-range field such as
     * month 13 rolls over into the next year instead of failing.
     */
    @SuppressLint("SimpleDateFormat")
    internal fun convertDate(strDate: String): String{
        var date: Date? = null
        val from = SimpleDateFormat("MM/dd/yyyy")
        val to = SimpleDateFormat("dd MMM, yyyy")
        try {
            date = from.parse(strDate)
        } catch (e: ParseException) {
            e.printStackTrace()
            // A date in another pattern is shown as it came.
            return strDate
        }
        return to.format(date)
    }
}
