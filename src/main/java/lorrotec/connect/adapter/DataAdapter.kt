/*
 * Fills a grid of support entries. Each cell shows an image loaded by Glide from IMAGE_PATH, a
 * header taken from SUBCATEGORY, and body text taken from DATA. Views are looked up once per
 * holder, and onBindViewHolder only fills them in.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import lorrotec.connect.R
import lorrotec.connect.model.GetSupportMaster

class DataAdapter(var context: Context, var mData: ArrayList<GetSupportMaster>) :
    RecyclerView.Adapter<DataAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.earn_points_grid, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Disk caching is off, the memory cache is skipped, and the signature is the current time,
        // so each bind makes a new cache key and fetches the image again. The loading drawable
        // shows both while the image loads and if the load fails.
        Glide.with(context).load(mData[position].IMAGE_PATH )
            .apply(RequestOptions.placeholderOf(R.drawable.loading))
            .apply(RequestOptions.errorOf(R.drawable.loading))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.signatureOf(ObjectKey(System.currentTimeMillis())))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .into(holder.imageView)
        holder.NormalTextView.text = mData[position].DATA
        holder.HeaderTextView.text = mData[position].SUBCATEGORY
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * The fields are assigned once in init, so binding only changes what they show.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var NormalTextView: TextView
        var imageView: ImageView
        var HeaderTextView: TextView
        init {
            NormalTextView =
                itemView.findViewById<TextView>(R.id.normal_text)
            imageView =
                itemView.findViewById<ImageView>(R.id.earn_point_image)
            HeaderTextView =
                itemView.findViewById<TextView>(R.id.header_text)
        }
    }

}
