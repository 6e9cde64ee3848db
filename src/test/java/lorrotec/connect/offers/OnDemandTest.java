/*
 * Buys a data-on-demand pack. setUp signs in and opens the Data on demand tile. buy25Gb taps the
 * second of three packs, sends the OTP, types the one kept in TinyDB and returns the reply's
 * message. One test checks the activation message and the DOD25 pack request; the other buys twice
 * and expects the second attempt to be refused with only one request recorded.
 */
package lorrotec.connect.offers;

import static lorrotec.connect.offers.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.PlanActivity;
import lorrotec.connect.ui.fragments.OnDemandFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buy an on-demand pack with an OTP. */
@RunWith(RobolectricTestRunner.class)
public class OnDemandTest {
    private PlanActivity plan;

    @Before
    public void setUp() {
        signedIn();
        plan = tile("Data on demand");
    }

    /** Taps the 25 GB pack, asks for the OTP and subscribes with it; returns the reply's message. */
    private String buy25Gb() {
        RecyclerView packs = rows(fragment(plan, OnDemandFragment.class).requireView(), R.id.recyclerView, 3);
        assertEquals("200", text(row(packs, 1), R.id.rental));
        clickRow(packs, 1, R.id.card);
        Dialog dialog = dialogWith(R.id.b_action_subscribe);
        View form = dialog.getWindow().getDecorView();
        assertEquals("25 GB extra data, valid till bill date", text(form, R.id.pack_name));
        // The OTP field stays hidden until an OTP has been sent.
        assertEquals(View.GONE, form.findViewById(R.id.otp_number).getVisibility());

        click(form, R.id.send_otp);
        assertEquals("OTP has been sent to 2240001001", okMessage());
        type(form, R.id.otp_number, tinyDB().getString("OTP"));
        click(form, R.id.b_action_subscribe);
        // Returns whichever message the reply shows, whether it is an activation or a refusal.
        return okMessage();
    }

    @Test
    public void buysADataPackWithTheOtp() {
        assertTrue(buy25Gb().startsWith("25 GB extra data, valid till bill date activated, request REQ"));
        assertEquals("DOD25", AppTestSupport.backend().state().rows("packRequests", "SA", "SA1001").get(0).get("CODE").getAsString());
    }

    @Test
    public void aPackStillActiveCannotBeBoughtAgain() {
        buy25Gb();
        // The second call repeats the whole flow on the same plan activity while the first pack is
        // still active.
        assertEquals("This pack is already active", buy25Gb());
        assertEquals(1, AppTestSupport.backend().state().rows("packRequests", "SA", "SA1001").size());
    }
}
