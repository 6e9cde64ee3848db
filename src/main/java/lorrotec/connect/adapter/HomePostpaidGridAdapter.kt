/*
 * Builds a grid of icons from IconDetail entries. Each cell shows DISPLAY_NAME and an image that
 * Picasso fetches from ICON_LINK. A tap maps the entry's PACK_TYPE to a fixed "Flag" string and
 * opens PlanActivity with it. A PACK_TYPE outside the known set instead sends a catch-all flag
 * plus the entry's own VAS fields, so PlanActivity gets the details directly.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import lorrotec.connect.R
import lorrotec.connect.model.IconDetail
import lorrotec.connect.ui.PlanActivity

class HomePostpaidGridAdapter(
    var context: Context,
    var gridModelArrayList: ArrayList<IconDetail>
) : RecyclerView.Adapter<HomePostpaidGridAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.grid_item_row, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // title, imageView and layout are nullable lookups. The !! here and on layout throws if
        // grid_item_row lacks the title or layout ids.
        holder.title!!.text = gridModelArrayList[position].DISPLAY_NAME

        // Both NO_CACHE policies make Picasso skip its memory cache and skip reading the disk
        // cache, so every bind fetches ICON_LINK again. loading_pop shows while the image loads
        // and also replaces it if the load fails.
        Picasso.get().load(gridModelArrayList[position].ICON_LINK)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.loading_pop)
            .placeholder(R.drawable.loading_pop)
            .into(holder.imageView)

        holder.layout!!.setOnClickListener {

            // The checks run top to bottom with exact, case-sensitive equals, so the first match
            // wins. A PACK_TYPE of "DOD" sends Flag "19", while "dod" matches nothing and falls
            // through to the final branch.
            if (gridModelArrayList[position].PACK_TYPE.equals("LNKACC")) {
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("Flag", "31")
                context.startActivity(intent)
            } else if (gridModelArrayList[position].PACK_TYPE.equals("REFFRD")) {
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("Flag", "16")
                context.startActivity(intent)
            } else if (gridModelArrayList[position].PACK_TYPE.equals("ADVRENTAL")) {
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("Flag", "advance_rental")
                context.startActivity(intent)
            } else if (gridModelArrayList[position].PACK_TYPE.equals("SUPPORT")) {
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("Flag", "17")
                context.startActivity(intent)
            } else if (gridModelArrayList[position].PACK_TYPE.equals("LOYALITY")) {
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("Flag", "10")
                context.startActivity(intent)
            } else if (gridModelArrayList[position].PACK_TYPE.equals("DOD")) {
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("Flag", "19")
                context.startActivity(intent)
            }else if(gridModelArrayList[position].PACK_TYPE.equals("REDOFFER")) {
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("Flag", "9")
                context.startActivity(intent)
            } else if(gridModelArrayList[position].PACK_TYPE.equals("MYCPN")) {
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("Flag", "20")
                context.startActivity(intent)
            } else {
                val intent = Intent(context, PlanActivity::class.java)
                intent.putExtra("Flag", "51")
                intent.putExtra("VAS", gridModelArrayList[position].PACK_TYPE)
                intent.putExtra("vasNAME", gridModelArrayList[position].VAS_NAME)
                intent.putExtra("vasDESC", gridModelArrayList[position].VAS_DESC)
                intent.putExtra("VasTYPE", gridModelArrayList[position].VAS_TYPE)
                intent.putExtra("MESSAGE_CONTENT", gridModelArrayList[position].MESSAGE_CONTENT)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return gridModelArrayList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView? = itemView.findViewById(R.id.title)
        var imageView: ImageView? = itemView.findViewById(R.id.thumbnail)
        var layout: LinearLayout? = itemView.findViewById(R.id.layout)
    }
}
