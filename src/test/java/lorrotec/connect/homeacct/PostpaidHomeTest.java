/*
 * Robolectric tests of the postpaid customer's home, tabs, drawer, profile, linked connections,
 * plan, rating, update prompt and logout. Before each test the app is reset and signed in as the
 * postpaid user, and `main` holds the resulting home activity. Tests tap views, then check the
 * intents Robolectric recorded as started, the dialog messages, and the backend's state (its
 * connections, users and rows). When a flow restarts the app or switches connection, the test
 * shows the recorded intents in turn and reassigns `main` to the new home. Tapping is done through
 * the Journey helpers, and lookups that race with background work use AppTestSupport.waitUntil or
 * settle.
 */
package lorrotec.connect.homeacct;

import static lorrotec.connect.AppTestSupport.show;
import static lorrotec.connect.homeacct.Journey.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import io.realm.Realm;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.bills.Flow;
import lorrotec.connect.model.GetProfileData;
import lorrotec.connect.network.WebServiceClient;
import lorrotec.connect.ui.BillPaymentFragment;
import lorrotec.connect.ui.fragments.HomeFragment;
import lorrotec.connect.ui.fragments.PlanDetailsFragment;
import lorrotec.connect.ui.fragments.VasFragment;
import lorrotec.connect.ui.fragments.ViewProfileFragment;
import lorrotec.connect.utilities.SvgRatingBar;
import lorrotec.connect.utilities.TinyDB;
import standin.backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The postpaid customer's home and account, from the launcher against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PostpaidHomeTest {
    /**
     * Base64 text whose decoded bytes the content resolver serves as the picked photo in
     * theProfilePhotoChanges.
     */
    static final String ONE_PIXEL_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    /**
     * The current home activity; tests that restart the app or switch connection replace it.
     */
    private Activity main;

    /**
     * Runs before each test, so each one starts from AppTestSupport.freshStart() and a freshly
     * signed-in postpaid home.
     */
    @Before
    public void signIn() {
        AppTestSupport.freshStart();
        main = Flow.signedIn(POSTPAID);
    }

    /**
     * All values come from the backend's postpaid connection: nine service tiles, five banner
     * pages and three top items.
     */
    @Test
    public void theDashboardShowsNameOutstandingDueDateServicesAndBanners() {
        assertEquals("MainPostpaidActivity", main.getClass().getSimpleName());
        assertEquals("Asha Verma", text(main, R.id.username));
        assertEquals("2240001001", text(main, R.id.directory_number));
        assertEquals("1178.82", text(main, R.id.tv_amount_outstanding));
        assertEquals("Due Date - 21-Dec-2026", text(main, R.id.due_date_new));
        assertEquals("Data Left 312.5 GB", text(main, R.id.leftData));
        assertEquals(9, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(5, ((ViewFlipper) main.findViewById(R.id.view_flip)).getChildCount());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recyclerViewTop)).getAdapter().getItemCount());
    }

    /**
     * Banner page 2 opens the game page with ACTION_VIEW. The tap is counted by a separate
     * request, so the test waits until a gameCounters row for the number exists.
     */
    @Test
    public void theWebGameBannerOpensTheGamePageAndCountsTheTap() {
        ViewFlipper banners = main.findViewById(R.id.view_flip);
        banners.setDisplayedChild(2);
        click(banners.getCurrentView());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("/portal/games/index.html"));
        AppTestSupport.waitUntil(() -> !backend().rows("gameCounters", "MDN", "2240001001").isEmpty());
        assertEquals("GameAndroid", State.s(backend().rows("gameCounters", "MDN", "2240001001").get(0), "PLAN_CODE"));
    }

    @Test
    public void aPopupBannerAddsNoPageSoTheGamePageStillOpensTheGame() {
        // The first home banner is a popup now: it shows a dialog and adds no page, so the game
        // banner (IMG3, third in the list) is the second page.
        backend().first("images", "IMG_ID", "IMG1").addProperty("LINK_TYPE", "POPUP");
        // Choosing the home tab again rebuilds the home, so it reads the changed banner list. Five
        // banners minus the popup one leave four pages, which the test waits for.
        choose(((BottomNavigationView) main.findViewById(R.id.bottomNav)).getMenu(), R.id.nav_home);
        AppTestSupport.settle();
        ViewFlipper banners = main.findViewById(R.id.view_flip);
        AppTestSupport.waitUntil(() -> banners.getChildCount() == 4);
        // The queue of recorded starts is drained, so the next intent read is the one the banner
        // tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier starts, e.g. from the first home, are passed over
        }
        banners.setDisplayedChild(1);
        click(banners.getCurrentView());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("/portal/games/index.html"));
    }

    /**
     * The bottom tabs swap fragments in content_replace, while the drawer entries start
     * activities.
     */
    @Test
    public void theTabsAndTheDrawerOpenTheirScreens() {
        BottomNavigationView tabs = main.findViewById(R.id.bottomNav);
        choose(tabs.getMenu(), R.id.MyAccount);
        assertTrue(fragmentIn(main, R.id.content_replace) instanceof ViewProfileFragment);
        choose(tabs.getMenu(), R.id.redeem_your_offer);
        assertTrue(fragmentIn(main, R.id.content_replace) instanceof BillPaymentFragment);
        choose(tabs.getMenu(), R.id.nav_home);
        assertTrue(fragmentIn(main, R.id.content_replace) instanceof HomeFragment);

        NavigationView drawer = main.findViewById(R.id.nav_view);
        int[] entries = {R.id.nav_profile, R.id.nav_plan, R.id.nav_eBill, R.id.nav_prefrences, R.id.nav_troubleshoot,
                R.id.nav_chnagePass, R.id.nav_td};
        // The seven entries each start PlanActivity with a Flag equal to their 1-based place in
        // the array. For example, nav_troubleshoot is fifth, so its Flag is "5".
        for (int i = 0; i < entries.length; i++) {
            choose(drawer.getMenu(), entries[i]);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals("PlanActivity", target(opened));
            assertEquals(String.valueOf(i + 1), opened.getStringExtra("Flag"));
        }
        choose(drawer.getMenu(), R.id.nav_aboutCbb);
        assertEquals("AboutCBBActivity", target(shadowOf(main).getNextStartedActivity()));
        choose(drawer.getMenu(), R.id.nav_rateUs);
        // The rate entry opens the app's store listing for its package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=lorrotec.connect"),
                shadowOf(main).getNextStartedActivity().getData());
        // The drawer header's picture opens the profile screen.
        click(drawer.getHeaderView(0).findViewById(R.id.profile_image));
        Activity profile = show(shadowOf(main).getNextStartedActivity());
        assertEquals("Asha Verma", text(profile, R.id.tv_profileName));
        // The profile and plan entries host their fragments.
        Activity plan = show(new Intent(main, lorrotec.connect.ui.PlanActivity.class).putExtra("Flag", "1"));
        assertTrue(fragmentIn(plan, R.id.view_content) instanceof ViewProfileFragment);
    }

    /**
     * Saving the changed number and email needs the OTP the backend issued for the current
     * alternate number under purpose "UDN".
     */
    @Test
    public void theAlternateNumberAndEmailChangeWithTheOtpAndAWrongOtpIsRefused() {
        choose(((BottomNavigationView) main.findViewById(R.id.bottomNav)).getMenu(), R.id.MyAccount);
        assertEquals("9876543210", text(main, R.id.tv_alernaateAccNum));
        click(main.findViewById(R.id.iv_editProfile1));
        Dialog dialog = latestDialog();
        click(dialog.findViewById(R.id.send_otp));
        // The OTP field only becomes visible after the send request returns, which is why the test
        // polls for it.
        AppTestSupport.waitUntil(() -> dialog.findViewById(R.id.otp_number_layout).getVisibility() == View.VISIBLE);
        okOnMessage();
        String otp = backend().otp("9876543210", "UDN");
        type(dialog, R.id.alernate_number, "9000000001");
        type(dialog, R.id.email_address, "asha.new@example.com");

        // A wrong OTP that can never equal the real one is chosen: if the issued OTP is 000000,
        // 111111 is typed, and otherwise 000000.
        type(dialog, R.id.otp_number, otp.equals("000000") ? "111111" : "000000");
        click(dialog.findViewById(R.id.save_profile));
        assertTrue(shows(dialog.getWindow().getDecorView(), main.getString(R.string.OtpNOtMatched)));
        // The mismatch is caught without any updateCustProfile request reaching the backend.
        assertEquals(0, requestsTo("updateCustProfile"));

        // The correct OTP is retyped into the same dialog; the backend's connection then holds the
        // new number and email.
        type(dialog, R.id.otp_number, otp);
        click(dialog.findViewById(R.id.save_profile));
        assertEquals("Profile updated successfully", awaitDialogMessage());
        JsonObject sa = backend().conn("SA1001");
        assertEquals("9000000001", sa.get("ALTDIRECTORY_NO").getAsString());
        assertEquals("asha.new@example.com", sa.get("EMAIL_ID").getAsString());
        // OK starts the app again, which fetches the changed profile.
        okOnMessage();
        assertEquals("SplashActivity", target(nextStarted(main)));
    }

    /**
     * The picked image is uploaded and becomes the stored profile picture path.
     */
    @Test
    public void theProfilePhotoChanges() {
        choose(((BottomNavigationView) main.findViewById(R.id.bottomNav)).getMenu(), R.id.MyAccount);
        // The storage permission is granted beforehand, so the tap goes straight to the picker
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(main.findViewById(R.id.edit_profilePic));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(Base64.getDecoder().decode(ONE_PIXEL_PNG)));
        // The picker's result is delivered with the registered URI, and the app reads the photo's
        // bytes through the content resolver.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        assertEquals("Profile picture updated successfully", awaitDialogMessage());
        assertEquals("ConnectApp/USER_IMG/SA1001.png", backend().conn("SA1001").get("IMG_PATH").getAsString());
        assertFalse(backend().conn("SA1001").get("IMG_DATA").getAsString().isEmpty());
        // The stored path is joined to PORTAL_IMAGES_URL; for SA1001 this gives the URL base
        // followed by "ConnectApp/USER_IMG/SA1001.png".
        assertEquals(WebServiceClient.PORTAL_IMAGES_URL + "ConnectApp/USER_IMG/SA1001.png",
                new TinyDB(main).getString("PROFILE_PICTURE"));
    }

    /**
     * Covers linking a second number with its OTP, restarting, switching to that number, and
     * removing it again.
     */
    @Test
    public void aConnectionIsLinkedWithItsOtpSwitchedToAndRemoved() {
        RecyclerView services = main.findViewById(R.id.recyclerView);
        // The ninth service tile, at position 8, is scrolled into view and laid out first, because
        // only laid-out rows have a view holder.
        services.scrollToPosition(8);
        AppTestSupport.settle();
        click(services.findViewHolderForAdapterPosition(8).itemView);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("31", link.getStringExtra("Flag"));
        Activity plan = show(link);
        assertEquals(1, ((RecyclerView) plan.findViewById(R.id.rv_dn_listing)).getAdapter().getItemCount());

        click(plan.findViewById(R.id.add_connection));
        Dialog add = latestDialog();
        type(add, R.id.dn_number, "2240001006");
        click(add.findViewById(R.id.send_otp));
        AppTestSupport.waitUntil(() -> add.findViewById(R.id.otp_number).getVisibility() == View.VISIBLE);
        okOnMessage();
        // This OTP is the one the backend issued for the new number under purpose "ADD".
        String otp = backend().otp("2240001006", "ADD");
        type(add, R.id.otp_number, otp.equals("000000") ? "111111" : "000000");
        click(add.findViewById(R.id.b_action_profile));
        assertTrue(shows(add.getWindow().getDecorView(), plan.getString(R.string.OtpNOtMatched)));
        type(add, R.id.otp_number, otp);
        click(add.findViewById(R.id.b_action_profile));
        assertEquals("Connection 2240001006 added successfully", awaitDialogMessage());

        // OK starts the app again from its launcher, which stores both connections.
        okOnMessage();
        Activity splash = show(nextStarted(plan));
        main = show(nextStarted(splash));
        AppTestSupport.settle();
        assertEquals(2, Realm.getDefaultInstance().where(GetProfileData.class).findAll().size());

        click(main.findViewById(R.id.tv_selectedDn));
        // Choosing the number from the popup starts a new home whose DN extra names it. That home
        // shows the number and stores it in TinyDB under DN_NO.
        choosePopup("2240001006");
        Intent switched = nextStarted(main);
        assertEquals("2240001006", switched.getStringExtra("DN"));
        main = show(switched);
        AppTestSupport.settle();
        assertEquals("2240001006", text(main, R.id.directory_number));
        assertEquals("2240001006", new TinyDB(main).getString("DN_NO"));

        plan = show(new Intent(main, lorrotec.connect.ui.PlanActivity.class).putExtra("Flag", "31"));
        RecyclerView linked = plan.findViewById(R.id.rv_dn_listing);
        AppTestSupport.settle();
        // Row 1 is the added connection; removing it takes SA1006 out of the user's CONNS in the
        // backend.
        click(linked.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.del_acct));
        assertEquals("Connection 2240001006 removed successfully", awaitDialogMessage());
        boolean stillLinked = false;
        for (JsonElement e : backend().user("U1001").getAsJsonArray("CONNS"))
            stillLinked |= e.getAsString().equals("SA1006");
        assertFalse(stillLinked);
    }

    /**
     * Two connections are added straight to the user's CONNS, and the app is reopened so the
     * listing shows three rows.
     */
    @Test
    public void twoLinkedConnectionsAreRemovedOneAfterTheOther() {
        backend().user("U1001").getAsJsonArray("CONNS").add("SA1004");
        backend().user("U1001").getAsJsonArray("CONNS").add("SA1006");
        main = Flow.firstScreen();
        AppTestSupport.settle();
        Activity plan = show(new Intent(main, lorrotec.connect.ui.PlanActivity.class).putExtra("Flag", "31"));
        RecyclerView linked = plan.findViewById(R.id.rv_dn_listing);
        AppTestSupport.settle();
        // Both rows are captured before the first removal, and the second row's delete button is
        // used while the third row is still bound.
        View second = linked.findViewHolderForAdapterPosition(1).itemView, third = linked.findViewHolderForAdapterPosition(2).itemView;
        String secondDn = Flow.text(second, R.id.tv_connection_number), thirdDn = Flow.text(third, R.id.tv_connection_number);
        click(second.findViewById(R.id.del_acct));
        assertEquals("Connection " + secondDn + " removed successfully", awaitDialogMessage());
        // The first message is answered before the second delete, so awaitDialogMessage reads the
        // new message.
        okOnMessage();
        click(third.findViewById(R.id.del_acct));
        assertEquals("Connection " + thirdDn + " removed successfully", awaitDialogMessage());
        // Three connections minus two removals leave one, both in the backend and in the adapter.
        assertEquals(1, backend().user("U1001").getAsJsonArray("CONNS").size());
        assertEquals(1, linked.getAdapter().getItemCount());
    }

    /**
     * The data-left card opens the plan details, whose first row is the plan name.
     */
    @Test
    public void theCurrentPlanItsAddOnsAndThePlanScreenShow() {
        click(main.findViewById(R.id.cardviewDataLeft));
        AppTestSupport.settle();
        assertTrue(fragmentIn(main, R.id.content_replace) instanceof PlanDetailsFragment);
        RecyclerView rows = main.findViewById(R.id.plan_list);
        assertEquals("Fiber Max 100", rowValue(rows, 0));

        // The add-ons banner of the home screen opens the add-ons the plan details stored.
        main.onBackPressed();
        AppTestSupport.settle();
        ViewFlipper banners = main.findViewById(R.id.view_flip);
        banners.setDisplayedChild(3);
        click(banners.getChildAt(3));
        AppTestSupport.settle();
        assertTrue(fragmentIn(main, R.id.content_replace) instanceof VasFragment);
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.plan_list)).getAdapter().getItemCount());

        Activity planScreen = show(new Intent(main, lorrotec.connect.ui.PlanActivity.class).putExtra("Flag", "2"));
        AppTestSupport.settle();
        RecyclerView plan = planScreen.findViewById(R.id.plan_list);
        assertEquals("Fiber Max 100", rowValue(plan, 0));
        // Row 2 of the plan screen started with Flag "2" shows the value 999.
        assertEquals("999", rowValue(plan, 2));
        // A postpaid number is offered no recharge plans.
        assertEquals(View.GONE, planScreen.findViewById(R.id.browse_plan).getVisibility());
    }

    /**
     * The sheet starts expanded. Setting a rating starts RatingActivity without any further tap.
     */
    @Test
    public void theServiceIsRatedFromTheHomeSheet() {
        View sheet = main.findViewById(R.id.bottom_sheet);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        ((SvgRatingBar) main.findViewById(R.id.ratingBar)).setRating(4f);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals("RatingActivity", target(rate));
        Activity rating = show(rate);
        AppTestSupport.settle();
        // The category's other question, a text one, comes first.
        RecyclerView questions = rating.findViewById(R.id.recycleView);
        ((android.widget.EditText) questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.input_feed))
                .setText("Great service");
        click(rating.findViewById(R.id.submit_feedback));
        assertEquals("Thank you for your feedback", awaitDialogMessage());

        JsonObject answer = backend().rows("feedback").get(0);
        assertEquals("U1001", answer.get("USER_ID").getAsString());
        // The text question Q2 is answered first; the 4f rating follows as Q1, written "4.0".
        assertEquals("[{\"q_id\":\"Q2\",\"answer\":\"Great service\"},{\"q_id\":\"Q1\",\"answer\":\"4.0\"}]",
                answer.get("ANSWERS").getAsString());
        // Once answered, the home no longer asks.
        assertEquals("", backend().conn("SA1001").get("feedback").getAsString());
    }

    /**
     * A higher appVersion on the server makes a newly shown home open the update dialog, whose
     * button opens the app's market URI.
     */
    @Test
    public void aNewerVersionOnTheServerAsksForTheUpdate() {
        backend().root.addProperty("appVersion", "95");
        Activity again = show(new Intent(main, lorrotec.connect.ui.MainPostpaidActivity.class));
        AppTestSupport.settle();
        Dialog update = latestDialog();
        click(update.findViewById(R.id.btn_update));
        assertEquals(Uri.parse("market://details?id=lorrotec.connect"), nextStarted(again).getData());
    }

    /**
     * Logout empties USER_ID and DN_NO in TinyDB, deletes every stored profile from Realm,
     * finishes the home and starts the OTP login.
     */
    @Test
    public void logoutClearsTheStoredUserAndProfileAndOpensTheLogin() {
        choose(((NavigationView) main.findViewById(R.id.nav_view)).getMenu(), R.id.nav_logout);
        assertEquals("LoginActivityWithOtp", target(shadowOf(main).getNextStartedActivity()));
        assertTrue(main.isFinishing());
        assertEquals("", new TinyDB(main).getString("USER_ID"));
        assertEquals("", new TinyDB(main).getString("DN_NO"));
        assertTrue(Realm.getDefaultInstance().where(GetProfileData.class).findAll().isEmpty());
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so a missing
     * row fails with its position instead of a NullPointerException.
     */
    private static String rowValue(RecyclerView rows, int position) {
        RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " not shown", h != null);
        return ((android.widget.TextView) h.itemView.findViewById(R.id.text_value)).getText().toString();
    }
}
