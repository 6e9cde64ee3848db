/*
 * Displays a list of TDLISTResponse records in a RecyclerView, inflating tdlist_item for each row
 * and filling six text views from the record's fields. The ViewHolder resolves its views once at
 * creation. onBindViewHolder then copies the record's values in and attaches a button listener. A
 * tap hands that record's task UID and text message to the TdOtpMethod supplied by the caller. The
 * row count comes straight from the list size, so the list passed in is the one data source the
 * adapter reads on every bind.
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
import lorrotec.connect.callbacks.TdOtpMethod
import lorrotec.connect.model.TDLISTResponse

class TdAdapter(var context: Context,var getListResponse:ArrayList<TDLISTResponse>,var tdOtpMethod: TdOtpMethod):
    RecyclerView.Adapter<TdAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.tdlist_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each bind looks up the record at position again for every field. Setting a new listener
     * replaces the one a recycled holder carried from its previous row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text=getListResponse.get(position).NAME
        holder.workFlow_Des.text=getListResponse.get(position).WORKFLOW_DES
        holder.dn_number.text=getListResponse.get(position).DN
        holder.safCode.text=getListResponse.get(position).sAF_CODE
        holder.rental.text=getListResponse.get(position).rENTAL
        holder.address.text=getListResponse.get(position).bILLING_ADDRESS
        holder.clickBtn.setOnClickListener(View.OnClickListener {
            tdOtpMethod.callApi(getListResponse.get(position).tASK_UID,getListResponse.get(position).TEXT_MSG)
        })

    }

    override fun getItemCount(): Int {
        return getListResponse.size
    }



    /**
     * Views are found once per holder, so tdlist_item must define every id looked up here.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
       lateinit var workFlow_Des:TextView
       lateinit var name:TextView
       lateinit var dn_number:TextView
       lateinit var safCode:TextView
       lateinit var rental:TextView
       lateinit var address:TextView
       lateinit var clickBtn:Button
       init {
           workFlow_Des=itemView.findViewById(R.id.workFlow_Des);
           name=itemView.findViewById(R.id.name);
           dn_number=itemView.findViewById(R.id.dn_number);
           safCode=itemView.findViewById(R.id.safCode);
           rental=itemView.findViewById(R.id.rental);
           address=itemView.findViewById(R.id.address);
           name=itemView.findViewById(R.id.name);
           name=itemView.findViewById(R.id.name);
           clickBtn=itemView.findViewById(R.id.clickBtn);

       }
    }
}
