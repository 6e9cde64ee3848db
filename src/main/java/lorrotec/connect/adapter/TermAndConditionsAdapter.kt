/*
 * Feeds a list of terms-and-conditions strings to an AdapterView through BaseAdapter, with one
 * inflated list_iten_terms_conditions row per string.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import lorrotec.connect.R

class TermAndConditionsAdapter(var mContext: Context,var termsAndConditions: List<String>): BaseAdapter() {


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val holder: ViewHolder
        val view: View
        // A new row is inflated only when no recycled view is offered. Its holder is kept in the
        // view's tag so that reuse skips the findViewById lookup.
        if (convertView == null) {
            view = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.list_iten_terms_conditions, parent, false)
            holder = ViewHolder()
            holder.tvCellDescription = view.findViewById<TextView>(R.id.textview)
            view.tag = holder
        } else {
            view = convertView
            // The cast relies on the recycled view having been created by the branch above with a
            // ViewHolder in its tag.
            holder = convertView.tag as ViewHolder;
        }
        (holder.tvCellDescription as TextView).setText(termsAndConditions[position])
        return view
    }

    /**
     * Returns the index itself, not the string, so getItem(3) yields 3.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getCount(): Int {
        return termsAndConditions.size
    }

    /**
     * Ids equal positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

   class ViewHolder {
         internal var tvCellDescription: TextView? = null
    }
}
