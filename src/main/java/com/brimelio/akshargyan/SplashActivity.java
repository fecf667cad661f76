/*
 * Shows the splash layout, logs one analytics screen event and loads a font asset, then after a
 * short timed wait opens the category screen and closes itself. handler must exist before
 * splashRunnable is posted, because each run re-posts through it, and delayCount carries the count
 * across posts. onDestroy cancels whatever run is still queued.
 */
package com.brimelio.akshargyan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;

import common.app.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brimelio.category.CategoryActivity;

public class SplashActivity extends Activity {
	private Handler handler;
	private int delayCount = 0;
	// Waits two more seconds before opening the category screen
	private Runnable splashRunnable = new Runnable() {

		@Override
		public void run() {
			// The first run comes 100 ms after onCreate; at counts 0 and 1 it re-posts after 1000
			// ms each, so the run that sees 2 opens the category screen about 2.1 seconds in.
			if (delayCount < 2) {
				delayCount++;
				handler.postDelayed(splashRunnable, 1000);
			} else {
				openCategory();

			}

		}
	};
	private FirebaseAnalytics analytics;

	private void logScreenView() {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AksharGyan.SplashScreen");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SplashActivity");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

	}

	public boolean openCategory() {
		startActivity(new Intent(getApplicationContext(), CategoryActivity.class));
		finish();
		return true;
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		analytics = FirebaseAnalytics.getInstance(this);
		logScreenView();
		// The font is kept in the static AppUtils.typeface field, where code outside this activity
		// can read it.
		AppUtils.typeface = Typeface.createFromAsset(this.getAssets(), "fonts/krishna_bold.Ttf");
		handler = new Handler();
		handler.postDelayed(splashRunnable, 100);

	}

	@Override
	protected void onDestroy() {
		// Leaving during the delay drops the pending open of the category screen.
		handler.removeCallbacks(splashRunnable);
		super.onDestroy();
	}
}
