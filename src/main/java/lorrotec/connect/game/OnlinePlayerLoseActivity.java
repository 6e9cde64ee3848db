/*
 * Shows the loss screen for an online match, plays the lose sound and raises the loose count in
 * the stats record under Stats/onlineMultiplayerStats. That record is keyed by the player1Id
 * intent extra, not the stored user id. As on the draw screen, a live listener from updateUI
 * tracks the match node that includes that player and keeps its two ids for deleteNode. A one-shot
 * listener from getData reads the stats record and writes it back with loose raised by one. The
 * layout depends on a stored "quit" value, and a request with action "L" is sent through
 * Processor_simple.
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

import org.json.JSONException;
import org.json.JSONObject;

import lorrotec.connect.R;
import lorrotec.connect.apiRequest.API_New;
import lorrotec.connect.apiRequest.Processor_simple;
import lorrotec.connect.callbacks.Dispatcher;
import lorrotec.connect.razorPay.RequestSource;
import lorrotec.connect.utilities.CommonJava;
import lorrotec.connect.utilities.TinyDB;

public class OnlinePlayerLoseActivity extends AppCompatActivity implements Dispatcher {
    AppCompatButton btn_home;
    private DatabaseReference mDatabase;
    /**
     * Holds the stored loose count after it is parsed and raised by one; it is set only inside the
     * read callback.
     */
    int looseCount;
    MediaPlayer mediaPlayer;
    DatabaseReference databaseRef;
    ValueEventListener valueEventListener;
    private DatabaseReference matchRef;
    private ValueEventListener matchListener;
    MultiPlayerOnline multiPlayerOnline;
    /**
     * player comes from the intent and keys both the match lookup and the stats write; userId from
     * TinyDB is compared only in the no-record branch.
     */
    String userId, player,player1Id,player2Id;
    Dispatcher dispatcher;

    TinyDB tinyDB;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_player_lose);

        tinyDB = new TinyDB(OnlinePlayerLoseActivity.this);
        // The second setContentView replaces the first. A stored "quit" value, in any case, keeps
        // activity_online_player_lose; anything else switches to loose_activity_new. Either layout
        // needs btn_home for the lookup below.
        if (tinyDB.getString("quit").equalsIgnoreCase("quit")) {
            setContentView(R.layout.activity_online_player_lose);
        } else {
            setContentView(R.layout.loose_activity_new);
        }

        btn_home = (AppCompatButton) findViewById(R.id.btn_home);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        userId = tinyDB.getString("USER_ID");
        // The player1Id extra is required, because both listeners call methods on player.
        player=getIntent().getStringExtra("player1Id");
        dispatcher=this;
        // updateUI must run before getData: getData reassigns databaseRef, and matchRef keeps the
        // live reference.
        updateUI();
        getData();

        updateTikTokReq();

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mediaPlayer = MediaPlayer.create(this, R.raw.loose);
        mediaPlayer.start();
    }
    private void deleteNode() {
        // The key is the two ids joined by a comma, e.g. "a,b". If no match node has been seen
        // yet, the key becomes "null,null".
        FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats").child(player1Id+","+player2Id).removeValue();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        tinyDB.putBoolean("music_back", true);
        // Runs on every back press, using whatever ids the live listener has recorded by then.
        deleteNode();
        Afterstart.doreset();
        Intent intent = new Intent(OnlinePlayerLoseActivity.this, ChooseActivity.class);
        startActivity(intent);
    }

    /**
     * This is a live listener; it is kept in matchRef and matchListener and removed in onDestroy.
     */
    private void updateUI() {
        databaseRef = FirebaseDatabase.getInstance().getReference().child("Stats").child("onlineMultiplayerStats");
        matchRef = databaseRef;
        matchListener = databaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The last child that has a digitPress field and includes this player wins; stats
                // nodes and match nodes share this parent.
                for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                    multiPlayerOnline= dsp.getValue(MultiPlayerOnline.class);
                    if(multiPlayerOnline.getDigitPress()!=null && (player.equals(multiPlayerOnline.getPlayer1Id()) || player.equals(multiPlayerOnline.getPlayer2Id()))){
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
        databaseRef = FirebaseDatabase.getInstance().getReference().child("Stats").child("onlineMultiplayerStats");
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // hasChild matches the key exactly, while the loop compares keys ignoring case.
                // The last child whose key matches supplies all three strings.
                if (dataSnapshot.hasChild(player)) {
                    {
                        String drawCount,winner,loose;
                        drawCount=winner=loose=null;
                        for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                            // Every child is mapped as LocalPlayers, match nodes included, but
                            // only the child keyed by player is used.
                            LocalPlayers localPlayersList=dsp.getValue(LocalPlayers.class);
                            if(dsp.getKey().equalsIgnoreCase(player)) {
                                winner=localPlayersList.getWinner();
                                loose=localPlayersList.getLoose();
                                drawCount = localPlayersList.getDraw();
                            }
                        }


                        // Both branches parse the stored loose string and add one, so "2" is
                        // written as "3". Winner and draw are passed through, and draw stays null
                        // if the record had none. If loose is null, nothing is written.
                        if (loose != null && loose.equalsIgnoreCase("0")) {
                            OnlinePlayerLoseActivity.this.looseCount = Integer.parseInt(loose);
                            OnlinePlayerLoseActivity.this.looseCount++;
                            localStats(winner, String.valueOf(OnlinePlayerLoseActivity.this.looseCount), drawCount);

                        } else if (loose != null && !loose.equalsIgnoreCase("0")) {
                            OnlinePlayerLoseActivity.this.looseCount = Integer.parseInt(loose);
                            OnlinePlayerLoseActivity.this.looseCount++;
                            localStats(winner, String.valueOf(OnlinePlayerLoseActivity.this.looseCount), drawCount);
                        }
                    }
                } else {
                    // No record exists yet. Both branches write winner "0", loose "1" and draw
                    // "0", whether or not player equals this device's stored user id.
                    if(player.equalsIgnoreCase(userId)){
                        localStats("0", "1", "0");
                    }else {
                        localStats("0", "1", "0");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("The read failed: ", databaseError.getMessage());
            }
        };
        databaseRef.addListenerForSingleValueEvent(valueEventListener);
    }

    private void localStats(String winner, String loose, String draw) {
        LocalPlayers localPlayers = new LocalPlayers(draw, winner, loose);
        // Replaces the whole record under player, the intent extra, rather than under userId.
        mDatabase.child("Stats").child("onlineMultiplayerStats").child(player).setValue(localPlayers);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only the one-shot listener is detached when the screen stops; the live match listener
        // lasts until onDestroy.
        if (databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
            valueEventListener = null;
            databaseRef = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both handles are checked because this live listener is detached only here, separately
        // from the one-shot one.
        if (matchRef != null && matchListener != null) {
            matchRef.removeEventListener(matchListener);
            matchListener = null;
            matchRef = null;
        }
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
        if (CommonJava.isNetworkAvailable(OnlinePlayerLoseActivity.this)) {
            // The loss screen sends "L" where the draw screens send "D"; the other parameters come
            // from the same stored session values.
            String t_ActReq = "L";
            String url = API_New.updateTikTokReq(tinyDB.getString("USER_ID"),
                    tinyDB.getString("DN_NO"),
                    tinyDB.getString("SUBS_ACT_NO"),
                    t_ActReq,
                    tinyDB.getString("parent_session_id"),
                    tinyDB.getString("child_session_id"),
                    "SC");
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
