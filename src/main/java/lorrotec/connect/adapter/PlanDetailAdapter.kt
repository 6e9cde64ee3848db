/*
 * Lists plan details as header and value pairs, taking each row's header from alPlanHeaders and
 * its value from alPlanData at the same index. RecyclerView inflates rows in onCreateViewHolder
 * and fills them in onBindViewHolder.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import lorrotec.connect.R

class PlanDetailAdapter(context: Context, var alPlanData: ArrayList<String>, var alPlanHeaders: ArrayList<String>) : RecyclerView.Adapter<PlanDetailAdapter.ViewHolder>() {
    var context: Context

    init {
        this.context = context
        this.context = context
        this.alPlanData = alPlanData
        this.alPlanHeaders = alPlanHeaders
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_plan_details, parent, false)
        return ViewHolder(view)
    }

    /**
     * Rows pair the two lists by index, so alPlanData needs at least as many entries as
     * alPlanHeaders; a shorter list throws at the first missing position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvValue!!.text = alPlanData[position]
        holder.tvHeader!!.text = alPlanHeaders[position]
    }

    /**
     * Only the header list sets the row count, so values beyond the last header are never shown,
     * and with no headers nothing is shown.
     */
    override fun getItemCount(): Int {
        return alPlanHeaders.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvHeader: TextView?
        var tvValue: TextView?

        init {
            tvHeader = itemView.findViewById<View>(R.id.text_header) as TextView?
            tvValue = itemView.findViewById<View>(R.id.text_value) as TextView?
        }
    }
}
