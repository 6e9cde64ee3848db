/*
 * Runs one side of a two-player online game on a three-by-three grid, kept in sync through a
 * Firebase Realtime Database node under Stats/onlineMultiplayerStats whose key is the two player
 * ids joined with a comma. Tapping a free cell on your turn draws your mark and writes the move
 * into that node. A value listener on the same node redraws incoming marks, collects each player's
 * cells, checks for a line or a full board and writes the result. Later snapshots carry the
 * result, a quit or a rejection, and each of these opens another screen. The listener is attached
 * in onCreate and onRestart and removed in onStop and onDestroy.
 */
package lorrotec.connect.game;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import lorrotec.connect.R;
import lorrotec.connect.apiRequest.API_New;
import lorrotec.connect.apiRequest.Processor_simple;
import lorrotec.connect.callbacks.Dispatcher;
import lorrotec.connect.razorPay.RequestSource;
import lorrotec.connect.utilities.CommonJava;
import lorrotec.connect.utilities.TinyDB;

/**
 * Serves as the click listener for the nine cells and the quit button, and as the Dispatcher that
 * receives the reply to the request sent on quit. Player 1 is drawn with the horn drawable and
 * written as "zero"; player 2 is drawn with the ok drawable and written as "cross".
 */
public class OnlineMultiPlayerActivity extends AppCompatActivity implements View.OnClickListener, Dispatcher {

    /**
     * Cells in grid order: 1 to 3 are the top row, 4 to 6 the middle and 7 to 9 the bottom,
     * matching the digits tested in checkWin.
     */
    ImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;
    /**
     * Copies of the game node taken on each cell tap. updateStatus writes hostName, nonHostName,
     * isWaiting and isLeftGame back from these fields unchanged, so they must hold the values just
     * read from the snapshot.
     */
    String digitPress = "", image = "", playerTurn = "", player1Id = "", player2Id = "", player1String = "", player2String = "";
    String hostName = "", nonHostName = "", isWaiting = "", isLeftGame = "", result = "",status = "",totalString = "";
    Boolean player1Win, player2Win;
    /**
     * Running logs built by the listener: stringBuilder collects every player1String value
     * received, stringBuilder2 every player2String and stringBuilderl every digitPress. They are
     * never cleared, so they hold each cell seen since onCreate, with repeats; the checks use
     * contains, so the repeats do not change the outcome.
     */
    StringBuilder stringBuilder, stringBuilder2, stringBuilderl;
    /**
     * databaseRef points at the Stats root and also marks the listener as attached: updateUI sets
     * it, and onStop or onDestroy clears it after detaching. databaseRef1 is the game node the
     * listener is actually added to.
     */
    DatabaseReference databaseRef, databaseRef1;
    ValueEventListener valueEventListener;
    TextView textData;
    TinyDB tinyDB;
    int count = 0;
    /**
     * my_id is this device's user id from TinyDB. playerFirIds and playerSecIds come from the
     * stored "player1" and "player2" entries; joined with a comma, they form the key of the node
     * that is listened to and that quitGame writes.
     */
    String my_id, playerSecIds, playerFirIds;
    /**
     * Latest snapshot of the game node. It stays null until the first onDataChange with data; cell
     * taps are ignored until then, and the cell handlers read it.
     */
    MultiPlayerOnline multiPlayerOnline;
    AppCompatButton btn_quit;
    /**
     * Points at this activity; it is handed to the request processor so that its reply comes back
     * through onResultReceived.
     */
    Dispatcher dispatcher;
    /**
     * Holds the most recently created player; each accepted tap replaces it with a new one for the
     * tap sound.
     */
    MediaPlayer mp;


    /**
     * The ids are read from TinyDB before updateUI because updateUI builds the node key from them.
     * The listener is attached last, after all views and the three builders exist, since its first
     * snapshot uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_multi_player);
        tinyDB = new TinyDB(this);
        tinyDB.putBoolean("music", false);
        dispatcher = this;
        // Used by every id comparison in onClick and the listener, and by the isPlaying writes in
        // the lifecycle methods.
        my_id = tinyDB.getString("USER_ID");
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);
        image5 = findViewById(R.id.image5);
        image6 = findViewById(R.id.image6);
        image7 = findViewById(R.id.image7);
        image8 = findViewById(R.id.image8);
        image9 = findViewById(R.id.image9);
        btn_quit = findViewById(R.id.btn_quit);
        textData = findViewById(R.id.textData);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);
        image5.setOnClickListener(this);
        image6.setOnClickListener(this);
        image7.setOnClickListener(this);
        image8.setOnClickListener(this);
        image9.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
        stringBuilderl = new StringBuilder();
        stringBuilder = new StringBuilder();
        stringBuilder2 = new StringBuilder();
        playerSecIds = tinyDB.getString("player2");
        playerFirIds = tinyDB.getString("player1");
        mp = MediaPlayer.create(this, R.raw.player_selection);
        mp.start();
        // Until the first snapshot with data arrives, multiPlayerOnline is null and cell taps are
        // ignored.
        updateUI();
    }

    /**
     * Quit writes the leave flags and sends the request. For a cell, the handler refreshes the
     * cached fields from the latest snapshot, then acts only if this device's id matches the
     * player whose turn it is and the game is not "pending". Example: my_id equals player1Id,
     * isWaiting is "Start", playerTurn is "player 1", and cell 5 is tapped. Cell 5 shows the horn,
     * and updateStatus writes digitPress "5", image "zero", playerTurn "player 2", player1String
     * "5", player2String "", player1Win true and player2Win false.
     */
    @Override
    public void onClick(View v) {
        // A cell counts only once the game node has been read, and only while it holds no mark.
        if (v instanceof ImageView && (multiPlayerOnline == null || ((ImageView) v).getDrawable() != null)) {
            return;
        }
        switch (v.getId()) {
            // The quit button is not an ImageView, so the guard above lets it through even before
            // the first snapshot; quitGame needs only the ids read in onCreate.
            case R.id.btn_quit:
                quitGame();
                updateTikTokReq();
                break;
            case R.id.image1:
                // The sound plays on any tap on a free cell once a snapshot exists, even when it
                // is not this device's turn and nothing is written.
                musicFile();
                count = 0;
                // Each case copies the whole snapshot into fields because updateStatus writes the
                // shared fields back from them; the nine cases differ only in the cell view and
                // the digit they write.
                digitPress = multiPlayerOnline.getDigitPress();
                image = multiPlayerOnline.getImage();
                status = multiPlayerOnline.getStatus();
                playerTurn = multiPlayerOnline.getPlayerTurn();
                player1Id = multiPlayerOnline.getPlayer1Id();
                player2Id = multiPlayerOnline.getPlayer2Id();
                player1String = multiPlayerOnline.getPlayer1String();
                player2String = multiPlayerOnline.getPlayer2String();
                player1Win = multiPlayerOnline.getPlayer1Win();
                player2Win = multiPlayerOnline.getPlayer2Win();
                hostName = multiPlayerOnline.getHostName();
                nonHostName = multiPlayerOnline.getNonHostName();
                isWaiting = multiPlayerOnline.getIsWaiting();
                isLeftGame = multiPlayerOnline.getIsLeftGame();
                result = multiPlayerOnline.getResult();
                // A device whose id matches player1Id plays only as player 1. While the game is
                // "pending" it falls into the else branch, where the player2Id test fails unless
                // both ids are equal.
                if (my_id.equalsIgnoreCase(player1Id) && !isWaiting.equalsIgnoreCase("pending")) {
                    if (playerTurn.equalsIgnoreCase("player 1")) {
                        // The mark is drawn locally before the write so the tap shows at once; the
                        // listener draws the same drawable again when the snapshot arrives, which
                        // leaves the cell as it is.
                        image1.setImageResource(R.drawable.horn);
                        // player1String carries only this cell's digit; the listener appends it to
                        // stringBuilder, and that is how player 1's cells accumulate. player1Win
                        // true flags player 1 as the last mover, so checkWin tests player 1's
                        // cells on the next snapshot.
                        updateStatus("1", "zero", status, "player 2", player1Id,
                                player2Id, "1", "", true, false);
                    }
                } else {
                    if (my_id.equalsIgnoreCase(player2Id) && !isWaiting.equalsIgnoreCase("pending")) {
                        if (playerTurn.equalsIgnoreCase("player 2")) {
                            image1.setImageResource(R.drawable.ok);
                            // Mirrors the player 1 case: writes "cross", hands the turn back to
                            // "player 1", puts the digit in player2String and sets only
                            // player2Win, so checkWin tests player 2's cells.
                            updateStatus("1", "cross", status, "player 1", player1Id,
                                    player2Id, "", "1", false, true);
                        }
                    }
                }
                break;
            case R.id.image2:
                musicFile();
                count = 0;
                digitPress = multiPlayerOnline.getDigitPress();
                image = multiPlayerOnline.getImage();
                status = multiPlayerOnline.getStatus();
                playerTurn = multiPlayerOnline.getPlayerTurn();
                player1Id = multiPlayerOnline.getPlayer1Id();
                player2Id = multiPlayerOnline.getPlayer2Id();
                player1String = multiPlayerOnline.getPlayer1String();
                player2String = multiPlayerOnline.getPlayer2String();
                player1Win = multiPlayerOnline.getPlayer1Win();
                player2Win = multiPlayerOnline.getPlayer2Win();
                hostName = multiPlayerOnline.getHostName();
                nonHostName = multiPlayerOnline.getNonHostName();
                isWaiting = multiPlayerOnline.getIsWaiting();
                isLeftGame = multiPlayerOnline.getIsLeftGame();
                result = multiPlayerOnline.getResult();
                if (my_id.equalsIgnoreCase(player1Id) && !isWaiting.equalsIgnoreCase("pending")) {
                    if (playerTurn.equalsIgnoreCase("player 1")) {
                        image2.setImageResource(R.drawable.horn);
                        updateStatus("2", "zero", status, "player 2", player1Id,
                                player2Id, "2", "", true, false);
                    }
                } else {
                    if (my_id.equalsIgnoreCase(player2Id) && !isWaiting.equalsIgnoreCase("pending")) {
                        if (playerTurn.equalsIgnoreCase("player 2")) {
                            image2.setImageResource(R.drawable.ok);
                            updateStatus("2", "cross", status, "player 1", player1Id,
                                    player2Id, "", "2", false, true);
                        }
                    }
                }
                break;
            case R.id.image3:
                musicFile();
                count = 0;
                digitPress = multiPlayerOnline.getDigitPress();
                image = multiPlayerOnline.getImage();
                status = multiPlayerOnline.getStatus();
                playerTurn = multiPlayerOnline.getPlayerTurn();
                player1Id = multiPlayerOnline.getPlayer1Id();
                player2Id = multiPlayerOnline.getPlayer2Id();
                player1String = multiPlayerOnline.getPlayer1String();
                player2String = multiPlayerOnline.getPlayer2String();
                player1Win = multiPlayerOnline.getPlayer1Win();
                player2Win = multiPlayerOnline.getPlayer2Win();
                hostName = multiPlayerOnline.getHostName();
                nonHostName = multiPlayerOnline.getNonHostName();
                isWaiting = multiPlayerOnline.getIsWaiting();
                isLeftGame = multiPlayerOnline.getIsLeftGame();
                result = multiPlayerOnline.getResult();
                if (my_id.equalsIgnoreCase(player1Id) && !isWaiting.equalsIgnoreCase("pending")) {
                    if (playerTurn.equalsIgnoreCase("player 1")) {
                        image3.setImageResource(R.drawable.horn);
                        updateStatus("3", "zero", status, "player 2", player1Id,
                                player2Id, "3", "", true, false);
                    }
                } else {
                    if (my_id.equalsIgnoreCase(player2Id) && !isWaiting.equalsIgnoreCase("pending")) {
                        if (playerTurn.equalsIgnoreCase("player 2")) {
                            image3.setImageResource(R.drawable.ok);
                            updateStatus("3", "cross", status, "player 1", player1Id,
                                    player2Id, "", "3", false, true);
                        }
                    }
                }
                break;
            case R.id.image4:
                musicFile();
                count = 0;
                digitPress = multiPlayerOnline.getDigitPress();
                image = multiPlayerOnline.getImage();
                status = multiPlayerOnline.getStatus();
                playerTurn = multiPlayerOnline.getPlayerTurn();
                player1Id = multiPlayerOnline.getPlayer1Id();
                player2Id = multiPlayerOnline.getPlayer2Id();
                player1String = multiPlayerOnline.getPlayer1String();
                player2String = multiPlayerOnline.getPlayer2String();
                player1Win = multiPlayerOnline.getPlayer1Win();
                player2Win = multiPlayerOnline.getPlayer2Win();
                hostName = multiPlayerOnline.getHostName();
                nonHostName = multiPlayerOnline.getNonHostName();
                isWaiting = multiPlayerOnline.getIsWaiting();
                isLeftGame = multiPlayerOnline.getIsLeftGame();
                result = multiPlayerOnline.getResult();
                if (my_id.equalsIgnoreCase(player1Id) && !isWaiting.equalsIgnoreCase("pending")) {
                    if (playerTurn.equalsIgnoreCase("player 1")) {
                        image4.setImageResource(R.drawable.horn);
                        updateStatus("4", "zero", status, "player 2", player1Id,
                                player2Id, "4", "", true, false);
                    }
                } else {
                    if (my_id.equalsIgnoreCase(player2Id) && !isWaiting.equalsIgnoreCase("pending")) {
                        if (playerTurn.equalsIgnoreCase("player 2")) {
                            image4.setImageResource(R.drawable.ok);
                            updateStatus("4", "cross", status, "player 1", player1Id,
                                    player2Id, "", "4", false, true);
                        }
                    }
                }
                break;
            case R.id.image5:
                musicFile();
                count = 0;
                digitPress = multiPlayerOnline.getDigitPress();
                image = multiPlayerOnline.getImage();
                status = multiPlayerOnline.getStatus();
                playerTurn = multiPlayerOnline.getPlayerTurn();
                player1Id = multiPlayerOnline.getPlayer1Id();
                player2Id = multiPlayerOnline.getPlayer2Id();
                player1String = multiPlayerOnline.getPlayer1String();
                player2String = multiPlayerOnline.getPlayer2String();
                player1Win = multiPlayerOnline.getPlayer1Win();
                player2Win = multiPlayerOnline.getPlayer2Win();
                hostName = multiPlayerOnline.getHostName();
                nonHostName = multiPlayerOnline.getNonHostName();
                isWaiting = multiPlayerOnline.getIsWaiting();
                isLeftGame = multiPlayerOnline.getIsLeftGame();
                result = multiPlayerOnline.getResult();
                if (my_id.equalsIgnoreCase(player1Id) && !isWaiting.equalsIgnoreCase("pending")) {
                    if (playerTurn.equalsIgnoreCase("player 1")) {
                        image5.setImageResource(R.drawable.horn);
                        updateStatus("5", "zero", status, "player 2", player1Id,
                                player2Id, "5", "", true, false);
                    }
                } else {
                    if (my_id.equalsIgnoreCase(player2Id) && !isWaiting.equalsIgnoreCase("pending")) {
                        if (playerTurn.equalsIgnoreCase("player 2")) {
                            image5.setImageResource(R.drawable.ok);
                            updateStatus("5", "cross", status, "player 1", player1Id,
                                    player2Id, "", "5", false, true);
                        }
                    }
                }
                break;
            case R.id.image6:
                musicFile();
                count = 0;
                digitPress = multiPlayerOnline.getDigitPress();
                image = multiPlayerOnline.getImage();
                status = multiPlayerOnline.getStatus();
                playerTurn = multiPlayerOnline.getPlayerTurn();
                player1Id = multiPlayerOnline.getPlayer1Id();
                player2Id = multiPlayerOnline.getPlayer2Id();
                player1String = multiPlayerOnline.getPlayer1String();
                player2String = multiPlayerOnline.getPlayer2String();
                player1Win = multiPlayerOnline.getPlayer1Win();
                player2Win = multiPlayerOnline.getPlayer2Win();
                hostName = multiPlayerOnline.getHostName();
                nonHostName = multiPlayerOnline.getNonHostName();
                isWaiting = multiPlayerOnline.getIsWaiting();
                isLeftGame = multiPlayerOnline.getIsLeftGame();
                result = multiPlayerOnline.getResult();
                if (my_id.equalsIgnoreCase(player1Id) && !isWaiting.equalsIgnoreCase("pending")) {
                    if (playerTurn.equalsIgnoreCase("player 1")) {
                        image6.setImageResource(R.drawable.horn);
                        updateStatus("6", "zero", status, "player 2", player1Id,
                                player2Id, "6", "", true, false);
                    }
                } else {
                    if (my_id.equalsIgnoreCase(player2Id) && !isWaiting.equalsIgnoreCase("pending")) {
                        if (playerTurn.equalsIgnoreCase("player 2")) {
                            image6.setImageResource(R.drawable.ok);
                            updateStatus("6", "cross", status, "player 1", player1Id,
                                    player2Id, "", "6", false, true);
                        }
                    }
                }
                break;
            case R.id.image7:
                musicFile();
                count = 0;
                digitPress = multiPlayerOnline.getDigitPress();
                image = multiPlayerOnline.getImage();
                status = multiPlayerOnline.getStatus();
                playerTurn = multiPlayerOnline.getPlayerTurn();
                player1Id = multiPlayerOnline.getPlayer1Id();
                player2Id = multiPlayerOnline.getPlayer2Id();
                player1String = multiPlayerOnline.getPlayer1String();
                player2String = multiPlayerOnline.getPlayer2String();
                player1Win = multiPlayerOnline.getPlayer1Win();
                player2Win = multiPlayerOnline.getPlayer2Win();
                hostName = multiPlayerOnline.getHostName();
                nonHostName = multiPlayerOnline.getNonHostName();
                isWaiting = multiPlayerOnline.getIsWaiting();
                isLeftGame = multiPlayerOnline.getIsLeftGame();
                result = multiPlayerOnline.getResult();
                if (my_id.equalsIgnoreCase(player1Id) && !isWaiting.equalsIgnoreCase("pending")) {
                    if (playerTurn.equalsIgnoreCase("player 1")) {
                        image7.setImageResource(R.drawable.horn);
                        updateStatus("7", "zero", status, "player 2", player1Id,
                                player2Id, "7", "", true, false);
                    }
                } else {
                    if (my_id.equalsIgnoreCase(player2Id) && !isWaiting.equalsIgnoreCase("pending")) {
                        if (playerTurn.equalsIgnoreCase("player 2")) {
                            image7.setImageResource(R.drawable.ok);
                            updateStatus("7", "cross", status, "player 1", player1Id,
                                    player2Id, "", "7", false, true);
                        }
                    }
                }
                break;
            case R.id.image8:
                musicFile();
                count = 0;
                digitPress = multiPlayerOnline.getDigitPress();
                image = multiPlayerOnline.getImage();
                status = multiPlayerOnline.getStatus();
                playerTurn = multiPlayerOnline.getPlayerTurn();
                player1Id = multiPlayerOnline.getPlayer1Id();
                player2Id = multiPlayerOnline.getPlayer2Id();
                player1String = multiPlayerOnline.getPlayer1String();
                player2String = multiPlayerOnline.getPlayer2String();
                player1Win = multiPlayerOnline.getPlayer1Win();
                player2Win = multiPlayerOnline.getPlayer2Win();
                hostName = multiPlayerOnline.getHostName();
                nonHostName = multiPlayerOnline.getNonHostName();
                isWaiting = multiPlayerOnline.getIsWaiting();
                isLeftGame = multiPlayerOnline.getIsLeftGame();
                result = multiPlayerOnline.getResult();
                if (my_id.equalsIgnoreCase(player1Id) && !isWaiting.equalsIgnoreCase("pending")) {
                    if (playerTurn.equalsIgnoreCase("player 1")) {
                        image8.setImageResource(R.drawable.horn);
                        updateStatus("8", "zero", status, "player 2", player1Id,
                                player2Id, "8", "", true, false);
                    }
                } else {
                    if (my_id.equalsIgnoreCase(player2Id) && !isWaiting.equalsIgnoreCase("pending")) {
                        if (playerTurn.equalsIgnoreCase("player 2")) {
                            image8.setImageResource(R.drawable.ok);
                            updateStatus("8", "cross", status, "player 1", player1Id, player2Id, "", "8", false, true);
                        }
                    }
                }
                break;
            case R.id.image9:
                musicFile();
                count = 0;
                digitPress = multiPlayerOnline.getDigitPress();
                image = multiPlayerOnline.getImage();
                status = multiPlayerOnline.getStatus();
                playerTurn = multiPlayerOnline.getPlayerTurn();
                player1Id = multiPlayerOnline.getPlayer1Id();
                player2Id = multiPlayerOnline.getPlayer2Id();
                player1String = multiPlayerOnline.getPlayer1String();
                player2String = multiPlayerOnline.getPlayer2String();
                player1Win = multiPlayerOnline.getPlayer1Win();
                player2Win = multiPlayerOnline.getPlayer2Win();
                hostName = multiPlayerOnline.getHostName();
                nonHostName = multiPlayerOnline.getNonHostName();
                isWaiting = multiPlayerOnline.getIsWaiting();
                isLeftGame = multiPlayerOnline.getIsLeftGame();
                result = multiPlayerOnline.getResult();
                if (my_id.equalsIgnoreCase(player1Id) && !isWaiting.equalsIgnoreCase("pending")) {
                    if (playerTurn.equalsIgnoreCase("player 1")) {
                        image9.setImageResource(R.drawable.horn);
                        updateStatus("9", "zero", status, "player 2", player1Id,
                                player2Id, "9", "", true, false);
                    }
                } else {
                    if (my_id.equalsIgnoreCase(player2Id) && !isWaiting.equalsIgnoreCase("pending")) {
                        if (playerTurn.equalsIgnoreCase("player 2")) {
                            image9.setImageResource(R.drawable.ok);
                            updateStatus("9", "cross", status, "player 1", player1Id, player2Id, "", "9", false, true);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Marks the game as left by this player and opens the lose screen. The opponent's listener
     * looks for isLeftGame set to an id: a non-empty value other than its own id sends it to the
     * win screen, while this device skips the value because it is its own. TinyDB "quit" is set to
     * "quit" here and to "" when the listener records a loss on the board.
     */
    private void quitGame() {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        DatabaseReference databaseRef = mDatabase.child("Stats").child("onlineMultiplayerStats").
                child(playerFirIds + "," + playerSecIds);
        // isPlaying on the game node is written as a boolean, unlike the string the lifecycle
        // methods write under users.
        databaseRef.child("isLeftGame").setValue(my_id);
        databaseRef.child("isPlaying").setValue(false);
        // "finish" matches none of "pending", "Start" or "reject" in the listener, so the status
        // text stays unchanged.
        databaseRef.child("isWaiting").setValue("finish");
        tinyDB.putString("quit","quit");
        // The activity is not finished here; onStop removes the listener once the lose screen
        // covers it.
        startActivity(new Intent(OnlineMultiPlayerActivity.this, OnlinePlayerLoseActivity.class).
                putExtra("player1Id", my_id));
    }

    /**
     * Draws the mark of a received move. "zero" draws the horn; any other image value goes to the
     * second branch, where only "cross" draws the ok drawable. An image that is neither, or a
     * digit outside "1" to "9", draws nothing. Example: digitPress "7" with image "cross" sets
     * image7 to ok.
     */
    private void imageSelection(String digitPress, String image) {
        if (image.equalsIgnoreCase("zero")) {
            if (digitPress.equalsIgnoreCase("1") && image.equalsIgnoreCase("zero")) {
                image1.setImageResource(R.drawable.horn);
            } else if (digitPress.equalsIgnoreCase("2") && image.equalsIgnoreCase("zero")) {
                image2.setImageResource(R.drawable.horn);
            } else if (digitPress.equalsIgnoreCase("3") && image.equalsIgnoreCase("zero")) {
                image3.setImageResource(R.drawable.horn);
            } else if (digitPress.equalsIgnoreCase("4") && image.equalsIgnoreCase("zero")) {
                image4.setImageResource(R.drawable.horn);
            } else if (digitPress.equalsIgnoreCase("5") && image.equalsIgnoreCase("zero")) {
                image5.setImageResource(R.drawable.horn);
            } else if (digitPress.equalsIgnoreCase("6") && image.equalsIgnoreCase("zero")) {
                image6.setImageResource(R.drawable.horn);
            } else if (digitPress.equalsIgnoreCase("7") && image.equalsIgnoreCase("zero")) {
                image7.setImageResource(R.drawable.horn);
            } else if (digitPress.equalsIgnoreCase("8") && image.equalsIgnoreCase("zero")) {
                image8.setImageResource(R.drawable.horn);
            } else if (digitPress.equalsIgnoreCase("9") && image.equalsIgnoreCase("zero")) {
                image9.setImageResource(R.drawable.horn);
            }
        } else {

            if (digitPress.equalsIgnoreCase("1") && image.equalsIgnoreCase("cross")) {
                image1.setImageResource(R.drawable.ok);
            } else if (digitPress.equalsIgnoreCase("2") && image.equalsIgnoreCase("cross")) {
                image2.setImageResource(R.drawable.ok);
            } else if (digitPress.equalsIgnoreCase("3") && image.equalsIgnoreCase("cross")) {
                image3.setImageResource(R.drawable.ok);
            } else if (digitPress.equalsIgnoreCase("4") && image.equalsIgnoreCase("cross")) {
                image4.setImageResource(R.drawable.ok);
            } else if (digitPress.equalsIgnoreCase("5") && image.equalsIgnoreCase("cross")) {
                image5.setImageResource(R.drawable.ok);
            } else if (digitPress.equalsIgnoreCase("6") && image.equalsIgnoreCase("cross")) {
                image6.setImageResource(R.drawable.ok);
            } else if (digitPress.equalsIgnoreCase("7") && image.equalsIgnoreCase("cross")) {
                image7.setImageResource(R.drawable.ok);
            } else if (digitPress.equalsIgnoreCase("8") && image.equalsIgnoreCase("cross")) {
                image8.setImageResource(R.drawable.ok);
            } else if (digitPress.equalsIgnoreCase("9") && image.equalsIgnoreCase("cross")) {
                image9.setImageResource(R.drawable.ok);
            }
        }
    }

    /**
     * Builds the game node reference from the ids read in onCreate, creates a fresh listener and
     * attaches it. It is called from onCreate and again from onRestart after onStop has detached
     * the old listener; setting databaseRef here is what lets the next onStop or onDestroy detach
     * again.
     */
    private void updateUI() {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        this.databaseRef = mDatabase.child("Stats");
        databaseRef1 = databaseRef.child("onlineMultiplayerStats").child(playerFirIds + "," + playerSecIds);
        InitListener();
        databaseRef1.addValueEventListener(valueEventListener);
    }

    /**
     * Must run before addValueEventListener. Each call replaces valueEventListener, so the detach
     * code removes the most recently attached listener.
     */
    private void InitListener() {
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // An absent node gives a null value. That case is skipped, so nothing is read
                // until the game node exists. Once a result screen is open this screen is
                // finishing, and the snapshots the remaining field writes fire are skipped too.
                if (snapshot.getValue() != null && !isFinishing()) {
                    // The whole node is read into MultiPlayerOnline. result, isLeftGame and
                    // isWaiting are receivers of equalsIgnoreCase, and the win flags are unboxed
                    // in the result checks, so all of these must be present in the node.
                    multiPlayerOnline = snapshot.getValue(MultiPlayerOnline.class);
                    // These locals shadow the fields of the same names, which is why the two
                    // player strings are assigned through OnlineMultiPlayerActivity.this below.
                    String digitPress = multiPlayerOnline.getDigitPress();
                    String image = multiPlayerOnline.getImage();
                    String isLeftGame = multiPlayerOnline.getIsLeftGame();
                    Boolean player1win = multiPlayerOnline.getPlayer1Win();
                    Boolean player2win = multiPlayerOnline.getPlayer2Win();
                    String player1String = multiPlayerOnline.getPlayer1String();
                    String player2String = multiPlayerOnline.getPlayer2String();
                    String player1Id = multiPlayerOnline.getPlayer1Id();
                    String player2Id = multiPlayerOnline.getPlayer2Id();
                    String hostName = multiPlayerOnline.getHostName();
                    String nonHostName = multiPlayerOnline.getNonHostName();
                    String playerTurn = multiPlayerOnline.getPlayerTurn();

                    // Appending before checkWin makes the move in this snapshot count. Example:
                    // player 1 took 1 and 5 earlier and now writes 9. stringBuilder then holds
                    // "1", "5" and "9" (with repeats from the other field writes), so
                    // player1String contains 1, 5 and 9 and the diagonal test passes.
                    stringBuilderl.append(digitPress);
                    stringBuilder2.append(player2String);
                    stringBuilder.append(player1String);
                    // totalString gathers every digitPress seen from either player and is used
                    // only for the full-board test.
                    totalString = stringBuilderl.toString();
                    OnlineMultiPlayerActivity.this.player1String = stringBuilder.toString();
                    OnlineMultiPlayerActivity.this.player2String = stringBuilder2.toString();
                    // Draws the opponent's move here; on the mover's own device it repeats the
                    // mark drawn in onClick.
                    imageSelection(digitPress, image);
                    // Runs on every snapshot with data, so a line already found is found again on
                    // later snapshots, and the same result is written again until this screen
                    // finishes.
                    checkWin("", multiPlayerOnline.getPlayer1Win(), multiPlayerOnline.getPlayer2Win());
                    // The result written by checkWin is not in this snapshot; it reaches the
                    // listener in a later one, and this block then picks the screen. An empty
                    // result means the game goes on.
                    String result = multiPlayerOnline.getResult();
                    if (!result.equalsIgnoreCase("")) {
                        if (result.equalsIgnoreCase("Match Draw")) {
                            startActivity(new Intent(OnlineMultiPlayerActivity.this, OnlinePlayerDrawActivity.class));
                            finish();
                        } else if (my_id.equalsIgnoreCase(player1Id) && result.equalsIgnoreCase("Player1") && player1win) {
                            startActivity(new Intent(OnlineMultiPlayerActivity.this, OnlinePlayerWinActivity.class).putExtra("player1Id", player1Id));
                            finish();
                        } else {
                            if (my_id.equalsIgnoreCase(player2Id) && result.equalsIgnoreCase("Player2") && player2win) {
                                startActivity(new Intent(OnlineMultiPlayerActivity.this, OnlinePlayerWinActivity.class).putExtra("player1Id", player2Id));
                                finish();
                            } else {
                                if (my_id.equalsIgnoreCase(player2Id) && !player2win) {
                                    // Clearing "quit" separates a loss on the board from a loss by
                                    // leaving, where quitGame stored "quit".
                                    tinyDB.putString("quit","");
                                    startActivity(new Intent(OnlineMultiPlayerActivity.this, OnlinePlayerLoseActivity.class).putExtra("player1Id", player2Id));
                                    finish();
                                } else if (my_id.equalsIgnoreCase(player1Id) && !player1win) {
                                    tinyDB.putString("quit","");
                                    startActivity(new Intent(OnlineMultiPlayerActivity.this, OnlinePlayerLoseActivity.class).putExtra("player1Id", player1Id));
                                    finish();
                                }
                            }
                        }
                    }
                    // Only quitGame sets isLeftGame, on the device that leaves; when the other
                    // device sees it, that device counts it as its own win.
                    if (!isLeftGame.equalsIgnoreCase("") && !isLeftGame.equalsIgnoreCase(my_id)) {
                        startActivity(new Intent(OnlineMultiPlayerActivity.this, OnlinePlayerWinActivity.class).
                                putExtra("player1Id", my_id));
                        finish();
                    }


                    String isWaiting = multiPlayerOnline.getIsWaiting();
                    // "reject" opens the reject screen without finishing this one, which stays
                    // underneath until onStop detaches the listener.
                    if (isWaiting.equalsIgnoreCase("reject")) {
                        startActivity(new Intent(OnlineMultiPlayerActivity.this, RejectGameActivity.class));
                    }
                    // "pending" waits for the second player. "Start" shows whose turn it is,
                    // naming the host for player 1 and the non-host otherwise. Any other value
                    // leaves the text as it was.
                    if (isWaiting.equalsIgnoreCase("pending")) {
                        textData.setText("Please wait for your friend");
                    } else if (isWaiting.equalsIgnoreCase("Start")) {
                        if (playerTurn.equalsIgnoreCase("player 1")) {
                            textData.setText("Player Turn : " + hostName);
                        } else {
                            textData.setText("Player Turn : " + nonHostName);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A read failure is only logged; the screen keeps the last snapshot it received.
                Log.e("The read failed: ", databaseError.getMessage());
            }
        };
    }

    /**
     * Writes one move as fourteen separate setValue calls, so the listeners on both devices may
     * get several snapshots for one move; the accumulating builders and contains tests absorb the
     * repeats. The key uses the snapshot's player ids, so the write reaches the listened node only
     * when they equal the stored player1 and player2 ids in the same order. hostName, nonHostName,
     * isWaiting and isLeftGame come from the fields, not from parameters.
     */
    private void updateStatus(String digitPress, String image, String status, String playerTurn,
                              String player1Id, String player2Id, String player1String, String player2String,
                              Boolean player1Win, Boolean player2Win) {
        DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats")
                .child(player1Id + "," + player2Id);
        // digitPress is the cell just taken and image is the mark; the listener on each device
        // draws from this pair.
        databaseRef.child("digitPress").setValue(digitPress);
        databaseRef.child("image").setValue(image);
        databaseRef.child("status").setValue(status);
        databaseRef.child("playerTurn").setValue(playerTurn);
        databaseRef.child("player1Id").setValue(player1Id);
        databaseRef.child("player2Id").setValue(player2Id);
        databaseRef.child("player1String").setValue(player1String);
        databaseRef.child("player2String").setValue(player2String);
        databaseRef.child("player1Win").setValue(player1Win);
        databaseRef.child("player2Win").setValue(player2Win);
        databaseRef.child("hostName").setValue(hostName);
        databaseRef.child("nonHostName").setValue(nonHostName);
        databaseRef.child("isWaiting").setValue(isWaiting);
        databaseRef.child("isLeftGame").setValue(isLeftGame);

    }
    /**
     * Tests the cells of the player flagged as the last mover against the eight lines: rows 1-2-3,
     * 4-5-6 and 7-8-9, columns 1-4-7, 2-5-8 and 3-6-9, and diagonals 1-5-9 and 3-5-7. It reads the
     * accumulated fields player1String, player2String and totalString, not the single-move values
     * in the node. A line calls win with the flags as received, so the flagged player becomes the
     * winner. When neither flag is true, nothing is tested, not even the draw. Both flags are
     * unboxed, so neither may be null.
     */
    private void checkWin(String digitStr, Boolean player1Win, Boolean player2Win) {
        if (player1Win) {
            if (player1String.contains("1") && player1String.contains("2") && player1String.contains("3")) {
                win(player1Win, player2Win, false);
            } else if (player1String.contains("4") && player1String.contains("5") && player1String.contains("6")) {
                win(player1Win, player2Win, false);
            } else if (player1String.contains("7") && player1String.contains("8") && player1String.contains("9")) {
                win(player1Win, player2Win, false);
            } else if (player1String.contains("1") && player1String.contains("4") && player1String.contains("7")) {
                win(player1Win, player2Win, false);
            } else if (player1String.contains("2") && player1String.contains("5") && player1String.contains("8")) {
                win(player1Win, player2Win, false);
            } else if (player1String.contains("3") && player1String.contains("6") && player1String.contains("9")) {
                win(player1Win, player2Win, false);
            } else if (player1String.contains("1") && player1String.contains("5") && player1String.contains("9")) {
                win(player1Win, player2Win, false);
            } else if (player1String.contains("3") && player1String.contains("5") && player1String.contains("7")) {
                win(player1Win, player2Win, false);
            } else if (totalString.contains("1") && totalString.contains("2") && totalString.contains("3") &&
                    totalString.contains("4") && totalString.contains("5") && totalString.contains("6") &&
                    totalString.contains("7") && totalString.contains("8") && totalString.contains("9")) {
                // Reached only when no line matched, so a ninth move that also completes a line
                // takes a branch above and counts as a win, not a draw.
                win(false, false, true);
            }
        }
        // Tested apart from player 1's branch; updateStatus never sets both flags, so for moves it
        // writes, at most one branch runs per snapshot.
        if (player2Win) {
            if (player2String.contains("1") && player2String.contains("2") && player2String.contains("3")) {
                win(player1Win, player2Win, false);
            } else if (player2String.contains("4") && player2String.contains("5") && player2String.contains("6")) {
                win(player1Win, player2Win, false);
            } else if (player2String.contains("7") && player2String.contains("8") && player2String.contains("9")) {
                win(player1Win, player2Win, false);
            } else if (player2String.contains("1") && player2String.contains("4") && player2String.contains("7")) {
                win(player1Win, player2Win, false);
            } else if (player2String.contains("2") && player2String.contains("5") && player2String.contains("8")) {
                win(player1Win, player2Win, false);
            } else if (player2String.contains("3") && player2String.contains("6") && player2String.contains("9")) {
                win(player1Win, player2Win, false);
            } else if (player2String.contains("1") && player2String.contains("5") && player2String.contains("9")) {
                win(player1Win, player2Win, false);
            } else if (player2String.contains("3") && player2String.contains("5") && player2String.contains("7")) {
                win(player1Win, player2Win, false);
            } else if (totalString.contains("1") && totalString.contains("2") && totalString.contains("3") &&
                    totalString.contains("4") && totalString.contains("5") && totalString.contains("6") &&
                    totalString.contains("7") && totalString.contains("8") && totalString.contains("9")) {
                win(false, false, true);
            }
        }
    }
    /**
     * Maps the flags to the result string, with player 1 first: (true, any, any) gives "Player1",
     * (false, true, any) gives "Player2", (false, false, true) gives "Match Draw", and all false
     * writes "". Only the result field is written. Its key uses the snapshot's ids, so
     * multiPlayerOnline must already be set; that holds because only the listener calls checkWin.
     */
    private void win(Boolean player1Win, Boolean player2Win, Boolean draw) {
        String result = "";
        if (player1Win) {
            result = "Player1";
        } else if (player2Win) {
            result = "Player2";
        } else if (draw) {
            result = "Match Draw";
        }
        FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats").
                child(multiPlayerOnline.getPlayer1Id() + "," + multiPlayerOnline.getPlayer2Id()).child("result").setValue(result);
    }

    /**
     * Writes the string "false" to users/<id>/isPlaying whenever the screen leaves the foreground;
     * onResume writes "true" again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        FirebaseDatabase.getInstance().getReference("users").child(my_id).child("isPlaying").setValue("false");
    }

    /**
     * Detaches the listener if onStop has not already done so, then marks the user as not playing.
     * The databaseRef check skips a second removal after onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
            databaseRef1.removeEventListener(valueEventListener);
            valueEventListener = null;
            databaseRef = null;
        }
        FirebaseDatabase.getInstance().getReference("users").child(my_id).child("isPlaying").setValue("false");
    }

    /**
     * Runs each time the screen returns to the foreground, including the first start after
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FirebaseDatabase.getInstance().getReference("users").child(my_id).child("isPlaying").setValue("true");
    }

    /**
     * Attaches a new listener after onStop removed the old one. The builders are kept across the
     * stop, so cells seen before still count. Moves made while stopped arrive only as the current
     * node, so only the last of them is appended.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        updateUI();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops listening once the screen is hidden, so no result screens start from the
        // background. onRestart attaches the listener again when the activity comes back.
        if (databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
            databaseRef1.removeEventListener(valueEventListener);
            // Clearing both fields makes the later onDestroy skip its removal; updateUI rebuilds
            // both.
            valueEventListener = null;
            databaseRef = null;
        }
    }

    /**
     * Creates and starts a new player for the tap sound on each accepted cell tap, replacing the
     * one held in mp.
     */
    private void musicFile() {
        mp = MediaPlayer.create(this, R.raw.tic);
        mp.start();
    }
    /**
     * Sends a request with values from TinyDB and the fixed arguments "Q" and "SC", but only when
     * CommonJava reports a network; otherwise nothing is sent and nothing is retried here. The
     * reply comes back to onResultReceived tagged TIKTOCREQ.
     */
    private void updateTikTokReq(){
        if(CommonJava.isNetworkAvailable(this)){
            Processor_simple processor = new Processor_simple(dispatcher, RequestSource.TIKTOCREQ);
            processor.execute(API_New.updateTikTokReq(tinyDB.getString("USER_ID"),tinyDB.getString("DN_NO"),tinyDB.getString("SUBS_ACT_NO"),"Q",tinyDB.getString("parent_session_id"),tinyDB.getString("child_session_id"),"SC"));
        }
    }
    /**
     * Only checks that a TIKTOCREQ reply parses as JSON: the parsed object is not kept, and a
     * parse error is printed and ignored. Replies from other sources pass through the switch with
     * no effect.
     */
    @Override
    public void onResultReceived(RequestSource requestSource, String response) {
        switch (requestSource) {
            case TIKTOCREQ:
                try {
                    new JSONObject(response);
                }catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
