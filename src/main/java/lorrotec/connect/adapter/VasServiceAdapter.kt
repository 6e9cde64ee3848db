/*
 * Shows value-added services grouped into sections: each row has a section title above a nested
 * two-column grid of that section's plans. Binding a row builds a new ValueAddedServicesAdapter
 * from the section's subcat list and hands it the same VasCallback, so taps on plan cards in every
 * section reach one callback.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lorrotec.connect.R
import lorrotec.connect.callbacks.VasCallback
import lorrotec.connect.model.CustomListItems
import lorrotec.connect.utilities.GridSpacingItemDecoration

class VasServiceAdapter(
    context: Context,
    getVasPackList: ArrayList<CustomListItems>,
    vasCallback: VasCallback?
) :
    RecyclerView.Adapter<VasServiceAdapter.ViewHolder>() {
    var context: Context
    var getVasPackList: ArrayList<CustomListItems>
    /**
     * Holds only the adapter made by the most recent bind; each row's grid keeps its own adapter
     * through its RecyclerView.
     */
    var valueAddedServicesAdapter: ValueAddedServicesAdapter? = null
    var finalHeaderData: ArrayList<String>? = null
    var vasCallback: VasCallback? = null


    init {
        this.context = context
        this.getVasPackList = getVasPackList
        finalHeaderData = finalHeaderData
        this.vasCallback = vasCallback
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.get_vas_pack_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title!!.text = getVasPackList.get(position).title

        // A new adapter on each bind means a recycled holder shows the items of the section now at
        // this position, not the section it showed before.
        valueAddedServicesAdapter =
            ValueAddedServicesAdapter(context, getVasPackList.get(position).subcat,getVasPackList.get(position).title,vasCallback)

        // A fresh two-span GridLayoutManager is set on each bind, replacing the one from any
        // earlier bind of this holder.
        holder.childRecyclerView!!.layoutManager =
            GridLayoutManager(context, 2)
        // The decoration is added only once per RecyclerView, so spacing stays the same
        // when a holder is reused.
        if (holder.childRecyclerView!!.itemDecorationCount == 0) {
            holder.childRecyclerView!!.addItemDecoration(GridSpacingItemDecoration(2, 10, true))
        }
        holder.childRecyclerView!!.adapter = valueAddedServicesAdapter
        holder.childRecyclerView!!.itemAnimator = DefaultItemAnimator()
        // Nested scrolling is turned off for the inner grid, so it does not report its scrolls to
        // an enclosing nested-scrolling parent.
        holder.childRecyclerView!!.isNestedScrollingEnabled = false
    }

    override fun getItemCount(): Int {
        return getVasPackList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView?
        var childRecyclerView: RecyclerView?

        init {
            title = itemView.findViewById(R.id.tv_PackType)
            childRecyclerView = itemView.findViewById(R.id.childRecyclerView)
        }
    }
}
