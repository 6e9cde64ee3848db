/*
 * Lists bill-history entries, one row per GetBillHistoryResponse, showing the bill date
 * reformatted by convertDate. Tapping a row's Image layout passes that entry's FILEPATH to
 * PdfString.onSubmit. convertDate reads the date with the pattern in R.string.mm_dd_yyyy and
 * writes it with the pattern in R.string.dd_mm_yyyy, both in the default locale. If the date
 * cannot be parsed, it returns the input unchanged.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import lorrotec.connect.R
import lorrotec.connect.callbacks.PdfString
import lorrotec.connect.model.GetBillHistoryResponse

class BillSummaryAdapter_Details(
    private val rootview: View,
    private val context: Context,
    private val getBillHistoryResponseList: ArrayList<GetBillHistoryResponse>,
    private val oPDFString: PdfString
) :
    RecyclerView.Adapter<BillSummaryAdapter_Details.ViewHolder?>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var due_date: TextView?
        var Image: RelativeLayout?

        init {
            due_date = itemView.findViewById(R.id.due_date)
            Image = itemView.findViewById(R.id.Image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.bill_history_date_row, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val convertDate = convertDate(
            getBillHistoryResponseList.get(position).BILL_DATE
        )
        // The date is appended straight after the billDate string, and no separator is added here.
        holder.due_date!!.text = context.getString(R.string.billDate) + convertDate
        holder.Image!!.setOnClickListener {
            oPDFString.onSubmit(
                getBillHistoryResponseList.get(
                    position
                ).FILEPATH
            )
        }
    }

    // Reformats a bill date from the input pattern to the display pattern
    internal fun convertDate(strDate: String): String {
        // Both formatters are built on each call from string resources, so the patterns follow the
        // context's current resources.
        val simpleDateFormat =
            SimpleDateFormat(context.getString(R.string.dd_mm_yyyy))
        val simpleDateFormat_input =
            SimpleDateFormat(context.getString(R.string.mm_dd_yyyy))
        var fromInput_date: Date? = null
        // A date in another pattern is shown as it came.
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing, for example a month of 13 becomes January of the next year. Text after a
            // matched date is ignored.
            fromInput_date = simpleDateFormat_input.parse(strDate)
        } catch (e: ParseException) {
            e.printStackTrace()
            return strDate
        }
        // fromInput_date is set here, because parse either returns a Date or throws, and a throw
        // has already returned.
        return simpleDateFormat.format(fromInput_date)
    }

    override fun getItemCount(): Int {
        return getBillHistoryResponseList.size
    }
}
