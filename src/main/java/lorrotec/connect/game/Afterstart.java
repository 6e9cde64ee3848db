package lorrotec.connect.game;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lorrotec.connect.R;
import lorrotec.connect.utilities.TinyDB;

/**
 * Board for local play: one player against the phone ("selectedsingleplayer"), or two players taking
 * turns on one phone. Player 1 is this phone's user (TinyDB MY_NAME) and moves first; player 2 is the
 * name typed in PlayerNameActivity, or the phone. Player 1 marks cross (drawable ok) when "player1ax"
 * is set, else zero (drawable horn), and player 2 the other. A finished game opens PlayerWinActivity,
 * PlayerLooseActivity or LocalDrawActivity with "score1" (player 1's count of that result in this
 * session), "player2Name" (on a win, the winner's name) and "selectedsingleplayer".
 */
public class Afterstart extends AppCompatActivity implements View.OnClickListener {
    /**
     * Cells 1..9 (index 0 unused): 0 empty, 1 player 1, 2 player 2. Static, with the turn and the
     * session's counts, so the game survives a recreated activity and doreset() can clear them.
     */
    static int[] cells = new int[10];
    /**
     * True while it is player 1's move; finishGame sets it back to true, so player 1 always opens
     * the next game.
     */
    static boolean player1Turn = true;
    static int wins, losses, draws;
    /**
     * The eight ways to win as cell numbers 1..9: three rows, three columns, then the two
     * diagonals.
     */
    static final int[][] LINES = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {1, 4, 7}, {2, 5, 8}, {3, 6, 9}, {1, 5, 9}, {3, 5, 7}};

    /**
     * Index 0 is unused, so images[i] shows cells[i].
     */
    ImageView[] images = new ImageView[10];
    TextView textData;
    boolean selectedSinglePlayer, player1ax;
    String player1Name, player2Name;
    MediaPlayer mediaPlayer;

    /**
     * Clears the board and the session's counts; called by the result screens before going back to
     * ChooseActivity, and when a game is left unfinished.
     */
    public static void doreset() {
        cells = new int[10];
        player1Turn = true;
        wins = losses = draws = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afterstart);
        selectedSinglePlayer = getIntent().getBooleanExtra("selectedsingleplayer", false);
        player1ax = getIntent().getBooleanExtra("player1ax", false);
        player1Name = new TinyDB(this).getString("MY_NAME");
        player2Name = selectedSinglePlayer ? "CPU" : getIntent().getStringExtra("player2Name");
        textData = findViewById(R.id.textData);
        // The leading 0 only shifts the ids so that ids[i] is cell i; it is never looked up.
        int[] ids = {0, R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6, R.id.image7, R.id.image8, R.id.image9};
        for (int i = 1; i <= 9; i++) {
            images[i] = findViewById(ids[i]);
            images[i].setOnClickListener(this);
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.tic);
        showBoard();
    }

    @Override
    public void onClick(View v) {
        for (int i = 1; i <= 9; i++) {
            // A tap on a taken cell does nothing, so a move never overwrites a mark.
            if (v == images[i] && cells[i] == 0) {
                // Rewinding first restarts the click even if the last one is still playing.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                move(i);
                // Against the phone, it answers at once unless the game has ended.
                if (selectedSinglePlayer && !player1Turn && !isFinishing()) {
                    // Here the board is not full, because move would already have ended a full
                    // game, so phoneMove returns a real cell, never 0.
                    move(phoneMove());
                }
            }
        }
    }

    /**
     * Marks the cell for whoever's turn it is. A line is checked before fullness, so a ninth move
     * that completes a line counts as a win, not a draw.
     */
    private void move(int cell) {
        cells[cell] = player1Turn ? 1 : 2;
        // This draws the new mark before any result screen opens.
        showBoard();
        if (hasLine(cells[cell])) {
            finishGame(cells[cell]);
        } else if (isFull()) {
            finishGame(0);
        } else {
            // The turn only flips while the game goes on; the second showBoard updates the turn
            // label.
            player1Turn = !player1Turn;
            showBoard();
        }
    }

    /** winner: 1 or 2, or 0 for a draw. */
    private void finishGame(int winner) {
        Intent intent;
        if (winner == 0) {
            draws++;
            // score1 is the running count as text; for example, the third draw this session sends
            // "3".
            intent = new Intent(this, LocalDrawActivity.class).putExtra("score1", String.valueOf(draws))
                    .putExtra("player2Name", player2Name);
        } else if (winner == 2 && selectedSinglePlayer) {
            losses++;
            intent = new Intent(this, PlayerLooseActivity.class).putExtra("score1", String.valueOf(losses))
                    .putExtra("player2Name", player2Name);
        } else {
            // PlayerWinActivity counts a win for player 1 when the winner's name is MY_NAME, else a loss.
            int score = winner == 1 ? ++wins : ++losses;
            intent = new Intent(this, PlayerWinActivity.class).putExtra("score1", String.valueOf(score))
                    .putExtra("player2Name", winner == 1 ? player1Name : player2Name);
        }
        // The next game starts on an empty board; the counts stay until doreset().
        cells = new int[10];
        player1Turn = true;
        startActivity(intent.putExtra("selectedsingleplayer", selectedSinglePlayer));
        // After finish(), isFinishing() is true, which stops onClick from making a phone move.
        finish();
    }

    /**
     * True when one player holds all three cells of any line in LINES.
     */
    private boolean hasLine(int player) {
        for (int[] line : LINES) {
            if (cells[line[0]] == player && cells[line[1]] == player && cells[line[2]] == player) {
                return true;
            }
        }
        return false;
    }

    private boolean isFull() {
        for (int i = 1; i <= 9; i++) {
            if (cells[i] == 0) {
                return false;
            }
        }
        return true;
    }

    /** The phone completes its own line, else blocks player 1's, else takes the centre, a corner, a side. */
    private int phoneMove() {
        // The phone (2) is tried before player 1, so taking a win comes before blocking one.
        for (int player = 2; player >= 1; player--) {
            for (int[] line : LINES) {
                int mine = 0, free = 0;
                for (int cell : line) {
                    if (cells[cell] == player) {
                        mine++;
                    } else if (cells[cell] == 0) {
                        // This keeps the line's last empty cell. With mine == 2, a nonzero free is
                        // the line's one empty cell. It stays 0 when the third cell is the other
                        // player's.
                        free = cell;
                    }
                }
                if (mine == 2 && free != 0) {
                    return free;
                }
            }
        }
        // Centre first, then the corners, then the sides.
        for (int cell : new int[]{5, 1, 3, 7, 9, 2, 4, 6, 8}) {
            if (cells[cell] == 0) {
                return cell;
            }
        }
        // Reached only when no cell is empty.
        return 0;
    }

    private void showBoard() {
        for (int i = 1; i <= 9; i++) {
            if (cells[i] == 0) {
                // Clearing the drawable removes a mark left from the previous game.
                images[i].setImageDrawable(null);
            } else {
                // Player 1 is cross (ok) when player1ax is set, else zero (horn).
                images[i].setImageResource((cells[i] == 1) == player1ax ? R.drawable.ok : R.drawable.horn);
            }
        }
        textData.setText("Player Turn : " + (player1Turn ? player1Name : player2Name));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A game left unfinished is not kept for the next one.
        doreset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset let release run at most once.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
