/*
 * Shows the draw result screen for an online match, plays the draw sound and raises this user's
 * draw count in the record under Stats/onlineMultiplayerStats/<USER_ID>. Two listeners watch that
 * same parent node. A live one from updateUI keeps player1Id and player2Id matched to the match
 * node that includes this user, and a one-shot one from getData reads the stats record and writes
 * it back with draw raised by one. Leaving through the home button or back deletes the match node
 * keyed "player1Id,player2Id" before ChooseActivity opens. A request with action "D" is also sent
 * through Processor_simple.
 */
package lorrotec.connect.game;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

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

public class OnlinePlayerDrawActivity extends AppCompatActivity implements Dispatcher {
    AppCompatButton btn_home;
    Dispatcher dispatcher;
    /**
     * Holds the last child read by the live listener, whether or not it included this player.
     */
    MultiPlayerOnline multiPlayerOnline;
    private DatabaseReference mDatabase;
    int drawCount;
    /**
     * player is this user's id from TinyDB and names the stats record; the two ids are filled only
     * by the live listener and together form the match node key.
     */
    String player,player1Id,player2Id;

    MediaPlayer mediaPlayer;
    DatabaseReference databaseRef;
    ValueEventListener valueEventListener;
    /**
     * Separate handle for the live listener, because getData reassigns databaseRef right after
     * updateUI runs.
     */
    private DatabaseReference uiRef;
    private ValueEventListener uiListener;
    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_player_draw);

        btn_home = (AppCompatButton) findViewById(R.id.btn_home_draw);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        tinyDB = new TinyDB(OnlinePlayerDrawActivity.this);
        player = tinyDB.getString("USER_ID");
        dispatcher=this;
        // Must run before getData: getData overwrites databaseRef, and uiRef keeps the live
        // reference.
        updateUI();
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getData();

        updateTikTokReq();

        mediaPlayer = MediaPlayer.create(this, R.raw.draw);
        mediaPlayer.start();
    }

    private void deleteNode() {
        // The key is the two ids joined by a comma, e.g. "a,b". If the live listener has not yet
        // matched a node, both ids are null and the key becomes "null,null".
        FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats").child(player1Id+","+player2Id).removeValue();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        tinyDB.putBoolean("music_back", true);
        // Runs on every back press, using whatever ids the live listener has recorded by then.
        deleteNode();
        Afterstart.doreset();
        Intent intent = new Intent(OnlinePlayerDrawActivity.this, ChooseActivity.class);
        startActivity(intent);
    }

    /**
     * This is a live listener; it is kept in uiRef and uiListener and removed in onDestroy.
     */
    private void updateUI() {
        databaseRef = FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats");
        uiRef = databaseRef;
        uiListener = databaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Only the last child that has a digitPress field and includes this player sets the
                // player ids; match nodes and stats nodes share this parent.
                for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                    multiPlayerOnline= dsp.getValue(MultiPlayerOnline.class);
                    if(multiPlayerOnline.getDigitPress()!=null
                            && (player.equals(multiPlayerOnline.getPlayer1Id()) || player.equals(multiPlayerOnline.getPlayer2Id()))){
                        player1Id=multiPlayerOnline.getPlayer1Id();
                        player2Id=multiPlayerOnline.getPlayer2Id();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("The read failed: ", databaseError.getMessage());
            }
        });
    }

    public void getData() {
        databaseRef = FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats");
        valueEventListener=new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // When a record exists under this user's key, its three strings are copied. If its
                // draw field is null, a "do nothing" toast is shown and nothing is written.
                if (dataSnapshot.hasChild(player)) {
                    {
                        String drawCount,winner,loose;
                        drawCount=winner=loose=null;
                        // Every child is mapped as LocalPlayers, match nodes included, but only
                        // the child whose key equals this player ignoring case is used.
                        for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                            LocalPlayers localPlayersList=dsp.getValue(LocalPlayers.class);
                            if(dsp.getKey().equalsIgnoreCase(player)) {
                                    winner=localPlayersList.getWinner();
                                    loose=localPlayersList.getLoose();
                                    drawCount = localPlayersList.getDraw();
                            }
                        }


                        // Either branch parses the stored draw and adds one, so "0" becomes "1"
                        // and "7" becomes "8", with winner and loose copied unchanged.
                        if (drawCount != null && drawCount.equalsIgnoreCase("0")) {
                            OnlinePlayerDrawActivity.this.drawCount = Integer.parseInt(drawCount);
                            OnlinePlayerDrawActivity.this.drawCount++;
                            localStats(winner,loose, String.valueOf(OnlinePlayerDrawActivity.this.drawCount));
                        }
                        else if (drawCount != null && !drawCount.equalsIgnoreCase("0")) {
                            OnlinePlayerDrawActivity.this.drawCount = Integer.parseInt(drawCount);
                            OnlinePlayerDrawActivity.this.drawCount++;
                            localStats(winner,loose, String.valueOf(OnlinePlayerDrawActivity.this.drawCount));
                        }
                        else {
                            Toast.makeText(OnlinePlayerDrawActivity.this, "do nothing", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else {
                            // This is the user's first online stats record: winner and loose start
                            // at "0" and draw at "1".
                            localStats("0", "0", "1");
                }
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting Post failed, log a message
                Log.e("The read failed: ", databaseError.getMessage());
            }
        };
        databaseRef.addListenerForSingleValueEvent(valueEventListener);
    }

    private void localStats(String winner, String loose, String draw) {
        LocalPlayers localPlayers = new LocalPlayers(draw, winner, loose);
        // setValue replaces the whole record under this user's key with the three fields.
        mDatabase.child("Stats").child("onlineMultiplayerStats").child(player).setValue(localPlayers);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The live listener is detached only here; by this point onStop may already have detached
        // the one-shot listener and nulled databaseRef.
        if (uiListener != null) {
            uiRef.removeEventListener(uiListener);
            uiListener = null;
        }
        if(databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
            valueEventListener=null;
            databaseRef=null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Only the one-shot listener is detached when the screen stops. The live match listener
        // stays attached until onDestroy, so the ids keep updating while the screen is stopped.
        if(databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
            valueEventListener=null;
            databaseRef=null;
        }
    }

    private void updateTikTokReq() {
        if (CommonJava.isNetworkAvailable(OnlinePlayerDrawActivity.this)) {
            String t_ActReq = "D";
            String url = API_New.updateTikTokReq(tinyDB.getString("USER_ID"),
                    tinyDB.getString("DN_NO"),
                    tinyDB.getString("SUBS_ACT_NO"),
                    t_ActReq,
                    tinyDB.getString("parent_session_id"),
                    tinyDB.getString("child_session_id"),
                    "SC");
            // Sends action "D" with the stored session values; the reply is handled in
            // onResultReceived under TIKTOCREQ.
            new Processor_simple(dispatcher, RequestSource.TIKTOCREQ).execute(url);
        }
    }

    @Override
    public void onResultReceived(RequestSource requestSource, String result) {
        switch (requestSource) {
            case TIKTOCREQ:
                try {
                    // The reply is only parsed; a body that is not a JSON object is caught and its
                    // stack trace printed.
                    JSONObject jobj = new JSONObject(result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
