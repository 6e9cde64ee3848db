package lorrotec.connect.offers;

import static lorrotec.connect.offers.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import lorrotec.connect.R;
import lorrotec.connect.ui.PlanActivity;
import lorrotec.connect.ui.fragments.AdvanceRentalPlanDetailsFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 7: choose an advance-rental plan, confirm it with an OTP and go on to payment. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceRentalTest {
    private Activity confirm;
    private View form;

    @Before
    public void setUp() {
        signedIn();
        PlanActivity plan = tile("Advance rental");
        RecyclerView plans = rows(fragment(plan, AdvanceRentalPlanDetailsFragment.class).requireView(), R.id.rental_list, 3);
        assertEquals("5395", text(row(plans, 1), R.id.tv_price));
        clickRow(plans, 1, R.id.rl_click);
        confirm = show(nextStarted(plan));
        form = confirm.findViewById(android.R.id.content);
        assertEquals("6 months advance rental, 10% off", text(form, R.id.pack_type1));
        click(form, R.id.send_otp);
        assertEquals("OTP has been sent to 9876543210", okMessage());
    }

    @Test
    public void confirmsThePlanWithTheOtpAndGoesOnToPayment() {
        type(form, R.id.otp_number_new, tinyDB().getString("OTP"));
        click(form, R.id.b_action_subscribe);

        Intent pay = nextStarted(confirm);
        assertEquals("lorrotec.connect.ui.CheckoutActivity", pay.getComponent().getClassName());
        assertEquals("AR", pay.getStringExtra("advance_payment"));
        assertEquals("5395", pay.getStringExtra("AMOUNT_PAYABLE"));
        assertEquals("AR6", pay.getStringExtra("advance_code"));
    }

    @Test
    public void aWrongOtpDoesNotGoOnToPayment() {
        String otp = tinyDB().getString("OTP");
        type(form, R.id.otp_number_new, otp.equals("000000") ? "111111" : "000000");
        click(form, R.id.b_action_subscribe);
        idle();
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }
}
