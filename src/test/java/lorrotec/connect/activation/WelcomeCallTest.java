/*
 * Walks a new connection's welcome call and then its activation. Signing in as this customer lands
 * on the call screen, where each of three points must be agreed or disagreed before submitting. A
 * disagreement files a complaint with the remarks. Submitting asks for the call's OTP, read from
 * backend state, then opens the activation screen, which takes the task's TD OTP. The close helper
 * needs every point answered first, and a test that restarts the app replaces welcome and list.
 */
package lorrotec.connect.activation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.bills.Flow;
import lorrotec.connect.ui.MainPostpaidActivity;
import lorrotec.connect.ui.TDActivity;
import lorrotec.connect.ui.WelcomeTdActivity;
import standin.backend.State;

import static lorrotec.connect.bills.Flow.click;
import static lorrotec.connect.bills.Flow.nextStarted;
import static lorrotec.connect.bills.Flow.row;
import static lorrotec.connect.bills.Flow.text;
import static lorrotec.connect.bills.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A new connection (seeded customer 9988776655, SA1003): the welcome call after sign-in, then its activation. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeCallTest {
    private State st;
    private Activity welcome;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppTestSupport.freshStart();
        st = AppTestSupport.backend().state();
        // For this customer the screen after sign-in is the welcome call itself, with its three
        // points in td_recycleView.
        welcome = Flow.signedIn("9988776655");
        list = welcome.findViewById(R.id.td_recycleView);
        Flow.rows(list, 3);
    }

    /**
     * Taps a button on one point's row and waits until that row's Agree button is disabled, which
     * is how an answered point shows.
     */
    private void answer(int position, int button) {
        row(list, position).findViewById(button).performClick();
        AppTestSupport.waitUntil(() -> !row(list, position).findViewById(R.id.AgreeBtn).isEnabled());
    }

    /** Submit, send the welcome-call OTP and enter it: the activation screen follows. */
    private TDActivity close() {
        click(welcome, R.id.final_submit);
        Dialog otp = ShadowDialog.getLatestDialog();
        // The OTP dialog names the connection's DN, and the OTP sent for that DN under WC is read
        // back from the backend state.
        assertEquals("2240001003", text(otp.getWindow().getDecorView(), R.id.dn_number));
        otp.findViewById(R.id.send_otp).performClick();
        EditText field = otp.findViewById(R.id.otp_number);
        AppTestSupport.waitUntil(field::isShown);
        String sent = st.otp("2240001003", "WC");
        // A same-length wrong OTP first sets an error on the field and keeps the dialog open; then
        // the right one starts the activation screen.
        field.setText(Flow.wrong(sent));
        otp.findViewById(R.id.btnSubmit).performClick();
        assertEquals("OTP does not match", String.valueOf(field.getError()));
        field.setText(sent);
        otp.findViewById(R.id.btnSubmit).performClick();
        return Flow.follow(welcome);
    }

    @Test
    public void agreeOrDisagreeWithEachPointThenCloseTheCallWithItsOtp() {
        // Submitting with no point answered only shows a toast.
        click(welcome, R.id.final_submit);
        assertEquals("Kindly Select Agree / Disagree for each Header", ShadowToast.getTextOfLatestToast());
        answer(0, R.id.AgreeBtn);
        assertEquals("Thank you for confirming", ShadowToast.getTextOfLatestToast());
        answer(1, R.id.AgreeBtn);
        // Disagreeing opens a remarks dialog instead of answering at once. The complaint stored
        // for SA1003 joins the point's header and the remarks, here Billing details and the typed
        // text.
        row(list, 2).findViewById(R.id.DisAgreeBtn).performClick();
        Dialog remarks = ShadowDialog.getLatestDialog();
        type(remarks.getWindow().getDecorView(), R.id.remarks_number, "Deposit was not explained");
        remarks.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.waitUntil(() -> !row(list, 2).findViewById(R.id.DisAgreeBtn).isEnabled());
        assertEquals("Welcome call: Billing details - Deposit was not explained",
                State.s(st.rows("complaints", "SA", "SA1003").get(0), "DESCRIPTION"));

        TDActivity td = close();
        assertEquals("DONE", State.s(st.conn("SA1003"), "WELCOME"));
        assertEquals("OTP :-" + State.s(st.first("tdTasks", "TASK_UID", "T5001"), "TD_OTP"), text(td, R.id.tv_Otp));
    }

    @Test
    public void openedOfflineItSaysSoAndSubmitAfterTheNetworkIsBackDoesNotCrash() {
        ConnectivityManager cm = (ConnectivityManager) welcome.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline launch.
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(cm);
        network.setActiveNetworkInfo(null);
        // With no active network, a freshly shown call screen reports the connectivity message in
        // a dialog.
        Activity offline = AppTestSupport.show(new Intent(welcome, WelcomeTdActivity.class));
        assertEquals(welcome.getString(R.string.internetconeect), Flow.dialogMessage());

        network.setActiveNetworkInfo(online);
        click(offline, R.id.final_submit);
        // Submitting after the network is back, with nothing answered, must leave the screen open.
        assertFalse(offline.isFinishing());
    }

    @Test
    public void untilTheTdOtpActivatesItEachStartLeadsBackThroughTheCallToActivation() {
        // All three points are agreed and the call is closed, but the activation screen is left
        // without its OTP.
        for (int i = 0; i < 3; i++) answer(i, R.id.AgreeBtn);
        close();
        // Starting again from the launcher returns to the call screen, with answered points still
        // disabled, and the call must be closed once more.
        welcome = Flow.firstScreen();
        list = welcome.findViewById(R.id.td_recycleView);
        Flow.rows(list, 3);
        assertFalse(row(list, 0).findViewById(R.id.AgreeBtn).isEnabled());
        TDActivity td = close();

        String otp = State.s(st.first("tdTasks", "TASK_UID", "T5001"), "TD_OTP");
        type(td.getWindow().getDecorView(), R.id.otpTd, Flow.wrong(otp));
        click(td, R.id.btn_Submit);
        assertEquals("INVALID OTP", ShadowToast.getTextOfLatestToast());
        type(td.getWindow().getDecorView(), R.id.otpTd, otp);
        click(td, R.id.btn_Submit);
        Activity splash = Flow.follow(td);
        // The valid TD OTP sets TD_STATUS of SA1003 to 0 and starts the splash, which then goes on
        // to the postpaid home.
        assertEquals("0", State.s(st.conn("SA1003"), "TD_STATUS"));
        Flow.to(nextStarted(splash), MainPostpaidActivity.class);
    }
}
