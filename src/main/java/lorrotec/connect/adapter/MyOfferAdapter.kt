/*
 * Binds a RecyclerView of offer images, one row per GetOfferDetail, with Picasso loading each PATH
 * without caching. A tap on a row's image opens its WEB_LINK as a view intent when the link is
 * set.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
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
import lorrotec.connect.model.GetOfferDetail
import lorrotec.connect.utilities.TinyDB

class MyOfferAdapter(

    var context: Context,
    var getHomeImgesList: ArrayList<GetOfferDetail>
) :
    RecyclerView.Adapter<MyOfferAdapter.ViewHolder>() {
    var tinyDB: TinyDB? = TinyDB(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated against parent without attaching it, since RecyclerView adds the view itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.offer_detail_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // An empty path skips the Picasso load, so the holder shows the loader drawable instead.
        if (getHomeImgesList[position].PATH != "") {
            Picasso.get().load(getHomeImgesList[position].PATH).networkPolicy(
                NetworkPolicy.NO_CACHE
            ).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                .error(R.drawable.loader).placeholder(R.drawable.loader).into(holder.imageView)
        } else {
            // Cancelling matters on recycled holders, because an earlier request for another row
            // could otherwise finish later and replace the loader image.
            Picasso.get().cancelRequest(holder.imageView!!)
            holder.imageView!!.setImageResource(R.drawable.loader)
        }
        val imageView = holder.imageView!!
        // The listener is set again on each bind, so a recycled view does not keep the previous
        // row's target.
        imageView.setOnClickListener {
            // With an empty WEB_LINK the tap does nothing.
            if (getHomeImgesList[position].WEB_LINK.isNotEmpty()) {
                var url = getHomeImgesList[position].WEB_LINK
                if (!url.startsWith("http://") && !url.startsWith("https://")) url =
                    "http://" + (getHomeImgesList[position].WEB_LINK)
                val intents = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intents)
            }
        }
    }

    /**
     * The row count follows the current size of the list the adapter was given.
     */
    override fun getItemCount(): Int {
        return getHomeImgesList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        /**
         * Looked up once per holder and reused on every bind of that holder.
         */
        var imageView: ImageView? = itemView.findViewById<View>(R.id.image) as ImageView?
    }
}
