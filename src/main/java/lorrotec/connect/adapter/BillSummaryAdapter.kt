/*
 * Shows a single bill-history row for one GetBillHistoryResponse. Tapping the row's Image layout
 * passes that response's FILEPATH to PdfString.onSubmit, so the caller decides how the file is
 * opened.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import lorrotec.connect.R
import lorrotec.connect.callbacks.PdfString
import lorrotec.connect.model.GetBillHistoryResponse

class BillSummaryAdapter(
    private val rootview: View, private val context: Context,
    private val getBillHistoryResponseList: GetBillHistoryResponse, private val oPDFString: PdfString
) : RecyclerView.Adapter<BillSummaryAdapter.ViewHolder?>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var Image: LinearLayout?

        init {
            Image = itemView.findViewById(R.id.Image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.bill_history, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.Image!!.setOnClickListener {
            oPDFString.onSubmit(
                getBillHistoryResponseList.FILEPATH
            )
        }
    }

    override fun getItemCount(): Int {
        // The count is fixed at 1 because the adapter holds one response, and binding never uses
        // the position.
        return 1
    }
}
