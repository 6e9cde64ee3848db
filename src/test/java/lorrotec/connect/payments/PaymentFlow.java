package lorrotec.connect.payments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevel.android.payment.PaymentActivity;
import com.belbevel.android.payment.WebViewActivity;
import com.belbevel.android.payment.event.GatewayErrorEvent;
import com.belbevel.android.payment.event.GatewayResponseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import lorrotec.connect.R;

import static lorrotec.connect.AppTestSupport.backend;
import static lorrotec.connect.AppTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives a checkout's payment through the gateway's screens (PaymentActivity) as a payer would. */
public final class PaymentFlow {
    final Activity checkout;
    Intent request;
    public PaymentActivity gateway;
    private ActivityController<PaymentActivity> screens;
    /**
     * calls0 is the gateway call count when pay() opened the screens. answers counts gateway
     * response and error events since then. untilFinished waits until the two agree.
     */
    private int calls0, answers;

    public PaymentFlow(Activity checkout) {
        this.checkout = checkout;
    }

    /** A UPI payment app on the phone, as the gateway's UPI screen finds them (apps answering upi://pay). */
    public static void installUpiApp(String label, String packageName) {
        ResolveInfo app = new ResolveInfo();
        // nonLocalizedLabel is the name loadLabel returns when the app has no label resource.
        app.nonLocalizedLabel = label;
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Pay";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay?pn=")), app);
    }

    /** Taps Pay in the checkout and opens the gateway's screens it starts, once they show the UPI screen. */
    public PaymentFlow pay(int payButton) {
        ShadowActivity co = shadowOf(checkout);
        // Robolectric keeps one list of started screens for the whole app: pass over those started before
        while (co.getNextStartedActivityForResult() != null) {
        }
        checkout.findViewById(payButton).performClick();
        // The click may start the gateway's screens asynchronously, so this waits for the intent.
        waitUntil(() -> co.peekNextStartedActivityForResult() != null);
        request = co.getNextStartedActivityForResult().intent;
        // Taken before the screens are built, so every call they make counts from here.
        calls0 = gatewayCalls();
        // Registered before the screens are built, so the answer to their first call is not
        // missed.
        EventBus.getDefault().register(this);
        screens = Robolectric.buildActivity(PaymentActivity.class, request).setup();
        gateway = screens.get();
        // The UPI screen's views can be used only once its fragment is resumed.
        waitUntil(() -> gateway.getSupportFragmentManager().findFragmentByTag("UPI") != null
                && gateway.getSupportFragmentManager().findFragmentByTag("UPI").isResumed());
        return this;
    }

    RecyclerView list(int id) {
        return gateway.findViewById(id);
    }

    View tile(int list, int position) {
        // A view holder is null until the list has laid out that position.
        waitUntil(() -> list(list).findViewHolderForAdapterPosition(position) != null);
        return list(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the UPI handler tile, types the UPI ID and taps Pay. */
    PaymentFlow payByUpiId(int handler, String upiId) {
        if (list(R.id.belbevel_rv_upi).getVisibility() != View.VISIBLE) gateway.findViewById(R.id.belbevel_btn_VPA).performClick();
        tile(R.id.belbevel_rv_upi, handler).performClick();
        ((EditText) gateway.findViewById(R.id.belbevel_edt_VPA)).setText(upiId);
        gateway.findViewById(R.id.belbevel_upi_pay_btn).performClick();
        return this;
    }

    /** Taps UPI apps, the first app, and returns the app's answer (its "Status" extra) to the UPI screen. */
    public Intent payInUpiApp(String status) {
        gateway.findViewById(R.id.belbevel_btn_apps).performClick();
        tile(R.id.belbevel_rv_intent_apps, 0).performClick();
        // No real app runs. The result it would return is delivered directly, with the requested
        // status under "Status".
        waitUntil(() -> shadowOf(gateway).peekNextStartedActivityForResult() != null);
        Intent upi = shadowOf(gateway).getNextStartedActivityForResult().intent;
        shadowOf(gateway).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("Status", status));
        return upi;
    }

    /** Switches to NEFT/RTGS, taps Pay, and lets the bank page (WebViewActivity) answer. */
    PaymentFlow payByNetBanking() {
        gateway.findViewById(R.id.belbevel_btn_mode_neft).performClick();
        waitUntil(() -> gateway.getSupportFragmentManager().findFragmentByTag("NEFT") != null
                && gateway.getSupportFragmentManager().findFragmentByTag("NEFT").isResumed());
        gateway.findViewById(R.id.belbevel_upi_pay_btn).performClick();
        waitUntil(() -> shadowOf(gateway).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(gateway).getNextStartedActivityForResult().intent;
        // Robolectric starts nothing by itself. The bank page is built from the recorded intent,
        // and its result is handed back by hand once it finishes.
        ActivityController<WebViewActivity> bank = Robolectric.buildActivity(WebViewActivity.class, page).setup();
        waitUntil(() -> bank.get().isFinishing());
        shadowOf(gateway).receiveResult(page, shadowOf(bank.get()).getResultCode(), shadowOf(bank.get()).getResultIntent());
        // The bank page is torn down after its result is delivered.
        bank.pause().stop().destroy();
        return this;
    }

    /**
     * Lets the gateway's calls and the screen's status checks (10 s apart) run until the screen finishes, for up to
     * 60 s of real time: a call still on its way (its own VPA check, a status check) may take a while on a busy machine.
     */
    public PaymentFlow untilFinished() {
        // This is a real-time budget. Fake main-looper time advances separately, one second per
        // round.
        long end = System.currentTimeMillis() + 60_000;
        while (!gateway.isFinishing() && System.currentTimeMillis() < end) {
            // Before the clock moves, every gateway call made since pay() must have its answer
            // event. Otherwise the 10 s status checks could run ahead of replies still on their
            // way.
            waitUntil(() -> answers == gatewayCalls() - calls0);
            // Runs the main-looper tasks due within the next fake second. About ten rounds reach
            // the next status check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                // Gives background threads real time to make progress between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    /** Hands the gateway's result back to the checkout, as Android does when the screens finish. */
    public void returnToCheckout() {
        // Unregistered before the assertion, so a failing test does not leave this flow on the
        // shared default bus.
        EventBus.getDefault().unregister(this);
        assertTrue("the gateway's screens did not finish", gateway.isFinishing());
        // The result goes back with the original request intent, as onActivityResult expects.
        shadowOf(checkout).receiveResult(request, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        screens.pause().stop().destroy();
    }

    /**
     * Counts every recorded request to the transaction endpoint, including those made before
     * pay(). That is why callers subtract calls0.
     */
    static int gatewayCalls() {
        int n = 0;
        for (String r : backend().requests()) if (r.contains("/gateway/api/transaction")) n++;
        return n;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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
