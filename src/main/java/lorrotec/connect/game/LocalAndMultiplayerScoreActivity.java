/*
 * Shows the current user's win, loss and draw counts, read from Firebase Realtime Database. The
 * counts come from Stats/localStats/<USER_ID> or Stats/onlineMultiplayerStats/<USER_ID>, depending
 * on which intent extra is present. The layout stays hidden behind a progress bar until the first
 * snapshot arrives. A missing node shows "0" for each count. The listener is removed in onStop and
 * onDestroy, and a selection sound plays on creation.
 */
package lorrotec.connect.game;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import lorrotec.connect.R;
import lorrotec.connect.utilities.TinyDB;

public class LocalAndMultiplayerScoreActivity extends AppCompatActivity {
    TextView tv_winScore, tv_loseScore, tv_drawScore, txt;
    ImageView iv_cancel;
    DatabaseReference databaseRef;
    ValueEventListener valueEventListener;
    String userId;
    LinearLayout mainLey;
    /**
     * Hold the intent extras; each is null when its extra was not sent.
     */
    String local = "", online = "";
    TinyDB tinyDB;
    /**
     * Static, so the player is shared across instances of this screen. It is released and cleared
     * in onDestroy.
     */
    public static MediaPlayer mediaPlayer;
    ProgressBar progress_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_and_multiplayer_score);
        tv_winScore = findViewById(R.id.tv_winScore);
        tv_loseScore = findViewById(R.id.tv_loseScore);
        tv_drawScore = findViewById(R.id.tv_drawScore);
        iv_cancel = findViewById(R.id.iv_cancel);
        txt = findViewById(R.id.txt);


        tinyDB = new TinyDB(this);
        userId = tinyDB.getString("USER_ID");

        mainLey = findViewById(R.id.mainLey);
        progress_bar = findViewById(R.id.progress_bar);

        // A query runs only when the extra's value equals its own name, ignoring case. If both
        // extras match, the online query starts last and its title replaces the local one.
        local = getIntent().getStringExtra("localPlayerScores");
        online = getIntent().getStringExtra("onlinePlayerScores");
        if (local != null) {
            if (local.equalsIgnoreCase("localPlayerScores")) {
                localPlayersScore();
                txt.setText("LOCAL MUTIPLAYER SCORES");
            }
        }

        if (online != null) {
            if (online.equalsIgnoreCase("onlinePlayerScores")) {
                onlinePlayerScore();
                txt.setText("ONLINE MUTIPLAYER SCORES");
            }
        }

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mediaPlayer = MediaPlayer.create(this, R.raw.player_selection);  // start action
        mediaPlayer.start();
    }

    /**
     * addValueEventListener delivers the current value and then every later change while attached,
     * so the counts update live.
     */
    private void onlinePlayerScore() {
        mainLey.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        databaseRef = FirebaseDatabase.getInstance().getReference().child("Stats").child("onlineMultiplayerStats").child(userId);
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The reference ends in child(userId), so the snapshot key is userId and this
                // check passes for every snapshot from it.
                if (userId.equals(dataSnapshot.getKey())) {
                    if (dataSnapshot.getValue() != null) {
                        progress_bar.setVisibility(View.GONE);
                        mainLey.setVisibility(View.VISIBLE);
                        // The node is mapped to LocalPlayers, and its counts are shown as strings
                        // exactly as stored.
                        LocalPlayers localPlayers = dataSnapshot.getValue(LocalPlayers.class);
                        String wins = localPlayers.getWinner();
                        String loose = localPlayers.getLoose();
                        String draw = localPlayers.getDraw();
                        tv_winScore.setText(wins);
                        tv_loseScore.setText(loose);
                        tv_drawScore.setText(draw);
                    } else {
                        progress_bar.setVisibility(View.GONE);
                        mainLey.setVisibility(View.VISIBLE);
                        tv_winScore.setText("0");
                        tv_loseScore.setText("0");
                        tv_drawScore.setText("0");
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A failed read is only logged, so the progress bar stays visible and the counts
                // stay hidden.
                Log.e("The read failed: ", error.getMessage());
            }

        };
        databaseRef.addValueEventListener(valueEventListener);
    }

    /**
     * Same flow as onlinePlayerScore, but reads the node under localStats.
     */
    public void localPlayersScore() {
        mainLey.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        databaseRef = FirebaseDatabase.getInstance().getReference().child("Stats").child("localStats").child(userId);

        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (userId.equals(dataSnapshot.getKey())) {
                    if (dataSnapshot.getValue() != null) {
                        mainLey.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.GONE);
                        LocalPlayers localPlayers = dataSnapshot.getValue(LocalPlayers.class);
                        String wins = localPlayers.getWinner();
                        String loose = localPlayers.getLoose();
                        String draw = localPlayers.getDraw();
                        tv_winScore.setText(wins);
                        tv_loseScore.setText(loose);
                        tv_drawScore.setText(draw);
                    } else {
                        mainLey.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.GONE);
                        tv_winScore.setText("0");
                        tv_loseScore.setText("0");
                        tv_drawScore.setText("0");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("The read failed: ", databaseError.getMessage());
            }
        };
        databaseRef.addValueEventListener(valueEventListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because onStop may already have removed the listener and
        // cleared these fields.
        if (databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
            valueEventListener = null;
            databaseRef = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed once the screen is no longer visible. Only onCreate attaches it,
        // so the counts do not update after the user returns.
        if (databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
            valueEventListener = null;
            databaseRef = null;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the "music_back" flag in TinyDB before closing.
        tinyDB.putBoolean("music_back", true);
        finish();
    }
}
