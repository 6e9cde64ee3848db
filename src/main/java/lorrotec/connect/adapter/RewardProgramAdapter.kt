/*
 * Backs a list of reward programs where each row is a FoldingCell. The outer and inner titles both
 * show the program title, and the inner part shows the description parsed from HTML. Titles and
 * descriptions are parallel lists read at the same index, and the row count comes from the titles.
 * Rows are recycled through a ViewHolder stored in the view's tag. Each bind plays an entry
 * animation chosen by comparing the position with the previous bind, and a click on the cell
 * toggles it through this adapter's onClick.
 */
package lorrotec.connect.adapter

import android.annotation.SuppressLint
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

/**
 * rewardsProgramDescriptions needs at least as many entries as rewardsProgramTitles, since getView
 * reads it at every position up to getCount() - 1.
 */
class RewardProgramAdapter(var mContext: Context, var rewardsProgramTitles: List<String>,
                           var rewardsProgramDescriptions: List<String>) : BaseAdapter(), View.OnClickListener {
    /**
     * Position of the previous getView call. Starting at -1 makes row 0 on the first call count as
     * moving down.
     */
    private var lastPosition = -1

    override fun getItem(position: Int): Any {
        return position
    }
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun onClick(v: View?) {
        // Only views with id folding_cell_rewards are toggled; getView registers every row's cell
        // with this listener.
        when (v!!.id) {
            R.id.folding_cell_rewards -> {
                val cell = v as FoldingCell
                cell.toggle(false)
            }
        }
    }
    override fun getCount(): Int {
        return rewardsProgramTitles.size
    }
    @SuppressLint("SetTextI18n", "InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        var rowView = convertView
        // A null convertView means a new row: inflate it, look up its views once and keep them in
        // the tag. A recycled row takes the holder back from the tag.
        if (rowView == null) {
            val inflator = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            rowView = inflator.inflate(R.layout.list_item_reward_program, parent, false)

            holder = ViewHolder()
            holder.foldingCell = rowView.findViewById(R.id.folding_cell_rewards)
            holder.tvOuterCellTitle = rowView.findViewById(R.id.outer_cell_title)
            holder.tvCellTitle = rowView.findViewById(R.id.cell_title)
            holder.tvCellDescription = rowView.findViewById(R.id.cell_description)

            rowView!!.tag = holder
        } else {
            holder = rowView.tag as ViewHolder
        }
        holder.tvOuterCellTitle!!.text = rewardsProgramTitles[position]
        holder.tvCellTitle!!.text = rewardsProgramTitles[position]
        // The parsed HTML is joined to a leading newline as a String, so the description text
        // begins on its second line.
        holder.tvCellDescription!!.text = "\n" + Html.fromHtml(rewardsProgramDescriptions[position])
        holder.foldingCell!!.setOnClickListener(this)

        // scrolling down animates rows up from the bottom, scrolling up animates them down from the top
        val reverse = position > lastPosition
        // Equal positions pick down_from_top: binding row 7 right after row 7 gives 7 > 7 false.
        // Binding row 8 after row 7 picks up_from_bottom.
        rowView.startAnimation(AnimationUtils.loadAnimation(mContext,if (reverse) R.anim.up_from_bottom else R.anim.down_from_top))
        lastPosition=position
        return rowView
    }


    /**
     * Caches a row's views so recycled rows skip findViewById. The fields are set once when the
     * row is inflated.
     */
    class ViewHolder {
        internal var foldingCell:FoldingCell? = null
        internal var tvOuterCellTitle:TextView? = null
        internal var tvCellTitle:TextView? = null
        internal var tvCellDescription: TextView? = null
    }


}
