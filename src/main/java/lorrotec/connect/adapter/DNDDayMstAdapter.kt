/*
 * Shows a list of DayMst rows, each with a description and an Allow or Block choice made through
 * two check boxes, and reports every change to DNDDayInterface. On bind, a row is drawn from its
 * entry, and a selected entry is rewritten with a normalised identifier and reported. A click on
 * either box then replaces the entry at that position and hands the position and the whole list to
 * the callback. The list reference comes from the caller and is written in place.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import lorrotec.connect.R
import lorrotec.connect.callbacks.DNDDayInterface
import lorrotec.connect.model.DayMst

class DNDDayMstAdapter(
    context: Context,
    dndMstDayModels: ArrayList<DayMst>,
    dndDayInterface: DNDDayInterface
) :
    RecyclerView.Adapter<DNDDayMstAdapter.ViewHolder>() {
    var context: Context
    /**
     * The shared list that binds and clicks read from and replace entries in.
     */
    var dndMstDayModels: ArrayList<DayMst>
    /**
     * Called with (position, list) after every entry replacement in this adapter.
     */
    var dndDayInterface: DNDDayInterface

    init {
        this.context = context
        this.dndMstDayModels = dndMstDayModels
        this.dndDayInterface = dndDayInterface
    }

    /**
     * Uses the same row layout as the category adapter, so the same three view ids are looked up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dnd_mst_cat_new, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // setText is given the DESCRIPTION of the entry at this position.
        holder.tv_cat!!.setText(dndMstDayModels.get(position).DESCRIPTION)

        // An already selected day is shown checked and reported back to the caller
        holder.checkBox_allow!!.isChecked = false
        // Clearing both boxes before the status check stops a recycled row from keeping another
        // day's tick.
        holder.checkBox_block!!.isChecked = false
        if (dndMstDayModels.get(position).status) {
            // A case-insensitive match on "Allow" selects the Allow box; every other identifier is
            // treated as Block.
            if (dndMstDayModels.get(position).iDENTIFIER.equals("Allow", true)) {

                holder.checkBox_allow!!.isChecked = true

                // The entry is rebuilt with the canonical "Allow" and status true, so "ALLOW" is
                // stored back as "Allow".
                dndMstDayModels.set(
                    position,
                    DayMst(
                        dndMstDayModels.get(position).BLOCK_CODE,
                        dndMstDayModels.get(position).CODE,
                        dndMstDayModels.get(position).DESCRIPTION,
                        "Allow",
                        true
                    )
                )

                // A selected row is reported on each bind, not only when the user clicks.
                dndDayInterface.mDndDayInterface(position, dndMstDayModels)
            } else {

                holder.checkBox_block!!.isChecked = true
                dndMstDayModels.set(
                    position,
                    DayMst(
                        dndMstDayModels.get(position).BLOCK_CODE,
                        dndMstDayModels.get(position).CODE,
                        dndMstDayModels.get(position).DESCRIPTION,
                        "Block",
                        true
                    )
                )

                dndDayInterface.mDndDayInterface(position, dndMstDayModels)
            }
        }


        // This listener is replaced on rebind and acts on the position captured at this bind.
        holder.checkBox_allow!!.setOnClickListener {

            if (holder.checkBox_allow!!.isChecked) {//Yes

                // Ticking Allow clears Block in code, which does not trigger Block's click
                // listener, so one callback follows.
                holder.checkBox_block!!.isChecked = false
                dndMstDayModels.set(
                    position,
                    DayMst(
                        dndMstDayModels.get(position).BLOCK_CODE,
                        dndMstDayModels.get(position).CODE,
                        dndMstDayModels.get(position).DESCRIPTION,
                        "Allow",
                        true
                    )
                )
                dndDayInterface.mDndDayInterface(position, dndMstDayModels)
            } else {

                // Unticking stores "Allow" with status false, so on its next bind the row shows no
                // tick.
                dndMstDayModels.set(
                    position,
                    DayMst(
                        dndMstDayModels.get(position).BLOCK_CODE,
                        dndMstDayModels.get(position).CODE,
                        dndMstDayModels.get(position).DESCRIPTION,
                        "Allow",
                        false
                    )
                )
                dndDayInterface.mDndDayInterface(position, dndMstDayModels)
            }

        }

        holder.checkBox_block!!.setOnClickListener {

            if (holder.checkBox_block!!.isChecked) {//No

                // Ticking Block clears Allow and stores "Block" with status true before the
                // callback runs.
                holder.checkBox_allow!!.isChecked = false
                dndMstDayModels.set(
                    position,
                    DayMst(
                        dndMstDayModels.get(position).BLOCK_CODE,
                        dndMstDayModels.get(position).CODE,
                        dndMstDayModels.get(position).DESCRIPTION,
                        "Block",
                        true
                    )
                )
                dndDayInterface.mDndDayInterface(position, dndMstDayModels)
            } else {
                // For example, unticking a Block/true day stores Block/false, which the next bind
                // shows as empty.
                dndMstDayModels.set(
                    position,
                    DayMst(
                        dndMstDayModels.get(position).BLOCK_CODE,
                        dndMstDayModels.get(position).CODE,
                        dndMstDayModels.get(position).DESCRIPTION,
                        "Block",
                        false
                    )
                )
                dndDayInterface.mDndDayInterface(position, dndMstDayModels)
            }

        }

    }

    /**
     * With an empty list no rows are bound and the callback is never called.
     */
    override fun getItemCount(): Int {
        return dndMstDayModels.size
    }

    /**
     * The view lookups return nullable types, so these fields are nullable and their !! uses throw
     * if an id is missing.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_cat: TextView?
        var checkBox_allow: CheckBox?
        var checkBox_block: CheckBox?

        init {

            tv_cat = itemView.findViewById(R.id.tv_cat)
            checkBox_allow = itemView.findViewById(R.id.checkBox_allow)
            checkBox_block = itemView.findViewById(R.id.checkBox_block)
        }
    }
}
