/*
 * Shows who won a game, plays the win sound and, for a two-player local game, updates the current
 * user's record in Stats/localStats of the Firebase Realtime Database. onCreate picks the CPU or
 * player layout from the single-player flag and names the winner from the intent's "player2Name".
 * When the flag is false, getData builds the listener in InitListener and runs a one-shot read. If
 * the winner's name equals the stored MY_NAME, the user gains a win, otherwise a loss. A request
 * through Processor_simple runs in both modes and answers to onResultReceived.
 */
package lorrotec.connect.game;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class PlayerWinActivity extends AppCompatActivity implements Dispatcher {

    AppCompatButton btn_home;
    TextView textData;
    LinearLayout cpuWin,playerWin;
    String  playerName,score;
    Boolean    selectedSinglePlayer  ;
    TinyDB tinyDB;
    private DatabaseReference mDatabase;
    String userId;
    DatabaseReference databaseRef;
    int looseCount,winCount;
    ValueEventListener valueEventListener;
    MediaPlayer mediaPlayer;
    Dispatcher dispatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_win);

        btn_home =(AppCompatButton)findViewById(R.id.btn_home);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        selectedSinglePlayer = getIntent().getBooleanExtra("selectedsingleplayer",false);
        tinyDB = new TinyDB(PlayerWinActivity.this);
         userId = tinyDB.getString("USER_ID");
        dispatcher = this;
        textData = (TextView)findViewById(R.id.textData);
        cpuWin = (LinearLayout)findViewById(R.id.cpuWin);
        playerWin = (LinearLayout)findViewById(R.id.playerWin);
         score = getIntent().getStringExtra("score1");
        // playerName must be non-null: it is logged and compared below without a check.
        playerName= getIntent().getStringExtra("player2Name");
        Log.e("playerName",playerName);
        if(selectedSinglePlayer){
            cpuWin.setVisibility(View.VISIBLE);
            playerWin.setVisibility(View.GONE);
        }else {
            cpuWin.setVisibility(View.GONE);
            playerWin.setVisibility(View.VISIBLE);
        }

        // The comparison ignores case; on a match the stored spelling is shown, e.g. "sam" from
        // the intent with "Sam" stored displays "Player Win : Sam".
        if(playerName.equalsIgnoreCase(tinyDB.getString("MY_NAME"))){
            textData.setText("Player Win : "+tinyDB.getString("MY_NAME"));
        }
        else
        {
            textData.setText("Player Win : "+playerName);
        }

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Single-player results are only shown, never saved.
        if (!selectedSinglePlayer) {
            getData();
        }

        mediaPlayer = MediaPlayer.create(PlayerWinActivity.this, R.raw.win);
        mediaPlayer.start();
       updateTikTokReq();
    }

    // LocalPlayers is built as (draw, winner, loose)
    private void localStats(String winner, String looser,String draws) {
        LocalPlayers   loc = new LocalPlayers(draws,winner,looser);
        // setValue overwrites the whole record under this device's USER_ID, whichever player won.
        mDatabase.child("Stats").child("localStats").child(userId).setValue(loc);
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen before ChooseActivity is started.
        super.onBackPressed();
        tinyDB.putBoolean("music_back", true);
        Afterstart. doreset ();
        Intent intent = new Intent(PlayerWinActivity.this, ChooseActivity.class);
        startActivity(intent);
    }

    public void getData() {
        databaseRef = FirebaseDatabase.getInstance().getReference().child("Stats").child("localStats");
        InitListener();
        databaseRef.addListenerForSingleValueEvent(valueEventListener);
    }

    private void InitListener() {
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // hasChild matches the key exactly; the loop below matches ignoring case and keeps
                // the last such child.
                if(dataSnapshot.hasChild(userId)){
                    String winner1 = null, loose1 = null, draw1 = null;
                 for (DataSnapshot child : dataSnapshot.getChildren()) {
                        LocalPlayers localStats = child.getValue(LocalPlayers.class);

                        if(child.getKey().equalsIgnoreCase(userId)) {
                             Log.e("key",child.getKey());
                            winner1 = localStats.getWinner();
                            loose1 = localStats.getLoose();
                            draw1 = localStats.getDraw();
                        }

                }
                 // The "0" and non-"0" branches are the same. A winner matching MY_NAME turns a
                 // stored win count of "4" into "5". Any other winner adds one to the loss count
                 // instead, keeping the other two values. A null winner writes nothing.
                 if (winner1 != null && winner1.equalsIgnoreCase("0")) {

                if(playerName.equalsIgnoreCase(tinyDB.getString("MY_NAME")))
                {
                    winCount = Integer.parseInt(winner1);
                    winCount++;
                     localStats(String.valueOf(winCount), loose1, draw1);
                }
                else {
                     // loose1 must be numeric here; null or non-numeric text makes parseInt throw
                     // NumberFormatException.
                     looseCount = Integer.parseInt(loose1);
                     looseCount++;
                     localStats( winner1,String.valueOf( looseCount), draw1);

                }

                 } else if (winner1 != null && !winner1.equalsIgnoreCase("0")) {
                     if(playerName.equalsIgnoreCase(tinyDB.getString("MY_NAME")))
                     {
                         winCount = Integer.parseInt(winner1);
                         winCount++;
                         localStats(String.valueOf(winCount), loose1, draw1);
                     }
                     else {
                         looseCount = Integer.parseInt(loose1);
                         looseCount++;
                         localStats( winner1,String.valueOf( looseCount), draw1);

                     }

                }
                }
                else
                {


                    // No record yet: the intent's score becomes the win count, and losses and
                    // draws start at zero.
                    if(playerName.equalsIgnoreCase(tinyDB.getString("MY_NAME")))
                    {
                        localStats(score,"0","0");

                    }
                    else
                    {
                        // The other player won: this user's first record is a loss.
                        localStats("0",score,"0");
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                //handle databaseError
                Log.e("The read failed: ", databaseError.getMessage());
            }
        };
    }

    /**
     * If the screen pauses before the read returns, the listener is detached; the sound keeps
     * playing until onDestroy releases it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
            valueEventListener = null;
            databaseRef = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    private void updateTikTokReq(){
        if(CommonJava.isNetworkAvailable(PlayerWinActivity.this))
        {
            // Skipped without a network; sends "W" like the online win screen, with user and
            // session values from TinyDB.
            new Processor_simple(dispatcher, RequestSource.TIKTOCREQ).execute(API_New.updateTikTokReq(tinyDB.getString("USER_ID"),tinyDB.getString("DN_NO"),tinyDB.getString("SUBS_ACT_NO"),"W",tinyDB.getString("parent_session_id"),
                    tinyDB.getString("child_session_id"),"SC"));
        }
    }

    @Override
    public void onResultReceived(RequestSource r_id, String result) {
        switch (r_id) {
            case TIKTOCREQ:
                try {
                    // The reply is only parsed; text that is not JSON just prints a stack trace.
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
