/*
 * Shows the win screen for an online match, plays the win sound and adds a win to the winner's
 * tally in the Firebase Realtime Database. onCreate reads the player id from the intent and starts
 * two reads of Stats/onlineMultiplayerStats. One is a continuous listener that finds the match
 * node naming that player and saves both ids. The other is a one-shot read that increments the win
 * count under a child keyed by that id. Leaving by the home button or back deletes the match node,
 * rebuilt from the saved ids, and opens ChooseActivity.
 */
package lorrotec.connect.game;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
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

public class OnlinePlayerWinActivity extends AppCompatActivity implements Dispatcher {

    AppCompatButton btn_home;
    int winCount;
    String userId;
    TinyDB tinyDB;
    private DatabaseReference mDatabase;
    DatabaseReference databaseRef;
    /**
     * Id from the intent's "player1Id" extra; it keys the stats node written by localStats and is
     * matched against each match node, so it must be non-null.
     */
    String player;
    ValueEventListener valueEventListener;
    private DatabaseReference statsRef;
    private ValueEventListener statsListener;
    MediaPlayer mediaPlayer;

/**
 * Set by updateUI's listener and read by deleteNode to rebuild the match node's key.
 */
MultiPlayerOnline multiPlayerOnline;
String player1Id, player2Id;
    Dispatcher dispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_player_win);
        btn_home = (AppCompatButton)findViewById(R.id.btn_home);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        tinyDB = new TinyDB(OnlinePlayerWinActivity.this);
        userId = tinyDB.getString("USER_ID");
        dispatcher = this;
        player = getIntent().getStringExtra("player1Id");
        updateUI();
        getData();
        updateTikTokReq();
        mediaPlayer = MediaPlayer.create(OnlinePlayerWinActivity.this, R.raw.win);
        mediaPlayer.start();
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void deleteNode() {
        // The key is "<player1Id>,<player2Id>", e.g. "a,b"; if the listener has not matched a node
        // yet, Java string concatenation yields "null,null".
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats").child(player1Id + "," + player2Id);
        myRef.removeValue();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen first; cleanup and the jump to ChooseActivity
        // run after it.
        super.onBackPressed();
        deleteNode();
        tinyDB.putBoolean("music_back", true);
        Afterstart. doreset ();
        Intent intent = new Intent(OnlinePlayerWinActivity.this, ChooseActivity.class);
        startActivity(intent);
    }


    private void updateUI(){
        // Kept in fields so onDestroy can detach it; unlike getData's read, this listener stays
        // attached and fires on every change under the node.
        statsRef = FirebaseDatabase.getInstance().getReference().child("Stats").child("onlineMultiplayerStats");
        statsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    multiPlayerOnline = child.getValue(MultiPlayerOnline.class);
                    // Only nodes with a digitPress value that name player in either slot count; if
                    // several match, the last one iterated supplies the ids.
                    if (multiPlayerOnline.getDigitPress() != null
                            && (player.equals(multiPlayerOnline.getPlayer1Id()) || player.equals(multiPlayerOnline.getPlayer2Id()))) {
                        player1Id = multiPlayerOnline.getPlayer1Id();
                        player2Id = multiPlayerOnline.getPlayer2Id();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                //handle databaseError
                Log.e("The read failed: ", databaseError.getMessage());
            }
        };
        statsRef.addValueEventListener(statsListener);
    }

    public void getData() {
        databaseRef = FirebaseDatabase.getInstance().getReference().child("Stats").child("onlineMultiplayerStats");
        /**
         *   INITIALIZE DATABASE LISTENER
         */
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // hasChild matches the key exactly, while the loop below compares keys ignoring
                // case.
                if(dataSnapshot.hasChild(player)){
                    String winner1 = null, loose1 = null, draw1 = null;
                 for (DataSnapshot child : dataSnapshot.getChildren()) {
                        LocalPlayers localStats = child.getValue(LocalPlayers.class);

                        if(child.getKey().equalsIgnoreCase(player)) {
                             Log.e("key",child.getKey());
                            winner1 = localStats.getWinner();
                            loose1 = localStats.getLoose();
                            draw1 = localStats.getDraw();
                        }

                }
                 // Both branches parse the stored win count, add one and write it back with losses
                 // and draws unchanged, e.g. "3" becomes "4". A null winner writes nothing, and a
                 // non-numeric one makes parseInt throw NumberFormatException.
                 if (winner1 != null && winner1.equalsIgnoreCase("0")) {
                     winCount = Integer.parseInt(winner1);
                     winCount++;
                     localStats(String.valueOf(winCount), loose1, draw1);


                 } else if (winner1 != null && !winner1.equalsIgnoreCase("0")) {
                     winCount = Integer.parseInt(winner1);
                     winCount++;

                     localStats(String.valueOf(winCount), loose1, draw1);
                 }
                }
                else
                {
                    // No stats yet: either branch writes one win, no losses and no draws.
                    if(player.equalsIgnoreCase(userId)){
                        localStats("1","0","0");
                    }
                  else{
                        localStats("1","0","0");
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                //handle databaseError
                Log.e("The read failed: ", databaseError.getMessage());
            }
        };
        // A one-shot read, so the increment happens once per visit and is not repeated when
        // localStats' own write changes the node.
        databaseRef.addListenerForSingleValueEvent(valueEventListener);


    }
    // LocalPlayers is built as (draw, winner, loose)
    private void localStats(String winner, String loose, String draw) {
        // setValue replaces the whole child at Stats/onlineMultiplayerStats/<player>, so all three
        // counts must be passed, not just the changed one.
        LocalPlayers loc = new LocalPlayers(draw, winner, loose);
        mDatabase.child("Stats").child("onlineMultiplayerStats").child(player).setValue(loc);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(statsRef != null) {
            statsRef.removeEventListener(statsListener);
            statsListener = null;
            statsRef = null;
        }
        if(databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
            valueEventListener = null;
            databaseRef = null;
        }
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the one-shot read is detached here; statsRef stays attached until onDestroy.
        if(databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
            valueEventListener = null;
            databaseRef = null;
        }
    }
    private void updateTikTokReq(){
        if(CommonJava.isNetworkAvailable(OnlinePlayerWinActivity.this))
        {
                // Runs only when CommonJava reports a network; user and session values come from
                // TinyDB, and "W" is passed where PlayerLooseActivity passes "L".
                new Processor_simple(dispatcher, RequestSource.TIKTOCREQ).execute(API_New.updateTikTokReq(tinyDB.getString("USER_ID"),tinyDB.getString("DN_NO"),tinyDB.getString("SUBS_ACT_NO"),"W",tinyDB.getString("parent_session_id"),
                        tinyDB.getString("child_session_id"),"SC"));
        }
    }

    @Override
    public void onResultReceived(RequestSource r_id, String result) {
        switch (r_id) {
            case TIKTOCREQ:
                try {
                    // The reply is only parsed; text that is not JSON prints a stack trace and is
                    // otherwise ignored.
                    JSONObject json = new JSONObject(result);

                }catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;

        }
    }
}
