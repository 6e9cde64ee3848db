/*
 * Lists TdList entries as rows of item_td_list, each showing only the entry's DN and a button.
 * Pressing a row's button calls CallWelcomeScreen.callTd with the adapter's full list and that
 * row's index, leaving the receiver to pick the entry out.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import lorrotec.connect.R
import lorrotec.connect.callbacks.CallWelcomeScreen
import lorrotec.connect.model.TdList

class TdPendingListAdapter(var context: Context,var getListResponse:ArrayList<TdList>,var callWelcomeScreen: CallWelcomeScreen):
    RecyclerView.Adapter<TdPendingListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_td_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.td_detials.text=getListResponse.get(position).DN
        holder.clickBtn.setOnClickListener(View.OnClickListener {
            // The whole list goes along with the index, so for the third row the call is
            // callTd(getListResponse, 2).
            callWelcomeScreen.callTd(getListResponse,position);
        })

    }

    override fun getItemCount(): Int {
        return getListResponse.size
    }

    /**
     * Views are found once per holder; item_td_list must define td_detials and clickBtn.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var td_detials:TextView
       lateinit var clickBtn:Button
       init {
           td_detials=itemView.findViewById(R.id.td_detials);
           clickBtn=itemView.findViewById(R.id.clickBtn);


       }
    }
}
