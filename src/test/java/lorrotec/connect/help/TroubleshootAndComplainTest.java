/*
 * Robolectric tests that drive the postpaid home's help screens against the backend's state. Each
 * test opens the home, taps a topic tile on the HELP tab and taps a troubleshooting link in that
 * topic's list. It then steps through the steps screen, answers yes or no and checks the dialogs
 * that follow. Complaints are checked in the backend's "complaints" rows for connection SA1001,
 * and in the rows of the Ticket History tab. The iv_next and iv_next1 buttons are pressed in that
 * order before the yes and no answers are shown.
 */
package lorrotec.connect.help;

import static lorrotec.connect.help.Help.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import java.util.List;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.HelpSubCatActivity;
import lorrotec.connect.ui.HelpSubCatOtherActivity;
import lorrotec.connect.ui.HelpSupportParticularActivity;
import lorrotec.connect.ui.MainPostpaidActivity;
import lorrotec.connect.utilities.TinyDB;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.backend.State;

/** Troubleshooting steps for a problem, then a complaint that shows in the ticket history. */
@RunWith(RobolectricTestRunner.class)
public class TroubleshootAndComplainTest {

    /**
     * A "no" after the last step offers a fault; accepting it stores an open complaint whose ID
     * appears in the confirmation and heads the ticket history.
     */
    @Test
    public void unsolvedProblemIsLoggedAndShowsInTicketHistory() {
        Activity home = postpaidHome();
        Activity topic = topic(support(home), "Internet");
        ExpandableListView questions = topic.findViewById(R.id.lvExp);
        assertEquals("No connectivity", questions.getExpandableListAdapter().getGroup(1));
        TextView problem = answer(questions, 1, 1);
        assertEquals("Router lights are red Troubleshoot", problem.getText().toString());

        // The link starts HelpSubCatActivity; its intent is read from the topic screen and shown
        // as a new activity, because Robolectric only records starts.
        tapLink(problem);
        Intent next = Help.nextStarted(topic);
        assertEquals(HelpSubCatActivity.class.getName(), next.getComponent().getClassName());
        Activity steps = AppTestSupport.show(next);
        assertEquals("Router lights are red", text(steps, R.id.headerTxt).trim());
        assertEquals("Switch the router off, wait 30 seconds and switch it on again.", text(steps, R.id.catData));
        click(steps.getWindow().getDecorView(), R.id.iv_next);
        assertEquals("Check that the fibre cable is firmly plugged into the router's PON port.", text(steps, R.id.catData1));
        click(steps.getWindow().getDecorView(), R.id.iv_next1);
        assertEquals("Is your internet working now?", text(steps, R.id.headerTxt));
        assertTrue(steps.findViewById(R.id.no).isShown());

        // The offer dialog is found by its cancel button; the assertion on b_action_dismiss shows
        // that button is the "Log Fault" action.
        click(steps.getWindow().getDecorView(), R.id.no);
        Dialog offer = dialogWith(R.id.b_action_cancel);
        assertEquals("Shall we log a fault for the router?", Help.text(offer, R.id.response_text));
        assertEquals("Log Fault", Help.text(offer, R.id.b_action_dismiss));
        click(offer, R.id.b_action_dismiss);

        Dialog done = dialogWith(R.id.tv_head);
        JsonObject filed = newest("Router lights red");
        assertNotNull("complaint stored", filed);
        String id = State.s(filed, "ID");
        assertEquals("Your complaint " + id + " is registered", Help.text(done, R.id.tv_msg));

        List<String> tickets = rows(tab(support(home), "Ticket History").findViewById(R.id.complaint_history_list));
        // The list shows three rows. The new ticket comes first, ahead of the rows the backend
        // already held; CMP4001 is second, as the next test shows.
        assertEquals(3, tickets.size());
        assertTrue(tickets.get(0), tickets.get(0).startsWith("Ticket | " + id + " | Opened |"));
        // An open ticket has no close date yet, so its Closed field reads NA.
        assertTrue(tickets.get(0), tickets.get(0).endsWith("Closed | NA | Status | OPEN | Router lights red"));
    }

    /**
     * A close date stored in a pattern other than the opened date's is shown exactly as stored,
     * not reformatted.
     */
    @Test
    public void aTicketClosedOnADateInAnotherPatternShowsThatDateAsSent() {
        Activity home = postpaidHome();
        AppTestSupport.backend().state().first("complaints", "ID", "CMP4001").addProperty("CLOSE_DATE", "2026-10-03 18:40");
        List<String> tickets = rows(tab(support(home), "Ticket History").findViewById(R.id.complaint_history_list));
        assertTrue(tickets.get(1), tickets.get(1).startsWith("Ticket | CMP4001 | Opened | 02 Oct, 2026 | Closed | 2026-10-03 18:40 |"));
    }

    /**
     * A "yes" files nothing. A second check of a fault that is already open reports the existing
     * ticket instead of filing another.
     */
    @Test
    public void solvedProblemLogsNothingAndAnOpenFaultIsNotLoggedTwice() {
        Activity home = postpaidHome();
        Activity topic = topic(support(home), "Internet");
        ExpandableListView questions = topic.findViewById(R.id.lvExp);
        tapLink(answer(questions, 1, 1));
        Activity steps = AppTestSupport.show(Help.nextStarted(topic));
        click(steps.getWindow().getDecorView(), R.id.iv_next);
        click(steps.getWindow().getDecorView(), R.id.iv_next1);
        click(steps.getWindow().getDecorView(), R.id.yes);
        assertEquals("Enjoy the Connect Internet", Help.text(dialogWith(R.id.tv_head), R.id.tv_msg));
        assertNull(newest("Router lights red"));

        // "Internet is not working": the check offers a fault; logged once, the second check says it is open
        TextView check = answer(questions, 1, 0);
        tapLink(check);
        click(dialogWith(R.id.b_action_cancel), R.id.b_action_dismiss);
        // Registration finishes asynchronously, so the test polls until a tv_head dialog with the
        // "is registered" message is showing.
        AppTestSupport.waitUntil(() -> Help.showing(R.id.tv_head) != null
                && Help.text(Help.showing(R.id.tv_head), R.id.tv_msg).endsWith(" is registered"));
        String id = State.s(newest("No connectivity"), "ID");
        // The earlier dialogs are closed so that the lookup after the second tap sees only the
        // dialog that tap opens.
        dismissAll();
        tapLink(check);
        assertEquals("Your complaint " + id + " for this is already open", Help.text(dialogWith(R.id.tv_head), R.id.tv_msg));
    }

    /**
     * The same slow-speed link leads to different screens depending on the connection's remaining
     * data.
     */
    @Test
    public void slowSpeedStepsShowWithinTheDataLimitAndBeyondItTheHomeOffersDataOnDemand() {
        Activity home = postpaidHome();
        Activity topic = topic(support(home), "Internet");
        TextView slow = answer(topic.findViewById(R.id.lvExp), 0, 1);
        tapLink(slow);
        assertEquals(HelpSubCatOtherActivity.class.getName(), Help.nextStarted(topic).getComponent().getClassName());

        // With dataleft at "0", the link goes back to the postpaid home instead. It stores LINK
        // "demand" in TinyDB for that home and finishes the topic screen.
        AppTestSupport.backend().state().conn("SA1001").addProperty("dataleft", "0");
        tapLink(slow);
        assertEquals(MainPostpaidActivity.class.getName(), Help.nextStarted(topic).getComponent().getClassName());
        assertEquals("demand", new TinyDB(topic).getString("LINK"));
        assertTrue(topic.isFinishing());
    }

    /** Help tab: taps the topic tile; returns the topic screen it opens. */
    private static Activity topic(Activity plan, String title) {
        // Only the tiles the grid has laid out are its children, so a topic whose tile is not laid
        // out ends in the AssertionError below.
        RecyclerView grid = tab(plan, "HELP").findViewById(R.id.helpRecycleView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (texts(tile).contains(title)) {
                tile.performClick();
                Intent open = shadowOf(plan).getNextStartedActivity();
                assertEquals(HelpSupportParticularActivity.class.getName(), open.getComponent().getClassName());
                return AppTestSupport.show(open);
            }
        }
        throw new AssertionError("no topic " + title);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The open complaint of the postpaid customer's connection with this description, if any. */
    private static JsonObject newest(String description) {
        // The first open match in the backend's row order is returned, and null when none matches
        // the description with STATUS "OPEN".
        for (JsonObject c : AppTestSupport.backend().state().rows("complaints", "SA", "SA1001"))
            if (State.s(c, "DESCRIPTION").equals(description) && State.s(c, "STATUS").equals("OPEN")) return c;
        return null;
    }

    private static void dismissAll() {
        // Each dialog Robolectric recorded as shown is dismissed, including ones already closed.
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) d.dismiss();
    }
}
