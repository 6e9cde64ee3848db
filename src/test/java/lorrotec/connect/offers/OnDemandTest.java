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

/** Issue 8, job 6: buy an on-demand pack with an OTP. */
@RunWith(RobolectricTestRunner.class)
public class OnDemandTest {
    private PlanActivity plan;

    @Before
    public void setUp() {
        signedIn();
        plan = tile("Data on demand");
    }

    @Test
    public void buysADataPackWithTheOtp() {
        RecyclerView packs = rows(fragment(plan, OnDemandFragment.class).requireView(), R.id.recyclerView, 3);
        assertEquals("200", text(row(packs, 1), R.id.rental));
        clickRow(packs, 1, R.id.card);
        Dialog dialog = dialogWith(R.id.b_action_subscribe);
        View form = dialog.getWindow().getDecorView();
        assertEquals("25 GB extra data, valid till bill date", text(form, R.id.pack_name));
        assertEquals(View.GONE, form.findViewById(R.id.otp_number).getVisibility());

        click(form, R.id.send_otp);
        assertEquals("OTP has been sent to 2240001001", okMessage());
        type(form, R.id.otp_number, tinyDB().getString("OTP"));
        click(form, R.id.b_action_subscribe);

        assertTrue(okMessage().startsWith("25 GB extra data, valid till bill date activated, request REQ"));
        assertEquals("DOD25", AppTestSupport.backend().state().rows("packRequests", "SA", "SA1001").get(0).get("CODE").getAsString());
    }
}
