/*
 * Shows the end-of-round result screen. It reads the score, lesson name and game type from the
 * launching intent and displays them. It also plays a clapping sound when sound is on and logs a
 * screen event. The next button starts a new quiz or picture-match round, depending on the type,
 * and closes this screen. onDestroy releases the sound player.
 */
package com.brimelio.winnerpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import common.app.util.SpringInterpolator;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brimelio.akshargyan.R;
import com.brimelio.picturematch.PictureMatchActivity;
import com.brimelio.quiz.QuizActivity;

public class WinnerActivity extends Activity {

    private TextView pointText, lessonText;
    Button nextButton;
    private int points = 0;
    private String lesson = "";
    private String type = "";
    private SpringInterpolator spring;
    private MediaPlayer mediaPlayer;
    private SharedPreferences preferences;
    private boolean soundEnabled = true;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner);

        analytics = FirebaseAnalytics.getInstance(this);
        logScreenView();

        // The preferences file is named after the app name string; the sound flag counts as on
        // when it was never saved.
        preferences = getApplicationContext().getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        soundEnabled = preferences.getBoolean("isSound", true);

        AnimationUtils.loadAnimation(WinnerActivity.this, R.anim.bounce);
        spring = new SpringInterpolator(0.2, 20);

        // The launching intent must carry extras, and type must be present, because the click
        // handler calls equals on it.
        Bundle extras = getIntent().getExtras();
        points = extras.getInt("point");
        lesson = extras.getString("lesson");
        type = extras.getString("type");

        nextButton = findViewById(R.id.nextbtn);
        pointText = findViewById(R.id.pointtxtview);
        lessonText = findViewById(R.id.lessontxtview);

        pointText.setText(""+points);
        lessonText.setText(lesson);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                nextButton.startAnimation(a);

                // Only the exact string Quiz leads to the quiz; any other type value opens picture
                // match.
                if(type.equals("Quiz"))
                {
                    Intent intent = new Intent(getApplicationContext(), QuizActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent = new Intent(getApplicationContext(), PictureMatchActivity.class);
                    startActivity(intent);
                }
                // Finishing after starting the next round keeps this screen off the back stack, so
                // Back does not return to it.
                finish();
            }
        });

        if(soundEnabled)
        {
            try {
                // Frees any earlier player before a new one is created.
                releaseMediaPlayer();
                mediaPlayer = new MediaPlayer();
                // The clip is read from the app's assets through a file descriptor, so its start
                // offset and length are needed to play just that entry; the descriptor can be
                // closed once the source is set.
                AssetFileDescriptor descriptor = getAssets().openFd("clap.mp3");
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                // prepare() loads synchronously, so calling start() right after it is valid.
                mediaPlayer.prepare();
                mediaPlayer.setVolume(1f, 1f);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
            } catch (Exception e) {
                // A failure at any step only skips the sound; the screen itself stays usable.
                System.out.println("Media Player Exception.");
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Frees the player when the screen is destroyed, even if the clip is still playing.
        releaseMediaPlayer();
        super.onDestroy();
    }

    private void releaseMediaPlayer()
    {
        if (mediaPlayer != null)
        {
            try
            {
                mediaPlayer.release();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void logScreenView()
    {
        // Reports this screen as a select-content event with a fixed item id, name and content
        // type.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AksharGyan.WinnerScreen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WinnerActivity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");

        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
