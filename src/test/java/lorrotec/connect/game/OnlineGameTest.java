/*
 * Tests online play between this phone's user and a second user, who is simulated on the same
 * Robolectric device by switching the signed-in identity with phoneOf and opening the game again.
 * Both players' screens watch one database node under Stats/onlineMultiplayerStats keyed by the
 * two ids, so a move on one screen reaches the other once the main looper idles. Invitations
 * travel as push messages that the backend records; deliverLastPush replays the latest one into
 * the app's messaging service. Every game screen a test opens is kept in games, so leaveGames can
 * stop them all after the test.
 */
package lorrotec.connect.game;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import android.content.Intent;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.FireBase.MyFirebaseMessagingService;
import lorrotec.connect.R;
import lorrotec.connect.signin.Screens;
import lorrotec.connect.ui.MainPostpaidActivity;

import static lorrotec.connect.game.GameTestSupport.ME;
import static lorrotec.connect.game.GameTestSupport.MY_NAME;
import static lorrotec.connect.game.GameTestSupport.follow;
import static lorrotec.connect.game.GameTestSupport.phoneOf;
import static lorrotec.connect.game.GameTestSupport.read;
import static lorrotec.connect.game.LocalGameTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online play between this phone's user (U1001) and Imran (U1002) on another phone, through the shared database. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {
    /**
     * The invited player; their name is what the search, the list and the turn text show.
     */
    static final String FRIEND = "U1002", FRIEND_NAME = "Imran Shaikh";
    /**
     * The game node's key puts the inviter's id first; when the friend invites, the key is
     * reversed, as the last invitation test reads.
     */
    static final String GAME = "Stats/onlineMultiplayerStats/" + ME + "," + FRIEND;

    @Before
    public void setUp() {
        GameTestSupport.start();
        // Players who opened the game on their phones (as ChooseActivity records them), one of them offline.
        player(FRIEND, FRIEND_NAME, "true", "false");
        // This player is offline, so the list must leave them out: the tests expect only the
        // friend there.
        player("U1003", "Meera Nair", "false", "false");
    }

    /**
     * Flags are written as the strings "true" and "false", the same form the tests read back from
     * the app.
     */
    private static void player(String id, String name, String online, String playing) {
        DatabaseReference user = FirebaseDatabase.getInstance().getReference("users").child(id);
        user.child("user_id").setValue(id);
        user.child("fullName").setValue(name);
        user.child("userToken").setValue("token-" + id);
        user.child("isOnline").setValue(online);
        user.child("isPlaying").setValue(playing);
    }

    /** From the game hub to the list of online players. */
    private static ActivityController<UserListActivity> onlineUsers() {
        return onlineUsers(GameTestSupport.openGame());
    }

    private static ActivityController<UserListActivity> onlineUsers(ActivityController<ChooseActivity> hub) {
        // The hub is paused and stopped as the platform would do once the started screen covers
        // it.
        hub.get().findViewById(R.id.btn_userList).performClick();
        hub.pause().stop();
        ActivityController<UserListActivity> list = follow(hub.get(), UserListActivity.class);
        // A hidden progress bar marks the list as loaded.
        AppTestSupport.waitUntil(() -> list.get().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return list;
    }

    private static List<String> shown(UserListActivity list) {
        RecyclerView rv = list.findViewById(R.id.recyclerView_userList);
        // A RecyclerView has no children until it is measured and laid out, so without this
        // getChildCount would be zero.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_userName)).getText().toString());
        }
        return names;
    }

    /** Lists the online players, searches `query` and invites the one player found; gives the inviter's game screen. */
    private ActivityController<OnlineMultiPlayerActivity> invite(String query, String... listed) {
        // The tap in pick starts the game screen; follow builds it from that intent, and game()
        // keeps it so it is stopped after the test.
        return game(follow(pick(query, listed).get(), OnlineMultiPlayerActivity.class));
    }

    /** Lists the online players, searches `query` and taps the one player found; gives the list, which started the game screen. */
    private static ActivityController<UserListActivity> pick(String query, String... listed) {
        ActivityController<UserListActivity> list = onlineUsers();
        // Before the search the list must match listed exactly, order included.
        assertEquals(List.of(listed), shown(list.get()));
        ((EditText) list.get().findViewById(R.id.et_searchFriend)).setText(query);
        RecyclerView rv = list.get().findViewById(R.id.recyclerView_userList);
        // The search must leave exactly one row, so child 0 is the match.
        assertEquals(1, shown(list.get()).size());
        rv.getChildAt(0).findViewById(R.id.layout_UserList).performClick();
        list.pause().stop();
        return list;
    }

    /**
     * Collected as they open so leaveGames can stop each one, also when a test fails partway.
     */
    private final List<ActivityController<OnlineMultiPlayerActivity>> games = new ArrayList<>();

    private ActivityController<OnlineMultiPlayerActivity> game(ActivityController<OnlineMultiPlayerActivity> game) {
        games.add(game);
        return game;
    }

    /** The game screens leave (their database listeners go with them), as they do when the phone moves on. */
    @After
    public void leaveGames() {
        for (ActivityController<OnlineMultiPlayerActivity> game : games) game.pause().stop();
    }

    /** The push the stand-in FCM recorded last, delivered to this phone's messaging service. */
    private static void deliverLastPush() {
        // The invitation goes out on Retrofit's background thread, so it may not have reached the stand-in yet.
        AppTestSupport.waitUntil(() -> !AppTestSupport.backend().state().rows("pushMessages").isEmpty());
        List<JsonObject> sent = AppTestSupport.backend().state().rows("pushMessages");
        // Takes the data object of the last recorded push; each field goes into the Bundle as a
        // string, the form RemoteMessage reads its data in.
        JsonObject data = sent.get(sent.size() - 1).getAsJsonObject("MESSAGE").getAsJsonObject("data");
        Bundle bundle = new Bundle();
        for (Map.Entry<String, com.google.gson.JsonElement> e : data.entrySet()) {
            bundle.putString(e.getKey(), e.getValue().getAsString());
        }
        // A new service instance is built for each delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    /** The invitation dialog the friend's game hub shows; answers it. */
    private static ActivityController<ChooseActivity> friendAnswers(boolean accept) {
        // Switches to the friend's identity before their hub opens, so the push is received as
        // them.
        phoneOf(FRIEND, FRIEND_NAME);
        ActivityController<ChooseActivity> hub = GameTestSupport.openGameOnThisPhone();
        deliverLastPush();
        // Idling lets the service's work post the invitation dialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Asha Verma has invited you to play Game", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        dialog.findViewById(accept ? R.id.confirm_button : R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    /** The friend accepts the invitation; gives their game screen once both screens have read the game node. */
    private OnlineMultiPlayerActivity friendJoins() {
        // The accept tap starts the friend's game screen, which is kept for teardown like the
        // inviter's.
        OnlineMultiPlayerActivity theirs = game(follow(friendAnswers(true).get(), OnlineMultiPlayerActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        return theirs;
    }

    private static void tap(OnlineMultiPlayerActivity game, int id) {
        game.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inviteAFriendWhoAcceptsAndPlayToAWin() {
        OnlineMultiPlayerActivity mine = invite("imr", FRIEND_NAME).get();
        List<JsonObject> sent = AppTestSupport.backend().state().rows("pushMessages");
        assertEquals("token-" + FRIEND, sent.get(0).getAsJsonObject("MESSAGE").get("to").getAsString());
        // The waiting text is drawn only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please wait for your friend", text(mine, R.id.textData));
        // Sending an invitation marks the inviter as playing.
        assertEquals("true", read("users/" + ME + "/isPlaying"));

        OnlineMultiPlayerActivity theirs = friendJoins();
        assertEquals("Player Turn : " + MY_NAME, text(mine, R.id.textData));
        assertEquals("Player Turn : " + MY_NAME, text(theirs, R.id.textData));

        tap(theirs, R.id.image5); // not their turn: nothing happens
        // This user takes cells 1, 2 and 3 while the friend takes 4 and 5, so the third tap
        // completes a row for this user.
        tap(mine, R.id.image1);
        assertEquals("Player Turn : " + FRIEND_NAME, text(theirs, R.id.textData));
        tap(theirs, R.id.image4);
        tap(mine, R.id.image2);
        tap(theirs, R.id.image5);
        tap(mine, R.id.image3);

        ActivityController<OnlinePlayerLoseActivity> lost = follow(theirs, OnlinePlayerLoseActivity.class);
        // Both screens finish once the game ends.
        assertTrue(theirs.isFinishing());
        assertTrue(mine.isFinishing());
        // The loss counter is written asynchronously; String.valueOf lets the check pass whether
        // the value is stored as a number or as text.
        AppTestSupport.waitUntil(() -> "1".equals(String.valueOf(read("Stats/onlineMultiplayerStats/" + FRIEND + "/loose"))));
        // Back to this user's identity before their win screen is built, so it records the win for
        // them.
        phoneOf(ME, MY_NAME);
        OnlinePlayerWinActivity won = follow(mine, OnlinePlayerWinActivity.class).get();
        AppTestSupport.waitUntil(() -> "1".equals(String.valueOf(read("Stats/onlineMultiplayerStats/" + ME + "/winner"))));
        won.findViewById(R.id.btn_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going home from the win screen deletes the game node.
        assertNull(read(GAME));

        ChooseActivity choose = follow(won, ChooseActivity.class).get();
        choose.findViewById(R.id.btn_score).performClick();
        ScoreActivity scores = follow(choose, ScoreActivity.class).get();
        scores.findViewById(R.id.tv_onlineMultiplayerScore).performClick();
        LocalAndMultiplayerScoreActivity online = follow(scores, LocalAndMultiplayerScoreActivity.class).get();
        // The score is read from the database asynchronously, so the test waits for it.
        AppTestSupport.waitUntil(() -> "1".equals(text(online, R.id.tv_winScore)));
        assertEquals("0", text(online, R.id.tv_loseScore));
    }

    @Test
    public void aCellAlreadyTakenCannotBeTakenAgain() {
        OnlineMultiPlayerActivity mine = invite("imr", FRIEND_NAME).get();
        OnlineMultiPlayerActivity theirs = friendJoins();
        tap(mine, R.id.image1);
        // The friend's tap on the cell already taken changes nothing: the turn stays with player 2
        // and the image value is still the one written by the first move.
        tap(theirs, R.id.image1);
        assertEquals("player 2", read(GAME + "/playerTurn"));
        assertEquals("zero", read(GAME + "/image"));
        assertEquals("Player Turn : " + FRIEND_NAME, text(mine, R.id.textData));
    }

    @Test
    public void aMoveMadeWhileTheGameIsHiddenShowsWhenItReturns() {
        ActivityController<OnlineMultiPlayerActivity> controller = invite("imr", FRIEND_NAME);
        OnlineMultiPlayerActivity mine = controller.get();
        OnlineMultiPlayerActivity theirs = friendJoins();
        tap(mine, R.id.image1);
        // The inviter's screen is stopped while the friend moves; restart and resume must redraw
        // the missed move and pass the turn back.
        controller.pause().stop();
        tap(theirs, R.id.image4);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) mine.findViewById(R.id.image4)).getDrawable());
        assertEquals("Player Turn : " + MY_NAME, text(mine, R.id.textData));
    }

    @Test
    public void aFriendWhoQuitsSendsThisPlayerToOneWinScreenAndClosesTheGame() {
        OnlineMultiPlayerActivity mine = invite("imr", FRIEND_NAME).get();
        OnlineMultiPlayerActivity theirs = friendJoins();
        // Quitting sends the quitter to the lose screen and the other player to the win screen.
        tap(theirs, R.id.btn_quit);
        follow(mine, OnlinePlayerWinActivity.class);
        assertTrue(mine.isFinishing());
        follow(theirs, OnlinePlayerLoseActivity.class);
    }

    @Test
    public void aTapOrAQuitBeforeTheGameIsReadDoesNotCrashAndTheQuitIsRecorded() {
        // pick leaves the game screen's intent pending; the screen is built here without idling,
        // so the node's first snapshot has not arrived.
        ActivityController<UserListActivity> list = pick("imr", FRIEND_NAME);
        // created and resumed but not yet drawn: the game node's first snapshot is still on its way
        OnlineMultiPlayerActivity mine = game(Robolectric.buildActivity(OnlineMultiPlayerActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).create().start().resume()).get();
        mine.findViewById(R.id.image1).performClick();
        mine.findViewById(R.id.btn_quit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A quit before the node is read still records who left, marks the game finished and
        // leaves digitPress empty, so the early tap was not stored as a move.
        assertEquals(ME, read(GAME + "/isLeftGame"));
        assertEquals("finish", read(GAME + "/isWaiting"));
        assertEquals("", read(GAME + "/digitPress"));
        follow(mine, OnlinePlayerLoseActivity.class);
    }

    @Test
    public void aRejectedInvitationShowsTheRejectionScreen() {
        // A full-name query finds the friend as well.
        OnlineMultiPlayerActivity mine = invite("Imran", FRIEND_NAME).get();
        friendAnswers(false);
        phoneOf(ME, MY_NAME);
        RejectGameActivity rejected = follow(mine, RejectGameActivity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        rejected.findViewById(R.id.btn_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(read(GAME));
        follow(rejected, ChooseActivity.class);
    }

    @Test
    public void leavingTheWinScreenRemovesOnlyThisPlayersGame() {
        // This user's finished game, and another pair's game going on beside it.
        DatabaseReference games = FirebaseDatabase.getInstance().getReference("Stats/onlineMultiplayerStats");
        // Two games are seeded: this pair's finished game and another pair's pending game.
        games.child(ME + "," + FRIEND).setValue(new MultiPlayerOnline("3", MY_NAME, "zero", "", "finish", FRIEND_NAME,
                ME, "123", true, FRIEND, "45", false, "player 2", "Player1", "", FRIEND));
        games.child("U1003,U1004").setValue(new MultiPlayerOnline("", "Meera Nair", "", "", "pending", "Ravi Kumar",
                "U1003", "", false, "U1004", "", false, "player 1", "", "", "U1004"));
        // The win screen is opened directly with this user's id as player1Id, without playing a
        // game.
        OnlinePlayerWinActivity won = Robolectric.buildActivity(OnlinePlayerWinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlinePlayerWinActivity.class).putExtra("player1Id", ME)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        won.findViewById(R.id.btn_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(read(GAME));
        // The other pair's node is left as it was.
        assertEquals("pending", read("Stats/onlineMultiplayerStats/U1003,U1004/isWaiting"));
    }

    @Test
    public void aPlayerAlreadyPlayingCannotBeInvited() {
        // The friend is now marked as playing.
        player(FRIEND, FRIEND_NAME, "true", "true");
        ActivityController<UserListActivity> list = onlineUsers();
        RecyclerView rv = list.get().findViewById(R.id.recyclerView_userList);
        assertEquals(List.of(FRIEND_NAME), shown(list.get()));
        rv.getChildAt(0).findViewById(R.id.layout_UserList).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(FRIEND_NAME + " is already Playing Please Wait..", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        // No game screen is started and no push is sent.
        assertNull(shadowOf(list.get()).getNextStartedActivity());
        assertTrue(AppTestSupport.backend().state().rows("pushMessages").isEmpty());
    }

    @Test
    public void anInvitationReachesTheHomeScreen() {
        // This user opens the game once (so others can find them) and goes back home.
        ActivityController<ChooseActivity> hub = GameTestSupport.openGame();
        // Back from the hub leads to the home screen, so the invitation must arrive there.
        hub.get().onBackPressed();
        hub.pause().stop().destroy();
        MainPostpaidActivity home = follow(hub.get(), MainPostpaidActivity.class).get();
        AppTestSupport.settle();

        // Imran invites them from his phone.
        phoneOf(FRIEND, FRIEND_NAME);
        // The friend's list shows only this user, not the friend themself.
        ActivityController<UserListActivity> list = onlineUsers(GameTestSupport.openGameOnThisPhone());
        assertEquals(List.of(MY_NAME), shown(list.get()));
        ((RecyclerView) list.get().findViewById(R.id.recyclerView_userList)).getChildAt(0).findViewById(R.id.layout_UserList).performClick();
        list.pause().stop();

        phoneOf(ME, MY_NAME);
        deliverLastPush();
        shadowOf(Looper.getMainLooper()).idle();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Imran Shaikh has invited you to play Game", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        dialog.findViewById(R.id.confirm_button).performClick();
        // Accepting on the home screen starts the game screen from home.
        Intent game = Screens.nextStarted(home);
        assertEquals(OnlineMultiPlayerActivity.class.getName(), game.getComponent().getClassName());
        // The key starts with the friend's id because the friend invited; accepting sets isWaiting
        // to Start.
        assertEquals("Start", read("Stats/onlineMultiplayerStats/" + FRIEND + "," + ME + "/isWaiting"));
        assertEquals("true", read("users/" + ME + "/isPlaying"));
    }

    @Test
    public void aSignedInUserIsOnlineWhileTheAppIsInFrontAndOfflineAfterLogout() {
        // Online already from the sign-in done when the test starts.
        assertEquals("true", read("users/" + ME + "/isOnline"));
        NavigationView drawer = GameTestSupport.home.get().findViewById(R.id.nav_view);
        // Logout clears the online and playing flags and the push token, then opens the login
        // screen.
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false", read("users/" + ME + "/isOnline"));
        assertEquals("false", read("users/" + ME + "/isPlaying"));
        assertEquals("", read("users/" + ME + "/userToken"));
        assertEquals("LoginActivityWithOtp", Screens.target(Screens.nextStarted(GameTestSupport.home.get())));
    }
}
