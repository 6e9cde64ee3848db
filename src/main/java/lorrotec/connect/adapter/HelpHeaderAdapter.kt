/*
 * Shows one help heading per row of headerList. Tapping a row opens HelpSupportParticularActivity
 * with the tapped heading and the full complaint list.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import lorrotec.connect.R
import lorrotec.connect.model.GetComplaint
import lorrotec.connect.ui.HelpSupportParticularActivity

class HelpHeaderAdapter(
    var headerList: List<String>,
    var context: Context,
    var getComplaintList: ArrayList<GetComplaint>
) : RecyclerView.Adapter<HelpHeaderAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.helplistitem, parent, false)
        return ViewHolder(view)
    }

    /**
     * The row count comes from headerList alone. getComplaintList is never indexed here, so the
     * two lists need not be the same length.
     */
    override fun getItemCount(): Int {
        return headerList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.headerTxt.text = headerList[position]
        // Every row sends the same whole getComplaintList under "allData". Only the "data" string
        // changes: tapping position 2 sends headerList[2].
        holder.itemView.setOnClickListener {
            context.startActivity(
                Intent(context, HelpSupportParticularActivity::class.java)
                    .putExtra("data", headerList[position])
                    .putParcelableArrayListExtra("allData", getComplaintList)
            )
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var headerTxt: TextView = itemView.findViewById(R.id.headerTxt)
    }

}
