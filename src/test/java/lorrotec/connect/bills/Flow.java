package lorrotec.connect.bills;

import static lorrotec.connect.AppTestSupport.show;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.LoginActivityWithOtp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bills and activation tests' way through the app, from the launcher, as a user goes. */
public final class Flow {
    private Flow() {
    }

    /** The next of the app's own activities started (permission prompts passed over), or null; nothing waited for. */
    public static Intent nextOwn(Activity a) {
        // Runs work already posted on the main thread, so a start caused by the last tap is there
        // to be read.
        shadowOf(Looper.getMainLooper()).idle();
        // Intents with no component, such as permission prompts or ACTION_VIEW, are consumed and
        // skipped, not returned later.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) if (i.getComponent() != null) return i;
        return null;
    }

    /** Runs the app until it starts one of its activities. */
    public static Intent nextStarted(Activity a) {
        Intent[] next = {null};
        AppTestSupport.waitUntil(() -> (next[0] = nextOwn(a)) != null);
        return next[0];
    }

    public static <T extends Activity> T follow(Activity from) {
        return show(nextStarted(from));
    }

    /** Taps a view that starts another of the app's screens; shows that screen. */
    public static <T extends Activity> T follow(Activity from, int id) {
        click(from, id);
        return follow(from);
    }

    /** The launcher (splash), then the screen it goes to. */
    public static Activity firstScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // The same launch intent as the home screen uses, so the splash decides where to go next.
        return follow(show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    /** Signs in on the OTP screen with the OTP the stand-in sent; shows the next screen once its replies are in. */
    public static <T extends Activity> T signedIn(String mobile) {
        Activity login = firstScreen();
        type(login.getWindow().getDecorView(), R.id.et_username, mobile);
        click(login, R.id.iv_login);
        AppTestSupport.waitUntil(() -> login.findViewById(R.id.et_otp).isShown());
        // The OTP is read from the login screen itself.
        type(login.getWindow().getDecorView(), R.id.et_otp, ((LoginActivityWithOtp) login).getOtpStr());
        click(login, R.id.btn_Otp_Validate);
        T next = follow(login);
        // Settling lets the next screen's first replies arrive before it is returned.
        AppTestSupport.settle();
        return next;
    }

    /** Taps an item of the main screen's drawer: the screen it starts (PlanActivity), or the main screen itself. */
    public static Activity drawer(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Intent next = nextOwn(main);
        // A drawer item that only swaps the content in place starts nothing, so the main screen is
        // returned.
        return next == null ? main : show(next);
    }

    /** The row at a position of a list, scrolled into view (the list may have been refilled meanwhile). */
    public static View row(RecyclerView list, int position) {
        View[] v = new View[1];
        AppTestSupport.waitUntil(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            // A row not bound yet is scrolled to; the lookup is redone on every pass, since the
            // list may have been refilled.
            if (h == null) list.scrollToPosition(position);
            return (v[0] = h == null ? null : h.itemView) != null;
        });
        return v[0];
    }

    /** Waits until the list's adapter holds that many rows. */
    public static void rows(RecyclerView list, int count) {
        // The count must match exactly; a list that ends up with more rows never satisfies it.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs what the tap posted before the caller checks toasts, dialogs or started
        // screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Waits for a message dialog (custom_error_dialog) and returns its text. */
    public static String dialogMessage() {
        String[] msg = {null};
        AppTestSupport.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog still showing counts; the latest dialog may already be dismissed.
            View v = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_msg);
            return (msg[0] = v == null ? null : ((TextView) v).getText().toString()) != null;
        });
        return msg[0];
    }

    /** Waits for the activity's snackbar to show this text. */
    public static void snackbar(Activity a, String text) {
        AppTestSupport.waitUntil(() -> {
            View v = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
            return v != null && text.equals(((TextView) v).getText().toString());
        });
    }

    /** A wrong OTP of the same length. */
    public static String wrong(String otp) {
        // Every character becomes 0, or 1 when the OTP starts with 0, so the first digit always
        // differs: "4821" gives "0000", "0731" gives "1111".
        return otp.replaceAll(".", otp.startsWith("0") ? "1" : "0");
    }

    /** The started intent names that screen. */
    public static Intent to(Intent i, Class<?> c) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }
}
