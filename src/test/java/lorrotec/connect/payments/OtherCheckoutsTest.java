package lorrotec.connect.payments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.apps.nbu.paisa.inapp.client.api.Wallet;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lorrotec.connect.R;
import lorrotec.connect.billdesk.SampleCallBack;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2, 4 and 5: checkout started by bill summary, by the quick-pay search and by the advance-rental OTP
 * screen (with the extras those screens send; they are not in the build yet), and the BillDesk return.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherCheckoutsTest {

    @Before
    public void setUp() {
        startBackend();
        backend().reset();
        PaymentFlow.signedInAs("2240001001", "AC1001", "asha.verma@example.com", "9876543210");
    }

    @After
    public void tearDown() {
        Wallet.setReadyToPayForTests(false);
        Wallet.setPaymentResultForTests(Activity.RESULT_CANCELED);
    }

    private static CheckoutActivity checkout(Intent extras) {
        return Robolectric.buildActivity(CheckoutActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), CheckoutActivity.class)).setup().get();
    }

    private static JsonObject request() {
        return backend().state().rows("paymentRequests").get(0);
    }

    @Test
    public void billSummaryPaidByNetBankingIsRecorded() {
        Gateway.answerPaid(true);
        CheckoutActivity co = checkout(new Intent().putExtra("SOURCE", "BILL_SUMMARY")
                .putExtra("AMOUNT_PAYABLE", "1178.82").putExtra("advance_payment", ""));
        new PaymentFlow(co).pay(R.id.btn_checkout_pay).payByNetBanking().returnToCheckout();

        waitUntil(() -> State.s(request(), "STATUS").equals("SUCCESS"));
        assertEquals("BILL_SUMMARY", State.s(request(), "SOURCE"));
        assertEquals("0.00", State.s(backend().state().conn("SA1001"), "OUTSTANDING"));
        assertTrue(text(co, R.id.tv_checkout_result).startsWith("Payment successful"));
    }

    @Test
    public void quickPayRefusesBadUpiIdsThenAnswersUnpaid() {
        CheckoutActivity co = checkout(new Intent().putExtra("DN_Number", "2240001004").putExtra("Account_Number", "AC1004")
                .putExtra("Email_Address", "asha.office@example.com").putExtra("Alternate_Number", "9811122233")
                .putExtra("BILLED_OUTSTANDING", "2358.82").putExtra("Bill_Amount", "500"));
        assertEquals("₹ 500.00", text(co, R.id.tv_checkout_amount));
        PaymentFlow pay = new PaymentFlow(co).pay(R.id.btn_checkout_pay);

        pay.payByUpiId(2, "asha");
        assertEquals("Kindly enter your registered VPA to proceed.", ShadowToast.getTextOfLatestToast());
        assertFalse(backend().requests().toString().contains("VPAValidation"));
        pay.payByUpiId(2, "asha@nobank");
        waitUntil(() -> "This UPI ID is not registered with any UPI app".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, PaymentFlow.gatewayCalls());

        pay.payByUpiId(2, "asha@okbank").untilFinished().returnToCheckout();
        waitUntil(() -> State.s(request(), "STATUS").equals("FAILED"));
        assertEquals("SA1004", State.s(request(), "SA"));
        assertEquals("2358.82", State.s(backend().state().conn("SA1004"), "OUTSTANDING"));
        assertTrue(text(co, R.id.tv_checkout_result).startsWith("Payment not completed"));
    }

    @Test
    public void googlePaySayingPaidIsCheckedWithTheGateway() {
        Wallet.setReadyToPayForTests(true);
        Wallet.setPaymentResultForTests(Activity.RESULT_OK);
        CheckoutActivity co = checkout(new Intent().putExtra("SOURCE", "").putExtra("AMOUNT_PAYABLE", "1178.82")
                .putExtra("advance_payment", ""));
        PaymentFlow pay = new PaymentFlow(co).pay(R.id.btn_checkout_pay);
        pay.tile(R.id.belbevel_rv_upi, 3).performClick();
        pay.gateway.findViewById(R.id.belbevel_upi_pay_btn).performClick();
        pay.untilFinished().returnToCheckout();

        waitUntil(() -> State.s(request(), "STATUS").equals("FAILED"));
        assertTrue(text(co, R.id.tv_checkout_result).startsWith("Payment not completed"));
    }

    @Test
    public void advanceRentalPaidInUpiAppIsRecorded() {
        ResolveInfo app = new ResolveInfo();
        app.nonLocalizedLabel = "Pay App";
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.payapp";
        app.activityInfo.name = "com.example.payapp.Pay";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.example.payapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay?pn=")), app);
        Gateway.answerPaid(true);
        CheckoutActivity co = checkout(new Intent().putExtra("advance_payment", "AR")
                .putExtra("AMOUNT_PAYABLE", "1500").putExtra("advance_code", "AR6M"));
        PaymentFlow pay = new PaymentFlow(co).pay(R.id.btn_checkout_pay);

        Intent upi = pay.payInUpiApp("SUCCESS");
        assertEquals("com.example.payapp", upi.getPackage());
        assertTrue(upi.getDataString(), upi.getDataString().contains("&pa=connectbroadband@upi&") && upi.getDataString().contains("&am=1500.00&cu=INR"));
        pay.untilFinished().returnToCheckout();

        waitUntil(() -> State.s(request(), "STATUS").equals("SUCCESS"));
        assertEquals("AR", State.s(request(), "PTYPE"));
        assertEquals("AR6M", State.s(request(), "SOURCE"));
        assertTrue(text(co, R.id.tv_checkout_result).startsWith("Payment successful"));
    }

    @Test
    public void billDeskReturnShowsItsStatusInCheckout() {
        Activity sdkScreen = Robolectric.buildActivity(Activity.class).setup().get();
        new SampleCallBack().paymentStatus("MERCH|TXN5000|BANKREF|0300|SUCCESS", sdkScreen);

        Intent next = shadowOf(sdkScreen).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sdkScreen.isFinishing());
        CheckoutActivity co = checkout(next);
        assertEquals("MERCH|TXN5000|BANKREF|0300|SUCCESS", text(co, R.id.tv_checkout_result));
        assertFalse(shown(co, R.id.btn_checkout_pay));
        assertTrue(backend().state().rows("paymentRequests").isEmpty());
    }
}
