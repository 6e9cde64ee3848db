/*
 * Drives a prepaid recharge: each test resets the app, signs in the seeded prepaid number and
 * opens CheckoutActivityPrepaid. pickPlan asks for the plans and builds BrowsePlanActivity by hand
 * from the intent the checkout started. It then clicks one row and passes the browser's result
 * back to the checkout, which pays the plan's price through PaymentFlow. The assertions read the
 * request row, the connection's PLAN_CODE and the result text.
 */
package lorrotec.connect.payments;

import lorrotec.connect.AppTestSupport;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import lorrotec.connect.R;
import lorrotec.connect.bills.Flow;
import lorrotec.connect.ui.BrowsePlanActivity;
import lorrotec.connect.ui.CheckoutActivity;
import lorrotec.connect.ui.CheckoutActivityPrepaid;
import standin.backend.Gateway;
import standin.backend.State;

import static lorrotec.connect.AppTestSupport.backend;
import static lorrotec.connect.AppTestSupport.waitUntil;
import static lorrotec.connect.payments.PaymentFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seeded prepaid customer, signed in from the launcher, recharges from the prepaid home's recharge_now
 * (CheckoutActivityPrepaid): the number's plans, a plan picked in BrowsePlanActivity, its price paid through the
 * gateway, the result pushed with the plan. The home's pay-outstanding action with nothing outstanding starts no
 * payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepaidRechargeTest {
    /**
     * The signed-in prepaid home screen from setUp.
     */
    private Activity main;

    @Before
    public void setUp() {
        AppTestSupport.freshStart();
        main = Flow.signedIn("9123456780");
    }

    /** Browse plans, then pick the plan at the flat position of the (expanded) plan list. */
    private CheckoutActivityPrepaid pickPlan(int position) {
        CheckoutActivityPrepaid co = Flow.follow(main, R.id.recharge_now);
        // The checkout opens with the connection's number already filled in.
        assertEquals("2240001002", text(co, R.id.et_prepaid_number));
        ShadowActivity shadow = shadowOf(co);
        // Drains any for-result starts made while the checkout opened, so the next one read below
        // is the plan browser started by btn_prepaid_plans.
        while (shadow.getNextStartedActivityForResult() != null) {
        }
        co.findViewById(R.id.btn_prepaid_plans).performClick();
        // The plans are fetched before the browser starts, so wait for the start.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent browse = shadow.getNextStartedActivityForResult().intent;
        // ExtraData carries the number's plan list, four entries for this connection.
        assertEquals(4, ((List<?>) browse.getSerializableExtra("ExtraData")).size());

        // Robolectric does not run the for-result activity by itself, so it is built from the
        // captured intent and set up here.
        ActivityController<BrowsePlanActivity> plans = Robolectric.buildActivity(BrowsePlanActivity.class, browse).setup();
        ExpandableListView list = plans.get().findViewById(R.id.vas_list);
        // position is a flat index into the expanded list; for example, pickPlan(3) ends with
        // "FM100P (BASE): ₹ 899" shown on the checkout.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // Picking a plan finishes the browser with its result.
        assertTrue(plans.get().isFinishing());
        // Hands the browser's result code and intent to the checkout as if it had returned, which
        // fills tv_prepaid_plan.
        shadow.receiveResult(browse, shadowOf(plans.get()).getResultCode(), shadowOf(plans.get()).getResultIntent());
        // Runs the browser through the rest of its lifecycle so it is not left open.
        plans.pause().stop().destroy();
        return co;
    }

    @Test
    public void rechargePaidChangesThePlanAndIsRecorded() {
        Gateway.answerPaid(true);
        CheckoutActivityPrepaid co = pickPlan(3);
        assertEquals("FM100P (BASE): ₹ 899", text(co, R.id.tv_prepaid_plan));

        new PaymentFlow(co).pay(R.id.btn_prepaid_pay).payByUpiId(0, "imran").untilFinished().returnToCheckout();
        JsonObject conn = backend().state().conn("SA1002");
        // The plan change lands asynchronously after the paid answer, so wait on PLAN_CODE before
        // reading the request.
        waitUntil(() -> State.s(conn, "PLAN_CODE").equals("FM100P"));
        JsonObject request = backend().state().rows("paymentRequests").get(0);
        assertEquals("SUCCESS", State.s(request, "STATUS"));
        // AMOUNT is the picked plan's 899 with two decimals.
        assertEquals("899.00", State.s(request, "AMOUNT"));
        assertEquals(1, backend().state().rows("payments", "TRANSACTION_CODE", State.s(request, "TransactionID")).size());
        assertTrue(text(co, R.id.tv_prepaid_result).startsWith("Payment successful"));
    }

    /**
     * An unpaid net-banking answer fails the request and leaves PLAN_CODE at FL50.
     */
    @Test
    public void unpaidRechargeKeepsThePlan() {
        CheckoutActivityPrepaid co = pickPlan(1);
        new PaymentFlow(co).pay(R.id.btn_prepaid_pay).payByNetBanking().returnToCheckout();
        JsonObject request = backend().state().rows("paymentRequests").get(0);
        waitUntil(() -> State.s(request, "STATUS").equals("FAILED"));
        assertEquals("FL50", State.s(backend().state().conn("SA1002"), "PLAN_CODE"));
        assertTrue(text(co, R.id.tv_prepaid_result).startsWith("Payment not completed"));
    }

    /**
     * With nothing outstanding, the pay button starts disabled, a click on it sends nothing and
     * paymentRequests stays empty.
     */
    @Test
    public void nothingOutstandingStartsNoPayment() {
        CheckoutActivity co = Flow.follow(main, R.id.action_pay_outstanding_amount);
        assertFalse(co.findViewById(R.id.btn_checkout_pay).isEnabled());
        co.findViewById(R.id.btn_checkout_pay).performClick();
        assertTrue(backend().state().rows("paymentRequests").isEmpty());
    }
}
