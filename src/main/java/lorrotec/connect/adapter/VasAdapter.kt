/*
 * Lists plan details as rows of type, value and header text taken from three parallel string
 * lists, one row per index.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lorrotec.connect.R

class VasAdapter(
    mContext: Context,
    alType: ArrayList<String>,
    alPlanData: ArrayList<String>,
    alPlanHeaders: ArrayList<String>

) : RecyclerView.Adapter<VasAdapter.ViewHolder>() {

    var mContext: Context
    var alType: ArrayList<String>
    var alPlanData: ArrayList<String>
    var alPlanHeaders: ArrayList<String>

    init {
        this.mContext = mContext
        this.alType = alType
        this.alPlanData = alPlanData
        this.alPlanHeaders = alPlanHeaders
    }


    /**
     * Looks up the three text views once per inflated row, so binding only has to set text.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var tvHeader: TextView?
        internal var tvValue: TextView?
        internal var tvType: TextView?

        init {
            tvHeader = view.findViewById(R.id.text_header)
            tvValue = view.findViewById(R.id.text_value)
            tvType = view.findViewById(R.id.text_type)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VasAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vas_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * The row count comes only from the headers list, so alType and alPlanData must hold at least
     * as many entries or binding throws IndexOutOfBoundsException.
     */
    override fun getItemCount(): Int {
        return alPlanHeaders.size
    }

    /**
     * The same index picks from all three lists, so they must stay aligned: entry i of each list
     * describes the same row.
     */
    override fun onBindViewHolder(holder: VasAdapter.ViewHolder, position: Int) {
        holder.tvType!!.text = alType.get(position);
        holder.tvValue!!.text = alPlanData.get(position);
        holder.tvHeader!!.text = alPlanHeaders.get(position);

    }

}
