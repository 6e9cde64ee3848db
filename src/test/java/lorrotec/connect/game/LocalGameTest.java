/*
 * Plays the nine-cell board game opened from the home banner, against the phone and with two
 * players on one phone, and checks what each result records. Each screen is built from the one
 * before with GameTestSupport.follow, so a screen must already have started the next when it is
 * followed. Single-player results become statuses W, L or D in the backend's gameSessions rows.
 * Two-player results go to the database under Stats/localStats for the signed-in user and appear
 * on the score screen.
 */
package lorrotec.connect.game;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;

import static lorrotec.connect.game.GameTestSupport.follow;
import static lorrotec.connect.game.GameTestSupport.openGame;
import static lorrotec.connect.game.GameTestSupport.tinyDB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalGameTest {

    @Before
    public void setUp() {
        // Each test begins from a fresh sign-in with the database emptied, so local stats start
        // absent.
        GameTestSupport.start();
    }

    /**
     * Cells are numbered 1 to 9 to match image1 to image9, with index 0 unused; each number is one
     * tap, in the given order.
     */
    private static void play(Afterstart board, int... cells) {
        int[] ids = {0, R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6, R.id.image7, R.id.image8, R.id.image9};
        for (int cell : cells) {
            board.findViewById(ids[cell]).performClick();
        }
    }

    @Test
    public void singlePlayerBeatsThePhoneAndTheSessionIsReported() {
        ChooseActivity choose = openGame().get();
        choose.findViewById(R.id.btn_singlePlayer).performClick();
        // Starting single player creates a session asynchronously, so the board is followed only
        // once a child session id is stored.
        AppTestSupport.waitUntil(() -> !tinyDB().getString("child_session_id").isEmpty());
        Afterstart board = follow(choose, Afterstart.class).get();

        play(board, 1, 9, 7, 4);

        // These four taps end on the win screen with its cpuWin view visible, and the session's
        // status becomes W.
        PlayerWinActivity win = follow(board, PlayerWinActivity.class).get();
        assertEquals(View.VISIBLE, win.findViewById(R.id.cpuWin).getVisibility());
        String child = tinyDB().getString("child_session_id");
        AppTestSupport.waitUntil(() -> "W".equals(session(child)));
        // reported in the series (parent session) the game was started in
        String parent = tinyDB().getString("parent_session_id");
        // The backend row for this child session records the parent session id kept in TinyDB, and
        // a session-update request sent status W with that same parent id.
        assertEquals(parent, AppTestSupport.backend().state().rows("gameSessions", "CHILD_SESSION_ID", child).get(0).get("PARENT_SESSION_ID").getAsString());
        assertTrue(AppTestSupport.backend().requests().stream().anyMatch(r -> r.contains("updateTikTokReq?") && r.contains("&status=W&parent_session_id=" + parent + "&")));
    }

    @Test
    public void thePhoneTakesItsLineOrTheGameIsDrawn() {
        ChooseActivity choose = openGame().get();
        choose.findViewById(R.id.btn_singlePlayer).performClick();
        AppTestSupport.waitUntil(() -> !tinyDB().getString("child_session_id").isEmpty());
        String child = tinyDB().getString("child_session_id");
        Afterstart board = follow(choose, Afterstart.class).get();
        // Taps 2, 4 and 3 lead to the loss screen and status L for the session.
        play(board, 2, 4, 3);
        PlayerLooseActivity lost = follow(board, PlayerLooseActivity.class).get();
        AppTestSupport.waitUntil(() -> "L".equals(session(child)));
        lost.findViewById(R.id.btn_home).performClick();

        choose = follow(lost, ChooseActivity.class).get();
        choose.findViewById(R.id.btn_singlePlayer).performClick();
        // A second single-player game must get a child session id different from the first before
        // its board is opened.
        AppTestSupport.waitUntil(() -> !tinyDB().getString("child_session_id").equals(child));
        String child2 = tinyDB().getString("child_session_id");
        board = follow(choose, Afterstart.class).get();
        play(board, 5, 9, 2, 7, 6);
        follow(board, LocalDrawActivity.class);
        // Taps 5, 9, 2, 7 and 6 end in a draw with status D, and since neither game had two
        // players, Stats/localStats is still absent.
        AppTestSupport.waitUntil(() -> "D".equals(session(child2)));
        // Games against the phone are not counted in the local scores.
        assertEquals(null, GameTestSupport.read("Stats/localStats"));
    }

    @Test
    public void twoPlayersOnOnePhoneAreCountedInTheLocalScores() {
        ChooseActivity choose = openGame().get();
        choose.findViewById(R.id.btn_DoublePlayer).performClick();
        PlayerNameActivity name = follow(choose, PlayerNameActivity.class).get();
        name.findViewById(R.id.iv_startGame).performClick();
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        // Without a name nothing is started and a toast asks for one.
        assertNull(shadowOf(name).getNextStartedActivity());
        ((EditText) name.findViewById(R.id.et_localMultiplayerScore)).setText("Ravi");
        name.findViewById(R.id.iv_startGame).performClick();

        // The second player wins the first game: a loss for this phone's user.
        Afterstart board = follow(name, Afterstart.class).get();
        assertEquals("Player Turn : " + GameTestSupport.MY_NAME, text(board, R.id.textData));
        // Turns alternate, starting with this user: the user takes 1, 2 and 9, and the second
        // player takes 4, 5 and 6. The second player wins on the sixth tap, so loose becomes 1 and
        // winner stays 0.
        play(board, 1, 4, 2, 5, 9, 6);
        PlayerWinActivity win = follow(board, PlayerWinActivity.class).get();
        assertEquals("Player Win : Ravi", text(win, R.id.textData));
        AppTestSupport.waitUntil(() -> "1".equals(stat("loose")));
        assertEquals("0", stat("winner"));
        win.findViewById(R.id.btn_home).performClick();

        // This user wins the second.
        choose = follow(win, ChooseActivity.class).get();
        choose.findViewById(R.id.btn_DoublePlayer).performClick();
        name = follow(choose, PlayerNameActivity.class).get();
        ((EditText) name.findViewById(R.id.et_localMultiplayerScore)).setText("Ravi");
        name.findViewById(R.id.iv_startGame).performClick();
        board = follow(name, Afterstart.class).get();
        // Here the user takes 1, 2 and 3 against 4 and 5 and wins on the fifth tap, giving winner
        // 1 with loose still 1.
        play(board, 1, 4, 2, 5, 3);
        win = follow(board, PlayerWinActivity.class).get();
        assertEquals("Player Win : " + GameTestSupport.MY_NAME, text(win, R.id.textData));
        AppTestSupport.waitUntil(() -> "1".equals(stat("winner")));
        assertEquals("1", stat("loose"));
        win.findViewById(R.id.btn_home).performClick();

        choose = follow(win, ChooseActivity.class).get();
        choose.findViewById(R.id.btn_score).performClick();
        ScoreActivity scores = follow(choose, ScoreActivity.class).get();
        scores.findViewById(R.id.tv_localMultiplayerScore).performClick();
        LocalAndMultiplayerScoreActivity local = follow(scores, LocalAndMultiplayerScoreActivity.class).get();
        // The score screen hides its progress bar once the stats are loaded; one win, one loss and
        // no draws are expected.
        AppTestSupport.waitUntil(() -> local.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("LOCAL MUTIPLAYER SCORES", text(local, R.id.txt));
        assertEquals("1", text(local, R.id.tv_winScore));
        assertEquals("1", text(local, R.id.tv_loseScore));
        assertEquals("0", text(local, R.id.tv_drawScore));

        // The online tab opens the same activity class, which shows 0 wins because only local
        // games were played.
        scores.findViewById(R.id.tv_onlineMultiplayerScore).performClick();
        LocalAndMultiplayerScoreActivity online = follow(scores, LocalAndMultiplayerScoreActivity.class).get();
        AppTestSupport.waitUntil(() -> online.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("ONLINE MUTIPLAYER SCORES", text(online, R.id.txt));
        assertEquals("0", text(online, R.id.tv_winScore));
    }

    /**
     * Reads one field of this user's local stats; an absent field comes back as null, which the
     * waits treat as not yet written.
     */
    private static String stat(String field) {
        Object record = GameTestSupport.read("Stats/localStats/" + GameTestSupport.ME + "/" + field);
        return record == null ? null : record.toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Status of the first gameSessions row in the backend with this child session id.
     */
    static String session(String child) {
        return AppTestSupport.backend().state().rows("gameSessions", "CHILD_SESSION_ID", child).get(0).get("STATUS").getAsString();
    }
}
