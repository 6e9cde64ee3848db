/*
 * Menu screen that opens LocalAndMultiplayerScoreActivity for either local or online scores and
 * plays the player-selection sound while it is open. The "music_back" flag in TinyDB ties it to
 * other screens. Going back sets the flag, and onResume restarts the sound when it finds the flag
 * set, then clears it.
 */
package lorrotec.connect.game;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lorrotec.connect.R;
import lorrotec.connect.utilities.TinyDB;

public class ScoreActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tv_localMultiplayerScore, tv_onlineMultiplayerScore;
    ImageView iv_cancel;
    TinyDB tinyDB;
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        tv_localMultiplayerScore = findViewById(R.id.tv_localMultiplayerScore);
        tv_onlineMultiplayerScore = findViewById(R.id.tv_onlineMultiplayerScore);
        // Both score labels share the onClick method below, which tells them apart by view id.
        tv_onlineMultiplayerScore.setOnClickListener(this);
        tv_localMultiplayerScore.setOnClickListener(this);
        iv_cancel = findViewById(R.id.iv_cancel);
        tinyDB = new TinyDB(this);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mediaPlayer=MediaPlayer.create(ScoreActivity.this,R.raw.player_selection);
        // A player created here is released and replaced in onResume when "music_back" is set.
        mediaPlayer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_localMultiplayerScore:
                // Each label sends a different extra key, with the key repeated as its value, so
                // the two launches differ only in that key.
                startActivity(new Intent(ScoreActivity.this, LocalAndMultiplayerScoreActivity.class)
                        .putExtra("localPlayerScores", "localPlayerScores"));
                break;
            case R.id.tv_onlineMultiplayerScore:
                startActivity(new Intent(ScoreActivity.this, LocalAndMultiplayerScoreActivity.class)
                        .putExtra("onlinePlayerScores", "onlinePlayerScores"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Sets "music_back" for whichever screen resumes next. finish() follows
        // super.onBackPressed, which normally finishes the activity already.
        super.onBackPressed();
        tinyDB.putBoolean("music_back", true);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released once, then set to null so the check blocks a second
        // release.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the flag is set on the first resume, the sound started in onCreate is restarted from
        // the beginning. If the flag is false, that player keeps playing.
        if (tinyDB.getBoolean("music_back", false)) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            mediaPlayer=MediaPlayer.create(ScoreActivity.this,R.raw.player_selection);
            mediaPlayer.start();
            // Clears "music" and "music_back" so later resumes do not restart the music.
            tinyDB.putBoolean("music", false);
            tinyDB.putBoolean("music_back", false);
        }
    }
}
