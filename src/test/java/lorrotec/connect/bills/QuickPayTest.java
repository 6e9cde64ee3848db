/*
 * Tests paying a bill without signing in, reaching Quick Pay through the OTP screen's more options
 * and its landing screen. A search by account or DN either shows a no-data dialog and clears the
 * field, or fills in the customer's details. Paying then passes those details with the amount to
 * the checkout screen. Unlike the signed-in payment view, an amount under Rs 10 is reported in a
 * snackbar.
 */
package lorrotec.connect.bills;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.CheckoutActivity;
import lorrotec.connect.ui.QuickBillPayActivity;

import static lorrotec.connect.bills.Flow.click;
import static lorrotec.connect.bills.Flow.nextStarted;
import static lorrotec.connect.bills.Flow.nextOwn;
import static lorrotec.connect.bills.Flow.dialogMessage;
import static lorrotec.connect.bills.Flow.text;
import static lorrotec.connect.bills.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Quick pay without signing in: the OTP screen's "more options" landing screen, then Quick Pay. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {
    private Activity pay;

    @Before
    public void setUp() {
        AppTestSupport.freshStart();
        Activity login = Flow.firstScreen();
        click(login, R.id.tv_moreOptions);
        Activity landing = Flow.follow(login);
        click(landing, R.id.btn_connectQuickPay);
        pay = Flow.follow(landing);
        // setUp fails here if the landing button opens anything but the quick pay screen.
        assertTrue(pay instanceof QuickBillPayActivity);
    }

    private void search(int field, String number) {
        type(pay.getWindow().getDecorView(), field, number);
        click(pay, R.id.search_number);
    }

    @Test
    public void anUnknownAccountIsRefusedThenANumberIsFoundAndGoesToPaymentWithAnAmount() {
        search(R.id.cust_account_number, "AC9999");
        assertEquals("NO DATA FOUND", dialogMessage());
        // After a failed search the account field is emptied and the search form stays visible.
        assertEquals("", text(pay, R.id.cust_account_number));
        assertTrue(pay.findViewById(R.id.searchLayout).isShown());

        // The leading 0 is dropped from the DN field itself once the search is made.
        search(R.id.cust_dn_number, "02240001001");
        assertEquals("2240001001", text(pay, R.id.cust_dn_number));
        AppTestSupport.waitUntil(() -> pay.findViewById(R.id.contentView).isShown());
        assertEquals("Asha Verma", text(pay, R.id.customer_name));
        assertEquals("AC1001", text(pay, R.id.account_number));
        assertEquals("1178.82", text(pay, R.id.outstanding));
        assertEquals("21-Dec-2026", text(pay, R.id.due_date));

        type(pay.getWindow().getDecorView(), R.id.amount_input, "9");
        click(pay, R.id.b_action_pay_now);
        Flow.snackbar(pay, "Please pay at least Rs 10/-");
        // nextOwn does not wait, so this checks that nothing was started at the moment of the
        // refusal.
        assertNull(nextOwn(pay));

        type(pay.getWindow().getDecorView(), R.id.amount_input, "500");
        click(pay, R.id.b_action_pay_now);
        // Besides the DN, account and amounts, the checkout intent carries the customer's email
        // and alternate number from the search reply.
        Intent checkout = Flow.to(nextStarted(pay), CheckoutActivity.class);
        assertEquals("2240001001", checkout.getStringExtra("DN_Number"));
        assertEquals("AC1001", checkout.getStringExtra("Account_Number"));
        assertEquals("asha.verma@example.com", checkout.getStringExtra("Email_Address"));
        assertEquals("9876543210", checkout.getStringExtra("Alternate_Number"));
        assertEquals("1178.82", checkout.getStringExtra("BILLED_OUTSTANDING"));
        assertEquals("500", checkout.getStringExtra("Bill_Amount"));
    }

    @Test
    public void anAmountWithPaiseGoesToPayment() {
        search(R.id.cust_dn_number, "02240001001");
        AppTestSupport.waitUntil(() -> pay.findViewById(R.id.contentView).isShown());
        type(pay.getWindow().getDecorView(), R.id.amount_input, "1178.82");
        click(pay, R.id.b_action_pay_now);
        Intent checkout = Flow.to(nextStarted(pay), CheckoutActivity.class);
        assertEquals("1178.82", checkout.getStringExtra("Bill_Amount"));
    }
}
