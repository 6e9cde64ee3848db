/*
 * Drives the technician task screens from sign-in, as a user would. The drawer's task list opens a
 * task that shows its charges and OTP, and confirming it closes the task. A prepaid customer with
 * nothing pending sees a message instead of the list. The home's pending button lists connections
 * awaiting activation. Each test begins from AppTestSupport.freshStart, and the backend state in
 * st supplies the expected OTPs and is read back to check what changed.
 */
package lorrotec.connect.activation;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.bills.Flow;
import lorrotec.connect.ui.TDAllActivity;
import lorrotec.connect.ui.WelcomeTdActivity;
import lorrotec.connect.utilities.TinyDB;
import standin.backend.State;

import static lorrotec.connect.bills.Flow.click;
import static lorrotec.connect.bills.Flow.row;
import static lorrotec.connect.bills.Flow.text;
import static lorrotec.connect.bills.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The technician's pending tasks ("Service Validation Closure") from the drawer, and confirming one. */
@RunWith(RobolectricTestRunner.class)
public class TdTasksTest {
    /**
     * Backend state of the current test, fetched after the fresh start so it is the reseeded one.
     */
    private State st;

    @Before
    public void setUp() {
        AppTestSupport.freshStart();
        st = AppTestSupport.backend().state();
    }

    @Test
    public void aFaultVisitFromTheDrawerShowsItsChargesAndIsConfirmedWithItsOtp() {
        // Signing in with this number and tapping the drawer's task item opens the list screen,
        // whose two seeded tasks are expected in this order.
        Activity tasks = Flow.drawer(Flow.signedIn("9876543210"), R.id.nav_td);
        RecyclerView list = tasks.findViewById(R.id.td_recycleView);
        Flow.rows(list, 2);
        assertEquals("Fault repair visit", text(row(list, 0), R.id.workFlow_Des));
        assertEquals("Router shifting", text(row(list, 1), R.id.workFlow_Des));
        row(list, 0).findViewById(R.id.clickBtn).performClick();

        TDAllActivity task = Flow.follow(tasks);
        assertEquals("T5002", task.getIntent().getStringExtra("Task_UID"));
        // The charges arrive with the task's reply after the screen opens, so the test waits for a
        // non-empty charge before reading any field.
        AppTestSupport.waitUntil(() -> text(task, R.id.tv_charge).length() > 0);
        assertEquals("Fibre patch cord replaced", text(task, R.id.tv_description));
        assertEquals("150", text(task, R.id.tv_charge));
        assertEquals("6 months", text(task, R.id.tv_warrant));
        // The expected OTP is the TD_OTP of the tdTasks row with TASK_UID T5002, the task opened
        // from row 0.
        String otp = State.s(st.first("tdTasks", "TASK_UID", "T5002"), "TD_OTP");
        assertEquals("OTP :-" + otp, text(task, R.id.tv_Otp));
        // Flow.wrong turns every character into 0, or into 1 when the OTP starts with 0, so the
        // entry keeps its length but cannot match.
        type(task.getWindow().getDecorView(), R.id.otpTd, Flow.wrong(otp));
        click(task, R.id.btn_Submit);
        assertEquals("INVALID OTP", ShadowToast.getTextOfLatestToast());
        type(task.getWindow().getDecorView(), R.id.otpTd, otp);
        click(task, R.id.btn_Submit);
        // Only the correct OTP finishes the screen, and the backend row must then read CLOSED.
        AppTestSupport.waitUntil(task::isFinishing);
        assertEquals("CLOSED", State.s(st.first("tdTasks", "TASK_UID", "T5002"), "STATUS"));
    }

    @Test
    public void withNoTaskPendingThePrepaidDrawerSaysSo() {
        Activity main = Flow.signedIn("9123456780");
        // No screen is started here, so the drawer item switches the main screen itself to the
        // empty-message view.
        Flow.drawer(main, R.id.nav_td);
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.messageViewTd) != null && main.findViewById(R.id.messageViewTd).isShown());
        assertFalse(main.findViewById(R.id.td_recycleView).isShown());
    }

    @Test
    public void theHomesTdPendingButtonListsTheConnectionsAwaitingActivationAndLeadsToTheWelcomeCall() {
        // TD_STATUS 2 on SA1001, set before sign-in, makes it the one pending connection, hence
        // (1) on the button.
        st.conn("SA1001").addProperty("TD_STATUS", "2");
        Activity main = Flow.signedIn("9876543210");
        assertEquals("TD PENDING  (1)", text(main, R.id.td_pending));
        Activity pending = Flow.follow(main, R.id.td_pending);
        RecyclerView list = pending.findViewById(R.id.td_pending_recycleView);
        Flow.rows(list, 1);
        assertEquals("2240001001", text(row(list, 0), R.id.td_detials));
        row(list, 0).findViewById(R.id.clickBtn).performClick();
        assertEquals(WelcomeTdActivity.class.getName(), Flow.nextStarted(pending).getComponent().getClassName());
        // Tapping the row stores its DN under DN_NO_TD in TinyDB before the welcome-call screen
        // starts.
        assertEquals("2240001001", new TinyDB(pending).getString("DN_NO_TD"));
    }
}
