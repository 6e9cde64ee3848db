/*
 * Shows the screen that follows a declined online game and leads back to ChooseActivity. On
 * creation it registers a Firebase listener on Stats/onlineMultiplayerStats. The listener records
 * the two player ids of an entry that has a digitPress and contains the stored USER_ID. Going back
 * sends a "Q"/"SC" request through Processor_simple, whose reply comes back in onResultReceived,
 * and then deletes that entry using the recorded ids. For this reason the listener must have
 * delivered data before back is pressed.
 */
package lorrotec.connect.game;

import android.content.Intent;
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

/**
 * Implements Dispatcher so that the Processor_simple request started in updateTikTokReq reports
 * its result to this activity.
 */
public class RejectGameActivity extends AppCompatActivity implements Dispatcher {
    AppCompatButton btn_home;
    MultiPlayerOnline multiPlayerOnline;
    /**
     * Filled in by the stats listener. Joined as "player1Id,player2Id", they form the key of the
     * entry that deleteNode removes.
     */
    String player1Id, player2Id;
    TinyDB tinyDB;
    DatabaseReference databaseRef;
    ValueEventListener statsListener;

    /**
     * Points at this activity and is passed to Processor_simple as the callback target.
     */
    Dispatcher dispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_game);
        btn_home=findViewById(R.id.btn_home);
        tinyDB=new TinyDB(this);
        dispatcher=this;
        updateUI();
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // These steps run after super.onBackPressed. The request is sent, "music_back" is set to
        // true, the stats entry is deleted and ChooseActivity is opened. ScoreActivity reads
        // "music_back" in onResume to restart its sound.
        super.onBackPressed();
        updateTikTokReq();
        tinyDB.putBoolean("music_back",true);
        deleteNode();
        startActivity(new Intent(RejectGameActivity.this,ChooseActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (databaseRef != null && statsListener != null) {
            databaseRef.removeEventListener(statsListener);
        }
    }

    private void deleteNode() {
        // Removes Stats/onlineMultiplayerStats/<player1Id>,<player2Id>, using the same key form
        // that UserListActivity writes in requestForPlaying, for example "u1,u2".
        FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats").child(player1Id+","+player2Id).removeValue();

    }

    private void updateUI(){

        // addValueEventListener keeps delivering updates until onDestroy removes it, so the
        // recorded ids can change while the screen is open.
        databaseRef = FirebaseDatabase.getInstance().getReference().child("Stats").child("onlineMultiplayerStats");
        // This listener watches the whole stats node and is removed in onDestroy.
        statsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                String player = tinyDB.getString("USER_ID");
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                    // Every child is read, and the last one with a non-null digitPress that
                    // includes this player wins.
                    multiPlayerOnline = childDataSnapshot.getValue(MultiPlayerOnline.class);
                    if (multiPlayerOnline.getDigitPress() != null
                            && (player.equals(multiPlayerOnline.getPlayer1Id()) || player.equals(multiPlayerOnline.getPlayer2Id()))){
                        // Example: if the stored user is "u2" and a child has player1Id "u1",
                        // player2Id "u2" and a digitPress, the two fields become "u1" and "u2".
                        player1Id=multiPlayerOnline.getPlayer1Id();
                        player2Id=multiPlayerOnline.getPlayer2Id();
                    }


                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.e("The read failed: " ,error.getMessage());
            }
        };
        databaseRef.addValueEventListener(statsListener);




    }
    private void updateTikTokReq() {

        // Without a network the request is skipped, so onResultReceived is not called.
        if (CommonJava.isNetworkAvailable(this)) {
            Processor_simple processor_simple = new Processor_simple(dispatcher, RequestSource.TIKTOCREQ);
            processor_simple.execute(API_New.updateTikTokReq(tinyDB.getString("USER_ID"), tinyDB.getString("DN_NO"),
                    tinyDB.getString("SUBS_ACT_NO"), "Q", tinyDB.getString("parent_session_id"), tinyDB.getString("child_session_id"), "SC"));
        }

    }

    @Override
    public void onResultReceived(RequestSource requestSource, String response) {

        // Only TIKTOCREQ is handled. Its reply is parsed into a JSONObject, and a JSONException is
        // only printed.
        switch (requestSource) {
            case TIKTOCREQ:

                try {
                    JSONObject jsonObject = new JSONObject(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


        }
    }
}
