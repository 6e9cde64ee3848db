/*
 * Fills a list with referral history rows from ReferHistory records. It copies each record's
 * request id, received and closure dates, name, reason, status and SAF number into the row's text
 * views. Each getView call inflates a new row and looks up its views. onClick toggles a
 * FoldingCell with id folding_cell_rewards.
 */
package lorrotec.connect.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.ramotion.foldingcell.FoldingCell

import lorrotec.connect.R
import lorrotec.connect.model.ReferHistory

class RefferalHistoryAdapter(var mContext: Context, var getReferalHistoryList: List<ReferHistory>) : BaseAdapter(), View.OnClickListener {
    /**
     * Returns the index itself, not the ReferHistory record; the record is read from
     * getReferalHistoryList.
     */
    override fun getItem(position: Int): Any {
        return position
    }
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun onClick(v: View?) {
        // v!! throws on a null view; views with any other id are ignored.
        when (v!!.id) {
            R.id.folding_cell_rewards -> {
                val cell = v as FoldingCell
                cell.toggle(false)
            }
        }
    }
    override fun getCount(): Int {
        return getReferalHistoryList.size
    }
    @SuppressLint("InflateParams", "SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflator = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // convertView is not reused, so every call builds a fresh row from referralhistoryitem.
        val rowview: View = inflator.inflate(R.layout.referralhistoryitem, parent, false)

        val requestId: TextView = rowview.findViewById(R.id.requestId)
        val connectionType: TextView = rowview.findViewById(R.id.connectionType)
        val requestDate: TextView = rowview.findViewById(R.id.requestDate)
        val name: TextView = rowview.findViewById(R.id.name)
        val safNmbr: TextView = rowview.findViewById(R.id.safNumber)
        val closureDate: TextView = rowview.findViewById(R.id.closureDate)
        val reason: TextView = rowview.findViewById(R.id.reason)
        val status: TextView = rowview.findViewById(R.id.status)
        val saf_Ley: LinearLayout = rowview.findViewById(R.id.saf_Ley)

        // An empty saf_number hides the SAF section; any other value shows it with that number.
        if(getReferalHistoryList[position].saf_number.equals("",true)){
            saf_Ley.visibility=View.GONE
        }else{
            saf_Ley.visibility=View.VISIBLE
            safNmbr.text=getReferalHistoryList[position].saf_number
        }
        requestId.text=getReferalHistoryList[position].request_id
        // The connection type is the fixed text "NEW" for every record and is not read from the
        // record.
        connectionType.text="NEW"
        requestDate.text=getReferalHistoryList[position].received_date
        name.text=getReferalHistoryList[position].name
        closureDate.text=getReferalHistoryList[position].closure_date
        reason.text=getReferalHistoryList[position].reason
        status.text=getReferalHistoryList[position].STATUS
        return rowview
    }
}
