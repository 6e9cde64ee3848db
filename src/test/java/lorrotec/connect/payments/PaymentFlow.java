package lorrotec.connect.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevel.android.payment.PaymentActivity;
import com.belbevel.android.payment.event.GatewayErrorEvent;
import com.belbevel.android.payment.event.GatewayResponseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import lorrotec.connect.R;
import lorrotec.connect.utilities.TinyDB;

import static lorrotec.connect.AppTestSupport.backend;
import static lorrotec.connect.AppTestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives a checkout's payment through the gateway's screens (PaymentActivity) as a payer would. */
public final class PaymentFlow {
    private int answers;
    final Activity checkout;
    Intent request;
    PaymentActivity gateway;
    private ActivityController<PaymentActivity> screens;

    PaymentFlow(Activity checkout) {
        this.checkout = checkout;
    }

    /** The signed-in postpaid customer, as MainPostpaidActivity's profile stores it. */
    static void signedInAs(String dn, String account, String email, String alt) {
        TinyDB db = new TinyDB(org.robolectric.RuntimeEnvironment.getApplication());
        db.putString("DN_NO", dn);
        db.putString("ACCOUNT_NO", account);
        db.putString("EMAIL_ID", email);
        db.putString("ALTDIRECTORY_NO", alt);
    }

    /** Taps Pay in the checkout and opens the gateway's screens it starts, once they show the UPI screen. */
    PaymentFlow pay(int payButton) {
        checkout.findViewById(payButton).performClick();
        ShadowActivity co = shadowOf(checkout);
        waitUntil(() -> co.peekNextStartedActivityForResult() != null);
        request = co.getNextStartedActivityForResult().intent;
        screens = Robolectric.buildActivity(PaymentActivity.class, request).setup();
        gateway = screens.get();
        EventBus.getDefault().register(this);
        waitUntil(() -> list(R.id.belbevel_rv_upi) != null && list(R.id.belbevel_rv_upi).findViewHolderForAdapterPosition(0) != null);
        return this;
    }

    RecyclerView list(int id) {
        return gateway.findViewById(id);
    }

    /** Taps the UPI handler tile, types the UPI ID (name part) and taps Pay. */
    PaymentFlow payByUpiId(int handler, String upiId) {
        list(R.id.belbevel_rv_upi).findViewHolderForAdapterPosition(handler).itemView.performClick();
        ((EditText) gateway.findViewById(R.id.belbevel_edt_VPA)).setText(upiId);
        gateway.findViewById(R.id.belbevel_upi_pay_btn).performClick();
        return this;
    }

    /** Lets the gateway's calls and the screen's status checks (10 s apart) run until the screen finishes. */
    PaymentFlow untilFinished() {
        for (int i = 0; i < 60 && !gateway.isFinishing(); i++) {
            waitUntil(() -> answers == gatewayCalls());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitUntil(() -> answers == gatewayCalls());
        }
        EventBus.getDefault().unregister(this);
        return this;
    }

    /** Hands the gateway's result back to the checkout, as Android does when the screen finishes. */
    void returnToCheckout() {
        assertNotNull("the gateway's screens did not finish", gateway.isFinishing() ? gateway : null);
        shadowOf(checkout).receiveResult(request, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        screens.pause().stop().destroy();
    }

    static int gatewayCalls() {
        int n = 0;
        for (String r : backend().requests()) if (r.contains("/gateway/api/transaction")) n++;
        return n;
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Subscribe
    public void on(GatewayResponseEvent e) {
        answers++;
    }

    @Subscribe
    public void on(GatewayErrorEvent e) {
        answers++;
    }
}
