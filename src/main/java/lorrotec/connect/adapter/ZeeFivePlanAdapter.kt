/*
 * Shows plan images in a RecyclerView, one per ZeeFiveStatus entry, and hands a tapped image's
 * service details to the ZeeFiveClick callback. Each bind either starts an uncached Picasso load
 * of IMAGE_PATH, or cancels any pending load and shows the loader drawable.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.util.ArrayList

import lorrotec.connect.R
import lorrotec.connect.callbacks.ZeeFiveClick
import lorrotec.connect.model.ZeeFiveStatus
import lorrotec.connect.utilities.TinyDB

class ZeeFivePlanAdapter(var context: Context, var getZeeFiveImgesList: ArrayList<ZeeFiveStatus>, var zeeFiveClick : ZeeFiveClick) : RecyclerView.Adapter<ZeeFivePlanAdapter.ViewHolder>() {
    var tinyDB: TinyDB?

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Found once per holder; the bind code dereferences it with !!, so the row layout must
        // contain the image id.
        var imageView: ImageView?

        init {
            imageView = itemView.findViewById(R.id.image)
        }
    }

    init {
        tinyDB = TinyDB(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.offer_detail_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Empty IMAGE_PATH skips loading, so the holder shows the loader drawable instead.
        if (!getZeeFiveImgesList[position].IMAGE_PATH.equals("", ignoreCase = true)) {
            Picasso.get().load(getZeeFiveImgesList[position].IMAGE_PATH)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .error(R.drawable.loader)
                    .placeholder(R.drawable.loader)
                    .into(holder.imageView)
        } else {
            // Cancelling first keeps a load started for an earlier row of this recycled holder
            // from replacing the loader image.
            Picasso.get().cancelRequest(holder.imageView!!)
            holder.imageView!!.setImageResource(R.drawable.loader)
        }

        holder.imageView!!.setOnClickListener {
            // SERVICE_TYPE is passed as both the first and second arguments, followed by VAS_CODE,
            // all from the entry at the bound position.
            zeeFiveClick.zeeFiveCallBack(getZeeFiveImgesList[position].SERVICE_TYPE,getZeeFiveImgesList[position].SERVICE_TYPE,getZeeFiveImgesList[position].VAS_CODE)
        }
    }

    override fun getItemCount(): Int {
        return getZeeFiveImgesList.size
    }
}
