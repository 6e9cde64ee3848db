/*
 * Robolectric tests of the loyalty points screens, each starting from a fresh signed-in session.
 * redeemScreen opens the Rewards tile and waits for the redeem fragment's content before any
 * balance is read. The tests redeem the default pack and check that the backend's statement rows
 * grow. They check that a pack costing more than the balance disables the button. They also reach
 * the statement tab through a home banner and check its summary and row count.
 */
package lorrotec.connect.offers;

import static lorrotec.connect.offers.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import androidx.viewpager.widget.ViewPager;
import java.util.List;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.MainPostpaidActivity;
import lorrotec.connect.ui.PlanActivity;
import lorrotec.connect.ui.fragments.RedeemPointsFragment;
import lorrotec.connect.ui.fragments.RewardPointDetailsFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loyalty points, the points statement and redeeming points. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    @Before
    public void setUp() {
        // signedIn resets the app and the backend, so one test's redemption never changes the
        // balance another test reads.
        signedIn();
    }

    private View redeemScreen() {
        PlanActivity plan = tile("Rewards");
        View root = fragment(plan, RedeemPointsFragment.class).requireView();
        // The content view stays hidden until the points call answers; reading labels earlier
        // would see unfilled text.
        AppTestSupport.waitUntil(() -> root.findViewById(R.id.contentView).getVisibility() == View.VISIBLE);
        return root;
    }

    @Test
    public void redeemsAPackTheBalanceCovers() {
        View root = redeemScreen();
        assertEquals("800", text(root, R.id.barchart));
        Button redeem = root.findViewById(R.id.bSubmit);
        // The button is enabled only once a pack is selected and its cost is checked against the
        // balance; the default pack costs 200.0, which the balance of 800 covers.
        AppTestSupport.waitUntil(redeem::isEnabled);
        assertEquals("200.0", text(root, R.id.barchart1));
        assertEquals("Adjusted against your next bill", text(root, R.id.pack_description));

        click(root, R.id.bSubmit);

        assertEquals("Redeemed 200 points for Rs 100 off on your next bill", awaitMessage());
        // Five rows is one more than the four rows the statement tab lists in a fresh session, so
        // the redemption added one entry for SA1001.
        List<?> statement = AppTestSupport.backend().state().rows("pointsDetails", "SA", "SA1001");
        assertEquals(5, statement.size());
    }

    @Test
    public void aPackNeedingMorePointsThanTheBalanceCannotBeRedeemed() {
        View root = redeemScreen();
        Spinner packs = root.findViewById(R.id.subcategory);
        // Wait until all three packs are loaded; selecting index 2 before that would have nothing
        // to select.
        AppTestSupport.waitUntil(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 3);
        packs.setSelection(2);
        Button redeem = root.findViewById(R.id.bSubmit);
        // The cost label changes only after the selection is handled on the looper; 1500.0 exceeds
        // the balance of 800.
        AppTestSupport.waitUntil(() -> "1500.0".equals(text(root, R.id.barchart1)));

        assertFalse(redeem.isEnabled());
        assertEquals("Insufficient points!", redeem.getText().toString());
    }

    @Test
    public void theStatementTabShowsTheSummaryAndTheRows() {
        // banner(4) replaces the home's content, so the fragments are looked up on the home
        // activity itself and the redeem page must finish loading first.
        MainPostpaidActivity plan = banner(4);
        View redeem = fragment(plan, RedeemPointsFragment.class).requireView();
        AppTestSupport.waitUntil(() -> redeem.findViewById(R.id.contentView).getVisibility() == View.VISIBLE);
        ViewPager pager = plan.findViewById(R.id.container);
        // Page 1 of the pager is the statement; idle lets its fragment attach and resume before
        // fragment() looks it up.
        pager.setCurrentItem(1);
        idle();
        View statement = fragment(plan, RewardPointDetailsFragment.class).requireView();
        AppTestSupport.waitUntil(() -> "800".equals(text(statement, R.id.current_balance)));
        // The numbers agree: 1000 lifetime minus 200 redeemed gives the current balance of 800.
        assertEquals("1000", text(statement, R.id.lifetime_points));
        assertEquals("200", text(statement, R.id.points_redeemed_tillDate));
        assertEquals(4, ((androidx.recyclerview.widget.RecyclerView) statement.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(statement.findViewById(R.id.list_header).getVisibility() == View.VISIBLE);
    }
}
