/*
 * Drives the change-password screen end to end from the launcher intent. The customer is taken
 * through the OTP screen's more options to the password sign-in, and the drawer then opens the
 * change screen. Each step waits for the next started activity with Journey.nextStarted and brings
 * it up with AppTestSupport.show, so the clicks must come in this order. The test checks two
 * things: short or mismatched entries are refused on the screen without any chagePassword request,
 * and a matching new password reaches the backend and sends the app to LoginActivity.
 */
package lorrotec.connect.homeacct;

import static lorrotec.connect.AppTestSupport.show;
import lorrotec.connect.AppTestSupport;

import static lorrotec.connect.homeacct.Journey.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import lorrotec.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The password is changed from the drawer. The screen sends the stored password as the old one, which
 * only the password sign-in stores, so the customer signs in that way (OTP screen, more options, sign in).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void aShortOrUnmatchedPasswordIsRefusedAndANewOneLeadsBackToSignIn() {
        AppTestSupport.freshStart();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher activity starts the OTP screen by itself. nextStarted waits for that intent
        // and passes over any permission-request intents on the way.
        Activity otpScreen = show(nextStarted(show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))));
        click(otpScreen.findViewById(R.id.tv_moreOptions));
        Activity landing = show(nextStarted(otpScreen));
        click(landing.findViewById(R.id.btn_alreadyRegister));
        Activity login = show(nextStarted(landing));
        type(login, R.id.et_username, "TESTUSER");
        type(login, R.id.et_password, "test1234");
        click(login.findViewById(R.id.iv_login));
        Activity main = show(nextStarted(login));
        // Lets the main screen finish its loading before the drawer menu is read.
        AppTestSupport.settle();

        choose(((NavigationView) main.findViewById(R.id.nav_view)).getMenu(), R.id.nav_chnagePass);
        // The drawer entry here starts a separate activity rather than a fragment.
        // getNextStartedActivity takes that intent and consumes it.
        Activity screen = show(shadowOf(main).getNextStartedActivity());
        AppTestSupport.settle();
        View window = screen.getWindow().getDecorView();

        // Five characters is one short of the six-character minimum named in the expected message.
        type(screen, R.id.et_password, "abc12");
        type(screen, R.id.et_confirmPassword, "abc12");
        click(screen.findViewById(R.id.btnSubmit));
        assertTrue(shows(window, "Password must contain at least 6 characters."));

        // Only the confirmation changes, so the password stays abc12 against abc123, and the
        // screen answers with the mismatch message.
        type(screen, R.id.et_confirmPassword, "abc123");
        click(screen.findViewById(R.id.btnSubmit));
        assertTrue(shows(window, "Please Enter Correct Passwords"));
        // requestsTo counts recorded request paths containing /chagePassword, so zero means
        // neither refusal reached the backend.
        assertEquals(0, requestsTo("chagePassword"));

        type(screen, R.id.et_password, "newpass1");
        type(screen, R.id.et_confirmPassword, "newpass1");
        click(screen.findViewById(R.id.btnSubmit));
        Intent next = nextStarted(screen);
        assertEquals("LoginActivity", target(next));
        // The backend record for U1001 holding the new value shows the submit carried it.
        assertEquals("newpass1", backend().user("U1001").get("PASSWORD").getAsString());
    }
}
