/*
 * Shows the data-on-demand packs in a RecyclerView, one card per pack with its description and
 * amount. Tapping a card hands that pack's description, code and position to the SubscribeDialog
 * callback, tagged "DOD".
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import lorrotec.connect.R
import lorrotec.connect.callbacks.SubscribeDialog
import lorrotec.connect.model.GetDodPacks

/**
 * dodList is read by index on every bind and click, so it must stay in step with what the
 * RecyclerView was last told about.
 */
class DataOnDemadAdapter(var context: Context, var dodList: ArrayList<GetDodPacks>, var subscribeDialog: SubscribeDialog): RecyclerView.Adapter<DataOnDemadAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.on_demand_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.plan_name.setText(dodList.get(position).DOD_DESCRIPTION)
        holder.rental.setText(dodList.get(position).AMOUNT)
        // The click passes the position captured at bind time, the literal type "DOD" and an empty
        // final argument to callSubscribe.
        holder.card.setOnClickListener { view -> subscribeDialog.callSubscribe(dodList.get(position).DOD_DESCRIPTION,dodList.get(position).DOD_CODE,"DOD",position,"") }
    }

    override fun getItemCount(): Int {
        return dodList.size
    }

    /**
     * Caches the rental, plan name and card views once per inflated row so binding does not search
     * the layout again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rental: TextView
        var plan_name: TextView
        var card: CardView

        init {
            rental = itemView.findViewById<TextView>(R.id.rental)
            plan_name = itemView.findViewById<TextView>(R.id.plan_name)
            card = itemView.findViewById<CardView>(R.id.card)
        }
    }
}
