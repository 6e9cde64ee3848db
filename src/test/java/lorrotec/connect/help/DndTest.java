/*
 * Drives two do-not-disturb flows end to end through the app's own screens: saving call-blocking
 * preferences, and filing an unsolicited-call complaint. Each flow is confirmed by an OTP. Each
 * test signs in the postpaid customer, taps and types into real views, then reads the backend
 * state for the OTP it issued and for the rows the submission wrote. A wrong OTP is tried first,
 * and the test checks that no save request reached the backend; the right OTP then completes the
 * flow. Returning to each screen afterwards checks that the saved choice is shown again, or that a
 * second complaint is refused with a message.
 */
package lorrotec.connect.help;

import static lorrotec.connect.help.Help.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Arrays;
import java.util.List;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.HelpSupportParticularActivity;
import lorrotec.connect.ui.fragments.HomeFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.backend.State;

/** Do-not-disturb preferences, and an unsolicited-call complaint, each confirmed by OTP. */
@RunWith(RobolectricTestRunner.class)
public class DndTest {
    /**
     * Directory number the postpaid customer's DND data is kept under. Both tests look up backend
     * OTPs and rows by it, and the complaint form is expected to prefill it.
     */
    private static final String DN = "2240001001";

    @Test
    public void preferencesAreSavedWithTheOtpAndShownNextTime() {
        Activity home = postpaidHome();
        // The plan activity opened with Flag "4" hosts the DND preference screen in its content
        // fragment. screen() waits until that fragment has created its view.
        Activity plan = plan(home, "4");
        View dnd = screen(plan);
        // Waiting for the preference panel to show lets the screen finish loading before its
        // labels are read.
        AppTestSupport.waitUntil(() -> dnd.findViewById(R.id.preferenceService).isShown());
        assertEquals(Arrays.asList("Block all", "Promotional calls", "Promotional SMS", "Allow all",
                "Choose by category, mode, time and day"), Arrays.asList(text(dnd, R.id.tv_cat), text(dnd, R.id.tv_cat1),
                text(dnd, R.id.tv_cat2), text(dnd, R.id.tv_cat3), text(dnd, R.id.tv_cat4)));
        assertTrue("nothing saved yet: the partial choice is open", ((CheckBox) dnd.findViewById(R.id.checkBox4)).isChecked());

        // Rows are read with getChildAt, so they must already be laid out. Row 0 is the first
        // category sent by the backend.
        RecyclerView categories = dnd.findViewById(R.id.rv_catMst);
        assertEquals("Banking, insurance and financial products", texts(categories.getChildAt(0)).get(0));
        // Blocks only the first category, then blocks by mode. These two taps produce the stored
        // value checked after submission.
        categories.getChildAt(0).findViewById(R.id.checkBox_block).performClick();
        click(dnd, R.id.checkBox_block_mode);
        click(dnd, R.id.bt_submit);

        // Submitting opens an OTP dialog. It is found by its submit button's id, searching the
        // dialogs still showing from newest to oldest.
        Dialog otp = dialogWith(R.id.btnSubmit);
        click(otp, R.id.send_otp);
        AppTestSupport.waitUntil(() -> otp.findViewById(R.id.otp_number).isShown());
        // The OTP issued for this number under the "PRF" key is read straight from backend state,
        // because no message is delivered during the test.
        String sent = AppTestSupport.backend().state().otp(DN, "PRF");
        ((EditText) otp.findViewById(R.id.otp_number)).setText(wrong(sent));
        // wrong() always returns a six-digit code that differs from the sent one, so this
        // submission must be rejected.
        click(otp, R.id.btnSubmit);
        assertEquals("OTP does not match", String.valueOf(((EditText) otp.findViewById(R.id.otp_number)).getError()));
        // The mismatch must be caught before anything is sent, so no updateNdncStatus request may
        // appear in the log.
        assertFalse(requested("updateNdncStatus"));

        ((EditText) otp.findViewById(R.id.otp_number)).setText(sent);
        click(otp, R.id.btnSubmit);
        // After the right OTP, a confirmation dialog appears. It is the one holding
        // head_background.
        Dialog done = dialogWith(R.id.head_background);
        // The connection record's NDNC_CATEGORY holds the saved choice as a comma-separated list.
        String saved = State.s(AppTestSupport.backend().state().conn(DN), "NDNC_CATEGORY");
        assertEquals("category 1 blocked, every mode blocked, the time bands as shown (blocked)", "31,10,21,22,23,24", saved);
        // The request id comes from the first dndRequests row for this number, so the confirmation
        // text can be compared in full.
        String request = State.s(AppTestSupport.backend().state().rows("dndRequests", "DIRECTORY_NO", DN).get(0), "REQ_ID");
        assertEquals("Your preference request has been submitted. Request ID (" + request + ")", Help.text(done, R.id.response_text));
        click(done, R.id.b_action_dismiss);
        // Dismissing the confirmation puts the home fragment back into the plan activity.
        AppTestSupport.waitUntil(() -> content(plan) instanceof HomeFragment);

        // The same flag opens a new plan activity, which has to load the saved preference back
        // from the backend.
        View again = screen(plan(home, "4"));
        AppTestSupport.waitUntil(() -> again.findViewById(R.id.preferenceService).isShown());
        RecyclerView shown = again.findViewById(R.id.rv_catMst);
        // Only the first category and the mode block come back checked, matching what was
        // submitted.
        assertTrue(((CheckBox) shown.getChildAt(0).findViewById(R.id.checkBox_block)).isChecked());
        assertFalse(((CheckBox) shown.getChildAt(1).findViewById(R.id.checkBox_block)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox_block_mode)).isChecked());
    }

    @Test
    public void unsolicitedCallComplaintNeedsTheRightOtpAndIsFiledOnce() {
        Activity home = postpaidHome();
        // callsAndDnd opens the support hub, taps the Calls and DND topic and shows the topic
        // screen.
        Activity topic = callsAndDnd(home);
        ExpandableListView list = topic.findViewById(R.id.lvExp);
        // The first answer of the first group holds the link that opens the complaint form.
        TextView report = answer(list, 0, 0);
        assertEquals("Report an unsolicited call or SMS Report", report.getText().toString());
        tapLink(report);

        // The form is found by btn_submit_final, which is in its layout from the start but only
        // becomes visible after the OTP is sent.
        Dialog form = dialogWith(R.id.btn_submit_final);
        assertEquals(DN, Help.text(form, R.id.et_dn_number));
        ((EditText) form.findViewById(R.id.et_date)).setText("12/1/2026");
        ((EditText) form.findViewById(R.id.et_time)).setText("07:30:00 PM");
        ((EditText) form.findViewById(R.id.et_telephoneNumber)).setText("90000001");
        ((EditText) form.findViewById(R.id.et_brirfDes)).setText("Loan offer call");
        // The eight-digit caller number is refused with a toast. The ten-digit one then passes and
        // reveals the send-OTP section.
        click(form, R.id.btn_submit);
        assertEquals("Enter Valid Mobile Nimber", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_telephoneNumber)).setText("9000000001");
        click(form, R.id.btn_submit);
        assertTrue(form.findViewById(R.id.sendOtpLayout).isShown());

        click(form, R.id.send_otp);
        AppTestSupport.waitUntil(() -> form.findViewById(R.id.btn_submit_final).isShown());
        // The complaint OTP is kept under the "CMP" key, separate from the preference one.
        String sent = AppTestSupport.backend().state().otp(DN, "CMP");
        ((EditText) form.findViewById(R.id.otp_number)).setText(wrong(sent));
        click(form, R.id.btn_submit_final);
        // A mismatch is reported by toast, and no saveDndComplaint request is sent.
        assertEquals("OTP does not match", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("saveDndComplaint"));

        ((EditText) form.findViewById(R.id.otp_number)).setText(sent);
        click(form, R.id.btn_submit_final);
        AppTestSupport.waitUntil(() -> !form.isShowing());
        // Exactly one dndComplaints row for the number, with the caller number as CLI, shows the
        // complaint was filed once.
        List<com.google.gson.JsonObject> filed = AppTestSupport.backend().state().rows("dndComplaints", "DIRECTORY_NO", DN);
        assertEquals(1, filed.size());
        assertEquals("9000000001", State.s(filed.get(0), "CLI"));
        String id = State.s(filed.get(0), "COMPLAINT_ID");
        assertEquals("Successfully Submitted\nComplaint ID: " + id, awaitDialogMessage());

        // Following the same link again brings up a message dialog that names the still-open
        // complaint id.
        Activity second = callsAndDnd(home);
        tapLink(answer(second.findViewById(R.id.lvExp), 0, 0));
        AppTestSupport.waitUntil(() -> ("Your DND complaint " + id + " is already open").equals(Help.dialogMessage()));
    }

    /**
     * Taps every help tile whose texts include "Calls and DND". It then checks that the started
     * intent targets HelpSupportParticularActivity and shows that activity.
     */
    private static Activity callsAndDnd(Activity home) {
        Activity plan = support(home);
        RecyclerView grid = tab(plan, "HELP").findViewById(R.id.helpRecycleView);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (texts(grid.getChildAt(i)).contains("Calls and DND")) grid.getChildAt(i).performClick();
        Intent open = shadowOf(plan).getNextStartedActivity();
        assertEquals(HelpSupportParticularActivity.class.getName(), open.getComponent().getClassName());
        return AppTestSupport.show(open);
    }

    /**
     * Returns whatever fragment sits in the view_content container, or null before one is added.
     */
    private static Fragment content(Activity plan) {
        return ((FragmentActivity) plan).getSupportFragmentManager().findFragmentById(R.id.view_content);
    }

    /**
     * Returns the content fragment's view only after the fragment exists and has created that
     * view.
     */
    private static View screen(Activity plan) {
        AppTestSupport.waitUntil(() -> content(plan) != null && content(plan).getView() != null);
        return content(plan).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns 123456 unless that is the real code, in which case it returns 654321. For example, a
     * sent 482913 gives 123456.
     */
    private static String wrong(String otp) {
        return otp.equals("123456") ? "654321" : "123456";
    }

    /**
     * True when any recorded request contains "/" followed by the method name, such as a path
     * ending in /saveDndComplaint.
     */
    private static boolean requested(String method) {
        for (String r : AppTestSupport.backend().requests()) if (r.contains("/" + method)) return true;
        return false;
    }
}
