package lorrotec.connect.signin;

import static lorrotec.connect.AppTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps through the app's own screens, as a user would, for the sign-in tests and the start. */
public final class Screens {
    public static final String POSTPAID_MOBILE = "9876543210";
    public static final String PREPAID_MOBILE = "9123456780";

    private Screens() {
    }

    /** The manifest's launcher: ACTION_MAIN + CATEGORY_LAUNCHER resolved by the package manager. */
    public static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher is required; with several, found.get(0) would pick one arbitrarily,
        // and with none it would throw.
        assertEquals("launcher activities in the manifest", 1, found.size());
        return main.setClassName(app.getPackageName(), found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Runs the app until it starts one of its activities; returns that intent. Robolectric keeps one list of
     * started intents for the whole app; system ones (the permission prompt) are passed over.
     */
    public static Intent nextStarted(Activity activity) {
        // The array lets the lambda store the intent, since a lambda can only capture effectively
        // final locals.
        Intent[] found = {null};
        // The intent is kept as the condition finds it, because getNextStartedActivity removes it
        // from the list and a second poll would not see it again.
        AppTestSupport.waitUntil(() -> (found[0] = nextOwn(activity)) != null);
        return found[0];
    }

    /** The next started activity of the app itself, if any (none waited for). */
    public static Intent nextOwn(Activity activity) {
        // Idling first lets startActivity calls still queued on the main looper reach the list
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Intents without a component (the system's, such as the permission prompt) are removed
        // here and are lost to later calls.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    public static String target(Intent intent) {
        // The greedy pattern strips everything up to the last dot, so
        // "lorrotec.connect.ui.MainPostpaidActivity" or ".ui.MainPostpaidActivity" gives
        // "MainPostpaidActivity".
        return intent.getComponent().getShortClassName().replaceFirst("^.*\\.", "");
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest dialog if it is a message dialog (custom_error_dialog) still showing, else null. */
    public static String dialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog without tv_msg (another kind of dialog) gives null, as does a dismissed one.
        TextView msg = latest == null ? null : latest.findViewById(R.id.tv_msg);
        return msg != null && latest.isShowing() ? msg.getText().toString() : null;
    }

    /** Waits for a message dialog and returns its text. */
    public static String awaitDialogMessage() {
        AppTestSupport.waitUntil(() -> dialogMessage() != null);
        return dialogMessage();
    }

    /**
     * Asserts that a visible TextView in the activity's window shows exactly this text (snackbars included),
     * running the main looper's clock up to 3 s for it (a snackbar waits for the one before it to leave).
     */
    public static void assertShows(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // 30 rounds of 100 ms each give up to 3 s of looper clock, with work already due run
        // before each check.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (AppTestSupport.showsNow(root, text)) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        throw new AssertionError("\"" + text + "\" not shown; the screen shows " + texts);
    }

    private static void texts(View v, List<String> out) {
        // A view that is INVISIBLE or GONE hides its whole subtree, not just itself.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }


    /** First launch: the launcher (splash) and the screen it routes to. */
    public static Activity firstScreenAfterSplash() {
        return show(nextStarted(show(launcherIntent())));
    }

    /** On the OTP screen: the mobile number, then the OTP the stand-in sent (the screen keeps it from the reply). */
    public static void requestOtp(Activity login, String mobile) {
        type(login, R.id.et_username, mobile);
        click(login, R.id.iv_login);
        // The OTP field turning visible is the sign that the reply to the OTP request has arrived.
        AppTestSupport.waitUntil(() -> login.findViewById(R.id.et_otp).getVisibility() == View.VISIBLE);
    }

    public static String otpOf(Activity login) {
        // This throws ClassCastException if the first screen after the splash is not the OTP
        // login.
        return ((lorrotec.connect.ui.LoginActivityWithOtp) login).getOtpStr();
    }

    /** From the launcher to the started main screen: number, OTP, verify. Returns the main screen's intent. */
    public static Intent signIn(String mobile) {
        Activity login = firstScreenAfterSplash();
        requestOtp(login, mobile);
        type(login, R.id.et_otp, otpOf(login));
        click(login, R.id.btn_Otp_Validate);
        return nextStarted(login);
    }

    /** Draws the activity's window into target/screens/<name>.png (needs @GraphicsMode(NATIVE)). */
    public static File snap(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        // The mkdirs result is ignored, so an existing folder is fine; the path is relative to the
        // working directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out;
    }
}
