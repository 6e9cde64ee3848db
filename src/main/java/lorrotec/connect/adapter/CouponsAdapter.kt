/*
 * Binds a RecyclerView in which each row shows a coupon's COUPON_DES and opens CouponsActivity for
 * that coupon when tapped. onCreateViewHolder inflates the row, and the ViewHolder finds its two
 * views once. onBindViewHolder sets the text and a click listener that copies the coupon's fields
 * into Intent extras.
 */
package lorrotec.connect.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import lorrotec.connect.R
import lorrotec.connect.model.GetCoupons
import lorrotec.connect.ui.CouponsActivity

class CouponsAdapter(var context: Context, var getCouponsList: ArrayList<GetCoupons>) :
    RecyclerView.Adapter<CouponsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.couponsitem, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.couponsCode.text = getCouponsList[position].COUPON_DES
        // The listener reads getCouponsList at the bound position only when tapped, so it sends
        // whatever is at that index then. The coupon and name extras both carry COUPON_NO.
        holder.leyCoupons.setOnClickListener {
            val intent = Intent(context, CouponsActivity::class.java)
            intent.putExtra("coupon", getCouponsList[position].COUPON_NO)
            intent.putExtra("Txt_Date", getCouponsList[position].ACTIVATION_DATE)
            intent.putExtra("name", getCouponsList[position].COUPON_NO)
            intent.putExtra("companyCode", getCouponsList[position].COMPANY_CODE)
            // startActivity runs on the stored context with no new-task flag, so that context must
            // be one that can start an activity directly, such as an Activity.
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return getCouponsList.size
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var couponsCode: TextView = v.findViewById(R.id.couponsCode)
        var leyCoupons: LinearLayout = v.findViewById(R.id.leyCoupons)
    }
}
