/*
 * Drives the postpaid checkout from start to finish under Robolectric. Each test starts from a
 * fresh app and signs in the seeded postpaid number. It then reaches CheckoutActivity by one of
 * three entry points and walks the payment gateway screens through PaymentFlow. The assertions
 * read the backend's paymentRequests and payments rows, the connection's OUTSTANDING value and the
 * result text shown back on checkout. The tests that expect success call Gateway.answerPaid(true)
 * first, and the wallet test hooks are put back after each test.
 */
package lorrotec.connect.payments;

import android.app.Activity;

import com.google.android.apps.nbu.paisa.inapp.client.api.Wallet;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.bills.Flow;
import lorrotec.connect.ui.CheckoutActivity;
import standin.backend.Gateway;
import standin.backend.State;

import static lorrotec.connect.AppTestSupport.backend;
import static lorrotec.connect.AppTestSupport.waitUntil;
import static lorrotec.connect.payments.PaymentFlow.shown;
import static lorrotec.connect.payments.PaymentFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The seeded postpaid customer, signed in from the launcher, pays from the home screen's pay_bill,
 * from the bill summary's pay_now and from the bill payment search's b_action_pay_now.
 */
@RunWith(RobolectricTestRunner.class)
public class PostpaidCheckoutTest {
    /**
     * The signed-in home screen from setUp; every entry point is followed from it.
     */
    private Activity main;

    @Before
    public void setUp() {
        // The reset comes before sign-in, and request() later takes index 0 of paymentRequests as
        // this test's request, so the table must start empty.
        AppTestSupport.freshStart();
        main = Flow.signedIn("9876543210");
    }

    @After
    public void tearDown() {
        // The wallet hooks are set through static calls, so they are returned here to not-ready
        // and cancelled; otherwise the wallet test's settings would carry into the next test.
        Wallet.setReadyToPayForTests(false);
        Wallet.setPaymentResultForTests(Activity.RESULT_CANCELED);
    }

    /**
     * Home screen entry point used by the first four tests.
     */
    private CheckoutActivity homePayBill() {
        return Flow.follow(main, R.id.pay_bill);
    }

    /**
     * Each test starts one payment, so row 0 is the request under test.
     */
    private JsonObject request() {
        return backend().state().rows("paymentRequests").get(0);
    }

    @Test
    public void upiPaymentAnswersUnpaidAndIsRecordedFailed() {
        CheckoutActivity co = homePayBill();
        // The amount is the connection's outstanding 1178.82, which OUTSTANDING still holds after
        // the unpaid answer below.
        assertEquals("₹ 1178.82", text(co, R.id.tv_checkout_amount));

        PaymentFlow pay = new PaymentFlow(co).pay(R.id.btn_checkout_pay);
        // The request row exists as INITIATED as soon as the pay button hands over to the gateway,
        // before a payment method is chosen.
        assertEquals("INITIATED", State.s(request(), "STATUS"));
        // The gateway screen shows the same amount with an "INR " prefix in place of the rupee
        // sign.
        assertEquals("INR 1178.82", text(pay.gateway, R.id.belbevel_txt_amount));
        // Tile 0 with a bare name is enough here; the chain waits for the gateway to finish and
        // comes back to checkout.
        pay.payByUpiId(0, "asha").untilFinished().returnToCheckout();

        // The status changes asynchronously after the return, so wait until it leaves INITIATED
        // before checking its final value.
        waitUntil(() -> !State.s(request(), "STATUS").equals("INITIATED"));
        assertEquals("FAILED", State.s(request(), "STATUS"));
        // An unpaid answer leaves the outstanding balance as it was.
        assertEquals("1178.82", State.s(backend().state().conn("SA1001"), "OUTSTANDING"));
        assertTrue(text(co, R.id.tv_checkout_result).startsWith("Payment not completed"));
        // Once a result is shown the pay button is hidden, so this checkout cannot start a second
        // payment.
        assertFalse(shown(co, R.id.btn_checkout_pay));
    }

    @Test
    public void upiPaymentAnsweredPaidIsRecorded() {
        Gateway.answerPaid(true);
        CheckoutActivity co = homePayBill();
        new PaymentFlow(co).pay(R.id.btn_checkout_pay).payByUpiId(0, "asha").untilFinished().returnToCheckout();

        waitUntil(() -> State.s(request(), "STATUS").equals("SUCCESS"));
        // A paid answer clears the balance to 0.00 and writes exactly one payments row whose
        // TRANSACTION_CODE equals the request's TransactionID.
        assertEquals("0.00", State.s(backend().state().conn("SA1001"), "OUTSTANDING"));
        assertEquals(1, backend().state().rows("payments", "TRANSACTION_CODE", State.s(request(), "TransactionID")).size());
        assertTrue(text(co, R.id.tv_checkout_result).startsWith("Payment successful"));
    }

    /**
     * The wallet returns RESULT_OK, yet the request still ends FAILED because the gateway was not
     * set to answer paid, so the wallet's word alone does not count as payment.
     */
    @Test
    public void googlePaySayingPaidIsCheckedWithTheGateway() {
        Wallet.setReadyToPayForTests(true);
        Wallet.setPaymentResultForTests(Activity.RESULT_OK);
        PaymentFlow pay = new PaymentFlow(homePayBill()).pay(R.id.btn_checkout_pay);
        // The fourth tile of the UPI list is the wallet entry this test pays with once the wallet
        // reports ready.
        pay.tile(R.id.belbevel_rv_upi, 3).performClick();
        pay.gateway.findViewById(R.id.belbevel_upi_pay_btn).performClick();
        pay.untilFinished().returnToCheckout();

        waitUntil(() -> State.s(request(), "STATUS").equals("FAILED"));
        assertTrue(text(pay.checkout, R.id.tv_checkout_result).startsWith("Payment not completed"));
    }

    /**
     * A tile with several bank handles needs a full UPI ID: a bare name gets a toast, while a full
     * ID is sent for VPAValidation before the payment goes on.
     */
    @Test
    public void aFullUpiIdTypedAfterABankAppWithSeveralHandlesIsChecked() {
        PaymentFlow pay = new PaymentFlow(homePayBill()).pay(R.id.btn_checkout_pay);
        pay.payByUpiId(1, "asha");
        assertEquals("Kindly select bank to proceed.", ShadowToast.getTextOfLatestToast());

        pay.payByUpiId(2, "asha@okbank");
        // The full ID must reach the backend as a VPAValidation request; the payment then finishes
        // unpaid.
        waitUntil(() -> backend().requests().toString().contains("VPAValidation"));
        pay.untilFinished().returnToCheckout();
        waitUntil(() -> State.s(request(), "STATUS").equals("FAILED"));
    }

    /**
     * Summary path: the drawer's eBill item, then view_pdf, then pay_now on the bill summary, paid
     * by net banking.
     */
    @Test
    public void billSummaryPaidByNetBankingIsRecorded() {
        Gateway.answerPaid(true);
        Activity summary = Flow.follow(Flow.drawer(main, R.id.nav_eBill), R.id.view_pdf);
        Flow.rows(summary.findViewById(R.id.mainListView), 1);
        CheckoutActivity co = Flow.follow(summary, R.id.pay_now);
        new PaymentFlow(co).pay(R.id.btn_checkout_pay).payByNetBanking().returnToCheckout();

        waitUntil(() -> State.s(request(), "STATUS").equals("SUCCESS"));
        // The request records where the payment started; this path gives BILL_SUMMARY.
        assertEquals("BILL_SUMMARY", State.s(request(), "SOURCE"));
        assertEquals("0.00", State.s(backend().state().conn("SA1001"), "OUTSTANDING"));
        assertTrue(text(co, R.id.tv_checkout_result).startsWith("Payment successful"));
    }

    /**
     * Bill payment search path: a number searched from the bottom navigation, an amount typed,
     * then b_action_pay_now. Bad UPI IDs are refused before any gateway call, and a valid one goes
     * through and is answered unpaid.
     */
    @Test
    public void billPaymentSearchRefusesBadUpiIdsThenAnswersUnpaid() {
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.redeem_your_offer);
        // The search screen fills in after the tab switch, so wait for its search button to exist.
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.search_number) != null);
        Flow.type(main.getWindow().getDecorView(), R.id.cust_dn_number, "02240001004");
        Flow.click(main, R.id.search_number);
        // contentView shows once the search result arrives; only then is the amount field used.
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.contentView).isShown());
        Flow.type(main.getWindow().getDecorView(), R.id.amount_input, "500");
        CheckoutActivity co = Flow.follow(main, R.id.b_action_pay_now);
        // The typed 500 is shown with two decimals.
        assertEquals("₹ 500.00", text(co, R.id.tv_checkout_amount));
        PaymentFlow pay = new PaymentFlow(co).pay(R.id.btn_checkout_pay);

        pay.payByUpiId(2, "asha");
        // A bare name on tile 2 is refused on the device: a toast and no VPAValidation request.
        assertEquals("Kindly enter your registered VPA to proceed.", ShadowToast.getTextOfLatestToast());
        assertFalse(backend().requests().toString().contains("VPAValidation"));
        pay.payByUpiId(2, "asha@nobank");
        // An unknown handle is refused by the remote check, so its toast comes after the reply and
        // is waited for; the gateway is still not called.
        waitUntil(() -> "This UPI ID is not registered with any UPI app".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, PaymentFlow.gatewayCalls());

        pay.payByUpiId(2, "asha@okbank").untilFinished().returnToCheckout();
        waitUntil(() -> State.s(request(), "STATUS").equals("FAILED"));
        // The searched number belongs to SA1004, not the signed-in SA1001, and its 2358.82 balance
        // stays the same after the unpaid answer.
        assertEquals("SA1004", State.s(request(), "SA"));
        assertEquals("2358.82", State.s(backend().state().conn("SA1004"), "OUTSTANDING"));
        assertTrue(text(co, R.id.tv_checkout_result).startsWith("Payment not completed"));
    }
}
