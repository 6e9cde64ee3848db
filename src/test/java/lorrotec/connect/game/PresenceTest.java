/*
 * Checks that presence follows the app's screens: with the database emptied and this user signed
 * in, opening the game hub marks them online, and stopping the hub, the only screen in front,
 * marks them offline.
 */
package lorrotec.connect.game;

import static lorrotec.connect.game.GameTestSupport.ME;
import static lorrotec.connect.game.GameTestSupport.MY_NAME;
import static lorrotec.connect.game.GameTestSupport.read;
import static org.junit.Assert.assertEquals;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import lorrotec.connect.AppTestSupport;

/** A signed-in user's presence: online while one of the app's screens is in front, offline once none is. */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest {

    @Test
    public void leavingTheAppsLastScreenShowsTheUserOffline() {
        AppTestSupport.freshStart();
        // Empties the whole database, so the isOnline value read here can only come from this
        // test's screens.
        FirebaseDatabase.getInstance().getReference().removeValue();
        GameTestSupport.phoneOf(ME, MY_NAME);
        ActivityController<ChooseActivity> hub = GameTestSupport.openGameOnThisPhone();
        assertEquals("true", read("users/" + ME + "/isOnline"));
        hub.pause().stop();
        assertEquals("false", read("users/" + ME + "/isOnline"));
    }
}
