/*
 * Fills a list view with one row per GetTouchPoints entry, showing name and address, plus contact
 * and email sections when those values are present. Rows are recycled through convertView, and a
 * ViewHolder kept in the view's tag means the child views are looked up only when a row is first
 * inflated. Each row animates as it is shown, and the direction comes from comparing its position
 * with the last position bound.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import java.util.ArrayList

import lorrotec.connect.R
import lorrotec.connect.model.GetTouchPoints

class LocationAdapter(
    var mContext: Context,
    var locationlist: ArrayList<GetTouchPoints>
) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val view: View
        val holder: ViewHolder

        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder is built.
        if (convertView == null) {

            val inflater = mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // Passing parent with attachToRoot false lets the row take its layout params from the
            // parent without being added to it here.
            view = inflater.inflate(R.layout.location_list_item, parent, false)

            holder = ViewHolder()
            holder.name = view.findViewById(R.id.name_text)
            holder.address = view.findViewById(R.id.address_text)
            holder.contact = view.findViewById(R.id.contact_number)
            holder.email = view.findViewById(R.id.email)
            holder.layer1 = view.findViewById(R.id.contact_layer)
            holder.layer2 = view.findViewById(R.id.email_layer)

            view.tag = holder
        } else {

            view = convertView
            // A recycled row carries the holder stored in the branch above, and its fields are
            // overwritten below for the new position.
            holder = convertView.tag as ViewHolder
        }

        holder.name!!.text = locationlist[position].NAME
        holder.address!!.text = locationlist[position].ADDRESS
        // Each layer is shown only when the item has a contact number or email, and hidden
        // otherwise. A null contact number throws here because
        // of the non-null assertion.
        if (locationlist[position].CONTACT_no!!.isNotEmpty()) {
            holder.layer1!!.visibility = View.VISIBLE
            holder.contact!!.text = locationlist[position].CONTACT_no
        } else {
            holder.layer1!!.visibility = View.GONE
        }
        if (locationlist[position].CONTACT_EMAILID!!.isNotEmpty()) {
            holder.layer2!!.visibility = View.VISIBLE
            holder.email!!.text = locationlist[position].CONTACT_EMAILID
        } else {
            holder.layer2!!.visibility = View.GONE
        }

        // Moving forward, for example from 6 to 7, uses up_from_bottom, while moving back from 7
        // to 6 uses down_from_top. An equal position, as when the same row is bound again, also
        // takes down_from_top.
        val animation = AnimationUtils.loadAnimation(
            mContext, if (position > lastPosition) R.anim.up_from_bottom
            else R.anim.down_from_top
        )

        view.startAnimation(animation)
        // lastPosition is shared by all rows, so the animation direction depends on the order of
        // binds, not on any single row.
        lastPosition = position

        return view
    }

    class ViewHolder {
        internal var name: TextView? = null
        internal var address: TextView? = null
        internal var contact: TextView? = null
        internal var email: TextView? = null
        internal var layer1: LinearLayout? = null
        internal var layer2: LinearLayout? = null
    }

    /**
     * Returns the position itself, not the GetTouchPoints entry.
     */
    override fun getItem(position: Int): Any {
        return position

    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return locationlist.size
    }

    /**
     * Starts at -1 so the first row bound, position 0, counts as moving forward (0 > -1) and
     * slides up from the bottom.
     */
    private var lastPosition = -1
}
