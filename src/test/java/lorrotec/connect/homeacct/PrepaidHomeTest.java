/*
 * Exercises the prepaid customer's screens after Flow.signedIn has signed in with the PREPAID
 * number, following a fresh start in the @Before method. The shared main activity is the prepaid
 * dashboard. Journey's helpers click views, pick drawer or popup entries and idle the main looper,
 * and the tests then read fragments, views, started intents and the backend's recorded state. The
 * tests cover the dashboard figures and the hand-over to payment, banner refresh, switching
 * numbers, plan browsing, the recharge history with its receipt download, profile edits guarded by
 * an OTP, and the drawer entries down to logout.
 */
package lorrotec.connect.homeacct;

import static lorrotec.connect.AppTestSupport.show;
import static lorrotec.connect.homeacct.Journey.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import io.realm.Realm;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.bills.Flow;
import lorrotec.connect.model.GetProfileData;
import lorrotec.connect.network.WebServiceClient;
import lorrotec.connect.ui.fragments.ChangePasswordFragment;
import lorrotec.connect.ui.fragments.DndServiceFragment;
import lorrotec.connect.ui.fragments.EbillFragment;
import lorrotec.connect.ui.fragments.HelpSupportFragment;
import lorrotec.connect.ui.fragments.PaymentHistoryPrepaidFragment;
import lorrotec.connect.ui.fragments.PlanFragment;
import lorrotec.connect.ui.fragments.PrepaidHomeFragment;
import lorrotec.connect.ui.fragments.TDFragment;
import lorrotec.connect.ui.fragments.TroubleshootingFragment;
import lorrotec.connect.ui.fragments.ViewProfilePrepaidFragment;
import lorrotec.connect.utilities.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The prepaid customer's home and account, from the launcher against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PrepaidHomeTest {
    /**
     * Holds the current dashboard. The number-switch test replaces it with the activity that the
     * switch starts.
     */
    private Activity main;

    @Before
    public void signIn() {
        AppTestSupport.freshStart();
        main = Flow.signedIn(PREPAID);
    }

    @Test
    public void theDashboardShowsTheNumberItsValidityAndAmountAndHandsOverToPayment() {
        assertEquals("MainPrepaidActivity", main.getClass().getSimpleName());
        assertEquals("Imran Shaikh", text(main, R.id.tv_username));
        assertEquals("2240001002", text(main, R.id.tv_dnNumber));
        assertEquals("28-Dec-2026", text(main, R.id.tv_dueDate));
        assertEquals("0", text(main, R.id.tv_totalAmount));
        assertEquals("Your pack expires on 28-Dec-2026", text(main, R.id.tv_slide));
        assertEquals("124.6 GB", text(main, R.id.tv_data_left));

        // The pay action hands the number, account and amount to CheckoutActivity as extras, while
        // the recharge action below goes to CheckoutActivityPrepaid instead.
        click(main.findViewById(R.id.action_pay_outstanding_amount));
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals("CheckoutActivity", target(pay));
        assertEquals("2240001002", pay.getStringExtra("DN_Number"));
        assertEquals("AC1002", pay.getStringExtra("Account_Number"));
        assertEquals("0", pay.getStringExtra("AMOUNT_PAYABLE"));
        click(main.findViewById(R.id.recharge_now));
        assertEquals("CheckoutActivityPrepaid", target(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void aRefreshShowsEachBannerOnce() {
        ViewFlipper banners = main.findViewById(R.id.view_flip);
        // Banners arrive asynchronously, so the count is taken only after at least one is present
        // and the looper has settled.
        AppTestSupport.waitUntil(() -> banners.getChildCount() > 0);
        AppTestSupport.settle();
        int shown = banners.getChildCount();

        ((PrepaidHomeFragment) fragmentIn(main, R.id.content_replace_prepaid)).onRefresh();
        AppTestSupport.settle();

        assertEquals(shown, banners.getChildCount());
    }

    @Test
    public void theNumberSwitchShowsTheOtherNumberAndItsRecharges() {
        // Tapping the toolbar title opens a popup of the customer's numbers. Choosing one restarts
        // the dashboard with that number in the DN extra.
        click(main.findViewById(R.id.toolbar_title));
        choosePopup("2240001005");
        Intent switched = nextStarted(main);
        assertEquals("2240001005", switched.getStringExtra("DN"));
        // From here on, main refers to the restarted dashboard, so later reads come from the
        // second number's screen.
        main = show(switched);
        AppTestSupport.settle();
        assertEquals("2240001005", text(main, R.id.toolbar_title));
        assertEquals("2240001005", text(main, R.id.tv_dnNumber));
        assertEquals("15-Jan-2027", text(main, R.id.tv_dueDate));

        click(main.findViewById(R.id.recharge_history));
        AppTestSupport.settle();
        RecyclerView recharges = main.findViewById(R.id.payment_history_list);
        // The second number has one recharge, while the first number has two in the history test.
        assertEquals(1, recharges.getAdapter().getItemCount());
        assertEquals("TXN2026101607", rowText(recharges, 0, R.id.order_id));
    }

    @Test
    public void rechargePlansAreBrowsedAndOnePicked() {
        choose(((NavigationView) main.findViewById(R.id.nav_view)).getMenu(), R.id.nav_plan);
        AppTestSupport.settle();
        assertTrue(fragmentIn(main, R.id.content_replace_prepaid) instanceof PlanFragment);
        assertEquals("Fiber Lite 50", rowText(main.findViewById(R.id.plan_list), 0, R.id.text_value));
        assertEquals(View.VISIBLE, main.findViewById(R.id.browse_plan).getVisibility());

        click(main.findViewById(R.id.browse_plan));
        // The picker is started for a result. The IntentForResult is kept so the same request can
        // be answered later through receiveResult.
        ShadowActivity.IntentForResult browse = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = show(browse.intent);
        AppTestSupport.settle();
        ExpandableListView plans = picker.findViewById(R.id.vas_list);
        assertEquals(2, plans.getExpandableListAdapter().getGroupCount());
        assertEquals("BASE", plans.getExpandableListAdapter().getGroup(0));
        // Child 1 of group 0 becomes a flat list position. getChildAt counts only the views
        // currently laid out, so the first visible position is subtracted to find the child view
        // to click.
        int flat = plans.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        plans.performItemClick(plans.getChildAt(flat - plans.getFirstVisiblePosition()), flat, plans.getItemIdAtPosition(flat));
        // Picking a child finishes the picker with RESULT_OK and a result intent.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result is handed back to main by hand, because Robolectric does not deliver
        // it between the two activities on its own.
        shadowOf(main).receiveResult(browse.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("BASE FL50Q: Rs. 1399", text(main, R.id.selected_plan));
    }

    @Test
    public void theRechargeHistoryListsRechargesAndOpensTheirReceipt() {
        click(main.findViewById(R.id.recharge_history));
        AppTestSupport.settle();
        assertTrue(fragmentIn(main, R.id.content_replace_prepaid) instanceof PaymentHistoryPrepaidFragment);
        RecyclerView recharges = main.findViewById(R.id.payment_history_list);
        assertEquals(2, recharges.getAdapter().getItemCount());
        assertEquals("TXN2026112804", rowText(recharges, 0, R.id.order_id));

        // The first download asks for the storage permission; the answer reaches the screen through its host.
        click(recharges.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pdf_icon));
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        assertEquals(permission, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The grant is recorded first, then the result with request code 223 is delivered to the
        // activity by hand.
        main.onRequestPermissionsResult(223, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});

        // nextStarted skips permission-request intents, so the intent returned here is the receipt
        // view.
        Intent receipt = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, receipt.getAction());
        // The receipt URL carries the transaction id of the first row.
        assertTrue(receipt.getDataString().startsWith(WebServiceClient.PORTAL_URL
                + "ImageFiles/prepaidBill.aspx?TRANS_ID=TXN2026112804&"));
        // The download is written to Connect/Connect.pdf under external storage and must start
        // with the PDF header bytes. readAll turns a missing file into an AssertionError.
        byte[] pdf = readAll(new File(Environment.getExternalStorageDirectory(), "Connect/Connect.pdf"));
        assertEquals("%PDF", new String(pdf, 0, 4));
    }

    @Test
    public void theProfileIsEditedWithAnOtpAWrongOneIsRefusedAndThePhotoChanges() {
        choose(((NavigationView) main.findViewById(R.id.nav_view)).getMenu(), R.id.nav_profile);
        assertTrue(fragmentIn(main, R.id.content_replace_prepaid) instanceof ViewProfilePrepaidFragment);
        assertEquals("Imran Shaikh", text(main, R.id.tv_profileName));
        assertEquals("Account Number : AC1002", text(main, R.id.tv_accNumber));

        // The read permission is granted before the tap, so the next activity started for a result
        // is the image picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(main.findViewById(R.id.edit_profilePic));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/9");
        // The content resolver is primed with the image bytes for the URI that the picker result
        // will return, so the app can read the chosen photo.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(Base64.getDecoder().decode(PostpaidHomeTest.ONE_PIXEL_PNG)));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals("Profile picture updated successfully", awaitDialogMessage());
        // The stored picture URL is built from the portal images URL and the connection id SA1002.
        assertEquals(WebServiceClient.PORTAL_IMAGES_URL + "ConnectApp/USER_IMG/SA1002.png",
                new TinyDB(main).getString("PREPAID_PROFILE_PICTURE"));
        okOnMessage();
        // Waits for and consumes the activity started after the OK, so it is not mistaken for a
        // later one.
        nextStarted(main);

        click(main.findViewById(R.id.iv_editProfile1));
        Dialog dialog = latestDialog();
        click(dialog.findViewById(R.id.send_otp));
        // The OTP field appears only once the send has been answered. The OK that follows
        // dismisses the sent message.
        AppTestSupport.waitUntil(() -> dialog.findViewById(R.id.otp_number_layout).getVisibility() == View.VISIBLE);
        okOnMessage();
        // Reads the OTP the backend issued for this number under UDN.
        String otp = backend().otp("2240001002", "UDN");
        type(dialog, R.id.alernate_number, "9000000002");
        // Types any value other than the real OTP: 111111 when the OTP happens to be 000000,
        // otherwise 000000, so the wrong entry can never match by chance.
        type(dialog, R.id.otp_number, otp.equals("000000") ? "111111" : "000000");
        click(dialog.findViewById(R.id.save_profile));
        assertTrue(shows(dialog.getWindow().getDecorView(), main.getString(R.string.OtpNOtMatched)));
        // The wrong OTP is refused in the dialog before any updateCustProfile request is sent.
        assertEquals(0, requestsTo("updateCustProfile"));

        type(dialog, R.id.otp_number, otp);
        click(dialog.findViewById(R.id.save_profile));
        assertEquals("Profile updated successfully", awaitDialogMessage());
        // The alternate number is saved on the connection record SA1002.
        assertEquals("9000000002", backend().conn("SA1002").get("ALTDIRECTORY_NO").getAsString());
        okOnMessage();
        assertEquals("SplashActivity", target(nextStarted(main)));
    }

    @Test
    public void eachDrawerEntryOpensItsScreenAndLogoutClearsTheSession() {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Each pair is a drawer id and the exact fragment class it must place in the prepaid
        // container. nav_home comes last, so the loop ends back on the dashboard.
        Object[][] entries = {
                {R.id.nav_profile, ViewProfilePrepaidFragment.class}, {R.id.nav_plan, PlanFragment.class},
                {R.id.nav_eBill, EbillFragment.class}, {R.id.nav_chnagePass_prepaid, ChangePasswordFragment.class},
                {R.id.nav_td, TDFragment.class}, {R.id.nav_support, HelpSupportFragment.class},
                {R.id.nav_troubleshoot, TroubleshootingFragment.class}, {R.id.nav_prefrences, DndServiceFragment.class},
                {R.id.nav_home, PrepaidHomeFragment.class}};
        for (Object[] e : entries) {
            choose(drawer.getMenu(), (Integer) e[0]);
            // Compares exact classes rather than using instanceof, so a subclass shown in a
            // fragment's place would fail.
            assertEquals(e[1], fragmentIn(main, R.id.content_replace_prepaid).getClass());
        }
        choose(drawer.getMenu(), R.id.nav_rateUs);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=lorrotec.connect"),
                shadowOf(main).getNextStartedActivity().getData());

        // Logout must start LoginActivityWithOtp, finish main, empty USER_ID in TinyDB and leave
        // no GetProfileData rows in Realm.
        choose(drawer.getMenu(), R.id.nav_logout);
        assertEquals("LoginActivityWithOtp", target(shadowOf(main).getNextStartedActivity()));
        assertTrue(main.isFinishing());
        assertEquals("", new TinyDB(main).getString("USER_ID"));
        assertTrue(Realm.getDefaultInstance().where(GetProfileData.class).findAll().isEmpty());
    }

    /**
     * Only laid-out rows have view holders, so a row off screen fails with a named assertion
     * rather than a NullPointerException.
     */
    private static String rowText(RecyclerView rows, int position, int id) {
        RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " not shown", h != null);
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    private static byte[] readAll(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
