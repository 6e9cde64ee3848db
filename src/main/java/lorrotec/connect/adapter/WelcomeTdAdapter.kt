/*
 * Lists welcome categories, each with a name, up to five description lines and Agree and Disagree
 * buttons, and reports a button tap through the WelcomeClick callback. onBindViewHolder fills a
 * recycled holder from the entry at its position. It disables and greys out both buttons once
 * SEL_CATEGORY_ID is set.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import lorrotec.connect.R
import lorrotec.connect.callbacks.WelcomeClick
import lorrotec.connect.model.WelComeTdResponse

class WelcomeTdAdapter(var context: Context, var getListResponse: ArrayList<WelComeTdResponse>, var welcomeClick: WelcomeClick) : RecyclerView.Adapter<WelcomeTdAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cat_Name: TextView
        var cat_1: TextView
        var cat_2: TextView
        var cat_3: TextView
        var cat_4: TextView
        var cat_5: TextView
        var DisAgreeBtn: Button
        var AgreeBtn: Button

        init {
            cat_Name = itemView.findViewById(R.id.cat_Name)
            cat_1 = itemView.findViewById(R.id.cat_1)
            cat_2 = itemView.findViewById(R.id.cat_2)
            cat_3 = itemView.findViewById(R.id.cat_3)
            cat_4 = itemView.findViewById(R.id.cat_4)
            cat_5 = itemView.findViewById(R.id.cat_5)
            DisAgreeBtn = itemView.findViewById(R.id.DisAgreeBtn)
            AgreeBtn = itemView.findViewById(R.id.AgreeBtn)
        }

        /**
         * Declared after the init block, so the buttons are already found when these read them;
         * they keep the layout's own text colors so a recycled row can get them back.
         */
        val agreeColors = AgreeBtn.textColors
        val disAgreeColors = DisAgreeBtn.textColors
    }

    /**
     * Rows are inflated against the parent without attaching, so RecyclerView adds them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.welcometd_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every branch below sets both visibility and text, or both enabled state and color, so
     * nothing from a row bound earlier to this holder stays on screen.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.cat_Name.text = getListResponse[position].CATEGORY_NAME

        // Each description view is shown only when its CATEGORY_DES value is present, and hidden
        // otherwise.
        if(getListResponse[position].CATEGORY_DES1!="") {
            holder.cat_1.visibility = TextView.VISIBLE
            holder.cat_1.text = getListResponse[position].CATEGORY_DES1
        } else holder.cat_1.visibility = TextView.GONE
        if(getListResponse[position].CATEGORY_DES2!="") {
            holder.cat_2.visibility = TextView.VISIBLE
            holder.cat_2.text = getListResponse[position].CATEGORY_DES2
        } else holder.cat_2.visibility = TextView.GONE
        if(getListResponse[position].CATEGORY_DES3!="") {
            holder.cat_3.visibility = TextView.VISIBLE
            holder.cat_3.text = getListResponse[position].CATEGORY_DES3
        } else holder.cat_3.visibility = TextView.GONE
        if(getListResponse[position].CATEGORY_DES4!="") {
            holder.cat_4.visibility = TextView.VISIBLE
            holder.cat_4.text = getListResponse[position].CATEGORY_DES4
        } else holder.cat_4.visibility = TextView.GONE
        if(getListResponse[position].CATEGORY_DES5!="") {
            holder.cat_5.visibility = TextView.VISIBLE
            holder.cat_5.text = getListResponse[position].CATEGORY_DES5
        } else holder.cat_5.visibility = TextView.GONE

        // An already chosen category can't be answered again
        if(getListResponse[position].SEL_CATEGORY_ID!=""){
            holder.AgreeBtn.isEnabled=false
            holder.DisAgreeBtn.isEnabled=false
            holder.AgreeBtn.setTextColor(Color.parseColor("#e6e3e3"))
            holder.DisAgreeBtn.setTextColor(Color.parseColor("#e6e3e3"))
        } else {
            // The enabled branch restores the colors saved in the holder, since this holder may
            // last have shown a chosen category with greyed text.
            holder.AgreeBtn.isEnabled=true
            holder.DisAgreeBtn.isEnabled=true
            holder.AgreeBtn.setTextColor(holder.agreeColors)
            holder.DisAgreeBtn.setTextColor(holder.disAgreeColors)
        }

        // Each tap sends the bound position and the row's CATEGORY_ID, with A from Agree and D
        // from Disagree; the position is the one captured at this bind.
        holder.AgreeBtn.setOnClickListener { welcomeClick.onClick(position,getListResponse[position].CATEGORY_ID,"A") }
        holder.DisAgreeBtn.setOnClickListener { welcomeClick.onClick(position,getListResponse[position].CATEGORY_ID,"D") }
    }

    /**
     * One row per list entry; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return getListResponse.size
    }

}
