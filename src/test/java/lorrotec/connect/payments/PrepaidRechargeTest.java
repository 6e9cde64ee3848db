package lorrotec.connect.payments;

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
import lorrotec.connect.ui.BrowsePlanActivity;
import lorrotec.connect.ui.CheckoutActivityPrepaid;
import standin.backend.Gateway;
import standin.backend.State;

import static lorrotec.connect.AppTestSupport.backend;
import static lorrotec.connect.AppTestSupport.startBackend;
import static lorrotec.connect.AppTestSupport.waitUntil;
import static lorrotec.connect.payments.PaymentFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: recharge a prepaid number (CheckoutActivityPrepaid, started with no extras as PrepaidHomeFragment's
 * recharge_now does; that screen is not in the build yet): the number's plans, a plan picked in
 * BrowsePlanActivity, its price paid through the gateway, the result pushed with the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepaidRechargeTest {

    @Before
    public void setUp() {
        startBackend();
        backend().reset();
        PaymentFlow.signedInAs("2240001002", "AC1002", "imran.shaikh@example.com", "9123456780");
    }

    /** Browse plans, then pick the plan at the flat position of the (expanded) plan list. */
    private CheckoutActivityPrepaid pickPlan(int position) {
        CheckoutActivityPrepaid co = Robolectric.buildActivity(CheckoutActivityPrepaid.class).setup().get();
        assertEquals("2240001002", text(co, R.id.et_prepaid_number));
        co.findViewById(R.id.btn_prepaid_plans).performClick();
        ShadowActivity shadow = shadowOf(co);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent browse = shadow.getNextStartedActivityForResult().intent;
        assertEquals(4, ((List<?>) browse.getSerializableExtra("ExtraData")).size());

        ActivityController<BrowsePlanActivity> plans = Robolectric.buildActivity(BrowsePlanActivity.class, browse).setup();
        ExpandableListView list = plans.get().findViewById(R.id.vas_list);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        assertTrue(plans.get().isFinishing());
        shadow.receiveResult(browse, shadowOf(plans.get()).getResultCode(), shadowOf(plans.get()).getResultIntent());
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
        waitUntil(() -> State.s(conn, "PLAN_CODE").equals("FM100P"));
        JsonObject request = backend().state().rows("paymentRequests").get(0);
        assertEquals("SUCCESS", State.s(request, "STATUS"));
        assertEquals("899.00", State.s(request, "AMOUNT"));
        assertEquals(1, backend().state().rows("payments", "TRANSACTION_CODE", State.s(request, "TransactionID")).size());
        assertTrue(text(co, R.id.tv_prepaid_result).startsWith("Payment successful"));
    }

    @Test
    public void unpaidRechargeKeepsThePlan() {
        CheckoutActivityPrepaid co = pickPlan(1);
        new PaymentFlow(co).pay(R.id.btn_prepaid_pay).payByNetBanking().returnToCheckout();
        JsonObject request = backend().state().rows("paymentRequests").get(0);
        waitUntil(() -> State.s(request, "STATUS").equals("FAILED"));
        assertEquals("FL50", State.s(backend().state().conn("SA1002"), "PLAN_CODE"));
        assertTrue(text(co, R.id.tv_prepaid_result).startsWith("Payment not completed"));
    }
}
