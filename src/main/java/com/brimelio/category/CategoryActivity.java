package com.brimelio.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import common.app.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brimelio.akshargyan.R;
import com.brimelio.details.DetailsActivity;
import com.brimelio.picturematch.PictureMatchActivity;
import com.brimelio.quiz.QuizActivity;
import com.brimelio.varnmala.MainScreen;

/**
 * The hub that the splash opens: one button for each lesson category, the two games, help and
 * details.
 */
public class CategoryActivity extends Activity implements View.OnClickListener {

	/**
	 * The remove-ads purchase. No billing service is built in, so nothing is ever bought.
	 */
	private static boolean inApp = false;

	private FirebaseAnalytics analytics;

	public static boolean isInApp() {
		return inApp;
	}

	/**
	 * For tests alone: the app itself never records a purchase.
	 */
	public static void setInApp(boolean bought) {
		inApp = bought;
	}

	private void logScreenView() {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AksharGyan.CategoryScreen");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CategoryActivity");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		analytics = FirebaseAnalytics.getInstance(this);
		logScreenView();
		// Until the remove-ads purchase is made, the screens keep the banner in step with the network.
		AppUtils.shouldCheckAds = !isInApp();
		int[] buttons = {R.id.swar_btn, R.id.byanjan_btn, R.id.swarwithcharitr_btn,
				R.id.byanjanwithcharitr_btn, R.id.quiz_btn, R.id.picturematch_btn, R.id.help_btn,
				R.id.details_btn};
		for (int id : buttons) {
			Button button = findViewById(id);
			button.setTypeface(AppUtils.typeface);
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce));
		int id = view.getId();
		Intent intent;
		if (id == R.id.quiz_btn) {
			intent = new Intent(this, QuizActivity.class);
		} else if (id == R.id.picturematch_btn) {
			intent = new Intent(this, PictureMatchActivity.class);
		} else if (id == R.id.help_btn) {
			intent = new Intent(this, HelpActivity.class);
		} else if (id == R.id.details_btn) {
			intent = new Intent(this, DetailsActivity.class);
		} else {
			int category = R.string.swar;
			if (id == R.id.byanjan_btn) {
				category = R.string.byanjan;
			} else if (id == R.id.swarwithcharitr_btn) {
				category = R.string.swarwithcharitr;
			} else if (id == R.id.byanjanwithcharitr_btn) {
				category = R.string.byanjanwithcharitr;
			}
			intent = new Intent(this, MainScreen.class);
			intent.putExtra("categorySelection", getString(category));
		}
		startActivity(intent);
	}
}
