/*
 * Shows a details screen with a home button and a sound-toggle button, logs a screen-view
 * analytics event, and plays looping background music at low volume while "isSound" is true. The
 * sound button flips soundEnabled, swaps its icon, starts or releases the player, and commits the
 * new value to the preference file shared with HelpActivity. That way both screens follow the
 * user's last choice. Lifecycle callbacks pause, resume or release the player according to the
 * flag's current value.
 */
package com.brimelio.details;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import common.app.util.SpringInterpolator;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brimelio.akshargyan.R;

public class DetailsActivity extends Activity {

	private ImageView myDrawableView;
	private SpringInterpolator bounceSettings;
	private MediaPlayer mediaPlayer;
	private ImageButton homeButton, soundButton;
	private boolean soundEnabled = true;
	private SharedPreferences preferences;
	/**
	 * Created once in onCreate and reused by every toggle click.
	 */
	private SharedPreferences.Editor preferencesEditor;
	private FirebaseAnalytics analytics;

	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startBackgroundMusic() {
		try {
			releaseMediaPlayer();
			mediaPlayer = new MediaPlayer();
			AssetFileDescriptor afd = getAssets().openFd(
					"background_music_ak.mp3");
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();

			mediaPlayer.prepare();
			// Volume 0.1 on both channels, quieter than the 0.5 used on the help screen.
			mediaPlayer.setVolume(0.1f, 0.1f);
			mediaPlayer.setLooping(true);

			mediaPlayer.start();

		} catch (Exception e) {
			System.out.println("Media Player Exception.");
		}
	}

	private void logScreenView() {
		Bundle selectAppBundle = new Bundle();
		selectAppBundle.putString(FirebaseAnalytics.Param.ITEM_ID,
				"AksharGyan.DetailsScreen");
		selectAppBundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
				"DetailsActivity");
		selectAppBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,
				"Screen");
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
				selectAppBundle);
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_details);
		analytics = FirebaseAnalytics.getInstance(this);
		logScreenView();
		// Preference
		preferences = getApplicationContext().getSharedPreferences(
				getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();

		// Animation
		bounceSettings = new SpringInterpolator(0.2, 20);
		homeButton = findViewById(R.id.homebutton);
		soundButton = findViewById(R.id.soundbutton);
		myDrawableView = findViewById(R.id.iv_my_drawable);

		// The icon is set from the stored flag before any music starts, so button and playback
		// agree from the first frame.
		soundEnabled = preferences.getBoolean("isSound", true);
		if (soundEnabled) {
			soundButton.setImageResource(R.drawable.ic_volume_play_screen);
		} else {
			soundButton.setImageResource(R.drawable.ic_volume_off_play_screen);
		}

		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Animation myAnim = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.bounce);
				homeButton.startAnimation(myAnim);

				finish();
			}
		});

		// toggles the background music and stores the choice
		soundButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Example: with the flag true, a click sets it false, shows the muted icon and
				// releases the player. A second click builds a new player, so the music restarts
				// from the beginning rather than resuming.
				if (soundEnabled) {
					soundEnabled = false;
					soundButton
							.setImageResource(R.drawable.ic_volume_off_play_screen);
					releaseMediaPlayer();
				} else {
					soundEnabled = true;
					soundButton.setImageResource(R.drawable.ic_volume_play_screen);
					startBackgroundMusic();
				}

				preferencesEditor.putBoolean("isSound", soundEnabled);
				// commit writes to disk before returning, so the new choice is stored before the
				// button animation starts.
				preferencesEditor.commit();

				Animation myAnim = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.bounce);
				soundButton.startAnimation(myAnim);

			}
		});

		// Music starts only after both listeners are registered, using the flag already read from
		// preferences.
		if (soundEnabled) {
			startBackgroundMusic();
		}

	}

	@Override
	public void onDestroy() {
		releaseMediaPlayer();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The current flag is checked rather than the start-up value. After a toggle to off, the
		// player has been released, and the false flag keeps it from being paused.
		if (soundEnabled) {
			mediaPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (soundEnabled) {
			mediaPlayer.start();
		}

		super.onResume();
	}

}
