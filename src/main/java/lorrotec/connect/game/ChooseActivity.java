/*
 * Game menu screen. On creation it registers the current user under users/<USER_ID> in Firebase
 * Realtime Database with isPlaying "false", then routes button taps to local, single-player,
 * online user list, score or back. Each mode choice also sends a game-play request through
 * Processor_simple. Because the activity is its own Dispatcher, replies return to
 * onResultReceived, where a success stores child_session_id and parent_session_id in TinyDB. The
 * back path later sends these in an update request. While resumed, a local "game" broadcast shows
 * an invitation dialog that writes "Start" or "reject" to the pair's node under
 * Stats/onlineMultiplayerStats.
 */
package lorrotec.connect.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorrotec.connect.R;
import lorrotec.connect.apiRequest.API_New;
import lorrotec.connect.apiRequest.Processor_simple;
import lorrotec.connect.callbacks.Dispatcher;
import lorrotec.connect.razorPay.RequestSource;
import lorrotec.connect.ui.MainPostpaidActivity;
import lorrotec.connect.utilities.CommonJava;
import lorrotec.connect.utilities.TinyDB;

public class ChooseActivity extends AppCompatActivity implements View.OnClickListener, Dispatcher {
    AppCompatButton btn_DoublePlayer, btn_singlePlayer, btn_back, btn_score, btn_userList;
    TinyDB tinyDB;
    Dispatcher dispatcher;
    String my_id;
    /**
     * These default labels are replaced by the host and client names when an invitation is
     * accepted.
     */
    public CharSequence player1 = "Player 1";
    public CharSequence player2 = "Player 2";
    DatabaseReference databaseRef;
    public MediaPlayer mediaPlayer_dr;
    /**
     * Both flags are set true before single-player starts and are passed to Afterstart as extras.
     */
    boolean selectedSinglePlayer, player1ax;
    /**
     * Ids from the latest invitation broadcast. Joined as "<first>,<second>", they form the key of
     * the game node under Stats/onlineMultiplayerStats that both dialog buttons write to.
     */
    String playerFrstId = "", playerSecndId = "";

    /**
     * Registered only between onResume and onPause. It expects the extras clientName, hostName,
     * playerFrstId and playerSecndId.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //  A notification alert to invite a player to battle --------------
            String clientName = intent.getStringExtra("clientName");
            String hostName = intent.getStringExtra("hostName");
            // hostName must not be null, or the loop below throws.
            // Split the host name into its letters (display name) and digits
            String username = "";
            // Example: hostName "Ann42" gives username "Ann" and digits "42". Only username
            // appears in the dialog text.
            String digits = "";
            for (int i = 0; i < hostName.length(); i++) {
                char character = hostName.charAt(i);
                if (Character.isDigit(character)) {
                    digits += character;
                } else {
                    username += character;
                }
            }
            // The later put of "player2" replaces this value, so after the receiver runs,
            // "player1" and "player2" in TinyDB hold the two player ids.
            tinyDB.putString("player2", clientName);
            // The dialog listeners read these fields when tapped, not when created. If another
            // broadcast arrives before the user answers, a button writes to the newer pair's node.
            playerSecndId = intent.getStringExtra("playerSecndId");
            playerFrstId = intent.getStringExtra("playerFrstId");
            tinyDB.putString("player1", playerFrstId);
            tinyDB.putString("player2", playerSecndId);


            new SweetAlertDialog(ChooseActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Invitation")
                    .setContentText(username + "  has invited you to play Game")
                    .setCancelText("Reject").setConfirmText("Accept")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            // Reject only marks the pair's isWaiting as "reject" and dismisses.
                            // The ids stored in TinyDB stay as they are.
                            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                            DatabaseReference databaseReference = firebaseDatabase.getReference("Stats").child("onlineMultiplayerStats");
                            databaseReference.child(playerFrstId + "," + playerSecndId).child("isWaiting").setValue ("reject");

                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Accept relabels the players, sets the pair's isWaiting to "Start"
                            // and marks this user's isPlaying "true", the opposite of the "false"
                            // written in onCreate. It then opens the online game.
                            player1 = hostName;
                            player2 = clientName;

                            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                            DatabaseReference databaseReference = firebaseDatabase.getReference("Stats").child("onlineMultiplayerStats");
                            databaseReference.child(playerFrstId + "," + playerSecndId).child("isWaiting").setValue ("Start");

                            FirebaseDatabase firebaseDatabase1 = FirebaseDatabase.getInstance();
                            DatabaseReference databaseReference1 = firebaseDatabase1.getReference("users");
                            databaseReference1.child(my_id).child("isPlaying").setValue("true");


                            startActivity(new Intent(ChooseActivity.this, OnlineMultiPlayerActivity.class));
                            // The online request is sent after the game activity is started. Its
                            // reply still arrives at this activity's onResultReceived and
                            // overwrites the stored session ids.
                            InitiateTikTokReqOM();
                            sDialog.dismissWithAnimation();
                        }
                    }).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        // Passed to every Processor_simple below, so all request results come back to
        // onResultReceived.
        this.dispatcher =    this;
        this.tinyDB = new TinyDB(ChooseActivity.this);
        my_id = tinyDB.getString("USER_ID");
        // Entering the game makes this user a player others can find and invite (users/<id>), under
        // the customer name the main screens store.
        tinyDB.putString("MY_NAME", tinyDB.getString("name"));
        DatabaseReference me = FirebaseDatabase.getInstance().getReference("users").child(my_id);
        // Each field is set on its own child, so other children already under this user's node,
        // such as isPlaying written by another screen, are not removed except isPlaying, which is
        // reset to "false" here.
        me.child("user_id").setValue(my_id);
        me.child("fullName").setValue(tinyDB.getString("MY_NAME"));
        me.child("userToken").setValue(tinyDB.getString("FIREBASE_TOKEN"));
        me.child("isPlaying").setValue("false");

        btn_DoublePlayer = findViewById(R.id.btn_DoublePlayer);
        btn_singlePlayer = findViewById(R.id.btn_singlePlayer);
        btn_back = findViewById(R.id.btn_back);
        btn_score = findViewById(R.id.btn_score);
        btn_userList = findViewById(R.id.btn_userList);

        btn_singlePlayer.setOnClickListener(this);
        btn_DoublePlayer.setOnClickListener(this);
        btn_userList.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_score.setOnClickListener(this);
        // The music preference defaults to false, so the click sound plays only when it has been
        // turned on.
        boolean isPlay = tinyDB.getBoolean("music", false);
        if (isPlay) {
            mediaPlayer_dr = MediaPlayer.create(this, R.raw.drawer_click);
            mediaPlayer_dr.start();
        }


    }

    @Override
    public void onClick(View v) {
        // Each mode button sends a game-play request with its selection code ("LM", "C" or "OM")
        // and screen code "SC". The request runs asynchronously, so opening the next screen does
        // not wait for it.
        switch (v.getId()) {
            case R.id.btn_DoublePlayer:
                startActivity(new Intent(ChooseActivity.this, PlayerNameActivity.class));
                InitiateTikTokReq("LM", "SC");
                break;
            case R.id.btn_singlePlayer:
                selectedSinglePlayer = true;
                player1ax = true;
                InitiateTikTokReq("C", "SC");
                startActivity(new Intent(ChooseActivity.this, Afterstart.class).putExtra("selectedsingleplayer", selectedSinglePlayer).putExtra("player1ax", player1ax));
                break;
            case R.id.btn_score:
                startActivity(new Intent(ChooseActivity.this, ScoreActivity.class));
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_userList:
                InitiateTikTokReq("OM", "SC");
                // Sets the TinyDB flag "tikS" to true before the user list opens.
                tinyDB.putBoolean("tikS", true);
                startActivity(new Intent(ChooseActivity.this, UserListActivity.class));
                break;
        }

    }

    @Override
    protected void onResume() {
        // Registered here and removed in onPause, so no invitation dialog is shown over another
        // screen.
        super.onResume();
        // Invitations arrive only while this screen is in front, as on UserListActivity.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("game"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity before the update request is sent. onResultReceived handles
        // only TIKTOCREQ, so the TIKTOCREQUP reply causes no action.
        super.onBackPressed();
        updateTikTokReq();
        tinyDB.putBoolean("music_back", true);
        startActivity(new Intent(ChooseActivity.this, MainPostpaidActivity.class));
    }

    // game play api
    private void InitiateTikTokReq(String game_play_selection_type, String req_screen) {
        if (CommonJava.isNetworkAvailable(ChooseActivity.this)) {
            new Processor_simple(dispatcher, RequestSource.TIKTOCREQ).execute(API_New.InitiateTikTokReq(
                    tinyDB.getString("USER_ID"),
                    tinyDB.getString("DN_NO"),
                    tinyDB.getString("SUBS_ACT_NO"),
                    game_play_selection_type,
                    "android",
                    req_screen
            ));
        }
    }

    /**
     * Expected reply shapes are an object with errorCode and errorMessage, or a "Response" array
     * whose first element has RESP_CODE and RESP_MSG. Example:
     * {"Response":[{"RESP_CODE":0,"RESP_MSG":"ok","child_session_id":"c1","parent_session_id":"p1"}]}
     * stores "c1" and "p1". A non-zero RESP_CODE shows RESP_MSG in an error dialog. A reply with
     * no Response or no RESP_CODE does nothing.
     */
    @Override
    public void onResultReceived(RequestSource requestSource, String result) {
        switch (requestSource) {
            case TIKTOCREQ:
                try {
                    JSONObject mainObj = new JSONObject(result);
                    //Checking for Unexpected errors
                    if (mainObj.has("errorCode")) {
                        triggerInterrupt(requestSource, mainObj.getString("errorMessage"));
                    } else {
                        if (mainObj.has("Response")) {
                            JSONArray mainArray = mainObj.getJSONArray("Response");
                            // isNull(0) is also true for an empty array, so an empty Response is
                            // skipped without an exception.
                            if (!mainArray.isNull(0)) {
                                JSONObject contentObj = mainArray.getJSONObject(0);
                                if (contentObj.has("RESP_CODE")) {
                                    int status_code = contentObj.getInt("RESP_CODE");
                                    String status_message = contentObj.getString("RESP_MSG");
                                    if (status_code == 0) {
                                        // getString throws when child_session_id is absent, which
                                        // ends in the JSONException dialog. parent_session_id uses
                                        // optString, so when absent it is stored as "".
                                        String childSessionId = mainArray.getJSONObject(0).getString("child_session_id");
                                        tinyDB.putString("child_session_id", childSessionId);
                                        tinyDB.putString("parent_session_id", contentObj.optString("parent_session_id"));

                                    } else {
                                        triggerInterrupt(requestSource, status_message);
                                    }
                                }
                            }

                        }
                    }

                } catch (JSONException e) {
                    triggerInterrupt(requestSource, "JSONException Caught@ContactUs");
                } catch (NullPointerException ne) {
                    triggerInterrupt(requestSource, "NullPointerException Caught@ContactUs");
                } catch (Exception e) {
                    triggerInterrupt(requestSource, "Exception Caught@ContactUs");
                }
                break;
        }
    }

    /**
     * Always shows the message in an error dialog. The TIKTOCREQ branch adds nothing further.
     */
    private void triggerInterrupt(RequestSource requestSource, String message) {
        CommonJava.ResponseDialog(ChooseActivity.this, message, "Error");
        switch (requestSource) {
            case TIKTOCREQ:
                break;
        }
    }

    /**
     * Uses the same RequestSource as InitiateTikTokReq, so its reply is parsed by the same code
     * and replaces the stored session ids.
     */
    private void InitiateTikTokReqOM() {  //online multiplayer
        if (CommonJava.isNetworkAvailable(ChooseActivity.this)) {
            new Processor_simple(dispatcher, RequestSource.TIKTOCREQ).execute(API_New.InitiateTikTokReqOM(
                    tinyDB.getString("USER_ID"),
                    tinyDB.getString("DN_NO"),
                    tinyDB.getString("SUBS_ACT_NO"),
                    "OM",
                    "Tiktactao"
            ));
        }
    }

    // game update api
    private void updateTikTokReq() {
        // Reports the game exit with fixed codes and the parent_session_id from the last
        // successful game-play request.
        if (CommonJava.isNetworkAvailable(ChooseActivity.this)) {
            new Processor_simple(dispatcher, RequestSource.TIKTOCREQUP).execute(API_New.updateTikTokReq(
                    tinyDB.getString("USER_ID"),
                    tinyDB.getString("DN_NO"),
                    tinyDB.getString("SUBS_ACT_NO"),
                    "Q",//hardcode
                    tinyDB.getString("parent_session_id"),
                    "nil",
                    "P"
            ));
        }
    }
}
