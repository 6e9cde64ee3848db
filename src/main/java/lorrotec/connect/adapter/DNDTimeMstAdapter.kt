/*
 * Lists TimeMst entries as rows, each with a description and an Allow and a Block check box, and
 * writes each choice back into the list it was given. A bind ticks a box from the entry's status
 * and identifier. If the status is true, the bind also rebuilds the entry and passes the full list
 * to DNDTimeInterface. Clicks on the boxes rebuild the entry with the box's label and checked
 * state and report the list again. The caller therefore reads the current picks from its own list,
 * indexed by the position given to the callback.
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
import lorrotec.connect.callbacks.DNDTimeInterface
import lorrotec.connect.model.TimeMst

class DNDTimeMstAdapter(
    var context: Context ,
    var dndMstTimeModels: ArrayList<TimeMst>,
    var dndTimeInterface: DNDTimeInterface
) :
    RecyclerView.Adapter<DNDTimeMstAdapter.ViewHolder>() {
    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // Inflate the custom layout
        val contactView: View =
            inflater.inflate(R.layout.item_dnd_mst_cat_new, parent, false)
        // Return a new holder instance
        return ViewHolder(contactView)
    }

    // binds the data to the views for each row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Set item views based on your views and data model
        holder.tv_cat!!.text = dndMstTimeModels[position].DESCRIPTION
        // A null status throws on the unwrap; with false, both boxes are left cleared.
        holder.checkBox_allow!!.isChecked = false
        // Clearing both boxes first matters because holders are reused: without it, a recycled row
        // would still show the old row's ticks.
        holder.checkBox_block!!.isChecked = false
        if (dndMstTimeModels[position].status!!) {
            // This check ignores case, so "Allow", "allow" and "ALLOW" all tick Allow; any other
            // identifier ticks Block.
            if (dndMstTimeModels[position].iDENTIFIER.equals("Allow", ignoreCase = true)) {
                holder.checkBox_allow!!.isChecked = true
                // The entry is rebuilt from bLOCK_CODE, cODE and DESCRIPTION, with a normalized
                // "Allow" label and true.
                dndMstTimeModels[position] = TimeMst(
                    dndMstTimeModels[position].bLOCK_CODE,
                    dndMstTimeModels[position].cODE,
                    dndMstTimeModels[position].DESCRIPTION,
                    "Allow",
                    true
                )
                // This callback fires on every bind of a row whose status is true, not just when
                // the user clicks.
                dndTimeInterface.mDndTimeInterface(position, dndMstTimeModels)
            } else {
                holder.checkBox_block!!.isChecked = true
                dndMstTimeModels[position] = TimeMst(
                    dndMstTimeModels[position].bLOCK_CODE,
                    dndMstTimeModels[position].cODE,
                    dndMstTimeModels[position].DESCRIPTION,
                    "Block",
                    true
                )
                dndTimeInterface.mDndTimeInterface(position, dndMstTimeModels)
            }
        }
        // A new click listener replaces the old one on each bind. A box changed by code through
        // isChecked does not trigger its click listener, so only the tapped box sends an update.
        holder.checkBox_allow!!.setOnClickListener {
            if (holder.checkBox_allow!!.isChecked) {
                // Ticking Allow unticks Block, so a row never shows both boxes ticked.
                holder.checkBox_block!!.isChecked = false
                dndMstTimeModels[position] = TimeMst(
                    dndMstTimeModels[position].bLOCK_CODE,
                    dndMstTimeModels[position].cODE,
                    dndMstTimeModels[position].DESCRIPTION,
                    "Allow",
                    true
                )
                dndTimeInterface.mDndTimeInterface(position, dndMstTimeModels)
            } else {
                // The label stays "Allow" while the status goes to false. Example: a row stored as
                // "Allow" and true, once unticked, becomes "Allow" and false and binds later with
                // both boxes empty.
                dndMstTimeModels[position] = TimeMst(
                    dndMstTimeModels[position].bLOCK_CODE,
                    dndMstTimeModels[position].cODE,
                    dndMstTimeModels[position].DESCRIPTION,
                    "Allow",
                    false
                )
                dndTimeInterface.mDndTimeInterface(position, dndMstTimeModels)
            }
        }
        // Matches the Allow listener, using the "Block" label and clearing Allow when ticked.
        holder.checkBox_block!!.setOnClickListener {
            if (holder.checkBox_block!!.isChecked) {
                holder.checkBox_allow!!.isChecked = false
                dndMstTimeModels[position] = TimeMst(
                    dndMstTimeModels[position].bLOCK_CODE,
                    dndMstTimeModels[position].cODE,
                    dndMstTimeModels[position].DESCRIPTION,
                    "Block",
                    true
                )
                dndTimeInterface.mDndTimeInterface(position, dndMstTimeModels)
            } else {
                dndMstTimeModels[position] = TimeMst(
                    dndMstTimeModels[position].bLOCK_CODE,
                    dndMstTimeModels[position].cODE,
                    dndMstTimeModels[position].DESCRIPTION,
                    "Block",
                    false
                )
                dndTimeInterface.mDndTimeInterface(position, dndMstTimeModels)
            }
        }
    }

    // total number of rows
    override fun getItemCount(): Int {
        return dndMstTimeModels.size
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * findViewById gives null when the layout lacks the id, so these are nullable. The !! in
         * onBindViewHolder then throws for such a row.
         */
        var tv_cat : TextView?
        var checkBox_allow: CheckBox?
        var checkBox_block: CheckBox?
        init {
            tv_cat = itemView.findViewById(R.id.tv_cat)
            checkBox_allow = itemView.findViewById(R.id.checkBox_allow)
            checkBox_block = itemView.findViewById(R.id.checkBox_block)
        }
    }
}
