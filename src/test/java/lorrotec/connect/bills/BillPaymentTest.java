/*
 * Tests the bill payment view reached from the postpaid home's bottom bar. An unknown DN is
 * refused with a dialog and a cleared field. A found one shows its account and outstanding amount,
 * and paying hands those figures to the checkout screen. An amount below Rs 10 is refused with a
 * toast and starts nothing.
 */
package lorrotec.connect.bills;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.CheckoutActivity;

import static lorrotec.connect.bills.Flow.click;
import static lorrotec.connect.bills.Flow.nextStarted;
import static lorrotec.connect.bills.Flow.nextOwn;
import static lorrotec.connect.bills.Flow.dialogMessage;
import static lorrotec.connect.bills.Flow.text;
import static lorrotec.connect.bills.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Bill payment from the postpaid main screen's bottom bar: any number or account, then payment. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {
    private Activity main;

    @Before
    public void setUp() {
        AppTestSupport.freshStart();
        main = Flow.signedIn("9876543210");
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.redeem_your_offer);
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.search_number) != null);
    }

    /**
     * Types into one search field and taps search; the result arrives later, so callers wait for
     * it.
     */
    private void search(int field, String number) {
        type(main.getWindow().getDecorView(), field, number);
        click(main, R.id.search_number);
    }

    @Test
    public void anUnknownNumberIsRefusedThenAnotherIsFoundAndPaysAtLeastTheMinimum() {
        search(R.id.cust_dn_number, "2249999999");
        assertEquals("NO DATA FOUND", dialogMessage());
        assertEquals("", text(main, R.id.cust_dn_number));

        // The number with a leading 0 is still found, and the checkout extras carry it without the
        // 0.
        search(R.id.cust_dn_number, "02240001004");
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.contentView).isShown());
        assertEquals("AC1004", text(main, R.id.account_number));
        assertEquals("2358.82", text(main, R.id.outstanding));
        // 9 is refused, with a toast naming the minimum, and nextOwn finds no started screen; 10,
        // the minimum itself, goes through.
        type(main.getWindow().getDecorView(), R.id.amount_input, "9");
        click(main, R.id.b_action_pay_now);
        assertEquals("Please pay at least Rs 10/-", ShadowToast.getTextOfLatestToast());
        assertNull(nextOwn(main));
        type(main.getWindow().getDecorView(), R.id.amount_input, "10");
        click(main, R.id.b_action_pay_now);
        Intent pay = Flow.to(nextStarted(main), CheckoutActivity.class);
        assertEquals("2240001004", pay.getStringExtra("DN_Number"));
        assertEquals("AC1004", pay.getStringExtra("Account_Number"));
        assertEquals("2358.82", pay.getStringExtra("BILLED_OUTSTANDING"));
        assertEquals("10", pay.getStringExtra("Bill_Amount"));
    }

    @Test
    public void anAmountWithPaiseGoesToPayment() {
        search(R.id.cust_dn_number, "2240001004");
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.contentView).isShown());
        // The full outstanding amount with paise is passed unchanged as Bill_Amount.
        type(main.getWindow().getDecorView(), R.id.amount_input, "2358.82");
        click(main, R.id.b_action_pay_now);
        Intent pay = Flow.to(nextStarted(main), CheckoutActivity.class);
        assertEquals("2358.82", pay.getStringExtra("Bill_Amount"));
    }
}
