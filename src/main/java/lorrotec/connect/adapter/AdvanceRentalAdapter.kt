/*
 * Shows advance rental packs, each row with a fixed amount, a description and an image that Glide
 * loads behind a loader placeholder. Row backgrounds alternate between two colours by position.
 * Tapping a row starts OtpRentalActivity and passes that pack's description, amount and top code
 * as intent extras. The adapter never calls notify itself, so anyone who changes the public
 * advanceRental list must notify it.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import lorrotec.connect.R
import lorrotec.connect.model.AdvanceRental
import lorrotec.connect.ui.OtpRentalActivity

class AdvanceRentalAdapter(var context: Context,var advanceRental:ArrayList<AdvanceRental>): RecyclerView.Adapter<AdvanceRentalAdapter. ViewHolder>() {
    inner class ViewHolder (itemView: View): RecyclerView.ViewHolder(itemView){
        var tv_price: TextView
        var tv_description: TextView
        var rl_click: RelativeLayout
        var imageView: AppCompatImageView
        init {
            tv_price= itemView.findViewById(R.id.tv_price)
            tv_description= itemView.findViewById(R.id.tv_description)
            rl_click= itemView.findViewById(R.id.rl_click)
            imageView= itemView.findViewById(R.id.imageView)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v=LayoutInflater.from(parent.context).inflate(R.layout.advance_item,parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_price.text=advanceRental[position].FIXED_AMT
        holder.tv_description.text=advanceRental[position].TOP_DESCRIPTION
        // Glide ties the request to the context's lifecycle. Loading into the holder's view
        // replaces any earlier request on that recycled view, so a stale image is not drawn over
        // the new row.
        Glide.with(context)
            .load(advanceRental[position].IMAGE_PATH)
            .placeholder(R.drawable.loader)
            .into(holder.imageView)
        // Odd positions get black and even ones advance_color, so positions 0, 1, 2 give
        // advance_color, black, advance_color. Both branches set a colour so that recycled rows do
        // not keep their previous one.
        if((position % 2 != 0))
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.black))
        else{
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.advance_color))
        }
        holder.rl_click?.setOnClickListener {
            // The extra keys are the names the started activity must use to read these values back
            // from its intent.
            val intent= Intent(context, OtpRentalActivity::class.java)
            intent.putExtra("pack_type",advanceRental[position].TOP_DESCRIPTION)
            intent.putExtra("AMOUNT_PAYABLE",advanceRental[position].FIXED_AMT)
            intent.putExtra("code",advanceRental[position].TOP_CODE)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return  advanceRental.size
    }
}
