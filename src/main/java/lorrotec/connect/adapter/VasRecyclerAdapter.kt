/*
 * Shows pack banner images in a list and opens OtpVasActivity for the tapped pack. The banner
 * string given at construction applies to every row: it sets the image height for two banner kinds
 * and is forwarded to the next screen. Images are loaded from each pack's imagePath with caching
 * switched off.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import lorrotec.connect.R
import lorrotec.connect.model.GetVasPack
import lorrotec.connect.ui.OtpVasActivity

class VasRecyclerAdapter(list: ArrayList<GetVasPack>?, context: Context, banner: String) :
    RecyclerView.Adapter<VasRecyclerAdapter.ViewHolder>() {
    var List: ArrayList<GetVasPack>?
    var context: Context
    var banner: String

    init {
        List = list
        this.context = context;
        this.banner =banner;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.image_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For banner "OTTMG" or "OTTPP" in any letter case, the image's layout height is set to
        // 500 pixels; other banners keep the height from the layout file.
        if (banner.equals("OTTMG", ignoreCase = true) || banner.equals("OTTPP", ignoreCase = true)) {
            val params = holder.imageView?.layoutParams
            if (params != null) {
                params.height =500
            }
        }

        // Both caches are skipped, so every bind downloads the image again; the loader drawable
        // covers loading and failure.
        Picasso.get().load(List?.get(position)?.imagePath)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .error(R.drawable.loader)
            .placeholder(R.drawable.loader)
            .into(holder.imageView)

        holder.layerClick?.setOnClickListener(View.OnClickListener {

            // The position captured at bind time picks the pack whose fields become extras: its
            // description under "pack_type", its PACK_TYPE under "pack" and its plan code under
            // "code", plus the adapter's banner.
            val intent = Intent(context, OtpVasActivity::class.java)
            intent.putExtra("pack_type", List!![position].a_PLAN_DESC)
            intent.putExtra("pack", List!![position].PACK_TYPE)
            intent.putExtra("code", List!![position].a_PLAN_CODE)
            intent.putExtra("banner",banner)
            context.startActivity(intent)
        })
    }

    override fun getItemCount(): Int {
        return List!!.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView?
        var layerClick: CardView?

        init {
            imageView = itemView.findViewById(R.id.imageViewnew)
            layerClick = itemView.findViewById(R.id.card_View)

        }
    }
}
