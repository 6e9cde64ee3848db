/*
 * Lists other online users from the Firebase "users" node, filters them by name as text is typed,
 * and starts online games. Tapping a user either shows that they are busy or starts a game.
 * Starting a game sends a push notification through a Retrofit service to the FCM URL, writes a
 * "pending" Stats/onlineMultiplayerStats entry keyed "myId,theirId", marks this user as playing
 * and opens OnlineMultiPlayerActivity. While resumed, the screen also receives local "game"
 * broadcasts carrying an invitation. The invitation dialog either removes that entry or sets its
 * isWaiting to "Start". The list is loaded only when the "tikS" flag is set at creation.
 */
package lorrotec.connect.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import lorrotec.connect.R;
import lorrotec.connect.callbacks.NewsApi;
import lorrotec.connect.callbacks.clickUserList;
import lorrotec.connect.network.RetrofitServiceGPAy;
import lorrotec.connect.utilities.TinyDB;

public class UserListActivity extends AppCompatActivity implements clickUserList {
    ListView listView;
    clickUserList clickUserList;
    RecyclerView recyclerView;

    UserListAdapter userListAdapter;
    List<GamingUserProfile> gamingUserProfilesList;
    DatabaseReference databaseRef, databaseRef_stats;
    String my_id;
    boolean selectedSinglePlayer;
    TinyDB tinyDB;
    TextView tv_noData;
    ProgressBar progress_bar;
    /**
     * Set to true on the first load so the adapter and layout manager are created only once; later
     * loads only notify the adapter.
     */
    Boolean arrayListCheck = false;
    /**
     * Display names for the current match. On an invite they come from "MY_NAME" and the tapped
     * user; on accepting they come from the broadcast's host and client names.
     */
    public String player1,player2;
    MediaPlayer mediaPlayer;
    Toolbar toolbar;
    EditText et_searchFriend;
    private MenuItem mSearchItem;
    private SearchView searchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        initViews();
    }

    private void initViews() {
        tinyDB = new TinyDB(UserListActivity.this);
        my_id = tinyDB.getString("USER_ID");
        tinyDB.putBoolean("music",false);
        toolbar = findViewById(R.id.toolbar);
        progress_bar=findViewById(R.id.progress_bar);
        et_searchFriend=findViewById(R.id.et_searchFriend);
        toolbar.setTitle("Online Users");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recyclerView_userList);
        clickUserList = this;
        selectedSinglePlayer = false;
        tv_noData=findViewById(R.id.tv_noData);
        mediaPlayer = MediaPlayer.create(this, R.raw.player_selection);
        mediaPlayer.start();
        gamingUserProfilesList = new ArrayList<>();
        progress_bar.setVisibility(View.VISIBLE);
        // "tikS" is consumed: it is reset to false right after the load starts, so each setting of
        // the flag triggers one load.
        if(tinyDB.getBoolean("tikS",false)){
            setRecyclerView();
            tinyDB.putBoolean("tikS" ,false);
        }

        et_searchFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit filters again starting from the full list.
                filter(s.toString());
            }
        });
    }
    /**
     * Matching is a case-insensitive substring test with both sides trimmed. For example, " ANN "
     * matches "Joanna". Empty text matches every profile, which brings back the full list.
     */
    private void filter(String text){
        // The adapter only exists once the user list has been loaded
        if (userListAdapter == null) {
            return;
        }
        List<GamingUserProfile> filterlist=new ArrayList<>();

        for(GamingUserProfile profile:gamingUserProfilesList){
            if(profile.getFullName().toLowerCase().trim().contains(text.toLowerCase().trim())){
                filterlist.add(profile);
            }
        }

        // Only the adapter's list is replaced. gamingUserProfilesList stays complete, so each
        // later filter starts from all loaded users.
        userListAdapter.filterList(filterlist);
    }


    /**
     * Registered in onResume and unregistered in onPause and onDestroy, so invitations appear only
     * while this screen is in front.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String clientName= intent.getStringExtra("clientName");
            String hostName= intent.getStringExtra("hostName");
            String myName = "";
            String myNumber = "";
            char tempChar;
            // A null "hostName" extra throws here; for a host name like "Ann42" the name becomes
            // "Ann" and the number "42".
            // Split the host name into its letters and its digits
            for (int j = 0; j < hostName.length(); j++) {
                tempChar = hostName.charAt(j);
                if (Character.isDigit(tempChar))
                    myNumber += tempChar;
                else
                    myName = myName + tempChar;
            }
            // "player2" is first set to the client name, then overwritten below by the second
            // player's id, so TinyDB ends up holding both ids.
            tinyDB.putString("player2",clientName);
            String playerSecndId=intent.getStringExtra("playerSecndId");
            String playerFrstId=intent.getStringExtra("playerFrstId");

            tinyDB.putString("player1",playerFrstId);
            tinyDB.putString("player2",playerSecndId);

            SweetAlertDialog dialog = new SweetAlertDialog(UserListActivity.this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("Invitation")
                    .setContentText(myName + "  has invited you to play Game")
                    .setCancelText("Reject")
                    .setConfirmText("Accept")                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            // Rejecting writes isWaiting "reject" and then removes the whole
                            // entry. Both writes target "playerFrstId,playerSecndId", the same key
                            // form used in requestForPlaying.
                            FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats").child(playerFrstId+ ","+playerSecndId).child("isWaiting").setValue("reject");


                            FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats").child(playerFrstId+ ","+playerSecndId).removeValue();


                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {


                            player1 = hostName;
                            player2 = clientName;
                            final CharSequence[] items = {player1, player2};

                            // Accepting sets isWaiting to "Start" on the shared entry and marks
                            // this user as playing under users/<my_id>. It then opens the game
                            // without any extra.
                            FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats").child(playerFrstId+ ","+playerSecndId).child("isWaiting").setValue("Start");


                            FirebaseDatabase.getInstance().getReference("users").child(my_id).child("isPlaying").setValue("true");
                            startActivity(new Intent(UserListActivity.this, OnlineMultiPlayerActivity.class));
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }

    };

    /**
     * Loads the online users from Firebase
     */
    private void setRecyclerView() {
        databaseRef = FirebaseDatabase.getInstance().getReference().child("users");


        databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The list is cleared before refilling so a repeated load does not duplicate
                // users. Until a filter replaces the adapter's list, the adapter holds this same
                // object, so notifyDataSetChanged shows the new content.
                gamingUserProfilesList.clear();

                for (DataSnapshot gamingUserProListSnapshot : dataSnapshot.getChildren()) {
                    // Children with no fields are skipped. The spinner is hidden as soon as one
                    // non-empty child is found.
                    if (gamingUserProListSnapshot.getChildrenCount() > 0) {
                        progress_bar.setVisibility(View.GONE);
                        GamingUserProfile gamingUserProfile = gamingUserProListSnapshot.getValue(GamingUserProfile.class);

                        if (gamingUserProfile.getUser_id() != null) {
                            // A profile is kept only if its id differs from my_id ignoring case
                            // and its isOnline is "true" in any case. For example, user "U7" is
                            // excluded when my_id is "u7".
                            if (!gamingUserProfile.getUser_id().equalsIgnoreCase(my_id) && gamingUserProfile.getIsOnline().equalsIgnoreCase("true")) {


                                gamingUserProfilesList.add(gamingUserProfile);


                            }


                        }


                    }

                }


                if (!arrayListCheck) {
                    arrayListCheck = true;
                    userListAdapter = new UserListAdapter(UserListActivity.this, gamingUserProfilesList, clickUserList);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(userListAdapter);
                    // tv_noData is shown only when the first load finds no matches; later loads
                    // only notify the adapter.
                    if (gamingUserProfilesList.isEmpty()){
                        progress_bar.setVisibility(View.GONE);
                        tv_noData.setVisibility(View.VISIBLE);


                    }
                    else {
                        tv_noData.setVisibility(View.GONE);
                        progress_bar.setVisibility(View.GONE);


                    }


                } else {
                    userListAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.e("The read failed: ", error.getMessage());
            }
        });

    }

    /**
     * Click data for Sending Notification to the Particular User
     */
    @Override
    public void click(int position, List<GamingUserProfile> gamingUserProfileList) {

        // position indexes the list handed over by the adapter, which is the filtered list after a
        // search. That is why every lookup here uses it rather than gamingUserProfilesList.
        String userToken;
        userToken = gamingUserProfileList.get(position).getUserToken();
        // Logs "null" when the profile has no token.
        Log.e("userListToken",String.valueOf(userToken));
        String user_id = gamingUserProfileList.get(position).getUser_id();
        String playerName = gamingUserProfileList.get(position).getFullName();
        tinyDB.putString("player2",playerName);
        player1=tinyDB.getString("MY_NAME");
        player2=playerName;
        // A user whose isPlaying is "true" in any case gets an error dialog instead of an
        // invitation.
        if (gamingUserProfileList.get(position).getIsPlaying().equalsIgnoreCase("true")) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(UserListActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText( playerName +" is already Playing Please Wait..");
            sweetAlertDialog.show();
        } else {
            requestForPlaying(userToken, user_id, playerName);

        }

    }

    /**
     * Send Request for Playing
     */
    private void requestForPlaying(String userToken, String user_id, String playerName) {

        // The notification is only enqueued here. The Stats entry and the isPlaying flag are
        // written without waiting for its response.
        sendGameInvitation(userToken, user_id, playerName);
        databaseRef_stats = FirebaseDatabase.getInstance().getReference().child("Stats");
        // Built from positional arguments, including "pending", "player 1", the two names, my_id
        // and the tapped user_id, which appears twice. The MultiPlayerOnline constructor decides
        // which field each argument fills.
        MultiPlayerOnline multiPlayerOnline = new MultiPlayerOnline
                ("",player1,"","",
                        "pending",player2,my_id,
                        "",false,user_id,"",
                        false,"player 1","","",user_id);







        // Stores the two ids under "player1" and "player2", replacing the name that click put in
        // "player2".
        tinyDB.putString("player1", my_id);
        tinyDB.putString("player2", user_id);

        // Key "my_id,user_id", for example "u1,u2". The receiving device builds the same key from
        // playerFrstId and playerSecndId, because sendGameInvitation sends my_id and user_id under
        // those names.
        databaseRef_stats.child("onlineMultiplayerStats").child(my_id+","+user_id).setValue(multiPlayerOnline);

        // Uses the "users" reference that setRecyclerView created. This holds whenever a row
        // exists to tap, because the adapter is created only by that load.
        databaseRef.child(my_id).child("isPlaying").setValue("true");
        Intent intent = new Intent(UserListActivity.this, OnlineMultiPlayerActivity.class);
        intent.putExtra("playerIds", user_id);
        startActivity(intent);


    }

    /**
     * Notification for Particular User post Data
     */
    private void sendGameInvitation(String userToken, String user_id, String playerName) {

        // The body has three parts. "to" holds the device token, "notification" holds the title
        // and text, and "data" holds the ids and names under the same keys the receiver reads from
        // its broadcast extras.
        JsonObject json = new JsonObject();
        json.addProperty("to", userToken);
        final JsonObject notification = new JsonObject();
        notification.addProperty("title", tinyDB.getString("MY_NAME"));
        notification.addProperty("body", "Your friend has challenged you");

        json.add("notification", notification);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("playerFrstId", my_id);
        jsonObject.addProperty("playerSecndId", user_id);
        jsonObject.addProperty("hostName", tinyDB.getString("MY_NAME"));
        jsonObject.addProperty("clientName", playerName);

        jsonObject.addProperty("gcm.notification.page", "TicTacToe");
        jsonObject.addProperty("pageType", "TicTacToe");
        json.add("data", jsonObject);


        RetrofitServiceGPAy.createService(NewsApi.class, lorrotec.connect.network.WebServiceClient.FCM_URL).
                postGameNotification(json).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    // A response with a null body throws here, and the exception is caught and
                    // printed.
                    Log.e("response-success", response.body().toString());


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Only logs the call. The Stats entry is still written and the game screen still
                // opens.
                Log.e("response-failure", call.toString());
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and unregistered on each pause, so the register and unregister
        // calls stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("game"));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        mediaPlayer.stop();

    }
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        mediaPlayer.stop();


    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets "music_back" so that ScoreActivity's onResume restarts its sound if that screen is
        // shown next.
        tinyDB.putBoolean("music_back", true);
       finish();

    }





}
