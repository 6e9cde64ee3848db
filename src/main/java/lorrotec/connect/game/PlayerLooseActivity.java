/*
 * Shows the loss screen, plays the loss sound and, for a two-player local game, adds a loss to the
 * current user's record in Stats/localStats of the Firebase Realtime Database. onCreate reads the
 * score, opponent name and single-player flag from the intent. Only when the flag is false does
 * getData build the listener in InitListener and run a one-shot read that increments or creates
 * the record. A request through Processor_simple runs in both modes and answers to
 * onResultReceived, and the home button and back both lead to ChooseActivity.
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

public class PlayerLooseActivity extends AppCompatActivity implements Dispatcher {
AppCompatButton btn_home;
Boolean    selectedSinglePlayer  ;
String  playerName,score;
TinyDB tinyDB;
int looseCount;
    private DatabaseReference mDatabase;
    String userId;
    DatabaseReference databaseRef;
    ValueEventListener valueEventListener;
    MediaPlayer mediaPlayer;
    Dispatcher dispatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_loose);
        dispatcher = this;
        btn_home =(AppCompatButton)findViewById(R.id.btn_home);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        tinyDB = new TinyDB(PlayerLooseActivity.this);
        userId = tinyDB.getString("USER_ID");
        // score and playerName are used only when the user has no record yet; playerName must then
        // be non-null.
        score= getIntent().getStringExtra("score1");
        playerName= getIntent().getStringExtra("player2Name");
        selectedSinglePlayer = getIntent().getBooleanExtra("selectedsingleplayer",false);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Single-player games leave the stored stats untouched.
        if (!selectedSinglePlayer) {
            getData();
        }
        updateTikTokReq();
        mediaPlayer = MediaPlayer.create(PlayerLooseActivity.this, R.raw.loose);
        mediaPlayer.start();
    }

    // LocalPlayers is built as (draw, winner, loose)
    private void localStats(String winner, String looser,String draws) {
        LocalPlayers   loc = new LocalPlayers(draws,winner,looser);
        // The record is keyed by this device's USER_ID, not by either player's name, and setValue
        // replaces all three counts at once.
        mDatabase.child("Stats").child("localStats").child(userId).setValue(loc);
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen before ChooseActivity is started.
        super.onBackPressed();
        tinyDB.putBoolean("music_back", true);
        Afterstart.doreset ();
        Intent intent = new Intent(PlayerLooseActivity.this, ChooseActivity.class);
        startActivity(intent);
    }

    public void getData() {
        databaseRef = FirebaseDatabase.getInstance().getReference().child("Stats").child("localStats");
        // The listener must exist before it is registered, so InitListener runs first.
        InitListener();
        databaseRef.addListenerForSingleValueEvent(valueEventListener);
    }

    private void InitListener() {
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.hasChild(userId)){
                    String loose1 = null,winner1 = null,draw1 = null;
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        LocalPlayers localStats = child.getValue(LocalPlayers.class);
                        // Keys are compared ignoring case, unlike hasChild above; the last
                        // matching child supplies the values.
                        if(child.getKey().equalsIgnoreCase(userId)) {
                            winner1 = localStats.getWinner();
                            loose1 = localStats.getLoose();
                            draw1 = localStats.getDraw();
                        }

                    }
                    // Both branches add one to the stored loss count and keep wins and draws, e.g.
                    // "2" becomes "3". A null loss value writes nothing, and a non-numeric one
                    // makes parseInt throw NumberFormatException.
                    if (loose1 != null && loose1.equalsIgnoreCase("0")) {
                        looseCount = Integer.parseInt(loose1);
                        looseCount++;
                        localStats(winner1, String.valueOf(looseCount), draw1);

                    } else if (loose1 != null && !loose1.equalsIgnoreCase("0")) {
                        looseCount = Integer.parseInt(loose1);
                        looseCount++;

                        localStats(winner1, String.valueOf(looseCount), draw1);
                    }
                }
                else
                {


                    // First record: either branch writes no wins, no draws and the intent's score
                    // as the loss count.
                    if(playerName.equalsIgnoreCase("player1"))
                    {
                        localStats("0",score,"0");

                    }
                    else
                    {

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

    @Override
    protected void onPause() {
        super.onPause();
        // onPause detaches the pending read and releases the sound, so onDestroy only has the
        // listener left to handle if onPause did not clear it.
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
    protected void onDestroy() {
        super.onDestroy();
        if(databaseRef != null) {
            databaseRef.removeEventListener(valueEventListener);
            valueEventListener = null;
            databaseRef = null;
        }

    }
    private void updateTikTokReq(){
        if(CommonJava.isNetworkAvailable(PlayerLooseActivity.this))
        {
            // Skipped without a network; sends "L" where the win screens send "W".
            new Processor_simple(dispatcher, RequestSource.TIKTOCREQ).execute(API_New.updateTikTokReq(tinyDB.getString("USER_ID"),tinyDB.getString("DN_NO"),tinyDB.getString("SUBS_ACT_NO"),"L",tinyDB.getString("parent_session_id"),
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
