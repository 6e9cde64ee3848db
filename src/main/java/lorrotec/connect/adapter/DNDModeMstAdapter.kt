/*
 * Shows a list of ModeMst entries as rows, each with a description and a pair of Allow and Block
 * check boxes, and keeps the list in step with what the user picks. Each bind draws a row from its
 * entry's status and identifier. When the status is true, the bind rebuilds that entry and hands
 * the whole list to the DNDModeInterface callback. A click on either box rebuilds the entry with
 * that box's label and new checked state, then reports the list again. The list passed in is the
 * one changed, so the caller sees every change in place.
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
import lorrotec.connect.callbacks.DNDModeInterface
import lorrotec.connect.model.ModeMst

class DNDModeMstAdapter(
    var context: Context,
    var dndMstModeModels: ArrayList<ModeMst>,
    var dndModeInterface: DNDModeInterface
) :
    RecyclerView.Adapter<DNDModeMstAdapter.ViewHolder>() {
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
        holder.tv_cat!!.text = dndMstModeModels[position].DESCRIPTION
        // Rows are recycled, so both boxes are cleared first; otherwise a reused view would keep
        // the ticks of the row it last showed.
        holder.checkBox_allow!!.isChecked = false
        holder.checkBox_block!!.isChecked = false
        // status is force-unwrapped, so a null status throws here; a false status leaves both
        // boxes unchecked.
        if (dndMstModeModels[position].status!!) {
            // The match ignores case, so "allow" or "ALLOW" ticks Allow, and any other identifier
            // ticks Block. Example: status true and identifier "allow" gives Allow ticked, and the
            // entry is stored back with "Allow" and true.
            if (dndMstModeModels[position].iDENTIFIER.equals("Allow", ignoreCase = true)) {
                holder.checkBox_allow!!.isChecked = true
                dndMstModeModels.set(
                    position,
                    ModeMst(
                        dndMstModeModels[position].BLOCK_CODE,
                        dndMstModeModels[position].CODE,
                        dndMstModeModels[position].DESCRIPTION,
                        "Allow",
                        true
                    )
                )
                // This call runs during binding, not only on clicks, so it fires again each time a
                // row with a true status is bound.
                dndModeInterface.mDndModeInterface(position, dndMstModeModels)
            } else {
                holder.checkBox_block!!.isChecked = true
                dndMstModeModels[position] = ModeMst(
                    dndMstModeModels[position].BLOCK_CODE,
                    dndMstModeModels[position].CODE,
                    dndMstModeModels[position].DESCRIPTION,
                    "Block",
                    true
                )
                dndModeInterface.mDndModeInterface(position, dndMstModeModels)
            }
        }
        // setOnClickListener replaces the listener left by the previous bind. Setting isChecked
        // from code does not fire a click listener, so only the box the user tapped reports a
        // change.
        holder.checkBox_allow!!.setOnClickListener {
            if (holder.checkBox_allow!!.isChecked) {
                // Checking Allow clears Block, so at most one box is ticked per row.
                holder.checkBox_block!!.isChecked = false
                dndMstModeModels[position] = ModeMst(
                    dndMstModeModels[position].BLOCK_CODE,
                    dndMstModeModels[position].CODE,
                    dndMstModeModels[position].DESCRIPTION,
                    "Allow",
                    true
                )
                dndModeInterface.mDndModeInterface(position, dndMstModeModels)
            } else {
                // Unticking keeps the "Allow" label but stores false, so the next bind of this row
                // leaves both boxes clear.
                dndMstModeModels[position] = ModeMst(
                    dndMstModeModels[position].BLOCK_CODE,
                    dndMstModeModels[position].CODE,
                    dndMstModeModels[position].DESCRIPTION,
                    "Allow",
                    false
                )
                dndModeInterface.mDndModeInterface(position, dndMstModeModels)
            }
        }
        // Works like the Allow listener, with the "Block" label, and clears Allow when checked.
        holder.checkBox_block!!.setOnClickListener {
            if (holder.checkBox_block!!.isChecked) {
                holder.checkBox_allow!!.isChecked = false
                dndMstModeModels[position] = ModeMst(
                    dndMstModeModels[position].BLOCK_CODE,
                    dndMstModeModels[position].CODE,
                    dndMstModeModels[position].DESCRIPTION,
                    "Block",
                    true
                )
                dndModeInterface.mDndModeInterface(position, dndMstModeModels)
            } else {
                dndMstModeModels[position] = ModeMst(
                    dndMstModeModels[position].BLOCK_CODE,
                    dndMstModeModels[position].CODE,
                    dndMstModeModels[position].DESCRIPTION,
                    "Block",
                    false
                )
                dndModeInterface.mDndModeInterface(position, dndMstModeModels)
            }
        }
    }

    // total number of rows
    override fun getItemCount(): Int {
        return dndMstModeModels.size
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
       /**
        * These fields are nullable because findViewById returns null for an id that is not in the
        * layout. onBindViewHolder unwraps each with !!, so a missing id throws when the row is
        * bound.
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
