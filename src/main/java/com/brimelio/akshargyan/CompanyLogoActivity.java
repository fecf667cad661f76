/*
 * Shows the company logo, logs one analytics screen event, then opens the splash screen with a
 * slide animation and closes itself. onCreate must set analytics before logScreenView and handler
 * before posting logoRunnable, since each reads that field. The runnable counts its own runs in
 * delayCount on the handler's thread.
 */
package com.brimelio.akshargyan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;

public class CompanyLogoActivity extends Activity {
	private Handler handler;
	private int delayCount = 0;
	private FirebaseAnalytics analytics;

	// Re-posts itself twice before moving on to the splash screen
	Runnable logoRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs three times in all: at counts 0 and 1 it re-posts after 1 ms and bumps the
			// count, and the run that sees 2 opens the splash screen.
			if (delayCount < 2) {
				handler.postDelayed(this, 1);
				delayCount++;
			} else {
				Intent i = new Intent(getApplicationContext(), SplashActivity.class);
				i.setAction(Intent.ACTION_VIEW);
				startActivity(i);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

				// Finishing drops the logo screen from the back stack, so pressing back on the
				// splash screen does not return here.
				finish();

			}
		}
	};

	private void logScreenView() {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AksharGyan.CompanyLogoScreen");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CompanyLogoActivity");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {

			finish();

		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_logo);
		analytics = FirebaseAnalytics.getInstance(this);
		logScreenView();
		handler = new Handler();

		handler.post(logoRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}
}
