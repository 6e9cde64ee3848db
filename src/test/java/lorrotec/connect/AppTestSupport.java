package lorrotec.connect;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import lorrotec.connect.database.RealmController;
import standin.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in backend (started once per class loader, i.e. per Robolectric sandbox) with
 * every backend setting of the app pointed at it, and a wait that runs the main looper until a reply arrives.
 */
public final class AppTestSupport {
    private static Backend backend;

    private AppTestSupport() {
    }

    /** Starts the stand-in once and points every backend setting (system properties) at it. Call before the app starts. */
    public static synchronized Backend startBackend() {
        if (backend == null) backend = Backend.start(0);
        for (String[] s : Backend.settings()) System.setProperty(s[0], backend.base() + s[1]);
        startDevice();
        return backend;
    }

    /**
     * What a phone has as the app's process starts: Android creates the manifest's providers (Firebase's, Picasso's)
     * then, Robolectric only on first use of their authority, so this touches them; the device has an ANDROID_ID
     * and plays sounds.
     */
    public static void startDevice() {
        for (String authority : new String[] {"lorrotec.connect.firebaseinitprovider", "lorrotec.connect.com.squareup.picasso"}) {
            ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                    .acquireContentProviderClient(authority);
            if (client != null) client.close();
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5e1f0c0ffee0d00d");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** The running stand-in (started if need be): reset() it, read its state() and requests(). */
    public static Backend backend() {
        return startBackend();
    }

    /**
     * Runs the main looper (letting its clock follow real time, so delayed posts run as on a device) until the
     * condition holds; fails after 10 s.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * A fresh start: the stand-in re-seeded, and RealmController's and Material's SnackbarManager's process-wide
     * instances dropped (a new process has none; Robolectric keeps statics from test to test, and a snackbar left
     * showing by an earlier test would hold back this test's snackbars).
     */
    public static void freshStart() {
        startBackend().reset();
        try {
            Field f = RealmController.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
            f = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the app until the stand-in has had no new request for a while (its replies drawn). */
    public static void settle() {
        int seen = -1, quiet = 0;
        long end = System.currentTimeMillis() + 10_000;
        while (quiet < 6 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            int now = backend().requests().size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity an intent names, as startActivity does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T show(Intent intent) {
        assertNotNull("no activity started", intent);
        try {
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a visible TextView under v shows exactly this text now. */
    public static boolean showsNow(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (showsNow(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
