/*
 * Tests the advance-rental purchase. The @Before step signs in, opens the Advance rental tile,
 * picks the second of three plans and sends the OTP, leaving confirm and form ready for each test.
 * Each test then types the OTP the app keeps in TinyDB, types a wrong one, or types it after the
 * backend's useOtpAny has been applied. The right OTP leads to CheckoutActivity with the plan's
 * code and price, and a UPI payment through PaymentFlow is checked against the backend's payment
 * request.
 */
package lorrotec.connect.offers;

import static lorrotec.connect.AppTestSupport.show;
import static lorrotec.connect.offers.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.payments.PaymentFlow;
import lorrotec.connect.ui.PlanActivity;
import lorrotec.connect.ui.fragments.AdvanceRentalPlanDetailsFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.backend.Gateway;
import standin.backend.State;

import static org.robolectric.Shadows.shadowOf;

/** Choose an advance-rental plan, confirm it with an OTP and go on to payment, and pay. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceRentalTest {
    private Activity confirm;
    private View form;

    @Before
    public void setUp() {
        signedIn();
        PlanActivity plan = tile("Advance rental");
        // Three plans are expected, and row 1 is the 5395 plan that every test buys.
        RecyclerView plans = rows(fragment(plan, AdvanceRentalPlanDetailsFragment.class).requireView(), R.id.rental_list, 3);
        assertEquals("5395", text(row(plans, 1), R.id.tv_price));
        clickRow(plans, 1, R.id.rl_click);
        confirm = show(nextStarted(plan));
        // android.R.id.content is the activity's content root, so the Steps helpers that take a
        // View search the whole confirmation screen.
        form = confirm.findViewById(android.R.id.content);
        assertEquals("6 months advance rental, 10% off", text(form, R.id.pack_type1));
        click(form, R.id.send_otp);
        assertEquals("OTP has been sent to 9876543210", okMessage());
    }

    @Test
    public void confirmsThePlanWithTheOtpAndGoesOnToPayment() {
        // The OTP is read from the app's TinyDB under OTP, so no backend lookup is needed.
        type(form, R.id.otp_number_new, tinyDB().getString("OTP"));
        click(form, R.id.b_action_subscribe);

        Intent pay = nextStarted(confirm);
        assertEquals("lorrotec.connect.ui.CheckoutActivity", pay.getComponent().getClassName());
        assertEquals("AR", pay.getStringExtra("advance_payment"));
        assertEquals("5395", pay.getStringExtra("AMOUNT_PAYABLE"));
        assertEquals("AR6", pay.getStringExtra("advance_code"));

        // paid in a UPI app, the gateway answering paid (a test's own call)
        PaymentFlow.installUpiApp("Pay App", "com.example.payapp");
        Gateway.answerPaid(true);
        Activity co = show(pay);
        PaymentFlow payment = new PaymentFlow(co).pay(R.id.btn_checkout_pay);
        Intent upi = payment.payInUpiApp("SUCCESS");
        assertEquals("com.example.payapp", upi.getPackage());
        // The UPI URI must carry the payee, and an amount with two decimals: 5395 becomes 5395.00.
        assertTrue(upi.getDataString(), upi.getDataString().contains("&pa=connectbroadband@upi&") && upi.getDataString().contains("&am=5395.00&cu=INR"));
        payment.untilFinished().returnToCheckout();

        // The first paymentRequests row is the one this checkout created. Its status is polled
        // because it turns SUCCESS only after the payment completes.
        JsonObject request = AppTestSupport.backend().state().rows("paymentRequests").get(0);
        AppTestSupport.waitUntil(() -> State.s(request, "STATUS").equals("SUCCESS"));
        assertEquals("AR", State.s(request, "PTYPE"));
        assertEquals("AR6", State.s(request, "SOURCE"));
        assertTrue(PaymentFlow.text(co, R.id.tv_checkout_result).startsWith("Payment successful"));
    }

    @Test
    public void aWrongOtpDoesNotGoOnToPayment() {
        String otp = tinyDB().getString("OTP");
        type(form, R.id.otp_number_new, otp.equals("000000") ? "111111" : "000000");
        click(form, R.id.b_action_subscribe);
        idle();
        // A null next activity means the wrong OTP never reached the payment screen.
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void anOtpTheServerNoLongerTakesLeavesSubscribeOpenForAnotherTry() {
        String otp = tinyDB().getString("OTP");
        // The backend is made to refuse this OTP while the app still holds it, so the server's
        // reply decides the outcome.
        AppTestSupport.backend().state().useOtpAny(otp, null, POSTPAID);
        type(form, R.id.otp_number_new, otp);
        click(form, R.id.b_action_subscribe);
        assertEquals("Invalid OTP", okMessage());
        // The subscribe button stays enabled so the customer can try again.
        assertTrue(form.findViewById(R.id.b_action_subscribe).isEnabled());
    }
}
