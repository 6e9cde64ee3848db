/*
 * Robolectric tests of the scratch card and coupon lists under the "My coupons" tile. setUp signs
 * in and keeps the opened PlanActivity; card tests use the first page's ScratchCardFragment, and
 * coupon tests switch the pager to its second page. Each test taps a row, takes the intent that
 * the PlanActivity started and shows it as an activity. It then checks that activity's views, the
 * dialog or toast it shows, and the matching backend row.
 */
package lorrotec.connect.offers;

import static lorrotec.connect.AppTestSupport.show;
import static lorrotec.connect.offers.Steps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.PlanActivity;
import lorrotec.connect.ui.fragments.MyCouponsFragment;
import lorrotec.connect.ui.fragments.ScratchCardFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Scratch a card and see what it won; my coupons; open, copy and redeem a coupon. */
@RunWith(RobolectricTestRunner.class)
public class ScratchCouponsTest {
    /**
     * Opened once per test in setUp and shared by the card tests and coupon().
     */
    private PlanActivity rewards;

    @Before
    public void setUp() {
        signedIn();
        rewards = tile("My coupons");
    }

    /**
     * Simulates a finger dragged over the whole cover: a down at the origin, moves across a grid
     * of points, and an up at the far corner, all with one timestamp.
     */
    private static void scratch(View card) {
        long t = SystemClock.uptimeMillis();
        int w = card.getWidth(), h = card.getHeight();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The step is a twelfth of each side, so a 240-pixel-high card gets rows at 0, 20, up to
        // 240, which is 13 rows in all; columns work the same way.
        for (int y = 0; y <= h; y += h / 12)
            for (int x = 0; x <= w; x += w / 12)
                card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h, 0));
        // The reveal is handled in callbacks on the main looper, so they must run before the win
        // layout is checked.
        idle();
    }

    @Test
    public void scratchesACardAndSeesWhatItWon() {
        RecyclerView cards = rows(fragment(rewards, ScratchCardFragment.class).requireView(), R.id.recyclerView, 3);
        clickRow(cards, 0, R.id.cardview);
        Intent open = nextStarted(rewards);
        // tableId names the card whose backend row is checked at the end of the test.
        assertEquals("TBL1", open.getStringExtra("tableId"));
        Activity card = show(open);
        View cover = card.findViewById(R.id.scratchCard);
        assertEquals(View.GONE, card.findViewById(R.id.winLayout).getVisibility());

        scratch(cover);

        assertEquals(View.VISIBLE, card.findViewById(R.id.winLayout).getVisibility());
        assertEquals("Rs 50 cashback on next bill", text(card.findViewById(android.R.id.content), R.id.tv_amount));
        click(card.findViewById(android.R.id.content), R.id.btn_OK);
        // Tapping OK finishes the card screen; the backend row for TBL1 then reads IS_ACTIVE "Y".
        AppTestSupport.waitUntil(card::isFinishing);
        assertEquals("Y", AppTestSupport.backend().state().first("scratchCards", "TBL_ID", "TBL1").get("IS_ACTIVE").getAsString());
    }

    @Test
    public void aCardAlreadyScratchedShowsWhatItWonWithoutTheCover() {
        RecyclerView cards = rows(fragment(rewards, ScratchCardFragment.class).requireView(), R.id.recyclerView, 3);
        // Row 2 is a card that was already scratched, so it opens with no cover and shows its
        // prize at once.
        clickRow(cards, 2, R.id.cardview);
        Activity card = show(nextStarted(rewards));

        assertEquals(View.GONE, card.findViewById(R.id.scratchCard).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.winLayout).getVisibility());
        assertEquals("100 loyalty points", text(card.findViewById(android.R.id.content), R.id.tv_amount));
    }

    /**
     * Switches the pager to page 1, waits for all five coupons, taps the given 0-based row's
     * coupon view and shows the screen it starts.
     */
    private Activity coupon(int position) {
        ((ViewPager) rewards.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        RecyclerView coupons = rows(fragment(rewards, MyCouponsFragment.class).requireView(), R.id.recyclerView, 5);
        clickRow(coupons, position, R.id.leyCoupons);
        return show(nextStarted(rewards));
    }

    @Test
    public void copiesAGaanaCouponCode() {
        // Position 3 is the fourth coupon, which carries a code copied by tapping it.
        Activity coupon = coupon(3);
        View screen = coupon.findViewById(android.R.id.content);
        assertEquals("GAANA55210", text(screen, R.id.ganna_Coupons));

        click(screen, R.id.ganna_Coupons);

        ClipboardManager clipboard = (ClipboardManager) coupon.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GAANA55210", clipboard.getText().toString());
        // ShadowToast records the latest toast, so the "Copied" confirmation can be read without a
        // window.
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redeemsASmaashCouponThroughTheServer() {
        // Position 4 is the fifth coupon; its redeem button calls the server, which answers with
        // the dialog text and marks the coupon row APPLIED.
        Activity coupon = coupon(4);
        click(coupon.findViewById(android.R.id.content), R.id.redeemBtn);

        assertEquals("Coupon SMS77881 redeemed: 2 free games at SMAASH", awaitMessage());
        assertEquals("Y", AppTestSupport.backend().state().first("coupons", "COUPON_NO", "SMS77881").get("APPLIED").getAsString());
    }
}
