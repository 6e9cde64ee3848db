/*
 * Shows payment records as read-only rows of remarks, a reformatted transaction date, an amount
 * and a transaction code, with the same binding and date handling as the prepaid adapter but no
 * download icon or callback. RecyclerView inflates rows through onCreateViewHolder, fills them by
 * position in onBindViewHolder and bounds the positions with getItemCount, which reads the list
 * held in the field.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import lorrotec.connect.R
import lorrotec.connect.model.GetPaymentHistory

class PaymentHistoryRecyclerViewAdapter(
    context: Context,
    var paymentHistoryFragmentList: ArrayList<GetPaymentHistory>
) : RecyclerView.Adapter<PaymentHistoryRecyclerViewAdapter.ViewHolder>() {
    var context: Context


    init {
        this.context = context
        this.context = context
        this.paymentHistoryFragmentList = paymentHistoryFragmentList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_history, parent, false)
        return ViewHolder(view)
    }


    /**
     * Each view is asserted non-null, so a layout without one of the looked-up ids fails here
     * rather than at inflation.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.paymentWay!!.text = paymentHistoryFragmentList[position].REMARKS
        val date = paymentHistoryFragmentList[position].TRANSACTION_DATE
        val dateConvert = convertDate(date)
        holder.tvPaymentDate!!.text = dateConvert
        // The amount is appended after the rupee sign and a space with no number formatting, so it
        // shows exactly as AMOUNT turns into text.
        holder.tvPaymentAmount!!.text = "\u20B9 " + paymentHistoryFragmentList[position].AMOUNT
        holder.tvOrderId!!.text = paymentHistoryFragmentList[position].TRANSACTION_CODE

    }

    /**
     * Only strings that match the slash pattern are reformatted; a dash-separated date, for
     * example, is logged and returned unchanged, so the row still shows a value. Leniency lets
     * 32/01 pass as the first of February.
     */
    internal fun convertDate(strDate: String): String {
        val spf = SimpleDateFormat("dd MMM,\n yyyy")
        val formatter = SimpleDateFormat("dd/MM/yyyy")
        var newDate: Date? = null
        try {
            newDate = formatter.parse(strDate!!)
        } catch (e: ParseException) {
            e.printStackTrace()
            // A date in another pattern is shown as it came.
            return strDate
        }

        return spf.format(newDate)
    }

    override fun getItemCount(): Int {
        return paymentHistoryFragmentList.size
    }

    /**
     * Looks up the four row views once per inflated row, so rebinding a recycled row does not
     * search the view tree again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvPaymentDate: TextView?
        var tvPaymentAmount: TextView?
        var tvOrderId: TextView?
        var paymentWay: TextView?

        init {

            tvPaymentDate = itemView.findViewById<View>(R.id.payment_date) as TextView?
            tvPaymentAmount = itemView.findViewById<View>(R.id.payment_amount) as TextView?
            tvOrderId = itemView.findViewById<View>(R.id.order_id) as TextView?
            paymentWay = itemView.findViewById<View>(R.id.payment_way) as TextView?
        }
    }

}
