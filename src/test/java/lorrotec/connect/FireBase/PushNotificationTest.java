package lorrotec.connect.FireBase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.game.GameTestSupport;
import lorrotec.connect.signin.Screens;
import lorrotec.connect.ui.SplashActivity;
import lorrotec.connect.utilities.TinyDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
    }

    /** A push as FCM hands it to the app's messaging service. */
    private static void push(String... keyValues) {
        Bundle data = new Bundle();
        // keyValues alternate key and value; push("title", "X", "page", "home") puts two entries,
        // and an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        // The service is built and created by Robolectric, then handed the message directly, as if
        // FCM had delivered it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private Notification shown() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must be posted, so a push that posts none or two fails here.
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void aPushShowsANotificationThatOpensTheAppAtItsPage() {
        // Only this test calls GameTestSupport.start() before its push; the later steps expect the
        // splash to move on to MainPostpaidActivity.
        GameTestSupport.start();
        push("title", "Your bill is ready", "messageBody", "Bill for <b>November</b> is Rs 1178.82", "page", "ebill");

        Notification n = shown();
        assertEquals("Your bill is ready", n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        // The body's <b> tags are expected to be absent from the big text, leaving only the words.
        assertEquals("Bill for November is Rs 1178.82", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        // The content intent may hold several intents; the last one is the activity that opens.
        Intent open = opens[opens.length - 1];
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());

        // Opening it: the splash, the signed-in customer's main screen, then the page the push names (e-bill).
        Intent main = Screens.nextStarted(AppTestSupport.show(open));
        assertEquals("MainPostpaidActivity", Screens.target(main));
        Intent page = Screens.nextStarted(AppTestSupport.show(main));
        assertEquals("PlanActivity", Screens.target(page));
        // The "ebill" page arrives as PlanActivity with Flag "3".
        assertEquals("3", page.getStringExtra("Flag"));
        // TinyDB gives "" for a missing key, so LINK is either cleared or never stored once the
        // page opens.
        assertEquals("", new TinyDB(app).getString("LINK"));
    }

    @Test
    public void aPushWithoutAMessageBodyIsShownWithAnEmptyText() {
        push("title", "Your bill is ready", "page", "ebill");

        Notification n = shown();
        assertEquals("Your bill is ready", n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        // With no messageBody key the big text must be "" rather than null, or toString would
        // throw.
        assertEquals("", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void aPushWithAnImageShowsIt() {
        // The URL is built from the lorrotec.portal.images system property, so it follows the
        // backend address setUp configures.
        push("title", "New offer", "messageBody", "Double data this week", "page", "home",
                "imageUrl", System.getProperty("lorrotec.portal.images") + "images/offers/offer1.png");
        Bitmap picture = shown().extras.getParcelable(Notification.EXTRA_PICTURE);
        // the stand-in's offer image is 96 x 48
        assertEquals(96, picture.getWidth());
        assertEquals(48, picture.getHeight());
    }

    @Test
    public void anImageThatCannotBeHadLeavesTheTextNotification() {
        push("title", "New offer", "messageBody", "Double data this week", "page", "home",
                "imageUrl", System.getProperty("lorrotec.portal.images") + "nothing-here");
        Notification n = shown();
        // A failed image load still posts the notification, with no picture and the text body
        // kept.
        assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("Double data this week", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
