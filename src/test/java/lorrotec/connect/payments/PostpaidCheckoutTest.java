package lorrotec.connect.payments;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorrotec.connect.R;
import lorrotec.connect.ui.CheckoutActivity;
import standin.backend.Gateway;
import standin.backend.State;

import static lorrotec.connect.AppTestSupport.backend;
import static lorrotec.connect.AppTestSupport.startBackend;
import static lorrotec.connect.AppTestSupport.waitUntil;
import static lorrotec.connect.payments.PaymentFlow.shown;
import static lorrotec.connect.payments.PaymentFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 1: pay a postpaid bill from the home screen. Started with the extras HomeFragment's pay_bill sends
 * (HomeFragment is not in the build yet) for the signed-in customer of the stand-in's seed.
 */
@RunWith(RobolectricTestRunner.class)
public class PostpaidCheckoutTest {

    @Before
    public void setUp() {
        startBackend();
        backend().reset();
        PaymentFlow.signedInAs("2240001001", "AC1001", "asha.verma@example.com", "9876543210");
    }

    private CheckoutActivity homePayBill(String amount) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class)
                .putExtra("SOURCE", "").putExtra("AMOUNT_PAYABLE", amount).putExtra("advance_payment", "");
        return Robolectric.buildActivity(CheckoutActivity.class, i).setup().get();
    }

    private JsonObject request() {
        return backend().state().rows("paymentRequests").get(0);
    }

    @Test
    public void upiPaymentAnswersUnpaidAndIsRecordedFailed() {
        CheckoutActivity co = homePayBill("1178.82");
        assertEquals("₹ 1178.82", text(co, R.id.tv_checkout_amount));

        PaymentFlow pay = new PaymentFlow(co).pay(R.id.btn_checkout_pay);
        assertEquals("INITIATED", State.s(request(), "STATUS"));
        assertEquals("INR 1178.82", text(pay.gateway, R.id.belbevel_txt_amount));
        pay.payByUpiId(0, "asha").untilFinished().returnToCheckout();

        waitUntil(() -> !State.s(request(), "STATUS").equals("INITIATED"));
        assertEquals("FAILED", State.s(request(), "STATUS"));
        assertEquals("1178.82", State.s(backend().state().conn("SA1001"), "OUTSTANDING"));
        assertTrue(text(co, R.id.tv_checkout_result).startsWith("Payment not completed"));
        assertFalse(shown(co, R.id.btn_checkout_pay));
    }

    @Test
    public void upiPaymentAnsweredPaidIsRecorded() {
        Gateway.answerPaid(true);
        CheckoutActivity co = homePayBill("1178.82");
        new PaymentFlow(co).pay(R.id.btn_checkout_pay).payByUpiId(0, "asha").untilFinished().returnToCheckout();

        waitUntil(() -> State.s(request(), "STATUS").equals("SUCCESS"));
        assertEquals("0.00", State.s(backend().state().conn("SA1001"), "OUTSTANDING"));
        assertEquals(1, backend().state().rows("payments", "TRANSACTION_CODE", State.s(request(), "TransactionID")).size());
        assertTrue(text(co, R.id.tv_checkout_result).startsWith("Payment successful"));
    }

    @Test
    public void nothingToPayStartsNoPayment() {
        CheckoutActivity co = homePayBill("0");
        assertFalse(co.findViewById(R.id.btn_checkout_pay).isEnabled());
        co.findViewById(R.id.btn_checkout_pay).performClick();
        assertTrue(backend().state().rows("paymentRequests").isEmpty());
    }
}
