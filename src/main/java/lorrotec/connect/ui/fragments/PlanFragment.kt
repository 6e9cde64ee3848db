/*
 * Shows the number's current plan and, when the server accepts the number for recharge, lets the
 * customer browse recharge plans and see the one picked. initViews sets both flows up at once:
 * each observer is registered on its view model, then the request is started, with the keys read
 * from TinyDB (SUBS_ACT_NO for the plan, DN_NO for the recharge check). The recharge reply fills
 * rechargeDetails, which the browse button passes to BrowsePlanActivity. That activity's result
 * comes back through onActivityResult under BROWSE_PLAN_REQUEST and is written into the
 * selected_plan text.
 */
package lorrotec.connect.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lorrotec.connect.R
import lorrotec.connect.adapter.PlanDetailAdapter
import lorrotec.connect.model.RechargeDetail
import lorrotec.connect.ui.BrowsePlanActivity
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.CheckoutPaymentViewModel
import lorrotec.connect.viewModel.PlanDetailsViewModel

/**
 * The drawer's "Plan" screen (PlanActivity Flag "2", MainPrepaidActivity nav_plan): the number's
 * current plan, from the same plan details as PlanDetailsFragment, and, when the server offers the
 * number recharge plans, a browse button that lets the customer pick one in BrowsePlanActivity.
 */
class PlanFragment : Fragment() {
    /**
     * Set in onCreateView before initViews runs; every view lookup in this fragment goes through
     * it, so touching it earlier throws.
     */
    internal lateinit var mRootView: View
    lateinit var tinyDB: TinyDB
    lateinit var planDetailsViewModel: PlanDetailsViewModel
    lateinit var checkoutPaymentViewModel: CheckoutPaymentViewModel
    /**
     * Starts empty and is replaced only by a recharge reply whose first entry has RESP_CODE "0".
     */
    var rechargeDetails: ArrayList<RechargeDetail> = ArrayList()

    companion object {
        // Tags the BrowsePlanActivity launch so onActivityResult can tell its result apart from
        // any other.
        const val BROWSE_PLAN_REQUEST = 187
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_plan, container, false)
        initViews()
        return mRootView
    }

    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.menu_plan)
        tinyDB = TinyDB(requireActivity())
        // A TextView set to marquee ellipsizing in its layout only scrolls while selected.
        mRootView.findViewById<MyTextView>(R.id.tv_slide).isSelected = true
        mRootView.findViewById<MyTextView>(R.id.tv_slide).text = tinyDB.getString("HTEXT")

        planDetailsViewModel = ViewModelProviders.of(this).get(PlanDetailsViewModel::class.java)
        planDetailsViewModel.getPlanDetailsMainResponse!!.observe(this, Observer { response ->
            val plan = response?.PlanDetails?.firstOrNull()
            // plan is null when the response, its PlanDetails or that list's first entry is
            // missing; an empty list therefore shows INVALID_RESPONSE, while a plan with RESP_CODE
            // "1" shows its own RESP_MSG.
            if (plan == null || plan.RESP_CODE != "0") {
                showMessage(plan?.RESP_MSG ?: getString(R.string.INVALID_RESPONSE))
            } else {
                // The same labels as PlanDetailsFragment's first rows.
                val headers = arrayListOf("PLAN NAME", "PLAN DESC", "MONTHLY RENTAL", "FUP LIMIT")
                // Matched to headers by index, so row 0 pairs "PLAN NAME" with PLAN_NAME; both
                // lists must keep the same order and length.
                val data = arrayListOf(plan.PLAN_NAME, plan.PLAN_DESC, plan.RENTAL, plan.FUP)
                val planList = mRootView.findViewById<RecyclerView>(R.id.plan_list)
                planList.layoutManager = LinearLayoutManager(activity)
                planList.adapter = PlanDetailAdapter(requireActivity(), data, headers)
            }
        })
        planDetailsViewModel.getPlanDetails(tinyDB.getString("SUBS_ACT_NO"))

        // The recharge plans of the number; a number the server offers none (a postpaid one)
        // keeps the browse button hidden.
        checkoutPaymentViewModel = ViewModelProviders.of(this).get(CheckoutPaymentViewModel::class.java)
        checkoutPaymentViewModel.prepaidDnValidationMainResponse!!.observe(this, Observer { response ->
            val plans = response?.RechargeDetails
            // Only the first entry's RESP_CODE decides; a null or empty list leaves the button and
            // rechargeDetails as they were.
            if (!plans.isNullOrEmpty() && plans[0].RESP_CODE == "0") {
                // Copied into an ArrayList, the type the intent extra below is given.
                rechargeDetails = ArrayList(plans)
                mRootView.findViewById<Button>(R.id.browse_plan).visibility = View.VISIBLE
            }
        })
        checkoutPaymentViewModel.prepaidDnValidation(tinyDB.getString("DN_NO"), "DN")

        mRootView.findViewById<Button>(R.id.browse_plan).setOnClickListener {
            startActivityForResult(
                Intent(requireActivity(), BrowsePlanActivity::class.java).putExtra("ExtraData", rechargeDetails),
                BROWSE_PLAN_REQUEST
            )
        }
    }

    private fun showMessage(message: String) {
        mRootView.findViewById<MyTextView>(R.id.messageView).visibility = View.VISIBLE
        mRootView.findViewById<MyTextView>(R.id.messageView).text = message
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Backing out of BrowsePlanActivity without a pick gives no RESULT_OK or no data, so the
        // selected plan stays as it was.
        if (requestCode == BROWSE_PLAN_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            val selected = mRootView.findViewById<MyTextView>(R.id.selected_plan)
            selected.visibility = View.VISIBLE
            // A missing extra prints as "null"; planType "Data", planCode "D49" and price "49"
            // show "Data D49: Rs. 49".
            selected.text = "${data.getStringExtra("planType")} ${data.getStringExtra("planCode")}: Rs. ${data.getStringExtra("price")}"
        }
    }
}
