/*
 * Tests the refer-a-friend form. setUp signs in and opens the Refer a friend tile, and fill types
 * fixed details with a chosen mobile number and sends them. A ten-digit number is stored in the
 * backend's referrals, and the history screen then lists the referrals. An empty or nine-digit
 * number is refused with a message, and nothing is stored.
 */
package lorrotec.connect.offers;

import static lorrotec.connect.AppTestSupport.show;
import static lorrotec.connect.offers.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.PlanActivity;
import lorrotec.connect.ui.fragments.ReferFriendFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Refer a friend and see the referral history. */
@RunWith(RobolectricTestRunner.class)
public class ReferTest {
    private PlanActivity plan;
    private View form;

    @Before
    public void setUp() {
        signedIn();
        plan = tile("Refer a friend");
        form = fragment(plan, ReferFriendFragment.class).requireView();
    }

    private void fill(String number) {
        type(form, R.id.name, "Meera Joshi");
        type(form, R.id.number, number);
        type(form, R.id.email, "meera@example.com");
        type(form, R.id.city, "Pune");
        click(form, R.id.btn_send_request);
    }

    @Test
    public void refersAFriendAndSeesItInTheHistory() {
        fill("9822012345");

        assertTrue(okMessage().matches("Thank you! Your referral REF\\d+ is registered"));
        // The form is cleared after a successful referral.
        assertEquals("", text(form, R.id.name));
        assertEquals("Pune", AppTestSupport.backend().state().first("referrals", "MOBILE", "9822012345").get("CITY").getAsString());

        click(form, R.id.ley_history);
        Activity history = show(nextStarted(plan));
        ListView list = history.findViewById(R.id.listView);
        // The history adapter is set asynchronously, so the test waits for it before counting
        // rows.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void anEmptyNumberIsRefused() {
        fill("");
        assertTrue(shows(plan, "Please enter your friend's mobile number"));
        // No referral row carries the name typed into the form.
        assertTrue(AppTestSupport.backend().state().rows("referrals", "name", "Meera Joshi").isEmpty());
    }

    @Test
    public void aNumberThatIsNotTenDigitsIsRefused() {
        // Nine digits, one short of the ten the message asks for.
        fill("982201234");
        assertTrue(shows(plan, "Please enter a valid 10-digit mobile number"));
        assertTrue(AppTestSupport.backend().state().rows("referrals", "name", "Meera Joshi").isEmpty());
    }
}
