/*
 * Asks for the second player's name before a local two-player game and plays a selection tune
 * while it waits. Start passes the name to Afterstart with the single-player flag set to false;
 * cancel closes the screen.
 */
package lorrotec.connect.game;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import lorrotec.connect.R;
import lorrotec.connect.utilities.TinyDB;

public class PlayerNameActivity extends AppCompatActivity {
    EditText et_localMultiplayerScore;
    TinyDB tinyDB;
    ImageView iv_startGame,iv_cancel;
    boolean selectedSinglePlayer;
    MediaPlayer mediaPlayer;
    String playername;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_name);
        et_localMultiplayerScore = (EditText)findViewById(R.id.et_localMultiplayerScore);
        iv_startGame = (ImageView)findViewById(R.id.iv_startGame);
        iv_cancel = (ImageView)findViewById(R.id.iv_cancel);
        tinyDB=new TinyDB(PlayerNameActivity.this);
        // The "music" flag is stored as false on every entry to this screen; cancel stores
        // "music_back" as true before finishing.
        tinyDB.putBoolean("music",false);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tinyDB.putBoolean("music_back",true);
                finish();
            }
        });
        iv_startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; a name of spaces passes, and the text is sent
                // unchanged as "player2Name".
                if(et_localMultiplayerScore.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(PlayerNameActivity.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                }else {
                    selectedSinglePlayer = false;
                    Intent intent = new Intent(PlayerNameActivity.this, Afterstart.class);
                    intent.putExtra("selectedsingleplayer", selectedSinglePlayer);
                    intent.putExtra("player2Name", et_localMultiplayerScore.getText().toString());
                    startActivity(intent);
                }
            }
        });
        mediaPlayer = MediaPlayer.create(PlayerNameActivity.this, R.raw.player_selection);
        mediaPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // stop is called from onPause, onStop and onDestroy alike, and nothing restarts the
        // player, so returning to this screen stays silent.
        mediaPlayer.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mediaPlayer.stop();
    }
}
