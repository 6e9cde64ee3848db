/*
 * Shows a horizontal row of images that Picasso loads from each GetHomeImgesNew PATH. The adapter
 * does not act on a tap itself. It hands the tapped entry's PATH, LINK_TYPE and WEB_LINK to the
 * CallBackImage supplied by its owner, and that callback decides what happens.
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
import lorrotec.connect.callbacks.CallBackImage
import lorrotec.connect.model.GetHomeImgesNew
import lorrotec.connect.utilities.TinyDB

class HorizontalAdapter(
    var context: Context,
    val list: ArrayList<GetHomeImgesNew>,
    var callBackImage: CallBackImage
) : RecyclerView.Adapter<HorizontalAdapter.MyView>() {
    var layoutInflater: LayoutInflater? = null
    var odatabase: TinyDB? = null

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): MyView {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.cardview_horizontal,
                parent,
                false
            )
        return MyView(view)
    }

    override fun onBindViewHolder(holder: MyView, position: Int) {

        // With both NO_CACHE policies, each bind downloads PATH again. The loader drawable shows
        // while the image loads and also stays if the load fails.
        Picasso.get().load(list[position].PATH)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.loader)
            .placeholder(R.drawable.loader)
            .into(holder.imageView)

        holder.imageView.setOnClickListener {
            callBackImage.callImage(list[position].PATH, list[position].LINK_TYPE,list[position].WEB_LINK)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * MyView is nested rather than inner, so a holder keeps no reference to the adapter. The cast
     * throws if image_flip is not an ImageView.
     */
    class MyView(view: View) : RecyclerView.ViewHolder(view) {

        var imageView: ImageView = view.findViewById<View>(R.id.image_flip) as ImageView

    }
}
