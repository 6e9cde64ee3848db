package lorrotec.connect;

import static lorrotec.connect.AppTestSupport.show;
import static lorrotec.connect.signin.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import java.io.File;
import lorrotec.connect.signin.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn -B test -Dtest=AppStartTest): the stand-in backend on 127.0.0.1 with the app's settings
 * pointed at it, then the manifest's launcher activity, driven through the first screens as a customer would:
 * splash, OTP login, the seeded postpaid customer's number and OTP, the postpaid main screen. Each screen it
 * shows is saved as target/screens/NN-name.png. It is also the test of "first launch": nothing stored, the
 * splash routes to the OTP login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void startsAtTheLauncherAndSignsInThePostpaidCustomer() {
        AppTestSupport.freshStart();
        Activity splash = show(launcherIntent());
        assertEquals("lorrotec.connect.ui.SplashActivity", splash.getClass().getName());
        saved(splash, "01-splash");

        Intent next = nextStarted(splash);
        assertEquals("first launch goes to the OTP login", "LoginActivityWithOtp", target(next));
        Activity login = show(next);
        saved(login, "02-login");

        requestOtp(login, POSTPAID_MOBILE);
        type(login, R.id.et_otp, otpOf(login));
        saved(login, "03-otp");

        click(login, R.id.btn_Otp_Validate);
        Intent main = nextStarted(login);
        assertEquals("MainPostpaidActivity", target(main));
        assertTrue("sign-in ends the login task", login.isFinishing());

        Activity home = show(main);
        // Lets the main screen's requests be answered and drawn before it is saved.
        AppTestSupport.settle();
        saved(home, "04-main-postpaid");
    }

    private static void saved(Activity activity, String name) {
        File png = snap(activity, name);
        // A size floor, so that an empty or cut-off file fails.
        assertTrue(png + " not written", png.length() > 1000);
        View root = activity.getWindow().getDecorView();
        // A zero size means the window was never laid out, and the picture would show nothing.
        assertTrue(name + " not laid out", root.getWidth() > 0 && root.getHeight() > 0);
    }
}
