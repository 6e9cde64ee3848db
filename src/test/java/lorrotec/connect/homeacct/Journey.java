package lorrotec.connect.homeacct;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.List;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import standin.backend.State;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The app's own way through its screens, from the launcher, for the home and account tests. */
final class Journey {
    static final String POSTPAID = "9876543210";
    static final String PREPAID = "9123456780";

    private Journey() {
    }

    static State backend() {
        return AppTestSupport.backend().state();
    }

    /** Runs the app until another activity is started; returns that intent (permission requests passed over). */
    static Intent nextStarted(Activity activity) {
        // Each pass consumes one started intent. Permission requests are dropped and the wait
        // repeats.
        while (true) {
            AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // ACTION_REQUEST_PERMISSIONS is the action of the intent Activity.requestPermissions
            // starts.
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) return next;
        }
    }

    static String target(Intent intent) {
        // Strips everything up to the last dot: "lorrotec.connect.ui.LoginActivity" becomes
        // "LoginActivity".
        return intent.getComponent().getClassName().replaceFirst("^.*\\.", "");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drawer or menu entry chosen, as a tap on it does. */
    static void choose(Menu menu, int id) {
        // Looked up first so a missing entry fails with a message; performIdentifierAction would
        // just return false.
        MenuItem item = menu.findItem(id);
        assertNotNull("no menu entry", item);
        menu.performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The entry of the last popup menu whose title starts with the text, tapped. */
    static void choosePopup(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no popup menu shown", popup);
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // The first entry whose title starts with the text is taken.
            if (item.getTitle().toString().startsWith(title)) {
                // The listener is called directly, so the entry runs whether or not the popup is
                // drawn.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no popup entry " + title);
    }

    static Fragment fragmentIn(Activity activity, int container) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the newest message dialog (custom_error_dialog) still showing, or null. */
    static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView msg = shown.get(i).findViewById(R.id.tv_msg);
            // A dialog counts as a message dialog when it holds R.id.tv_msg. The newest showing
            // one wins.
            if (msg != null && shown.get(i).isShowing()) return msg.getText().toString();
        }
        return null;
    }

    static String awaitDialogMessage() {
        AppTestSupport.waitUntil(() -> dialogMessage() != null);
        return dialogMessage();
    }

    /** OK on the newest message dialog. */
    static void okOnMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.ok_btn) != null) {
                click(shown.get(i).findViewById(R.id.ok_btn));
                return;
            }
        throw new AssertionError("no message dialog");
    }

    /** Whether a visible TextView under the root shows exactly this text (a snackbar included, which may wait behind another), within 10 s. */
    static boolean shows(View root, String text) {
        // 100 rounds of 100 ms gives 10 s of looper time, not wall-clock time. Each round idles
        // first, so pending work runs before the check.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (AppTestSupport.showsNow(root, text)) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return false;
    }

    /** The requests the stand-in has had for an endpoint (its path ends with the method name). */
    static long requestsTo(String method) {
        // A substring match on "/" + method, so a longer path containing it, such as
        // "/chagePasswordX", is counted too.
        return AppTestSupport.backend().requests().stream().filter(r -> r.contains("/" + method)).count();
    }
}
