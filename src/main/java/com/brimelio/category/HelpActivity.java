/*
 * Shows a fixed HTML help page in a TextView with tappable links and logs a screen-view analytics
 * event. It also plays looping background music from a bundled asset while the stored "isSound"
 * preference is true. onCreate reads that preference once into soundEnabled. onPause and onResume
 * then pause and restart the same MediaPlayer only while the flag is set, and onDestroy releases
 * the player. The preference file is shared with DetailsActivity, which is where the flag is
 * written.
 */
package com.brimelio.category;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import common.app.util.SpringInterpolator;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brimelio.akshargyan.R;

/**
 * <h1>Shows the help text of the application with links for feedback</h1>
 * 
 */
public class HelpActivity extends Activity {

	private TextView aboutUsText;
	private ImageButton homeButton;
	private SpringInterpolator bounceSettings;
	private MediaPlayer mediaPlayer;
	/**
	 * Defaults to true but is overwritten in onCreate from "isSound", whose missing-key default is
	 * also true. Nothing in this class changes it afterwards, so it decides start, pause and
	 * resume for the activity's whole lifetime.
	 */
	private boolean soundEnabled = true;
	private SharedPreferences preferences;
	private FirebaseAnalytics analytics;

	/**
	 * Exceptions from release are printed and swallowed so teardown keeps going. The field is not
	 * cleared, so it still refers to the released player.
	 */
	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any earlier player is released first so two never play at once. Any failure here, such as a
	 * missing asset or a prepare error, is caught and only printed, leaving no music playing.
	 */
	private void startBackgroundMusic() {
		try {
			releaseMediaPlayer();
			mediaPlayer = new MediaPlayer();
			AssetFileDescriptor afd = getAssets().openFd(
					"background_music_ak.mp3");
			// The asset lives inside the APK, so the descriptor refers to the whole package file;
			// the start offset and length pick out just the mp3 within it.
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// Closing here is allowed because setDataSource has already taken what it needs from
			// the descriptor.
			afd.close();

			// prepare blocks until the player is ready; calling start before it would put the
			// player in an illegal state.
			mediaPlayer.prepare();
			mediaPlayer.setVolume(0.5f, 0.5f);
			mediaPlayer.setLooping(true);

			mediaPlayer.start();

		} catch (Exception e) {
			System.out.println("Media Player Exception.");
		}
	}

	/**
	 * Sends a SELECT_CONTENT event with a fixed item id, item name and content type "Screen", so
	 * each creation of this page is counted once.
	 */
	private void logScreenView() {
		Bundle selectAppBundle = new Bundle();
		selectAppBundle.putString(FirebaseAnalytics.Param.ITEM_ID,
				"AksharGyan.HelpScreen");
		selectAppBundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
				"HelpActivity");
		selectAppBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,
				"Screen");
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
				selectAppBundle);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.activity_aboutus);
		analytics = FirebaseAnalytics.getInstance(this);
		logScreenView();
		// The preferences file is named after the app_name string and opened in private mode.
		// DetailsActivity reads and writes the same file.
		preferences = getApplicationContext().getSharedPreferences(
				getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

		bounceSettings = new SpringInterpolator(0.2, 20);
		homeButton = findViewById(R.id.homebutton);
		aboutUsText = findViewById(R.id.tvAboutUsDetail);
		// Read only after the preferences are opened above.
		soundEnabled = preferences.getBoolean("isSound", true);

		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Animation myAnim = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.bounce);
				homeButton.startAnimation(myAnim);

				// Finishing pops this activity, so control returns to whichever screen launched
				// it.
				finish();
			}
		});

		if (soundEnabled) {
			startBackgroundMusic();
		}

		String description = "<html><body>"
				+ "<p>हिन्दी अक्षर ज्ञान: जानें और आगे बढ़ें आपके बच्चों को हिंदी भाषा में प्रवेश स्तर की शिक्षा के लिए शुरू की जा रही हैं। यह एक आसान और एक इंटरैक्टिव तरीका हैं।</p>"
				+ "<p>इस एप्लिकेशन से आपके बच्चों को एक नया अनुभव और हिंदी भाषा को आसान तरीका से जानने और पढने में सुविधा मिलेगी। यह सभी हिंदी भाषा के आवश्यक विषयों के साथ सीखने शुरू करने के लिए भी आसान तरीका हैं। हिन्दी अक्षर ज्ञान हिंदी स्वर, व्यंजन, चित्रों और आवाज संकेत के साथ ही सरल और आसान इंटरफेस प्रदान करता हैं। "
				+ "यह एप्लिकेशन बहुत जरूरी हैं अगर आप अपने बच्चो को हिंदी भाषा का ज्ञान अपने घर में प्रदान करना चाहते हैं।"
				+ "</p>"
				+ "<p> <strong>विशेषताएं: </strong></p>"
				+ "&#8226;स्वर<br/>"
				+ "&#8226;व्यंजन<br/>"
				+ "&#8226;अपने चित्रों के साथ स्वर<br/>"
				+ "&#8226;अपने चित्रों के साथ व्यंजन<br/>"
				+ "&#8226;खेल - स्वर व व्यंजन और खोजें"
				+ "<p><strong>अक्षर ज्ञान -</strong></p>"
				+ "हम लगातार विकसित हो रहे हैं और अपनी गलती को दूर करने की कोशिश कर रहे हैं। ताकि हम आपके अपने उद्देश्यों को प्राप्त करने में मदद कर सके। आप हमें बेहतर समझते हैं और हमारे अशुद्धि में सुधार करने और मदद करने के लिए आपके योगदान की जरूरत हैं। आप <a href=\"mailto:feedback@mail.example\">feedback@mail.example</a> पर  हमें अपनी प्रतिक्रिया और सुझाव भेज सकते हैं। "
				+ "<br/><a href=\"market://search?q=exampledev&c=apps\">more apps...</a>"
				+ "<br/>" + "</body></html>";

		CharSequence aboutUsDetail = Html.fromHtml(description);

		aboutUsText.setText(aboutUsDetail);
		// Without LinkMovementMethod the link spans are still drawn but do not respond to taps.
		aboutUsText.setMovementMethod(LinkMovementMethod.getInstance());

	}

	@Override
	public void onDestroy() {
		releaseMediaPlayer();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Uses the same flag as the start in onCreate, so the player is touched only when music
		// was requested.
		if (soundEnabled) {
			mediaPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (soundEnabled) {
			// onResume also runs right after onCreate, so start is called on a player that is
			// already playing; MediaPlayer treats that as a no-op.
			mediaPlayer.start();
		}

		super.onResume();
	}
}
