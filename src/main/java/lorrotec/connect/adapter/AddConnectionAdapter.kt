/*
 * Shows profile connections, one row per entry with its directory number and a delete icon. The
 * list is sorted by PRIORITY once, when the adapter is built. Rows whose priority is "1" hide the
 * icon. Tapping the icon on any other row reports its directory number to the OnDeleteAddedProfile
 * callback and then drops the row locally. setData and deletes change the same ArrayList the
 * constructor received, which getData returns, and setData does not re-sort.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import lorrotec.connect.R
import lorrotec.connect.callbacks.OnDeleteAddedProfile
import lorrotec.connect.model.GetProfileData

class AddConnectionAdapter(private val context: Context, private val profileDataList: ArrayList<GetProfileData>,private val mOnItemClickListener: OnDeleteAddedProfile) :
    RecyclerView.Adapter<AddConnectionAdapter.ViewHolder>() {
    fun getData(): List<GetProfileData> {
        return profileDataList
    }

    fun setData(list: List<GetProfileData>) {
        profileDataList.clear()
        list.let { profileDataList.addAll(it) }
        notifyDataSetChanged()
    }
    init{
        // Order connections by their numeric priority
        profileDataList.sortWith(Comparator { p1, p2 -> Integer.parseInt(p1.PRIORITY!!).compareTo(Integer.parseInt(p2.PRIORITY!!)) })

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.add_connection_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Only the exact string "1" hides the icon, and a null PRIORITY compares unequal. The
            // else branch sets VISIBLE so that a recycled holder last bound to a priority-1 row
            // shows the icon again.
            if (profileDataList[position].PRIORITY.equals("1", ignoreCase = false)) {
                holder.del_acct.visibility = View.INVISIBLE
                holder.tv_connection_number.text = profileDataList[position].DIRECTORY_NO
            } else {
                holder.del_acct.visibility = View.VISIBLE
                holder.tv_connection_number.text = profileDataList[position].DIRECTORY_NO
            }

        } catch (e: Exception) {
            // A failure while binding is only printed, and the click listener below is still
            // attached.
            e.printStackTrace()
        }
        // The row's current position is read at tap time, and the removal is shown at once.
        holder.del_acct.setOnClickListener {
            val position = holder.adapterPosition
            val directory_no = profileDataList[position].DIRECTORY_NO!!;
            // The number is read before removeAt, so the callback gets the row that was tapped
            // rather than its successor.
            mOnItemClickListener.onDelete(directory_no)
            profileDataList.removeAt(position);
            // notifyItemRemoved updates just that row, unlike the full refresh setData uses.
            notifyItemRemoved(position)
        }
    }

    override fun getItemCount(): Int {
        return profileDataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_connection_number: TextView
        var del_acct: ImageView

        init {
            tv_connection_number = itemView.findViewById(R.id.tv_connection_number)
            del_acct = itemView.findViewById(R.id.del_acct)
        }
    }
}
