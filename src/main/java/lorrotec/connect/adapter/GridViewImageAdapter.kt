/*
 * Fills a RecyclerView grid with one gridview_item image per ZeeFiveStatus entry. Picasso loads
 * each IMAGE_PATH with memory and network caching turned off, so every bind fetches the image
 * again. The loader drawable shows while loading and on error.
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
import lorrotec.connect.R
import lorrotec.connect.model.ZeeFiveStatus

class GridViewImageAdapter(var context: Context, var getZeeFiveImgesList: ArrayList<ZeeFiveStatus>) :
    RecyclerView.Adapter<GridViewImageAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.card_view_image)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gridview_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return getZeeFiveImgesList.size
    }

    /**
     * For an empty path, cancelling any pending request on the recycled ImageView keeps a load
     * started for an earlier position from replacing the loader drawable.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An empty IMAGE_PATH skips loading, so the holder shows the loader drawable instead.
        if (!getZeeFiveImgesList[position].IMAGE_PATH.equals("", ignoreCase = true)) {
            Picasso.get().load(getZeeFiveImgesList[position].IMAGE_PATH)
                .networkPolicy(NetworkPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.loader)
                .placeholder(R.drawable.loader).into(holder.imageView)
        } else {
            Picasso.get().cancelRequest(holder.imageView)
            holder.imageView.setImageResource(R.drawable.loader)
        }

    }

}
