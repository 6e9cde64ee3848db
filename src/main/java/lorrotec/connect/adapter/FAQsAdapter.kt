/*
 * Shows FAQ entries as FoldingCell rows: each row puts the title on both the outer and inner faces
 * and the HTML-parsed description inside. Tapping a cell toggles it through the adapter's own
 * onClick. Each row animates in from the bottom when the bound position moves forward and from the
 * top when it moves back; lastPosition tracks the previous bind to decide this. ViewHolder caches
 * the row's views in the view's tag so a recycled row skips the findViewById calls.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.TextView
import com.ramotion.foldingcell.FoldingCell
import lorrotec.connect.R

class FAQsAdapter(
    var mContext: Context,
    var faqTitles : List<String>,
    var faqDescriptions: List<String>
) : BaseAdapter(), View.OnClickListener {

    /**
     * Starts at -1 so the first row bound, at position 0, counts as moving forward.
     */
    private var lastPosition = -1

    class ViewHolder {
        internal var tvOuterCellTitle: TextView? = null
        internal var tvCellTitle: TextView? = null
        internal var tvCellDescription: TextView? = null
        internal var foldingCell: FoldingCell? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var viewHolder: ViewHolder? = null
        var view: View? = convertView
        if (view == null) {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.list_item_reward_program, parent, false)
            viewHolder = ViewHolder()
            viewHolder.foldingCell = view.findViewById<FoldingCell>(R.id.folding_cell_rewards)
            viewHolder.tvOuterCellTitle = view.findViewById<TextView>(R.id.outer_cell_title)
            viewHolder.tvCellTitle = view.findViewById<TextView>(R.id.cell_title)
            viewHolder.tvCellDescription = view.findViewById<TextView>(R.id.cell_description)
            // Storing the holder in the tag lets the else branch recover it from a recycled view.
            view!!.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }
        viewHolder.tvOuterCellTitle!!.text = faqTitles[position]
        viewHolder.tvCellTitle!!.text = faqTitles[position]
        viewHolder.tvCellDescription!!.text = "\n" + Html.fromHtml(faqDescriptions[position])
        val cell = viewHolder.foldingCell!!
        // The adapter itself is the listener, and onClick acts only on views with the folding cell
        // id.
        cell.setOnClickListener(this)
        val animation = AnimationUtils.loadAnimation(
            mContext,
            if (position > lastPosition) R.anim.up_from_bottom else R.anim.down_from_top
        )
        view.startAnimation(animation)
        lastPosition = position
        return view
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        // The count comes from faqDescriptions, so faqTitles must be at least as long or getView
        // throws.
        return faqDescriptions.size
    }

    override fun onClick(view: View?) {
        if (view!!.id == R.id.folding_cell_rewards) {
            (view as FoldingCell).toggle(false)
        }

    }
}
