/*
 * Covers the screens reachable before sign-in: the landing screen, user-name/password login,
 * registration with an OTP, forgotten password, login help, quick pay, the new-connection form and
 * the About pages. The landing screen is reached from the OTP screen's more-options link. Each
 * test resets the app and moves between screens with the Screens helpers: click a view, take the
 * next intent the app started, check its simple class name and show it. Results are read from
 * dialog or snackbar text, stored TinyDB values and the rows and requests the backend records.
 */
package lorrotec.connect.signin;

import static lorrotec.connect.AppTestSupport.show;
import static lorrotec.connect.signin.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.JsonObject;
import java.util.List;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.AboutCBBActivity;
import lorrotec.connect.utilities.TinyDB;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens before sign-in, reached from the launcher through the OTP screen's link to the landing
 * screen (InitialActivity), against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class BeforeSignInTest {

    @Before
    public void setUp() {
        // Every test begins from AppTestSupport's fresh state before any screen is opened.
        AppTestSupport.freshStart();
    }

    /** Launcher, OTP screen, its link to the landing screen. */
    private static Activity landing() {
        // Shows the launcher, waits for the screen it routes to and shows that, which with nothing
        // stored is the OTP login.
        Activity otp = firstScreenAfterSplash();
        click(otp, R.id.tv_moreOptions);
        Intent intent = nextStarted(otp);
        // target keeps only the simple class name, so the check does not depend on the package.
        assertEquals("InitialActivity", target(intent));
        // show turns the captured intent into a running activity; the click alone only records the
        // start.
        return show(intent);
    }

    /**
     * Goes from the landing screen's already-registered button to LoginActivity; the landing
     * screen finishes as it hands over.
     */
    private static Activity passwordLogin() {
        Activity landing = landing();
        click(landing, R.id.btn_alreadyRegister);
        Intent intent = nextStarted(landing);
        assertTrue(landing.isFinishing());
        assertEquals("LoginActivity", target(intent));
        return show(intent);
    }

    /**
     * Clicks id on from, checks that the started activity's simple name is expected, and shows it.
     */
    private static Activity opened(Activity from, int id, String expected) {
        click(from, id);
        Intent intent = nextStarted(from);
        assertEquals(expected, target(intent));
        return show(intent);
    }

    /**
     * Valid credentials start the postpaid main screen and store the user id and the typed
     * password in TinyDB.
     */
    @Test
    public void signsInWithUserNameAndPassword() {
        Activity login = passwordLogin();
        type(login, R.id.et_username, "testuser");
        type(login, R.id.et_password, "test1234");
        click(login, R.id.iv_login);

        assertEquals("MainPostpaidActivity", target(nextStarted(login)));
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        assertEquals("U1001", tinyDB.getString("USER_ID"));
        assertEquals("test1234", tinyDB.getString("PASSWORD"));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        Activity login = passwordLogin();
        // Empty fields are checked in order on the device; their dialogs are read at once without
        // waiting, and only a filled pair goes to the server.
        click(login, R.id.iv_login);
        assertEquals("username can't be empty", dialogMessage());
        type(login, R.id.et_username, "testuser");
        click(login, R.id.iv_login);
        assertEquals("password can't be empty", dialogMessage());

        type(login, R.id.et_password, "wrong-one");
        click(login, R.id.iv_login);
        // This refusal comes from the server's reply, so it is awaited, and no screen is started.
        assertEquals("Invalid user name or password", awaitDialogMessage());
        assertNull(nextOwn(login));
    }

    /**
     * The connect number, user name and matching passwords ask for an OTP, and the OTP layout
     * replaces the form. The right OTP registers the user and starts LoginActivity with the new
     * name, which signs in without further input.
     */
    @Test
    public void registersWithTheOtpAndSignsInAutomatically() {
        Activity register = opened(passwordLogin(), R.id.tv_register, "RegisterActivity");
        type(register, R.id.et_connectNumber, "2240001002");
        type(register, R.id.et_username, "imran01");
        type(register, R.id.et_password, "secret12");
        type(register, R.id.et_confirmPassword, "secret12");
        click(register, R.id.iv_register);
        AppTestSupport.waitUntil(() -> register.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        // validateLayout is hidden while the OTP layout shows.
        assertEquals(View.GONE, register.findViewById(R.id.validateLayout).getVisibility());

        // The screen checks the typed OTP against the one the reply carried (kept under "OTP").
        type(register, R.id.et_otp, new TinyDB(register).getString("OTP"));
        click(register, R.id.iv_submit);
        assertEquals("Registration successful, please log in", awaitDialogMessage());
        Intent autoLogin = nextStarted(register);
        assertEquals("LoginActivity", target(autoLogin));
        // USER carries the name just registered, for the automatic login.
        assertEquals("imran01", autoLogin.getStringExtra("USER"));

        // Showing the auto-login screen leads straight to the prepaid main screen, since the
        // connect number is the prepaid customer's.
        assertEquals("MainPrepaidActivity", target(nextStarted(show(autoLogin))));
        // The backend keeps the user name in upper case under the prepaid mobile number.
        assertEquals("IMRAN01", AppTestSupport.backend().state().user("9123456780").get("USERNAME").getAsString());
    }

    /**
     * Each refusal here is made on the device: no validateLoginRegDetails request before the
     * passwords match, and no NewRegistration after a wrong OTP.
     */
    @Test
    public void registrationRefusesEmptyFieldsMismatchedPasswordsAndAWrongOtp() {
        Activity register = opened(passwordLogin(), R.id.tv_register, "RegisterActivity");
        click(register, R.id.iv_register);
        // With every field empty, the connect number is the first check to fail.
        assertShows(register, "Please Enter Valid Connect Number");

        type(register, R.id.et_connectNumber, "2240001002");
        type(register, R.id.et_username, "imran01");
        type(register, R.id.et_password, "secret12");
        type(register, R.id.et_confirmPassword, "secret13");
        click(register, R.id.iv_register);
        assertShows(register, "Password and Confirmed Password does not match");
        // The recorded requests are the failure message, so a failing run shows what was sent.
        assertTrue(AppTestSupport.backend().requests().toString(),
                AppTestSupport.backend().requests().stream().noneMatch(r -> r.contains("validateLoginRegDetails?")));

        type(register, R.id.et_confirmPassword, "secret12");
        click(register, R.id.iv_register);
        AppTestSupport.waitUntil(() -> register.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        // An OTP containing a letter cannot match the one from the reply.
        type(register, R.id.et_otp, "12345x");
        click(register, R.id.iv_submit);
        assertShows(register, "Otp not matched");
        assertTrue(AppTestSupport.backend().requests().stream().noneMatch(r -> r.contains("NewRegistration")));
    }

    /**
     * An empty field gets the app's emptyField string, an unknown number gets the server's message
     * with the screen left open, and the postpaid number gets a new password by SMS, recorded as
     * one sms row.
     */
    @Test
    public void aForgottenPasswordIsSentAndAnUnknownNumberGetsTheServersMessage() {
        Activity forgot = opened(passwordLogin(), R.id.tv_forgotPassword, "ForgotPasswordActivity");
        click(forgot, R.id.iv_submit);
        assertEquals(forgot.getString(R.string.emptyField), dialogMessage());

        type(forgot, R.id.et_dn_number, "9000000001");
        click(forgot, R.id.iv_submit);
        assertEquals("No registered user for this number", awaitDialogMessage());
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.et_dn_number, POSTPAID_MOBILE);
        click(forgot, R.id.iv_submit);
        // awaitDialogMessage could return the earlier refusal if its dialog is still showing, so
        // this waits for the exact text.
        AppTestSupport.waitUntil(() -> "A new password has been sent to your registered mobile number".equals(dialogMessage()));
        List<JsonObject> sms = AppTestSupport.backend().state().rows("sms");
        assertEquals(1, sms.size());
        // Only the start is checked, since the new password in the text is not known to the test.
        assertTrue(sms.get(0).get("TEXT").getAsString().startsWith("Your new password is "));
    }

    /**
     * Reached from the OTP screen's trouble-logging button; the list has five questions, and
     * clicking one opens its answer in an alert.
     */
    @Test
    public void theLoginHelpAnswersAreShown() {
        Activity help = opened(firstScreenAfterSplash(), R.id.btn_troubleLogging, "SupportActivity");
        assertEquals("Support", ((AppCompatActivity) help).getSupportActionBar().getTitle());
        ListView list = help.findViewById(R.id.listView);
        assertEquals(5, list.getAdapter().getCount());
        assertShows(help, "Not getting OTP?");

        // Index 4 is the fifth and last row, the forgotten user name/password answer.
        shadowOf(list).performItemClick(4);
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Forgot Username/Password", shadowOf(answer).getTitle().toString());
        assertTrue(shadowOf(answer).getMessage().toString().startsWith("Use the forget password option."));
    }

    @Test
    public void theLandingScreenLeadsToQuickPayAndANewConnectionRequest() {
        Activity landing = landing();
        // The landing screen asks for CALL_PHONE as it opens; it is the first permission of the
        // latest request.
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(landing).getLastRequestedPermission().requestedPermissions[0]);
        // Quick pay is only checked for the activity it starts; that activity is not shown.
        click(landing, R.id.btn_connectQuickPay);
        assertEquals("QuickBillPayActivity", target(nextStarted(landing)));

        Activity request = opened(landing, R.id.btn_getConnectBroadband, "NewConnectionActivity");
        // With no service type picked, the form stops at the first check.
        click(request, R.id.btn_send_request);
        assertShows(request, "Please Select Service Type");

        click(request, R.id.select_service);
        // Service types are offered in a dialog list whose row 0 is Broadband.
        ListView services = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ListView);
        shadowOf(services).performItemClick(0);
        assertEquals("Broadband", ((android.widget.TextView) request.findViewById(R.id.select_service)).getText().toString());
        type(request, R.id.user_name_service, "Ravi Kumar");
        type(request, R.id.contact_number_service, "9812345678");
        type(request, R.id.email_address_service, "ravi@example.com");
        click(request, R.id.btn_send_request);
        // The city is checked after name, contact number and email are filled in.
        assertShows(request, "Please enter City Name");

        type(request, R.id.city_name, "Pune");
        click(request, R.id.btn_send_request);
        // The form finishes once the server accepts the request, and only then are the toast and
        // the newConnections row checked.
        AppTestSupport.waitUntil(request::isFinishing);
        assertEquals("Thankyou for your request of new connection.", ShadowToast.getTextOfLatestToast());
        JsonObject lead = AppTestSupport.backend().state().rows("newConnections").get(0);
        // The four stored fields are joined so one comparison covers them all.
        assertEquals("Broadband Ravi Kumar 9812345678 Pune", lead.get("SERVICE_TYPE").getAsString() + " "
                + lead.get("NAME").getAsString() + " " + lead.get("MOBILE").getAsString() + " " + lead.get("CITY").getAsString());
    }

    /**
     * A five-digit contact number gets past the form and is refused in the reply's dialog; every
     * field stays enabled so it can be corrected.
     */
    @Test
    public void aNewConnectionRequestTheServerRefusesLeavesTheFormEditable() {
        Activity request = opened(landing(), R.id.btn_getConnectBroadband, "NewConnectionActivity");
        click(request, R.id.select_service);
        ListView services = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ListView);
        shadowOf(services).performItemClick(0);
        type(request, R.id.user_name_service, "Ravi Kumar");
        type(request, R.id.contact_number_service, "98123");
        type(request, R.id.email_address_service, "ravi@example.com");
        type(request, R.id.city_name, "Pune");
        click(request, R.id.btn_send_request);

        assertEquals("Please enter a valid mobile number", awaitDialogMessage());
        for (int id : new int[] {R.id.user_name_service, R.id.contact_number_service, R.id.email_address_service, R.id.city_name}) {
            assertTrue(request.findViewById(id).isEnabled());
        }
    }

    /**
     * About shows its version line and opens three pages in LinkOpenActivity, each checked for its
     * action bar title and the URL its WebView last loaded.
     */
    @Test
    public void aboutOpensThePrivacyTermsAndDisclaimerPages() {
        // Started as the postpaid drawer's "About" item starts it.
        Activity about = show(new Intent(RuntimeEnvironment.getApplication(), AboutCBBActivity.class));
        assertShows(about, "Connect Boardband V 1.0.0.38");
        // pages[i] belongs to buttons[i]: the expected title first, then the URL.
        String[][] pages = {
                {"Privacy Policy", "https://www.broadband-portal.example/app_privacy.html"},
                {"Terms And Conditions", "https://www.broadband-portal.example/app_terms.html"},
                {"Disclaimer", "https://www.broadband-portal.example/app_disclaimer.html"}};
        int[] buttons = {R.id.btn_privacy, R.id.btn_terms, R.id.btn_disclaimer};
        // Every page is opened from the same About activity, one button after another.
        for (int i = 0; i < 3; i++) {
            Activity page = opened(about, buttons[i], "LinkOpenActivity");
            assertEquals(pages[i][0], ((AppCompatActivity) page).getSupportActionBar().getTitle());
            assertEquals(pages[i][1], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
