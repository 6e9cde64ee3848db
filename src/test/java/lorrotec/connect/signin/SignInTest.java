/*
 * Signs in with mobile number and OTP from the launcher and checks where the app goes next: the
 * postpaid, prepaid or welcome-call screen depending on the connection. It also checks the values
 * kept in TinyDB and the profiles stored in Realm. Refusals show a message dialog and start no
 * screen. The later-launch tests sign in once, change the backend, launch again and check the
 * requests the splash screen sends and the user's online flag in the Realtime Database.
 */
package lorrotec.connect.signin;

import static lorrotec.connect.AppTestSupport.show;
import static lorrotec.connect.signin.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import io.realm.Realm;
import java.util.ArrayList;
import java.util.List;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.model.GetProfileData;
import lorrotec.connect.utilities.TinyDB;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing in with mobile number and OTP, from the launcher, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Read after each sign-in for the stored user values.
     */
    private TinyDB tinyDB;

    @Before
    public void setUp() {
        AppTestSupport.freshStart();
        // Created after freshStart so it reads the reset store.
        tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signsInWithTheOtpAndStartsTheMainScreenOfTheService() {
        // signIn goes through the launcher and the OTP screen, types the number and the OTP the
        // screen holds, verifies, and returns the started main screen's intent.
        Intent main = signIn(POSTPAID_MOBILE);

        assertEquals("MainPostpaidActivity", target(main));
        assertEquals("U1001", tinyDB.getString("USER_ID"));
        assertEquals(POSTPAID_MOBILE, tinyDB.getString("USER_NAME"));
        assertEquals("ACTIVE", tinyDB.getString("Dn_status"));
        List<String> stored = new ArrayList<>();
        // Each profile becomes "PRIORITY SUBS_ACT_NO SERVICE"; this user has one connection,
        // giving "1 SA1001 Postpaid".
        for (GetProfileData p : Realm.getDefaultInstance().where(GetProfileData.class).findAll()) {
            stored.add(p.getPRIORITY() + " " + p.getSUBS_ACT_NO() + " " + p.getSERVICE());
        }
        assertEquals(List.of("1 SA1001 Postpaid"), stored);
    }

    @Test
    public void thePrepaidCustomerGetsThePrepaidMainScreen() {
        assertEquals("MainPrepaidActivity", target(signIn(PREPAID_MOBILE)));
    }

    @Test
    public void aConnectionAwaitingActivationGoesToTheWelcomeCall() {
        assertEquals("WelcomeTdActivity", target(signIn("9988776655")));
        // The pending task id is kept under td_task for the welcome-call screen.
        assertEquals("T5001", tinyDB.getString("td_task"));
    }

    @Test
    public void aWrongOtpIsRefused() {
        Activity login = firstScreenAfterSplash();
        requestOtp(login, POSTPAID_MOBILE);
        // Picks an OTP different from the real one: 000000, or 111111 if 000000 happens to be the
        // real one.
        String wrong = otpOf(login).equals("000000") ? "111111" : "000000";
        type(login, R.id.et_otp, wrong);
        click(login, R.id.btn_Otp_Validate);

        assertEquals("Invalid OTP, please try again", awaitDialogMessage());
        assertNull(nextOwn(login));
        // Nothing is stored in Realm when the OTP is refused.
        assertTrue(Realm.getDefaultInstance().where(GetProfileData.class).findAll().isEmpty());
    }

    @Test
    public void anEmptyShortOrUnknownNumberIsRefused() {
        Activity login = firstScreenAfterSplash();
        click(login, R.id.iv_login);
        // Length is checked on the device: an empty and a five-digit number get the same dialog at
        // once and send no request.
        assertEquals("Please enter 10 digit mobile no", dialogMessage());
        type(login, R.id.et_username, "98765");
        click(login, R.id.iv_login);
        assertEquals("Please enter 10 digit mobile no", dialogMessage());
        assertTrue("nothing sent for a short number", AppTestSupport.backend().requests().isEmpty());

        type(login, R.id.et_username, "9000000001");
        click(login, R.id.iv_login);
        // An unknown ten-digit number is refused by the server; the OTP field stays hidden and no
        // user id is stored.
        assertEquals("This mobile number is not registered with us", awaitDialogMessage());
        assertEquals(android.view.View.GONE, login.findViewById(R.id.et_otp).getVisibility());
        assertEquals("", tinyDB.getString("USER_ID"));
    }

    @Test
    public void theNextLaunchRevalidatesTheStoredUserAndSkipsTheLogin() {
        signIn(POSTPAID_MOBILE);
        // The request log grows across launches, so its size here marks where this launch's
        // requests begin.
        int before = AppTestSupport.backend().requests().size();

        // With a stored user, the splash screen skips the login and starts the main screen
        // directly.
        Intent next = nextStarted(show(launcherIntent()));

        assertEquals("MainPostpaidActivity", target(next));
        assertEquals("", next.getStringExtra("DN"));
        assertEquals("Postpaid", tinyDB.getString("SERVICE"));
        List<String> asked = AppTestSupport.backend().requests().subList(before, AppTestSupport.backend().requests().size());
        // The splash first revalidates the stored number with flag=H, then fetches U1001's
        // profile, and the user ends up marked online.
        assertTrue(asked.toString(), asked.get(0).contains("validateLoginRegDetailsNew?mobileNo=" + POSTPAID_MOBILE));
        assertTrue(asked.toString(), asked.get(0).endsWith("flag=H"));
        assertTrue(asked.toString(), asked.get(1).contains("getProfileNew?userID=U1001"));
        assertEquals("true", presence("U1001"));
    }

    @Test
    public void aStoredUserLeftWithNoConnectionSeesTheServersMessageAtTheNextLaunch() {
        signIn(POSTPAID_MOBILE);
        // Gives the user an empty CONNS array, so the relaunch's revalidation finds no connection.
        AppTestSupport.backend().state().user("U1001").add("CONNS", new JsonArray());

        Activity splash = show(launcherIntent());

        assertEquals("No connection linked to this user", awaitDialogMessage());
        // The progress bar is hidden when the message shows.
        assertEquals(android.view.View.GONE, splash.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void aUserLeftWithNoConnectionSeesTheServersMessageAfterTheOtp() {
        // The same empty CONNS is set before the first sign-in, so the refusal comes after the OTP
        // is verified.
        AppTestSupport.backend().state().user("U1001").add("CONNS", new JsonArray());
        Activity login = firstScreenAfterSplash();
        requestOtp(login, POSTPAID_MOBILE);
        type(login, R.id.et_otp, otpOf(login));
        click(login, R.id.btn_Otp_Validate);

        assertEquals("No connection linked to this user", awaitDialogMessage());
        assertNull(nextOwn(login));
    }

    @Test
    public void aStoredUserTheServerNoLongerKnowsThisDeviceForGoesBackToTheOtpLogin() {
        signIn(POSTPAID_MOBILE);
        // After reset the backend no longer knows this user, so the relaunch goes back to the OTP
        // login.
        AppTestSupport.backend().reset();

        assertEquals("LoginActivityWithOtp", target(nextStarted(show(launcherIntent()))));
    }

    /** users/<id>/isOnline in the Realtime Database stand-in, where MyApplication writes presence. */
    private static Object presence(String userId) {
        // One-element arrays let the listener's inner class set values this method reads
        // afterwards.
        Object[] value = {null};
        boolean[] read = {false};
        FirebaseDatabase.getInstance().getReference("users").child(userId).child("isOnline")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                        read[0] = true;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        read[0] = true;
                    }
                });
        // The listener runs on a later callback, so wait until it has fired once, on data or on
        // cancel; a cancelled read returns null.
        AppTestSupport.waitUntil(() -> read[0]);
        return value[0];
    }
}
