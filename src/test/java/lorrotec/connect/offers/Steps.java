package lorrotec.connect.offers;

import static lorrotec.connect.AppTestSupport.show;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.bills.Flow;
import lorrotec.connect.database.RealmController;
import lorrotec.connect.ui.MainPostpaidActivity;
import lorrotec.connect.ui.PlanActivity;
import lorrotec.connect.utilities.TinyDB;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The steps the offers tests take through the app's own screens. */
final class Steps {
    /**
     * Static steps only.
     */
    private Steps() {
    }

    static TinyDB tinyDB() {
        // A fresh TinyDB on each call reads what the app has stored up to now, e.g. the last OTP
        // sent.
        return new TinyDB(RuntimeEnvironment.getApplication());
    }

    /**
     * The postpaid customer's mobile number used to sign in; advance-rental OTPs go to it.
     */
    static final String POSTPAID = "9876543210";
    /**
     * Set by signedIn(). plan, tile and banner all start from it, so signedIn must run first, as
     * each test's setUp does.
     */
    private static Activity home;

    /**
     * As a new process (the stand-in re-seeded, RealmController's process-wide instance dropped), then from the
     * launcher: splash, the OTP screen, the postpaid customer's number and the OTP the stand-in sent, the home.
     */
    static Activity signedIn() {
        AppTestSupport.freshStart();
        home = Flow.signedIn(POSTPAID);
        // Sign-in has finished only once SUBSCRIBER_UID is stored; the screens read it.
        AppTestSupport.waitUntil(() -> !tinyDB().getString("SUBSCRIBER_UID").isEmpty());
        return home;
    }

    /** What a home tile or link sends: PlanActivity with its "Flag" and any more extras as key, value pairs. */
    static PlanActivity plan(String flag, String... extras) {
        Intent i = new Intent(home, PlanActivity.class).putExtra("Flag", flag);
        // Extras come in key, value pairs, e.g. ("VAS", "SECURE") puts VAS=SECURE. An odd count
        // throws on the last key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        PlanActivity a = (PlanActivity) show(i);
        idle();
        return a;
    }

    /** Taps the home's service tile with this title; returns the screen it opens (PlanActivity, by its Flag). */
    static PlanActivity tile(String title) {
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // The home grid is filled asynchronously.
        AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // row() scrolls each tile into view, so tiles below the fold get a view holder too.
            View tile = row(grid, i);
            if (title.equals(text(tile, R.id.title))) {
                click(tile, R.id.layout);
                PlanActivity plan = (PlanActivity) show(nextStarted(home));
                idle();
                return plan;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Taps the home's banner at this index (IMG35, the fifth, links in the app to "rewards"); the banner replaces the home's content. */
    static MainPostpaidActivity banner(int index) {
        ViewFlipper banners = home.findViewById(R.id.view_flip);
        // Waits until the flipper has a child at this index, which counts from 0.
        AppTestSupport.waitUntil(() -> banners.getChildCount() > index);
        banners.setDisplayedChild(index);
        // Clicks the child just made current, the banner at this index.
        banners.getCurrentView().performClick();
        idle();
        return (MainPostpaidActivity) home;
    }

    /** Runs the app until the activity starts another one; returns that intent. */
    static Intent nextStarted(Activity activity) {
        // Waits with peek, which leaves the intent in place, then takes it with get. The next call
        // then sees only a later start.
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle() {
        // Runs the tasks already due on the main looper; it does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The resumed fragment of this type, also inside the activity's fragments' child managers. */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        T f = find(a.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName() + " not shown", f);
        return f;
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // Only resumed fragments match, so one on a page not shown is skipped. The search is
            // depth-first and returns the first match.
            if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Waits until the list has this many rows and shows them. */
    static RecyclerView rows(View root, int listId, int count) {
        RecyclerView list = root.findViewById(listId);
        // getChildCount() > 0 also requires the rows to be laid out, not just the data loaded.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() > 0);
        return list;
    }

    /** The row at this position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppTestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // Non-null here, after the wait above.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(RecyclerView list, int position, int id) {
        View row = row(list, position);
        (row.getId() == id ? row : row.findViewById(id)).performClick();
        idle();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs the click's posted work, e.g. starting a request or showing a dialog.
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The newest dialog still showing that has this view. */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, skipping dismissed dialogs, so an earlier message that was closed is never
        // returned.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        // Null when none is showing; callers that dereference it expect one.
        return null;
    }

    /** Waits for a message dialog (custom_error_dialog) and returns its text. */
    static String awaitMessage() {
        AppTestSupport.waitUntil(() -> dialogWith(R.id.tv_msg) != null);
        return text(dialogWith(R.id.tv_msg).getWindow().getDecorView(), R.id.tv_msg);
    }

    /** Waits for a message dialog, taps its OK and returns its text. */
    static String okMessage() {
        String msg = awaitMessage();
        // Dismissing it keeps the next awaitMessage from finding this same dialog.
        click(dialogWith(R.id.tv_msg).getWindow().getDecorView(), R.id.ok_btn);
        return msg;
    }

    /**
     * Whether a visible TextView in the activity's window shows exactly this text (snackbars included), running
     * the main looper's clock up to 3 s for it (a snackbar waits for the one before it to leave).
     */
    static boolean shows(Activity activity, String text) {
        // 30 tries of 100 ms each, up to 3 s of looper time.
        for (int i = 0; i < 30; i++) {
            idle();
            if (AppTestSupport.showsNow(activity.getWindow().getDecorView(), text)) return true;
            // Moves the looper clock forward, so an earlier snackbar's timeout fires and the next
            // one can show.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return false;
    }
}
