/*
 * Lists scratch cards in a RecyclerView and opens ScratchViewActivity for the card that is tapped.
 * For each bound row, onBindViewHolder picks which of three images is visible from the card's
 * IS_ACTIVE flag and OFFER_DES text, and it always writes OFFER_DES into the amount text. The
 * click listener is replaced on every bind. It passes AMOUNT_PAID, IS_ACTIVE, TBL_ID, OFFER_DES
 * and CREATED_DATE as extras under the keys "code", "flag", "tableId", "des" and "date".
 */
package lorrotec.connect.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import lorrotec.connect.R
import lorrotec.connect.model.ScratchDetails
import lorrotec.connect.ui.ScratchViewActivity

class ScratchCardAdapter(var context: Context,
                         var scratchCardList: ArrayList<ScratchDetails>
) : RecyclerView.Adapter<ScratchCardAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScratchCardAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.getscratchitem, parent, false)
        return ViewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ScratchCardAdapter.ViewHolder, position: Int) {

        // The comparison ignores case, so "N" or "n" marks a card that is still covered. Any other
        // value, including null, goes to the revealed branch.
        if (scratchCardList[position].IS_ACTIVE.equals("N", true)) {
            // This branch hides both result images so a recycled row shows none under the cover.
            holder.tv_scratch.visibility = View.VISIBLE
            holder.imageview.visibility = View.GONE
            holder.imageview_betterLuck.visibility = View.GONE
            holder.tv_winAmount.text = scratchCardList[position].OFFER_DES
        } else {
            // On a revealed card the cover is hidden and exactly one of the two result images is
            // shown.
            holder.tv_scratch.visibility = View.GONE

                // Only the text "Better Luck Next Time", in any letter case, counts as a loss. Any
                // other description, including null, shows the win image.
                if(!scratchCardList[position].OFFER_DES.equals("Better Luck Next Time", true)) {
                    holder.tv_winAmount.text = scratchCardList[position].OFFER_DES
                    holder.imageview.visibility = View.VISIBLE
                    holder.imageview_betterLuck.visibility = View.GONE
                } else {
                    holder.tv_winAmount.text = scratchCardList[position].OFFER_DES
                    holder.imageview_betterLuck.visibility = View.VISIBLE
                    holder.imageview.visibility = View.GONE
                }

        }

        // The listener captures the position at bind time. Setting it on each bind keeps a
        // recycled row from opening the data of the card it held before.
        holder.cardview.setOnClickListener {
            val intent = Intent(context, ScratchViewActivity::class.java)
            intent.putExtra("code", scratchCardList[position].AMOUNT_PAID)
            intent.putExtra("flag", scratchCardList[position].IS_ACTIVE)
            intent.putExtra("tableId",scratchCardList[position].TBL_ID)
            intent.putExtra("des",scratchCardList[position].OFFER_DES)
            intent.putExtra("date",scratchCardList[position].CREATED_DATE)
            context.startActivity(intent)
        }

    }

    /**
     * Views are looked up once for each inflated row. The non-null types require getscratchitem to
     * contain each of these ids, or construction fails.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardview: CardView = itemView.findViewById(R.id.cardview)
        var imageview: ImageView = itemView.findViewById(R.id.imageview)
        var imageview_betterLuck: ImageView= itemView.findViewById(R.id.imageview_betterLuck)
        var tv_winAmount: TextView = itemView.findViewById(R.id.tv_winAmount)
        var tv_scratch: ImageView = itemView.findViewById(R.id.tv_scratch)
        var layoutWinAmount: LinearLayout? = itemView.findViewById(R.id.layoutWinAmount)
    }

    override fun getItemCount(): Int {
       return scratchCardList.size
    }
}
