/*
 * Runs a timed quiz in which a word is shown and spoken, and the player taps that word in a grid
 * of randomly drawn options. The easy, medium and hard buttons set how many options are drawn (16,
 * 25 or 36, in 4, 5 or 6 columns), reset the score and post message 0 to messageHandler, which
 * runs setupQuestion to fill the grid and restart the countdown. A tap on the grid, or the
 * countdown running out, opens a result dialog whose button posts message 0 again for the next
 * round. currentQuestion, correctCount and totalPoints are shared by these paths; when the round
 * count passes totalQuestion, WinnerActivity is started with the score and this activity finishes.
 * The sound on/off choice and the seconds per question are kept in SharedPreferences, and banner
 * and interstitial ads are shown when CategoryActivity and AppUtils allow them.
 */
package com.brimelio.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.app.util.AppUtils;
import common.app.util.SpringInterpolator;
import common.app.util.Speaker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brimelio.akshargyan.R;
import com.brimelio.category.CategoryActivity;
import com.brimelio.winnerpage.WinnerActivity;

import java.util.ArrayList;
import java.util.Random;

public class QuizActivity extends Activity{


	/**
	 * Countdown for the current round. Every path that ends or replaces a round cancels it and
	 * sets it to null first, so onFinish cannot open a timeout dialog over an answer that was
	 * already given.
	 */
	private CountDownTimer timer;
	private Animation bounceAnimation;
	private SpringInterpolator bounceSpring;
	/**
	 * Full word pool from R.array.full_array. Every random pick indexes this array.
	 */
	private String[] allWords;
	private TextView currentHeaderTextView;
	private TextView titleTextView;
	private TextView timerTextView;
	private TextView lessonTextView;
	private TextView pointTextView;
	ProgressDialog pDialog;
	private int delayMillis=3000;
	/**
	 * Seconds allowed per round, read from the "fixtimeIterval" preference (default 10). It is
	 * also the scale used by calculatePoints.
	 */
	private long timeIntervalInSeconds = 10;
	private MediaPlayer mp;
	Button easyButton,mediumButton,hardButton;
	/**
	 * leftWords is refilled from allWords at the start of each round, and each pick removes its
	 * word from it. optionWords is the list the grid adapter shows, and setupQuestion rewrites it
	 * in place.
	 */
	private ArrayList<String> leftWords,optionWords;
	private TextView lessonNoTextView;
	int totalPoints=0;
	private ImageButton homeButton;
	private ImageButton soundButton;
	private ImageButton timerSettingButton;
	private GridView quizGrid;
	private QuizAdapter gridAdapter;
	private Context context;
	/**
	 * Option counts per difficulty. getColumnCount maps them to 4, 5 and 6 columns, which gives
	 * square grids of 4x4, 5x5 and 6x6.
	 */
	private int easyQuestionCount=16;
	private int mediumQuestionCount=25;
	private int hardQuestionCount=36;
	/**
	 * Number of grid options in the current round, not the number of rounds. It starts at the easy
	 * count.
	 */
	private int questions=16;
	private boolean isSound=true;
	Dialog dialog;
	/**
	 * 1-based round number. It is raised when each result or timeout dialog is built, so the
	 * twelfth answer moves it from 12 to 13 and ends the quiz.
	 */
	private int currentQuestion=1;
	private int totalQuestion=12;
	private int correctCount=0;
	Speaker speechHelper;
	private String correctWord;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private int defaultPoint=10;
	/**
	 * True while a result or timeout dialog is up. Grid taps are ignored until that dialog's
	 * button clears it.
	 */
	private boolean isDialogOpen=false;
	private FirebaseAnalytics mFirebaseAnalytics;
	private InterstitialAd mInterstitialAd;
	private int showInterAd=4;
	final String appId = "YOUR_APP_ID";
	AdView adView;
	private boolean isAdShow=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		context=QuizActivity.this;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		logScreen();
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		// nextInt's upper bound is exclusive, so randomInRange(1, 5) yields a value from 1 to 4.
		showInterAd = randomInRange(1, 5);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
			isAdShow=bundle.getBoolean("isAdShow");

		adView=findViewById(R.id.adView);
			// The banner loads only when CategoryActivity.isInApp() is false and
			// AppUtils.canShowAds allows ads. In every other case it is hidden.
			if(!CategoryActivity.isInApp()){
				if(AppUtils.canShowAds(this)){
					adView.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
					System.out.println("AdRequest "+adView.getAdUnitId());
				}else{
					adView.setVisibility(View.GONE);
				}
			}else{
				adView.setVisibility(View.GONE);
			}



		// The preferences file is named after the app_name string. The keys "isSound" and
		// "fixtimeIterval" are read and written through it.
		preferences=getApplicationContext().getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		editor=preferences.edit();
		timeIntervalInSeconds = preferences.getLong("fixtimeIterval",10);
		bounceAnimation=AnimationUtils.loadAnimation(this, R.anim.bounce);
		bounceSpring=new SpringInterpolator(0.2, 20);
		pDialog=new ProgressDialog(QuizActivity.this);
		pDialog.setMessage(getResources().getString(R.string.loading));
		speechHelper=new Speaker(getApplicationContext());
		easyButton=findViewById(R.id.eassy_btn);
		mediumButton=findViewById(R.id.medium_btn);
		hardButton=findViewById(R.id.hard_btn);
		currentHeaderTextView=findViewById(R.id.currentheadertxtview);
		timerTextView=findViewById(R.id.timertxtview);
		easyButton.setTypeface(AppUtils.typeface);
		mediumButton.setTypeface(AppUtils.typeface);
		hardButton.setTypeface(AppUtils.typeface);
		currentHeaderTextView.setTypeface(AppUtils.typeface);
		pointTextView=findViewById(R.id.pointtxtview);
		titleTextView=findViewById(R.id.titletxtview);
		titleTextView.setTypeface(AppUtils.typeface);
		lessonTextView=findViewById(R.id.lessontxtview);
		titleTextView.setTypeface(AppUtils.typeface);
		lessonNoTextView=findViewById(R.id.lessonnotxtview);
		homeButton=findViewById(R.id.homebutton);
		soundButton=findViewById(R.id.soundbutton);
		timerSettingButton=findViewById(R.id.timer_setting);
		isSound=preferences.getBoolean("isSound", true);
		if(isSound){
			soundButton.setImageResource(R.drawable.ic_volume_play_screen);
		}else{
			soundButton.setImageResource(R.drawable.ic_volume_off_play_screen);
		}
		quizGrid=findViewById(R.id.quizgrid);
		allWords = getResources().getStringArray(R.array.full_array);
		leftWords = new ArrayList<>();
		for(int i=0;i<allWords.length;i++){
			leftWords.add(allWords[i]);
		}
		// Each difficulty button shows an interstitial if one is loaded and marks itself selected.
		// It then shows the progress dialog and posts message 0, so setupQuestion runs on the
		// handler after this click returns and the handler dismisses the dialog.
		easyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInterstitialAd();
				hardButton.setSelected(false);
				easyButton.setSelected(true);
				mediumButton.setSelected(false);
				currentQuestion=1;
				correctCount=0;
				totalPoints=0;
				// Difficulty only changes the grid size; the question and correct counters and the
				// points restart from 1, 0 and 0.
				Animation bounceAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
				easyButton.startAnimation(bounceAnimation);
				pDialog.show();

				try{

					questions=easyQuestionCount;
					String messageText=getResources().getString(R.string.aashan);
					messageHandler.obtainMessage(0, 0,0,messageText).sendToTarget();
				}
				catch(Exception ex){
				}

			}
		});
		mediumButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInterstitialAd();
				hardButton.setSelected(false);
				easyButton.setSelected(false);
				mediumButton.setSelected(true);
				currentQuestion=1;
				correctCount=0;
				totalPoints=0;
				Animation bounceAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
				mediumButton.startAnimation(bounceAnimation);
				pDialog.show();
				try{
					questions=mediumQuestionCount;
					String messageText=getResources().getString(R.string.samanya);
					messageHandler.obtainMessage(0, 0,0,messageText).sendToTarget();
				}
				catch(Exception ex){
				}


			}
		});

		hardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInterstitialAd();
				currentQuestion=1;
				correctCount=0;
				totalPoints=0;
				hardButton.setSelected(true);
				easyButton.setSelected(false);
				mediumButton.setSelected(false);
				Animation bounceAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
				hardButton.startAnimation(bounceAnimation);
				pDialog.show();
				try{
					questions=hardQuestionCount;
					String messageText=getResources().getString(R.string.katin);
					messageHandler.obtainMessage(0, 0,0,messageText).sendToTarget();
				}
				catch(Exception ex){
				}


			}
		});

		// Tapping the header speaks the target word again when sound is on.
		currentHeaderTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation bounceAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
				currentHeaderTextView.startAnimation(bounceAnimation);
				if(isSound){
					speechHelper.speak(correctWord);
				}

			}
		});
		optionWords=new ArrayList<>();
		// The adapter keeps the optionWords list, so setupQuestion can refill that same list and
		// notify the adapter without building a new one.
		gridAdapter = new QuizAdapter(this, optionWords);
		gridAdapter.setColumns(getColumnCount());
		gridAdapter.setGridHeight(quizGrid.getHeight());
		quizGrid.setAdapter(gridAdapter);
		//click listener for quiz grid
		quizGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// While a dialog is open, further taps must not score the round a second time.
				if(!isDialogOpen){
					TextView grid_item_label = view.findViewById(R.id.grid_item_label);
					String lesson = grid_item_label.getText().toString();
					// The tapped cell is recoloured before the result is known, so a wrong pick
					// stays visible behind the dialog.
					grid_item_label.setBackgroundResource(R.color.sky_color);
					grid_item_label.setTextColor(getResources().getColor(R.color.dark_white_font));
					// Stopping the countdown here keeps onFinish from opening a timeout dialog
					// after this answer.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (lesson.equals(correctWord)) {
						if(isSound){
							speechHelper.speak(getResources().getString(R.string.successmsg));
						}
						// Recovers the seconds left from the "MM:SS" text written by onTick. For
						// example, "01:05" gives 5 + 1 × 60 = 65.
						String timer = timerTextView.getText().toString();

						String time = timer.split(":")[0];
						int minute = Integer.parseInt(time);
						time = timer.split(":")[1];
						int seconds = Integer.parseInt(time);
						int totalTime = seconds + (minute * 60);
						showResultDialog(true, false, totalTime);
					} else {
						if(isSound){
							speechHelper.speak(getResources().getString(R.string.fail));
						}
						showResultDialog(false, false,0);
					}
				}

			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation bounceAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
				homeButton.startAnimation(bounceAnimation);
				finish();

			}
		});
		// Turning sound off releases the player. Turning it on starts the background loop again.
		// The choice is saved with commit, which writes synchronously.
		soundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isSound){
					isSound=false;
					soundButton.setImageResource(R.drawable.ic_volume_off_play_screen);
					stopMusic();
				}else{
					isSound=true;
					soundButton.setImageResource(R.drawable.ic_volume_play_screen);
					playMusic("background_music_ak.mp3");

				}
				editor.putBoolean("isSound", isSound);
				editor.commit();
				Animation bounceAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
				soundButton.startAnimation(bounceAnimation);

			}
		});
		// The first round starts at easy difficulty through the same message 0 path the difficulty
		// buttons use.
		pointTextView.setText(""+totalPoints);
		lessonNoTextView.setText(currentQuestion+"/"+totalQuestion);
		pDialog.show();
		try{
			questions=easyQuestionCount;
			String messageText=getResources().getString(R.string.aashan);
			messageHandler.obtainMessage(0, 0,0,messageText).sendToTarget();
		}
		catch(Exception ex){
		}
		if(isSound)
			playMusic("background_music_ak.mp3");
		timerSettingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showTimerSettingDialog(getResources().getString(R.string.timer_setting_heading));

			}
		});
		// Preloads an interstitial so the first showInterstitialAd call has an ad ready to show.
		loadInterstitialAd();
	}

	/**
	 * Created on the main thread with no looper argument, so messages run there, after the posting
	 * callback returns. Only message.what is read: 0 builds a new round and then closes the
	 * progress dialog.
	 */
	private final Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message message) {

			switch (message.what) {

				case 0:
					setupQuestion();
					if(pDialog.isShowing())
						pDialog.dismiss();
					break;
				default:
					break;
			}
		}

	};
	//getColumnCount
	private int getColumnCount() {
		// Defaults to 4 columns when questions matches none of the three difficulty counts.
		int colCount=4;
		if(questions==easyQuestionCount){
			colCount=4;
		}else if(questions==mediumQuestionCount){
			colCount=5;
		}else if(questions==hardQuestionCount){
			colCount=6;
		}
		return colCount;
	}


	@Override
	public void onDestroy() {
		// The text-to-speech engine is stopped and shut down, and the timer is cancelled, so
		// neither calls back into this activity after it is destroyed.
		if(speechHelper.textToSpeech!=null){
			speechHelper.textToSpeech.stop();
			speechHelper.textToSpeech.shutdown();
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		stopMusic();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();

	}
	@Override
	protected void onPause() {
		super.onPause();
		// The player is only paused or restarted while sound is on. When sound is off, playback
		// was already stopped by stopMusic.
		if(isSound){

			mp.pause();
		}
		// Banner visibility is only adjusted when AppUtils.shouldCheckAds is set.
		if(AppUtils.shouldCheckAds){
			if(AppUtils.canShowAds(this)){
				adView.setVisibility(View.VISIBLE);
			}else{
				adView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isSound){
			mp.start();
		}
		if(AppUtils.shouldCheckAds){
			if(AppUtils.canShowAds(this)){
				adView.setVisibility(View.VISIBLE);
			}else{
				adView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if(AppUtils.shouldCheckAds){
			if(AppUtils.canShowAds(this)){
				adView.setVisibility(View.VISIBLE);
			}else{
				adView.setVisibility(View.GONE);
			}
		}
	}

	// Points depend on the remaining seconds as a share of the timer interval
	public int calculatePoints(int seconds){
		int points=0;
		// The cut-offs are percentages of the round length, using integer division. For a 10 s
		// round they are 9, 8, 7, 6, 5, 4 and 3 s, so 7 s left scores 8 and 2 s left scores 3. For
		// a 20 s round, 13 s left reaches only the 60% mark (12) and scores 7.
		int per90Interval=(int) (90*timeIntervalInSeconds)/100;
		int per80Interval=(int) (80*timeIntervalInSeconds)/100;
		int per70Interval=(int) (70*timeIntervalInSeconds)/100;
		int per60Interval=(int) (60*timeIntervalInSeconds)/100;
		int per50Interval=(int) (50*timeIntervalInSeconds)/100;
		int per40Interval=(int) (40*timeIntervalInSeconds)/100;
		int per30Interval=(int) (30*timeIntervalInSeconds)/100;
		if(seconds>=per90Interval){
			points=10;
			showInterstitialAd();
		}else if(seconds>=per80Interval){
			points=9;
			showInterstitialAd();
		}
		else if(seconds>=per70Interval){
			points=8;
			showInterstitialAd();
		}else if(seconds>=per60Interval){
			points=7;
			showInterstitialAd();
		}else if(seconds>=per50Interval){
			points=6;
			showInterstitialAd();
		}else if(seconds>=per40Interval){
			points=5;
		}else if(seconds>=per30Interval){
			points=4;
			showInterstitialAd();
		}else{
			points=3;
			showInterstitialAd();
		}
		// Every score tries to show an interstitial. At most one shows per call, because showing
		// clears mInterstitialAd and the replacement loads asynchronously.
		if(points<=7){
			showInterstitialAd();
		}
		return points;
	}

	/**
	 * Counts down one second longer than asked, ticking each second.
	 */
	public void startTimer(long seconds){

		timer = new CountDownTimer((seconds*1000)+1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Each tick floors the remaining milliseconds to whole seconds and shows them as
				// MM:SS. For example, 75400 ms left shows 01:15.
				long second = millisUntilFinished/1000;
				int minute=(int)(second/60);
				int seconds=(int)(second%60);
				timerTextView.setText(String.format("%02d", minute)+":"+String.format("%02d", seconds));
				// At 5 seconds left, with sound on, the background loop is swapped for the clock sound.
				if(isSound && minute == 0 && seconds == 5){
					stopMusic();
					playMusic("tic_tic_clock_sound.mp3");
				}
			}

			@Override
			public void onFinish() {
				// When time runs out, the round is closed through the timeout dialog, which awards
				// no points.
				if(isSound){
					speechHelper.speak(getResources().getString(R.string.timeover));
				}
				timerTextView.setText("00:00");
				showTimeoutDialog(false, true);
			}
		}.start();

	}

	//---------Show Quiz Result Dialog---------------------//
	public void showResultDialog(final boolean isRightAnswer,final boolean isTimeOut,int seconds){
		// Restarts the background loop, which replaces the clock sound started in the last five
		// seconds.
		stopMusic();
		if(isSound)
			playMusic("background_music_ak.mp3");
		isDialogOpen=true;
		dialog = new Dialog(QuizActivity.this, R.style.Dialog_No_Border);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Rect displayRectangle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.showdialogwithouttitle, null);
		LinearLayout layout = view.findViewById(R.id.cadllMain);
		// The dialog's minimum size is 10% of the visible window frame in each direction.
		view.setMinimumWidth((int)(displayRectangle.width() * 0.1f));
		view.setMinimumHeight((int)(displayRectangle.height() * 0.1f));
		layout.setBackgroundResource(R.drawable.rounded_corner);
		RelativeLayout answerLayout=view.findViewById(R.id.answerLayout);
		TextView timeoutTextView=view.findViewById(R.id.finalpointtxtview);
		final Button okButton=view.findViewById(R.id.cadbtnOk);
		// A right answer adds its calculatePoints score and counts as correct. A wrong one shows 0
		// and leaves totals unchanged. Either way the round counter moves on, so a wrong answer
		// uses up a round.
		if(isRightAnswer){
			okButton.setText(getResources().getString(R.string.next));
			answerLayout.setBackgroundResource(R.drawable.img_alert_right_question);
			int points=calculatePoints(seconds);
			timeoutTextView.setText(""+points);
			totalPoints=totalPoints+points;
			correctCount=correctCount+1;
		}
		else{
			okButton.setText(getResources().getString(R.string.tryagain));
			answerLayout.setBackgroundResource(R.drawable.img_alert_wrong_question);
			timeoutTextView.setText("0");
		}

		currentQuestion+=1;
		pointTextView.setText(""+totalPoints);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation bounceAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
				okButton.startAnimation(bounceAnimation);
				String messageText=getResources().getString(R.string.aashan);
				messageHandler.obtainMessage(0, 0,0,messageText).sendToTarget();
				dialog.dismiss();
				isDialogOpen=false;

			}
		});

		dialog.setContentView(view);
		dialog.setCancelable(false);
		// Once the counter passes totalQuestion, the dialog is never shown. WinnerActivity
		// receives the points, a lesson string of the lesson label plus correct/total (for example
		// "… 9/12") and type "Quiz", and this activity finishes.
		if(currentQuestion<=totalQuestion){
			dialog.show();
		}else{
			Intent intent=new Intent(QuizActivity.this, WinnerActivity.class);
			intent.putExtra("point", totalPoints);
			intent.putExtra("lesson", lessonTextView.getText()+" "+correctCount+"/"+totalQuestion);
			intent.putExtra("type", "Quiz");
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Follows the same flow as showResultDialog without scoring: music resets, the round counter
	 * advances, and the button posts the next round. The quiz ends at the same limit.
	 */
	public void showTimeoutDialog(boolean isRightAnswer,boolean isTimeOut){
		stopMusic();
		if(isSound)
			playMusic("background_music_ak.mp3");
		isDialogOpen=true;
		dialog = new Dialog(QuizActivity.this, R.style.Dialog_No_Border);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Rect displayRectangle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.showdialogtimeout, null);
		LinearLayout layout = view.findViewById(R.id.cadllMain);
		// The timeout dialog is given a minimum width of 80% of the visible frame, wider than the
		// result dialog.
		view.setMinimumWidth((int)(displayRectangle.width() * 0.8f));
		view.setMinimumHeight((int)(displayRectangle.height() * 0.1f));
		layout.setBackgroundResource(R.drawable.rounded_corner);
		RelativeLayout answerLayout=view.findViewById(R.id.answerLayout);
		TextView timeoutTextView=view.findViewById(R.id.timeouttxtview);
		final Button okButton=view.findViewById(R.id.cadbtnOk);
		timeoutTextView.setTypeface(AppUtils.typeface);
		okButton.setText(getResources().getString(R.string.tryagain));

		currentQuestion+=1;
		pointTextView.setText(""+totalPoints);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation bounceAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
				okButton.startAnimation(bounceAnimation);
				final String messageText=getResources().getString(R.string.aashan);
				messageHandler.obtainMessage(0, 0,0,messageText).sendToTarget();
				dialog.dismiss();
				isDialogOpen=false;

			}
		});

		dialog.setContentView(view);
		dialog.setCancelable(false);
		if(currentQuestion<=totalQuestion){
			dialog.show();
		}else{
			Intent intent=new Intent(QuizActivity.this, WinnerActivity.class);
			intent.putExtra("point", totalPoints);
			intent.putExtra("lesson", lessonTextView.getText()+" "+correctCount+"/"+totalQuestion);
			intent.putExtra("type", "Quiz");
			startActivity(intent);
			finish();
		}

	}

	public void showTimerSettingDialog(final String messageText){
		final Dialog settingDialog = new Dialog(this, R.style.Dialog_No_Border);
		settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.quiz_timer_setting_dialog, null);

		final Button okButton=view.findViewById(R.id.ok_button);
		final TextView messageTextView=view.findViewById(R.id.msg_txt);
		final EditText timerEditText = view.findViewById(R.id.timeredittext);

		// Pre-fills the field with the stored interval, or 10 if none is stored.
		timerEditText.setText(""+preferences.getLong("fixtimeIterval",10));

		messageTextView.setText(messageText);
		okButton.setText(getResources().getString(R.string.ok_txt));

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String timerValueInString = timerEditText.getText().toString();
				// An empty field shows an error and keeps the non-cancelable dialog open.
				// Otherwise the value is stored, applied, and setupQuestion restarts the current
				// round with a new word and the new length, without advancing the round counter.
				if(timerValueInString.length() > 0){
					editor.putLong("fixtimeIterval", Long.parseLong(timerValueInString));
					timeIntervalInSeconds = Long.parseLong(timerValueInString);
					editor.commit();
					//to hide soft keyboard when keyboard is open
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(timerEditText.getWindowToken(), 0);
					settingDialog.dismiss();
					setupQuestion();
				}else{
					timerEditText.setError(getResources().getString(R.string.timer_setting_heading_error_msg));
				}
			}
		});

		settingDialog.setContentView(view);
		settingDialog.setCancelable(false);
		settingDialog.show();
	}

	/**
	 * Any previous player is released first, so only one track plays at a time. The asset plays on
	 * a loop at 10% volume, and any failure is only printed.
	 */
	private void playMusic(String song){
		try {
			stopMusic();
			mp=new MediaPlayer();
			AssetFileDescriptor descriptor = getAssets().openFd(song);
			mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mp.prepare();
			mp.setVolume(0.1f,0.1f);
			mp.setLooping(true);
			mp.start();
		} catch (Exception e) {
			System.out.println("Media Player Exception.");

		}
	}

	private void logScreen() {

		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AksharGyan.QuizScreen");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "QuizActivity");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");

		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

	}
	/**
	 * Releases the player but keeps the reference in mp.
	 */
	private void stopMusic() {
		if(mp!=null){
			try{
				mp.release();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 to maxRange - 1, using a new Random on each call.
	 */
	private int randomIndex(int maxRange){
		Random random = new Random();
		return random.nextInt(maxRange);
	}

	/**
	 * Returns a value from min up to max - 1. Random.nextInt throws IllegalArgumentException when
	 * max is not greater than min.
	 */
	private int randomInRange(int min, int max) {
		Random random = new Random();
		int value = random.nextInt(max - min) + min;
		System.out.println("Random Ad value " + value);
		return value;
	}

	//Picks a random word and removes it from the remaining words
	private String randomSelect() {
		// The index is drawn over all of allWords, so a word removed from leftWords earlier can be
		// drawn again. setupQuestion's loop rejects repeats itself.
		int value = randomIndex(allWords.length);
		leftWords.remove(allWords[value]);
		return allWords[value];
	}

	private void loadInterstitialAd(){


		// Sets the global request configuration before loading. It limits ads to the G rating and
		// tags requests as child-directed, and applies to later ad requests.
		MobileAds.setRequestConfiguration(
				MobileAds.getRequestConfiguration().toBuilder()
						// Limit ads to the G content rating.
						.setMaxAdContentRating("G")
						.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build());

		AdRequest adRequest = new AdRequest.Builder().build();

		// Loads asynchronously. The callback stores the loaded ad, or null on failure, and
		// showInterstitialAd reads that value.
		InterstitialAd.load(
				this,getString(R.string.inter_ad_unit_id),
				adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						mInterstitialAd = null;
					}
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						mInterstitialAd = interstitialAd;
					}
				});
	}

	private void showInterstitialAd(){
		// Does nothing when CategoryActivity.isInApp() is true or when no interstitial has
		// finished loading.
		if(!CategoryActivity.isInApp()){
			// Each ad is shown once; the next one is loaded in its place.
			if(mInterstitialAd != null){
				mInterstitialAd.show(this);
				mInterstitialAd = null;
				loadInterstitialAd();
			}
		}

	}
	private void setupQuestion(){
		// Column count and grid height are sent again each round, because the difficulty buttons
		// change questions between rounds.
		quizGrid.setNumColumns(getColumnCount());
		gridAdapter.setColumns(getColumnCount());
		gridAdapter.setGridHeight(quizGrid.getHeight());
		leftWords.clear();
		for(int i=0;i<allWords.length;i++){
			leftWords.add(allWords[i]);
		}
		// Any running countdown is cancelled before a new one starts, so only one timer ticks at a
		// time.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		startTimer(timeIntervalInSeconds);
		correctWord=randomSelect();
		currentHeaderTextView.setText(correctWord);
		optionWords.clear();
		// Position that the target word will overwrite, from 0 to questions - 1.
		int nextRandomIndex=randomIndex(questions);
		// On a duplicate or on the target word, i is stepped back so the draw repeats. The loop
		// therefore ends only with exactly `questions` distinct decoys, which needs allWords to
		// hold more than `questions` distinct words.
		for(int i=0;i<questions;i++){
			String selectedStr=randomSelect();
			if(!optionWords.contains(selectedStr) && !selectedStr.equals(correctWord)){
				optionWords.add(selectedStr);
			}else
				i=i-1;

		}
		// Overwriting one decoy keeps the list at `questions` entries with exactly one target. On
		// easy, that is 15 decoys plus the target in a 4x4 grid.
		optionWords.set(nextRandomIndex, correctWord);
		gridAdapter.notifyDataSetChanged();
		// Setting the adapter again lets the new layout animation play on the refreshed cells,
		// with each column and row delayed by 0.2 of the animation's duration.
		quizGrid.setAdapter(gridAdapter);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.grid_item_anim);
		GridLayoutAnimationController controller = new GridLayoutAnimationController(animation,0.2f, 0.2f);
		quizGrid.setLayoutAnimation(controller);
		pointTextView.setText(""+totalPoints);
		lessonNoTextView.setText(currentQuestion+"/"+totalQuestion);
		if(isSound){
			speechHelper.speak(correctWord);
		}
	}

}
