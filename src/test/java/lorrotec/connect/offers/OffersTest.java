/*
 * Covers the offers screens reached through Steps.plan with flags 23 and 9. These are my offers,
 * the bundled OTT offers on the pager's second page, the redeem grid that leads to them, and
 * subscribing to a bundled offer with the OTP kept in TinyDB. bundled opens or reuses the offers
 * activity and switches the pager, and subscribeDialogWithOtp builds on it to leave a subscribe
 * dialog waiting for the OTP. The backend's packRequests rows for SA1001 show whether a
 * subscription was recorded.
 */
package lorrotec.connect.offers;

import static lorrotec.connect.AppTestSupport.show;
import static lorrotec.connect.offers.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.textfield.TextInputLayout;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.PlanActivity;
import lorrotec.connect.ui.fragments.MyOffersFragment;
import lorrotec.connect.ui.fragments.ReedemYourOfferFragment;
import lorrotec.connect.ui.fragments.ZeeFiveStatusFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My offers and the bundled OTT offers, and redeeming one with an OTP. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    /**
     * Kept across helper calls, so bundled reads the same activity again after a subscription.
     */
    private PlanActivity offers;

    @Before
    public void setUp() {
        signedIn();
    }

    private RecyclerView bundled(int count) {
        // The activity is opened with flag 23 on first use only.
        if (offers == null) offers = plan("23");
        ((ViewPager) offers.findViewById(R.id.container)).setCurrentItem(1);
        // Idling after the page change lets the second page's fragment create its view before it
        // is read.
        idle();
        return rows(fragment(offers, ZeeFiveStatusFragment.class).requireView(), R.id.myOffer_RecyclerView, count);
    }

    /** Taps the first bundled offer and asks for the OTP; returns the subscribe dialog and the OTP sent. */
    private Dialog subscribeDialogWithOtp() {
        // Expects three bundled offers before any has been redeemed.
        clickRow(bundled(3), 0, R.id.image);
        Dialog dialog = dialogWith(R.id.b_action_subscribe);
        assertEquals("OTT Mega", text(dialog.getWindow().getDecorView(), R.id.pack_name));
        click(dialog.getWindow().getDecorView(), R.id.send_otp);
        assertEquals("OTP has been sent to 2240001001", okMessage());
        // The OTP field becomes visible only after an OTP has been sent.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.otp_number_layout).getVisibility());
        return dialog;
    }

    @Test
    public void showsMyOffersAndOpensOneAndTheBundledOttOffers() {
        offers = plan("23");
        RecyclerView mine = rows(fragment(offers, MyOffersFragment.class).requireView(), R.id.myOffer_RecyclerView, 3);
        clickRow(mine, 0, R.id.image);
        // Tapping one of my offers opens its page with a view intent rather than a new screen of
        // the app.
        Intent opened = shadowOf(offers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("/portal/offers/offer1.html"));

        bundled(3);
    }

    @Test
    public void theGridOfBundledOffersLeadsToRedeemingThem() {
        PlanActivity grid = plan("9");
        View root = fragment(grid, ReedemYourOfferFragment.class).requireView();
        rows(root, R.id.recycler_view, 3);
        assertEquals(View.VISIBLE, root.findViewById(R.id.Reedem_now).getVisibility());

        click(root, R.id.Reedem_now);

        Intent redeem = nextStarted(grid);
        // Redeem now restarts PlanActivity with Flag 24, which shows the same three bundled
        // offers.
        assertEquals("24", redeem.getStringExtra("Flag"));
        rows(fragment((PlanActivity) show(redeem), ZeeFiveStatusFragment.class).requireView(), R.id.myOffer_RecyclerView, 3);
    }

    @Test
    public void redeemsABundledOttOfferWithTheOtp() {
        Dialog dialog = subscribeDialogWithOtp();
        View form = dialog.getWindow().getDecorView();
        type(form, R.id.otp_number, tinyDB().getString("OTP"));
        click(form, R.id.b_action_subscribe);

        String done = okMessage();
        assertTrue(done, done.startsWith("OTT Mega: 12 streaming apps activated, request REQ"));
        assertEquals("OTTMG1", AppTestSupport.backend().state().rows("packRequests", "SA", "SA1001").get(0).get("CODE").getAsString());
        // After a redemption, the bundled list on the same activity shows one offer fewer, going
        // from 3 to 2.
        bundled(2);
    }

    @Test
    public void aWrongOtpIsRefused() {
        Dialog dialog = subscribeDialogWithOtp();
        View form = dialog.getWindow().getDecorView();
        String otp = tinyDB().getString("OTP");
        type(form, R.id.otp_number, otp.equals("000000") ? "111111" : "000000");
        click(form, R.id.b_action_subscribe);

        // The refusal appears as an error on the OTP field. String.valueOf also turns a missing
        // error into the text null, which fails the comparison.
        assertEquals("OTP does not match", String.valueOf(((TextInputLayout) form.findViewById(R.id.otp_number_layout)).getError()));
        // No pack request is recorded when the OTP is wrong.
        assertTrue(AppTestSupport.backend().state().rows("packRequests", "SA", "SA1001").isEmpty());
    }
}
