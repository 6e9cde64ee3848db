/*
 * Turns a list of strings into list rows. Each row's ViewHolder is stored in the row's tag, so
 * findViewById runs only when a row is first inflated, and recycled rows reuse the stored
 * TextView.
 */
package lorrotec.connect.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import lorrotec.connect.R

class CustomListAdapter(internal var context: Context, resourceId: Int, internal var items: List<String>) :
        ArrayAdapter<String>(context, resourceId, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val holder: ViewHolder

        val view: View
        if (convertView == null) {
            val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // This always inflates list_item_support; the constructor's resourceId only reaches
            // ArrayAdapter. With a null parent, the root layout params from the XML are not
            // applied.
            view = inflater.inflate(R.layout.list_item_support, null)
            holder = ViewHolder()
            holder.txtTitle = view.findViewById<TextView>(R.id.title)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        // position indexes items directly, which is the same list handed to ArrayAdapter.
        holder.txtTitle!!.text = items[position]

        return view
    }

    private inner class ViewHolder {
        var txtTitle: TextView? = null
    }

}
