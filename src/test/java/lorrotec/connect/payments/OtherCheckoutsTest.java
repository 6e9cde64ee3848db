/*
 * Robolectric tests of two payment paths that need no sign-in; setUp only resets the app and
 * backend. Quick pay finds a connection by number and opens checkout with the amount. A UPI app
 * then answers SUCCESS, yet the backend's payment request ends FAILED and checkout reports the
 * payment as not completed. The other test feeds a pipe-separated status to the SDK callback,
 * which starts CheckoutActivity. Checkout shows that text, hides its pay button and creates no
 * payment request.
 */
package lorrotec.connect.payments;

import lorrotec.connect.AppTestSupport;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorrotec.connect.R;
import lorrotec.connect.bills.Flow;
import lorrotec.connect.billdesk.SampleCallBack;
import lorrotec.connect.ui.CheckoutActivity;
import standin.backend.State;

import static lorrotec.connect.AppTestSupport.backend;
import static lorrotec.connect.AppTestSupport.waitUntil;
import static lorrotec.connect.payments.PaymentFlow.shown;
import static lorrotec.connect.payments.PaymentFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Without signing in: quick pay from the OTP screen's "more options" landing screen; the BillDesk return.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherCheckoutsTest {

    @Before
    public void setUp() {
        AppTestSupport.freshStart();
    }

    private static JsonObject request() {
        // Each test starts with no payment requests, so row 0 is the one this test created.
        return backend().state().rows("paymentRequests").get(0);
    }

    @Test
    public void quickPayInAUpiAppThatSaysPaidIsCheckedWithTheGateway() {
        PaymentFlow.installUpiApp("Pay App", "com.example.payapp");
        Activity login = Flow.firstScreen();
        Activity landing = Flow.follow(login, R.id.tv_moreOptions);
        Activity quickPay = Flow.follow(landing, R.id.btn_connectQuickPay);
        Flow.type(quickPay.getWindow().getDecorView(), R.id.cust_dn_number, "02240001004");
        Flow.click(quickPay, R.id.search_number);
        // The amount field is inside contentView, which shows only once the number search answers.
        waitUntil(() -> quickPay.findViewById(R.id.contentView).isShown());
        Flow.type(quickPay.getWindow().getDecorView(), R.id.amount_input, "500");
        CheckoutActivity co = Flow.follow(quickPay, R.id.b_action_pay_now);
        assertEquals("₹ 500.00", text(co, R.id.tv_checkout_amount));

        // pay opens the gateway's screens, the UPI app answers, untilFinished runs the gateway's
        // calls, and returnToCheckout hands the result back.
        PaymentFlow pay = new PaymentFlow(co).pay(R.id.btn_checkout_pay);
        pay.payInUpiApp("SUCCESS");
        pay.untilFinished().returnToCheckout();

        // The status changes after checkout gets the result and the gateway is checked, so the
        // test waits rather than reading it at once.
        waitUntil(() -> State.s(request(), "STATUS").equals("FAILED"));
        assertEquals("SA1004", State.s(request(), "SA"));
        assertEquals("2358.82", State.s(backend().state().conn("SA1004"), "OUTSTANDING"));
        assertTrue(text(co, R.id.tv_checkout_result).startsWith("Payment not completed"));
    }

    @Test
    public void billDeskReturnShowsItsStatusInCheckout() {
        // A bare Activity serves as the screen passed to the callback; only what it starts and
        // whether it finishes are checked.
        Activity sdkScreen = Robolectric.buildActivity(Activity.class).setup().get();
        new SampleCallBack().paymentStatus("MERCH|TXN5000|BANKREF|0300|SUCCESS", sdkScreen);

        // The shadow records the intent the callback started, so it can be shown as a real
        // CheckoutActivity.
        Intent next = shadowOf(sdkScreen).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sdkScreen.isFinishing());
        CheckoutActivity co = AppTestSupport.show(next);
        assertEquals("MERCH|TXN5000|BANKREF|0300|SUCCESS", text(co, R.id.tv_checkout_result));
        assertFalse(shown(co, R.id.btn_checkout_pay));
        // No payment request row: the return only displays the status it was given.
        assertTrue(backend().state().rows("paymentRequests").isEmpty());
    }
}
