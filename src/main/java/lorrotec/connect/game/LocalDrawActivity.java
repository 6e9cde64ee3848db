/*
 * Shows the draw result screen for a local game, plays the draw sound and, unless the intent marks
 * a single-player game, raises this user's draw tally under Stats/localStats. onCreate reads the
 * user id from TinyDB and the score1 and player2Name extras, then starts a one-shot read of the
 * whole localStats node. The read callback takes the stored winner, loose and draw strings and
 * writes them back through localStats with draw raised by one. A request built by
 * API_New.updateTikTokReq is sent with action "D", with this activity as the Dispatcher whose
 * onResultReceived handles the TIKTOCREQ source. The one-shot listener is detached in onPause or
 * onDestroy, whichever runs first.
 */
package lorrotec.connect.game;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import lorrotec.connect.R;
import lorrotec.connect.apiRequest.API_New;
import lorrotec.connect.apiRequest.Processor_simple;
import lorrotec.connect.callbacks.Dispatcher;
import lorrotec.connect.razorPay.RequestSource;
import lorrotec.connect.utilities.CommonJava;
import lorrotec.connect.utilities.TinyDB;

public class LocalDrawActivity extends AppCompatActivity implements Dispatcher {
    AppCompatButton btn_home;
    private DatabaseReference mDatabase;
    /**
     * Holds the stored draw count after it is parsed and raised by one; it is set only inside the
     * read callback.
     */
    int drawCount;
    String userId, score, playerName;
    List<LocalPlayers> localPlayersLists;
    MediaPlayer mediaPlayer;
    DatabaseReference databaseRef;
    ValueEventListener valueEventListener;
    /**
     * Filled from getBooleanExtra with default false, so a missing extra counts as a two-player
     * game and the stats are updated.
     */
    Boolean selectedSinglePlayer;
    TinyDB tinyDB;
    Dispatcher dispatcher;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_local_draw);

        btn_home = (AppCompatButton) findViewById(R.id.btn_home);
        localPlayersLists = new ArrayList<>();
        mDatabase = FirebaseDatabase.getInstance().getReference();
         tinyDB = new TinyDB(LocalDrawActivity.this);
        userId = tinyDB.getString("USER_ID");
        // Passed to Processor_simple in updateTikTokReq, so it must be set before that call.
        dispatcher=this;
        score = getIntent().getStringExtra("score1");
        playerName=getIntent().getStringExtra("player2Name");
        selectedSinglePlayer=getIntent().getBooleanExtra("selectedsingleplayer",false);


        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Single-player games skip the stats read and write entirely; the sound and the network
        // request still run.
        if(!selectedSinglePlayer) {
           getData();
        }


        updateTikTokReq();

        mediaPlayer = MediaPlayer.create(this, R.raw.draw);
        mediaPlayer.start();
    }

    private void localStats(String winner, String loose, String draw) {
        LocalPlayers localPlayers = new LocalPlayers(draw, winner, loose);
        // Replaces the whole record at Stats/localStats/<userId>; the parameters come in (winner,
        // loose, draw) order, while the LocalPlayers constructor takes (draw, winner, loose), so
        // they are reordered here.
        mDatabase.child("Stats").child("localStats").child(userId).setValue(localPlayers);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the music_back flag and the reset follow, and then
        // ChooseActivity is launched.
        super.onBackPressed();
        tinyDB.putBoolean("music_back", true);
        Afterstart.doreset();
        Intent intent = new Intent(LocalDrawActivity.this, ChooseActivity.class);
        startActivity(intent);
    }

    public void getData() {
        databaseRef = FirebaseDatabase.getInstance().getReference().child("Stats").child("localStats");
        InitListener();
        // A single-value listener fires once with the whole localStats node; it is kept in fields
        // only so onPause and onDestroy can detach it if it has not fired yet.
        databaseRef.addListenerForSingleValueEvent(valueEventListener);
    }

    private void InitListener() {
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // hasChild matches the key exactly, but the loop below compares keys ignoring
                // case. A record's fields are copied only when its draw field is non-null;
                // otherwise all three strings stay null and nothing is written.
                if (dataSnapshot.hasChild(userId)) {
                    {
                        String drawCount,winner,loose;
                        drawCount=winner=loose=null;
                        for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                            LocalPlayers localPlayersList=dsp.getValue(LocalPlayers.class);
                            if(dsp.getKey().equalsIgnoreCase(userId)) {
                                    Log.e("key", dsp.getKey());
                                    if(localPlayersList.getDraw()!=null){
                                        winner=localPlayersList.getWinner();
                                        loose=localPlayersList.getLoose();
                                        drawCount = localPlayersList.getDraw();
                                }
                            }
                        }



                        // Both branches parse the stored draw string and add one, so "4" is
                        // written back as "5" with winner and loose copied unchanged. A
                        // non-numeric string makes parseInt throw.
                        if (drawCount != null && drawCount.equalsIgnoreCase("0")) {
                            LocalDrawActivity.this.drawCount = Integer.parseInt(drawCount);
                            LocalDrawActivity.this.drawCount++;
                            localStats(winner,loose, String.valueOf(LocalDrawActivity.this.drawCount));

                        }
                        else if (drawCount != null && !drawCount.equalsIgnoreCase("0")) {
                            LocalDrawActivity.this.drawCount = Integer.parseInt(drawCount);
                            LocalDrawActivity.this.drawCount++;
                            localStats(winner,loose, String.valueOf(LocalDrawActivity.this.drawCount));
                        }

                    }
                }

                else {
                    // No record exists yet. Both branches create one with winner and loose set to
                    // "0" and draw set to the score extra, whatever player2Name holds.
                    if(playerName.equalsIgnoreCase("player1")) {
                        localStats("0", "0", score);
                    }
                    else{
                        localStats("0", "0", score);
                    }
                }
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting Post failed, log a message

                Log.e("The read failed: ", databaseError.getMessage());
            }
        };
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Nulling both fields turns the matching block in onDestroy into a no-op after a pause.
        if (databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
            valueEventListener = null;
            databaseRef = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    private void updateTikTokReq() {
        if (CommonJava.isNetworkAvailable(LocalDrawActivity.this)) {
            String t_ActReq = "D";
            String url = API_New.updateTikTokReq(tinyDB.getString("USER_ID"),
                    tinyDB.getString("DN_NO"),
                    tinyDB.getString("SUBS_ACT_NO"),
                    t_ActReq,
                    tinyDB.getString("parent_session_id"),
                    tinyDB.getString("child_session_id"),
                    "SC");
            // The URL carries the stored session values and action "D"; the reply is handled in
            // onResultReceived below under TIKTOCREQ.
            new Processor_simple(dispatcher, RequestSource.TIKTOCREQ).execute(url);
        }
    }

    @Override
    public void onResultReceived(RequestSource requestSource, String result) {
        switch (requestSource) {
            case TIKTOCREQ:
                try {
                    // The reply is only parsed. A body that is not a JSON object is caught and its
                    // stack trace printed, with no effect on the screen.
                    JSONObject jobj = new JSONObject(result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
