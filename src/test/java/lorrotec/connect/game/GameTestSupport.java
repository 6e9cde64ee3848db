package lorrotec.connect.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ViewFlipper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.signin.Screens;
import lorrotec.connect.ui.MainPostpaidActivity;
import lorrotec.connect.utilities.TinyDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the game tests: a fresh start signed in as the seeded postpaid customer, and moving between screens. */
public final class GameTestSupport {
    /**
     * The seeded postpaid customer that start() signs in. Tests compare screen texts and database
     * paths against these values.
     */
    public static final String ME = "U1001", MY_NAME = "Asha Verma";
    /**
     * Each phone's stored settings, keyed by its USER_ID. Cleared in start(), so a phone switched
     * to in an earlier test is never restored.
     */
    private static final Map<String, Map<String, ?>> phones = new HashMap<>();
    /**
     * Set by start(). openGame() and the tests read it, so start() must run first.
     */
    public static ActivityController<MainPostpaidActivity> home;

    private GameTestSupport() {
    }

    /**
     * As a fresh start of the app: stand-in backend re-seeded, database emptied; then the seeded
     * postpaid customer signs in through the OTP screen and lands on the postpaid home.
     */
    public static MainPostpaidActivity start() {
        AppTestSupport.freshStart();
        // Emptied after freshStart, so every test begins with no users, stats or games in the
        // shared database.
        FirebaseDatabase.getInstance().getReference().removeValue();
        // Static state outlives a test as it would not outlive the app's process.
        Afterstart.doreset();
        // Without this, phoneOf would bring back a user's settings saved by an earlier test.
        phones.clear();
        Intent main = Screens.signIn(Screens.POSTPAID_MOBILE);
        home = Robolectric.buildActivity(MainPostpaidActivity.class, main).setup();
        return home.get();
    }

    /** The game hub, opened from the home's banner whose LINK_TYPE is GAMES; the home then goes to the background. */
    static ActivityController<ChooseActivity> openGame() {
        ViewFlipper banners = home.get().findViewById(R.id.view_flip);
        // The banners load asynchronously, and index 1 exists only once there are at least two
        // children.
        AppTestSupport.waitUntil(() -> banners.getChildCount() > 1);
        // The home's banners: IMG1 (a web offer), IMG2 (the game)
        banners.setDisplayedChild(1);
        banners.getCurrentView().performClick();
        Intent game = Screens.nextStarted(home.get());
        home.pause().stop();
        assertEquals(ChooseActivity.class.getName(), game.getComponent().getClassName());
        return Robolectric.buildActivity(ChooseActivity.class, game).setup();
    }

    /** The game hub on another phone (see phoneOf), opened as the banner opens it. */
    static ActivityController<ChooseActivity> openGameOnThisPhone() {
        // Stored before setup(), so the hub is created with this setting already in place.
        tinyDB().putBoolean("music", true);
        return Robolectric.buildActivity(ChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseActivity.class)).setup();
    }

    /**
     * Two phones in one test: each keeps its own stored settings (TinyDB), while the database is the shared one.
     * Switches to the phone of the given user, signed in there on first use.
     */
    public static void phoneOf(String userId, String name) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Saves the current phone's whole preference set under its USER_ID before clearing. With
        // no USER_ID stored, it is saved under "".
        phones.put(prefs.getString("USER_ID", ""), new HashMap<>(prefs.getAll()));
        SharedPreferences.Editor edit = prefs.edit().clear();
        Map<String, ?> saved = phones.get(userId);
        if (saved == null) {
            // On first use, a minimal sign-in. The token "token-<id>" matches the one
            // OnlineGameTest writes to users/<id>/userToken.
            edit.putString("USER_ID", userId).putString("name", name).putString("FIREBASE_TOKEN", "token-" + userId);
        } else {
            for (Map.Entry<String, ?> e : saved.entrySet()) {
                // Only Booleans keep their type when restored. Every other stored value comes back
                // as its String form.
                if (e.getValue() instanceof Boolean) edit.putBoolean(e.getKey(), (Boolean) e.getValue());
                else edit.putString(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // commit() is synchronous, so the next screen built already reads the switched settings.
        edit.commit();
    }

    static TinyDB tinyDB() {
        return new TinyDB(RuntimeEnvironment.getApplication());
    }

    /** The database's value at a path ("a/b/c"), as the app's listeners see it. */
    public static Object read(String path) {
        // One-element arrays act as holders, because the anonymous listener can capture only
        // effectively final locals.
        Object[] value = {null};
        boolean[] done = {false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppTestSupport.waitUntil(() -> done[0]);
        // null when there is no value at the path.
        return value[0];
    }

    /** The screen that `from` started last, created and resumed from the intent it was started with. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // Robolectric removes the intent it returns. Each started screen can therefore be followed
        // only once, and a second call gets the next start or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }
}
