/*
 * Fills an adapter-backed list with support contacts, one all_support_item view for each
 * GetSupportMaster row. getView reuses the given convertView when there is one and splits the
 * row's DATA on " @". It shows SUBCATEGORY as the header and the part before the marker as the
 * subheader. It then wires a tap action chosen by the marker: dial for D, open a browser for W, or
 * open mail for E. The inflater is fetched once in init and shared by every getView call.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import java.util.ArrayList
import lorrotec.connect.R
import lorrotec.connect.model.GetSupportMaster

class SupportAdapter(var mContext: Context, var alData: ArrayList<GetSupportMaster>) : BaseAdapter() {
    lateinit var inflater: LayoutInflater

    init {
        // The inflater comes from the context given at construction, so that context must be
        // usable when the adapter is created.
        inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getCount(): Int {
        return alData.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        if (convertView == null)
            convertView = this.inflater.inflate(R.layout.all_support_item, parent, false)

        if (alData.size > 0) {
            val stSubCategory = alData[position].SUBCATEGORY
            val stData = alData[position].DATA
            val stImage = alData[position].IMAGE_PATH
            val tvHeader: TextView = convertView!!.findViewById(R.id.header)
            val tvSubHeader: TextView = convertView.findViewById(R.id.sub_header)
            val ivNcCall: ImageView = convertView.findViewById(R.id.nc_call)

            // Entries look like "<value> @<type>", where the type marker is D (phone), W (web) or E (e-mail)
            var separated: Array<String> = arrayOf()
            // Text "abc @W" splits into ["abc", "W"]. Data with no " @" keeps the whole string as
            // element 0, and that element becomes the subheader and the action target.
            separated  = stData!!.split(" @".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Listeners and the action icon are cleared before the marker checks, so a reused view
            // carries no tap action from an earlier row.
            tvHeader.setOnClickListener(null)
            tvSubHeader.setOnClickListener(null)
            ivNcCall.visibility = View.GONE
            ivNcCall.setOnClickListener(null)

            // The markers are found with contains on the whole DATA, tested in the order "@D",
            // "@W", "@E". Data holding more than one marker takes the first match, and data
            // holding none keeps only the text with no action.
            if(stData.contains("@D")) {
                val call: String = separated[0]
                ivNcCall.visibility = View.VISIBLE
                ivNcCall.setImageResource(R.drawable.ic_call)
                ivNcCall.setOnClickListener {
                    // ACTION_CALL dials straight away, which on Android needs the CALL_PHONE
                    // permission. Without it, startActivity throws a SecurityException.
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse("tel:$call")
                    mContext.startActivity(intent)
                }
            }else if(stData.contains("@W")){
                // The web branch does not touch ivNcCall, which stays hidden as reset above.
                val url: String= "https://" + separated[0]
                tvHeader.setOnClickListener {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    mContext.startActivity(browserIntent)
                }
                tvSubHeader.setOnClickListener {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    mContext.startActivity(browserIntent)
                }

            }else if(stData.contains("@E")){
                ivNcCall.visibility = View.VISIBLE
                ivNcCall.setImageResource(R.drawable.ic_mail)
                val email = separated[0]
            ivNcCall.setOnClickListener {
                // A mailto URI with ACTION_VIEW opens a mail app with the address already filled
                // in.
                val emailIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("mailto:$email")
                )
                mContext.startActivity(emailIntent)
            }
            }
            // The header and subheader are set for every row, whichever marker matched.
            tvHeader.text = stSubCategory;
            tvSubHeader.text = separated[0]
        }

        return convertView!!
    }

    /**
     * Ids are plain positions, so an item's id changes when rows above it are removed or inserted.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
