/*
 * Shows a list of CatMst rows, each with a description and a pair of Allow and Block check boxes
 * used as a one-of-two choice, and keeps the list in step with that choice. RecyclerView inflates
 * a row in onCreateViewHolder; onBindViewHolder then fills it from the list entry and wires the
 * box clicks. Each state write replaces the entry at that position and passes the position and the
 * whole list to DNDCategoryInterface. The constructor stores the caller's ArrayList reference, so
 * the caller sees every replacement.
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
import lorrotec.connect.callbacks.DNDCategoryInterface
import lorrotec.connect.model.CatMst

class DNDCatMstAdapter_New(
    context: Context,
    catModelsArraylist: ArrayList<CatMst>,
    getCatFinal: List<String>,
    dndCategoryInterface: DNDCategoryInterface
) :
    RecyclerView.Adapter<DNDCatMstAdapter_New.ViewHolder>() {

    var context: Context
    /**
     * Rows are drawn from this list and written back to it, and the callback receives this same
     * instance.
     */
    var catModelsArraylist: ArrayList<CatMst>
    var getFinalDndCatCodes: ArrayList<CatMst>? = null
    var getCatFinal: List<String>
    /**
     * Receives (position, list) after each entry replacement made during binding or on a click.
     */
    var dndCategoryInterface: DNDCategoryInterface

    init {
        this.context = context
        this.catModelsArraylist = catModelsArraylist
        this.getFinalDndCatCodes = getFinalDndCatCodes
        this.getCatFinal = getCatFinal
        this.dndCategoryInterface = dndCategoryInterface
    }

    /**
     * Each row comes from item_dnd_mst_cat_new. ViewHolder looks up its tv_cat, checkBox_allow and
     * checkBox_block ids, and the false argument leaves attaching to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dnd_mst_cat_new, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_cat!!.text = catModelsArraylist.get(position).DESCRIPTION


        // Both boxes are cleared first because a recycled holder may still show the ticks of
        // another row.
        holder.checkBox_allow!!.isChecked = false
        holder.checkBox_block!!.isChecked = false

        // An already selected item is shown checked and reported back to the caller
        if (catModelsArraylist.get(position).status) {
            // The match ignores case, so "allow" or "ALLOW" picks Allow. Any other identifier,
            // including an empty one, falls to the Block branch.
            if (catModelsArraylist.get(position).iDENTIFIER.equals("Allow", true)) {

                holder.checkBox_allow!!.isChecked = true

                // The entry is rebuilt with the identifier spelled exactly "Allow" and status
                // true. For example, a stored "allow" reaches the callback as "Allow".
                catModelsArraylist.set(
                    position,
                    CatMst(
                        catModelsArraylist.get(position).BLOCK_CODE,
                        catModelsArraylist.get(position).CODE,
                        catModelsArraylist.get(position).DESCRIPTION,
                        "Allow",
                        true
                    )
                )

                // This runs on every bind of a selected row, so the callback fires again each time
                // the row is rebound.
                dndCategoryInterface.mDndCategoryInterface(position, catModelsArraylist)
            } else {

                holder.checkBox_block!!.isChecked = true
                catModelsArraylist.set(
                    position,
                    CatMst(
                        catModelsArraylist.get(position).BLOCK_CODE,
                        catModelsArraylist.get(position).CODE,
                        catModelsArraylist.get(position).DESCRIPTION,
                        "Block",
                        true
                    )
                )

                dndCategoryInterface.mDndCategoryInterface(position, catModelsArraylist)
            }
        }


        // Listeners are set anew on each bind, replacing those left by the row this holder showed
        // before, and they act on the position from this bind.
        holder.checkBox_allow!!.setOnClickListener {

            if (holder.checkBox_allow!!.isChecked) {//Yes

                // Setting isChecked in code does not trigger the other box's OnClickListener, so
                // only this click reports a change.
                holder.checkBox_block!!.isChecked = false
                catModelsArraylist.set(
                    position,
                    CatMst(
                        catModelsArraylist.get(position).BLOCK_CODE,
                        catModelsArraylist.get(position).CODE,
                        catModelsArraylist.get(position).DESCRIPTION,
                        "Allow",
                        true
                    )
                )
                dndCategoryInterface.mDndCategoryInterface(position, catModelsArraylist)
            } else {

                // Unticking keeps "Allow" but sets status false, which the bind treats as no
                // selection, so both boxes show empty.
                catModelsArraylist.set(
                    position,
                    CatMst(
                        catModelsArraylist.get(position).BLOCK_CODE,
                        catModelsArraylist.get(position).CODE,
                        catModelsArraylist.get(position).DESCRIPTION,
                        "Allow",
                        false
                    )
                )
                dndCategoryInterface.mDndCategoryInterface(position, catModelsArraylist)
            }

        }

        holder.checkBox_block!!.setOnClickListener {

            if (holder.checkBox_block!!.isChecked) {//No

                // Ticking Block clears Allow and stores "Block" with status true, the same way the
                // Allow case works.
                holder.checkBox_allow!!.isChecked = false
                catModelsArraylist.set(
                    position,
                    CatMst(
                        catModelsArraylist.get(position).BLOCK_CODE,
                        catModelsArraylist.get(position).CODE,
                        catModelsArraylist.get(position).DESCRIPTION,
                        "Block",
                        true
                    )
                )
                dndCategoryInterface.mDndCategoryInterface(position, catModelsArraylist)
            } else {
                // A Block/true entry becomes Block/false here and is drawn unticked on its next
                // bind.
                catModelsArraylist.set(
                    position,
                    CatMst(
                        catModelsArraylist.get(position).BLOCK_CODE,
                        catModelsArraylist.get(position).CODE,
                        catModelsArraylist.get(position).DESCRIPTION,
                        "Block",
                        false
                    )
                )
                dndCategoryInterface.mDndCategoryInterface(position, catModelsArraylist)
            }

        }

    }

    /**
     * An empty list gives no rows, so no binding or callbacks take place.
     */
    override fun getItemCount(): Int {
        return catModelsArraylist.size
    }

    /**
     * findViewById yields nullable views, hence the nullable fields and the !! uses in
     * onBindViewHolder, which throw if the layout lacks one of the ids.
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
