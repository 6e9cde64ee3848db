/*
 * Shows troubleshooting videos in a RecyclerView, each row pairing a thumbnail that Glide loads
 * from the item's image_in_string with its LINK_NAME caption. Touching a thumbnail reports the row
 * position and the item's LINK to the VideoInterFace passed in, which decides what to do with the
 * video. The loading drawable is shown while the image loads and also when loading fails.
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

import java.util.ArrayList

import lorrotec.connect.R
import lorrotec.connect.callbacks.VideoInterFace
import lorrotec.connect.model.GetAppsVideo

class TroubleShootingAdapter(var context: Context,var getAppsVideoList:ArrayList<GetAppsVideo>,var videoInterFace:VideoInterFace):
    RecyclerView.Adapter<TroubleShootingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.list_troubleshooting_videos, parent, false)
        return ViewHolder(view)
    }

    /**
     * The signature is an ObjectKey of the current time, so every bind builds a request key never
     * used before. Together with skipping the memory cache and DiskCacheStrategy.NONE, this makes
     * a row scrolled back into view download its thumbnail again.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Caching is bypassed so the thumbnail is always reloaded
            Glide.with(context)
                .load(getAppsVideoList.get(position).image_in_string)
                .apply(RequestOptions.placeholderOf(R.drawable.loading))
                .apply(RequestOptions.errorOf(R.drawable.loading))
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.signatureOf(ObjectKey(System.currentTimeMillis())))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(holder.iv_thumbnale);
            holder.tv_video_name.text = getAppsVideoList.get(position).LINK_NAME




        // Only the thumbnail gets a listener here; no listener is set on the caption.
        holder.iv_thumbnale.setOnClickListener(View.OnClickListener {
            videoInterFace.mvideoData(position,getAppsVideoList.get(position).LINK)
        })

    }

    override fun getItemCount(): Int {
        return getAppsVideoList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tv_video_name:TextView
       lateinit var iv_thumbnale:ImageView
       init {
           tv_video_name=itemView.findViewById(R.id.tv_video_name)
           iv_thumbnale=itemView.findViewById(R.id.iv_thumbnale)

       }
    }
}
