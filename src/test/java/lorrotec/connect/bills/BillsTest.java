/*
 * Runs the signed-in postpaid user's bill screens in Robolectric against the test backend. Each
 * test reaches the bill summary from the drawer's E-Bill entry, then checks what the screens show
 * from the backend's seeded rows and what the app sends or stores. setUp resets the backend and
 * the process-wide singletons before signing in, so every test starts from the same seeded state.
 * Tests that need other data change the backend's rows through state() before opening the screen
 * that fetches them, and read the stored result back the same way.
 */
package lorrotec.connect.bills;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.CheckoutActivity;
import standin.backend.State;

import static lorrotec.connect.bills.Flow.click;
import static lorrotec.connect.bills.Flow.nextStarted;
import static lorrotec.connect.bills.Flow.row;
import static lorrotec.connect.bills.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in postpaid customer's bills: E-Bill from the drawer, its bill summary, bill and payment history. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * Home screen after sign-in; every navigation starts from it, and setUp makes a new one for
     * each test.
     */
    private Activity main;

    @Before
    public void setUp() {
        // Must come before sign-in: it re-seeds the backend and drops the statics that Robolectric
        // would otherwise carry over from an earlier test.
        AppTestSupport.freshStart();
        main = Flow.signedIn("9876543210");
    }

    /** The drawer's E-Bill, then its "View PDF": the bill summary. */
    private Activity summary() {
        Activity summary = Flow.follow(Flow.drawer(main, R.id.nav_eBill), R.id.view_pdf);
        // The summary list is checked for its one row before the screen is handed back, so callers
        // read a populated summary.
        Flow.rows(summary.findViewById(R.id.mainListView), 1);
        return summary;
    }

    @Test
    public void theBillSummaryShowsTheOutstandingAmountAndLeadsToPayment() {
        Activity summary = summary();
        // Amounts are shown with the rupee sign and two decimals.
        assertEquals("\u20B9 1178.82", text(summary, R.id.current_outstanding_charges));
        assertEquals("DUE DATE 21-Dec-2026", text(summary, R.id.due_date));
        assertTrue(summary.findViewById(R.id.Image).isShown());
        // Pay now hands the checkout screen a source tag and the amount without the currency sign,
        // as the two extras below show.
        click(summary, R.id.pay_now);
        Intent pay = Flow.to(nextStarted(summary), CheckoutActivity.class);
        assertEquals("BILL_SUMMARY", pay.getStringExtra("SOURCE"));
        assertEquals("1178.82", pay.getStringExtra("AMOUNT_PAYABLE"));
    }

    @Test
    public void aBillFromTheHistoryIsDownloadedAsPdfOnceStorageIsAllowed() throws Exception {
        // Bill history is opened from the summary, not from the drawer.
        Activity history = Flow.follow(summary(), R.id.btn_billHistory);
        RecyclerView list = history.findViewById(R.id.mainListView);
        Flow.rows(list, 3);
        assertEquals("Bill Date: 01/12/2026", text(row(list, 0), R.id.due_date));
        // The tap first asks for storage permission; nothing is downloaded until the result is
        // delivered.
        row(list, 0).findViewById(R.id.Image).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(history).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Granting alone does nothing: the activity acts only when onRequestPermissionsResult
        // arrives with the request code it asked with, as the platform would deliver it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        history.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // One-element array so the lambda can keep the intent it found; intents that are not
        // ACTION_VIEW are taken off the queue and the wait goes on.
        Intent[] view = {null};
        AppTestSupport.waitUntil(() -> (view[0] = shadowOf(history).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(view[0].getAction()));
        assertTrue(view[0].getDataString().startsWith(AppTestSupport.backend().base() + "/portal/imageFiles/frmpdf.aspx?img=SA1001_202611.pdf&"));
        // ISO_8859_1 maps each byte to one char, so the binary PDF can be searched as text without
        // decoding errors.
        String pdf = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Connect/Connect.pdf").toPath()),
                StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Bill B2026110001 dated 01-Dec-2026"));
    }

    @Test
    public void thePaymentHistoryListsThePaymentsNewestFirst() {
        Activity payments = Flow.follow(summary(), R.id.btn_PaymentHistory);
        RecyclerView list = payments.findViewById(R.id.payment_history_list);
        Flow.rows(list, 3);
        String[] codes = {"TXN2026111501", "TXN2026101402", "TXN2026091003"};
        // Newest payment first, oldest last.
        for (int i = 0; i < 3; i++) assertEquals(codes[i], text(row(list, i), R.id.order_id));
        View first = row(list, 0);
        // The date is split over two lines after the comma.
        assertEquals("15 Nov,\n 2026", text(first, R.id.payment_date));
        assertEquals("\u20B9 1178.82", text(first, R.id.payment_amount));
        assertEquals("Online payment - UPI", text(first, R.id.payment_way));
    }

    @Test
    public void thePaymentHistoryStaysNewestFirstAfterAPullToRefresh() {
        Activity payments = Flow.follow(summary(), R.id.btn_PaymentHistory);
        RecyclerView list = payments.findViewById(R.id.payment_history_list);
        Flow.rows(list, 3);
        // Counted before the refresh so the wait below is met only by a new request, not by the
        // first load.
        long asked = historyRequests();
        ((SwipeRefreshLayout.OnRefreshListener) ((FragmentActivity) payments).getSupportFragmentManager()
                .findFragmentById(R.id.view_content)).onRefresh();
        // The wait sees the request go out; settle then lets its reply be drawn before the rows
        // are read.
        AppTestSupport.waitUntil(() -> historyRequests() > asked);
        AppTestSupport.settle();
        Flow.rows(list, 3);
        String[] codes = {"TXN2026111501", "TXN2026101402", "TXN2026091003"};
        for (int i = 0; i < 3; i++) assertEquals(codes[i], text(row(list, i), R.id.order_id));
    }

    @Test
    public void datesSentInAnotherPatternAreListedAsSent() {
        Activity summary = summary();
        // The rows are changed after the summary is open but before either history screen is, so
        // those screens fetch the changed values.
        State st = AppTestSupport.backend().state();
        st.first("bills", "BILL_NO", "B2026110001").addProperty("BILL_DATE", "2026-12-01");
        st.first("payments", "TRANSACTION_CODE", "TXN2026091003").addProperty("TRANSACTION_DATE", "2026-09-10");
        RecyclerView bills = Flow.follow(summary, R.id.btn_billHistory).findViewById(R.id.mainListView);
        Flow.rows(bills, 3);
        // A date in another pattern is shown as sent, not reformatted.
        assertEquals("Bill Date: 2026-12-01", text(row(bills, 0), R.id.due_date));
        // summary() opens a second summary from the home screen for the payment history.
        RecyclerView payments = Flow.follow(summary(), R.id.btn_PaymentHistory).findViewById(R.id.payment_history_list);
        Flow.rows(payments, 3);
        // Row 2 is the oldest payment, the one whose date was changed.
        assertEquals("2026-09-10", text(row(payments, 2), R.id.payment_date));
    }

    private static long historyRequests() {
        // Every history load or refresh adds one request whose text contains this path.
        return AppTestSupport.backend().requests().stream().filter(r -> r.contains("/getPaymentHistory")).count();
    }

    @Test
    public void eBillIsSubscribedAtTheStoredEmail() {
        Activity eBill = Flow.drawer(main, R.id.nav_eBill);
        View subscribe = eBill.findViewById(R.id.subscribe_ebill);
        // The subscribe button's visibility depends on the status reply, so the test waits for
        // that request and lets its reply settle.
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().requests().stream().anyMatch(r -> r.contains("eBillActStatus")));
        AppTestSupport.settle();
        assertTrue(subscribe.isShown());
        click(eBill, R.id.subscribe_ebill);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is filled with the stored email and locked against editing.
        EditText email = dialog.findViewById(R.id.dn_number);
        assertEquals("asha.verma@example.com", email.getText().toString());
        assertFalse(email.isEnabled());
        dialog.findViewById(R.id.b_action_profile).performClick();
        TextView status = eBill.findViewById(R.id.msgTxt);
        AppTestSupport.waitUntil(status::isShown);
        assertEquals("Subscribed to e-bill on asha.verma@example.com", status.getText().toString());
        assertFalse(subscribe.isShown());
        // The backend stores the subscription as status A together with the email on the
        // connection.
        JsonObject c = AppTestSupport.backend().state().conn("SA1001");
        assertEquals("A", State.s(c, "EBILL"));
        assertEquals("asha.verma@example.com", State.s(c, "EBILL_EMAIL"));
    }
}
