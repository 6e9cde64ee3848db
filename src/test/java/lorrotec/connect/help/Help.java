package lorrotec.connect.help;

import static lorrotec.connect.AppTestSupport.show;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import java.util.ArrayList;
import java.util.List;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.bills.Flow;
import lorrotec.connect.ui.PlanActivity;
import lorrotec.connect.ui.fragments.HelpSupportFragment;
import org.robolectric.shadows.ShadowDialog;

/** Steps to the help and support screens through the app's own screens and intents. */
final class Help {
    private Help() {
    }

    /**
     * Journey holds the same two values in its own copies, so a change here has to be made there
     * too.
     */
    static final String POSTPAID = "9876543210";
    static final String PREPAID = "9123456780";

    /** A fresh start, the postpaid customer signed in through the OTP screen, the postpaid home drawn. */
    static Activity postpaidHome() {
        AppTestSupport.freshStart();
        return Flow.signedIn(POSTPAID);
    }

    /** A fresh start, the prepaid customer signed in, the prepaid home drawn. */
    static Activity prepaidHome() {
        AppTestSupport.freshStart();
        return Flow.signedIn(PREPAID);
    }

    /** Runs the app until the activity starts another one; returns that intent. */
    static Intent nextStarted(Activity activity) {
        // The wait only peeks, so the intent stays queued. getNextStartedActivity then removes it,
        // and a second call returns the activity started after it.
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for a message dialog (custom_error_dialog) and returns its text. */
    static String awaitDialogMessage() {
        // The message is read again after the wait; a dialog dismissed in between would make this
        // return null.
        AppTestSupport.waitUntil(() -> dialogMessage() != null);
        return dialogMessage();
    }

    /** The text of the newest message dialog (custom_error_dialog) still showing, or null. */
    static String dialogMessage() {
        // A dialog counts as a message dialog when it holds R.id.image. The newest one still
        // showing wins.
        Dialog d = showing(R.id.image);
        return d == null ? null : text(d, R.id.tv_msg);
    }

    /** What a home tile or drawer item sends: PlanActivity with its "Flag"; the screen drawn. */
    static Activity plan(Activity home, String flag) {
        Activity plan = show(new Intent(home, PlanActivity.class).putExtra("Flag", flag));
        // Lets the new screen finish its posted and loading work before it is returned.
        AppTestSupport.settle();
        return plan;
    }

    /** The support hub (home's "Support" tile, Flag 17) with its tabs built. */
    static Activity support(Activity home) {
        Activity plan = plan(home, "17");
        // The adapter may be set late. Waiting for more than two pages keeps tabs() from reading a
        // missing or shorter list.
        AppTestSupport.waitUntil(() -> pager(plan).getAdapter() != null && pager(plan).getAdapter().getCount() > 2);
        return plan;
    }

    static ViewPager pager(Activity plan) {
        return plan.findViewById(R.id.container);
    }

    static List<String> tabs(Activity plan) {
        List<String> titles = new ArrayList<>();
        // The pager is looked up on every pass. A null page title becomes the text "null".
        for (int i = 0; i < pager(plan).getAdapter().getCount(); i++)
            titles.add(String.valueOf(pager(plan).getAdapter().getPageTitle(i)));
        return titles;
    }

    /** Selects the tab with this title and returns its page's view once drawn. */
    static View tab(Activity plan, String title) {
        // With duplicate titles, the first matching tab is taken.
        int i = tabs(plan).indexOf(title);
        if (i < 0) throw new AssertionError("no tab " + title + " in " + tabs(plan));
        // false skips the smooth scroll, so the page switch needs no animation time.
        pager(plan).setCurrentItem(i, false);
        Fragment hub = null;
        // If more than one HelpSupportFragment is attached, the last one listed is used.
        for (Fragment f : ((FragmentActivity) plan).getSupportFragmentManager().getFragments())
            if (f instanceof HelpSupportFragment) hub = f;
        assertNotNull("no support hub shown", hub);
        Fragment hubFragment = hub;
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position. The
        // lookup depends on the hub's adapter using that scheme.
        String tag = "android:switcher:" + R.id.container + ":" + i;
        AppTestSupport.waitUntil(() -> {
            Fragment page = hubFragment.getChildFragmentManager().findFragmentByTag(tag);
            return page != null && page.getView() != null;
        });
        // The page's view exists at this point, but its data may still be binding.
        AppTestSupport.settle();
        return hub.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The texts of a view's visible TextViews, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, including VISIBLE children
        // under an INVISIBLE parent.
        if (v.getVisibility() != View.VISIBLE) return;
        // Blank texts are dropped and kept ones are trimmed; "  Mumbai " is added as "Mumbai".
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0)
            out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Every row of a list as its adapter draws it. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        return out;
    }

    /** The child row of an expandable help list, as the adapter draws it. */
    static TextView answer(ExpandableListView list, int group, int child) {
        // The group is expanded first. The child row comes straight from the adapter, not from the
        // drawn list.
        list.expandGroup(group);
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        return row.findViewById(R.id.lblListItem);
    }

    /** Taps the link part of an answer (its ClickableSpan). */
    static void tapLink(TextView text) {
        // getText must be a Spanned, or the cast throws. Only the first span is tapped; an answer
        // with no span fails the test.
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        if (spans.length == 0) throw new AssertionError("no link in " + text.getText());
        spans[0].onClick(text);
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a newly shown dialog that holds this view id; returns it. */
    static Dialog dialogWith(int id) {
        AppTestSupport.waitUntil(() -> showing(id) != null);
        return showing(id);
    }

    static Dialog showing(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and considers only dialogs still showing.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    static String text(Dialog d, int id) {
        TextView v = d.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    static void click(Dialog d, int id) {
        // Throws if the dialog lacks this id.
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
