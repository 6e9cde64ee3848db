/*
 * Shows payment records as rows of remarks, a reformatted transaction date, an amount and a
 * transaction code, plus an icon that passes the row's transaction code to the injected
 * DownloadPDF callback. RecyclerView calls onCreateViewHolder to inflate a row and cache its views
 * in a ViewHolder, then onBindViewHolder to fill that holder for a position, with getItemCount
 * bounding the positions. The adapter reads the list it was given directly, so a caller that
 * changes the list must notify the adapter before rows update.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import lorrotec.connect.R
import lorrotec.connect.callbacks.DownloadPDF
import lorrotec.connect.model.GetPaymentHistory

class PaymentHistoryPrepaidAdapter(
    context: Context,
    var paymentHistoryFragmentList: ArrayList<GetPaymentHistory>,
    var downloadPDF: DownloadPDF
) : RecyclerView.Adapter<PaymentHistoryPrepaidAdapter.ViewHolder>() {
    var context: Context


    init {
        this.context = context
        this.context = context
        this.paymentHistoryFragmentList = paymentHistoryFragmentList
        this.downloadPDF = downloadPDF
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_history_prepaid, parent, false)
        return ViewHolder(view)
    }


    /**
     * The views cached in ViewHolder are asserted non-null here, so a row layout missing any of
     * the ids fails on the first bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.paymentWay!!.text = paymentHistoryFragmentList[position].REMARKS
        val date = paymentHistoryFragmentList[position].TRANSACTION_DATE
        val dateConvert = convertDate(date)
        holder.tvPaymentDate!!.text = dateConvert
        holder.tvPaymentAmount!!.text = "\u20B9 " + paymentHistoryFragmentList[position].AMOUNT
        holder.tvOrderId!!.text = paymentHistoryFragmentList[position].TRANSACTION_CODE
        // Visibility is set on every bind so a recycled holder shows the icon whatever state an
        // earlier row left it in.
        holder.pdfIcon!!.visibility = View.VISIBLE
        // The listener keeps this bind's position, so a tap reports the code of whatever item is
        // at that index in the list when tapped.
        holder.pdfIcon!!.setOnClickListener {
            downloadPDF.download(paymentHistoryFragmentList[position].TRANSACTION_CODE)
        }

    }


    override fun getItemCount(): Int {
        return paymentHistoryFragmentList.size
    }

    /**
     * Parses day/month/year with slashes and rewrites it as the day, the short month name in the
     * default locale and a comma, then a line break and the year, so day 05 month 03 becomes "05
     * Mar," above the year. The parser is lenient by default, so 32/01 rolls over to the first of
     * February.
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

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvPaymentDate: TextView?
        var tvPaymentAmount: TextView?
        var tvOrderId: TextView?
        var paymentWay: TextView?
        var pdfIcon: ImageView?

        init {
            tvPaymentDate = itemView.findViewById<View>(R.id.payment_date) as TextView?
            tvPaymentAmount = itemView.findViewById<View>(R.id.payment_amount) as TextView?
            tvOrderId = itemView.findViewById<View>(R.id.order_id) as TextView?
            paymentWay = itemView.findViewById<View>(R.id.payment_way) as TextView?
            pdfIcon = itemView.findViewById<View>(R.id.pdf_icon) as ImageView?
        }
    }
}
