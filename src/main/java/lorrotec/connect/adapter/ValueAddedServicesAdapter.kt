/*
 * Shows one section's plans as cards, each with charges, plan description, an optional user count
 * and an image fetched by URL. VasServiceAdapter builds one of these per section and places it in
 * a two-column grid. Tapping a card passes the plan description, a type string derived from the
 * plan code, and the code itself to the VasCallback given at construction, so the caller decides
 * what happens next.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import lorrotec.connect.R
import lorrotec.connect.callbacks.VasCallback
import lorrotec.connect.model.CustomListItemsData

class ValueAddedServicesAdapter(
    context: Context,
    customListItemsData: ArrayList<CustomListItemsData>,
    title: String,
    vasCallback: VasCallback?
) :
    RecyclerView.Adapter<ValueAddedServicesAdapter.ViewHolder>() {
    var context: Context
    var customListItemsData: ArrayList<CustomListItemsData>
    var title: String
    var vasCallback: VasCallback? = null

    init {
        this.context = context
        this.customListItemsData = customListItemsData
        this.title = title
        this.vasCallback = vasCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.custom_row, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.rental!!.setText(customListItemsData[position].charges)
        holder.keyQty!!.setText(customListItemsData[position].a_PLAN_DESC)
        val key_QTY: String = customListItemsData[position].KEY_QTY
        // An empty quantity removes the user-count line from the layout; otherwise the line is
        // made visible again, which matters because a recycled holder may still have it hidden.
        // For example, KEY_QTY "5" shows "Number of User :5".
        if (key_QTY.equals("", ignoreCase = true)) {
            holder.pack_type!!.visibility = View.GONE
        } else {
            holder.pack_type!!.setVisibility(View.VISIBLE)
            holder.pack_type!!.setText("Number of User :" + customListItemsData[position].KEY_QTY)
        }
        // These values are captured for the click listener below; e.g. code "ABCDE" with
        // description "Music" gives type "ABC|Music", while code "AB" gives "|Music".
        val desc = customListItemsData[position].a_PLAN_DESC
        val vasCode = customListItemsData[position].a_PLAN_CODE;
        // First three characters of the plan code (empty if shorter), then the description
        val type = (if (vasCode.length >= 3) vasCode.substring(0, 3) else "") + "|" + desc;
        // Memory and network caches are both bypassed, so the image is downloaded again on every
        // bind; the loader drawable shows while loading and if the load fails.
        Picasso.get().load(customListItemsData[position].imagePath)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .error(R.drawable.loader)
            .placeholder(R.drawable.loader).into(holder.imageView)
        holder.layerClick!!.setOnClickListener(View.OnClickListener {
                vasCallback!!.vasCallBack(desc,type,vasCode)

        })
    }

    override fun getItemCount(): Int {
        return customListItemsData.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rental: TextView?
        var keyQty: TextView?
        var pack_type: TextView?
        var layerClick: CardView?
        var imageView: ImageView?
        var childRecyclerView: RecyclerView?

        init {
            rental = itemView.findViewById(R.id.rental)
            keyQty = itemView.findViewById(R.id.keyQty)
            pack_type = itemView.findViewById<TextView>(R.id.pack_type)
            layerClick = itemView.findViewById(R.id.layerClick);
            imageView = itemView.findViewById(R.id.imageView)
            childRecyclerView = itemView.findViewById(R.id.childRecyclerView)
        }
    }
}
