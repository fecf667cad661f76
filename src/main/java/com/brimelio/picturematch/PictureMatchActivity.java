/*
 * Runs a timed picture-matching quiz: each round speaks and shows a word, fills a grid with
 * pictures that include exactly one match at a random slot, and scores a correct tap by how much
 * countdown time was left. onCreate wires views, preferences and listeners, then posts message 0
 * to roundHandler, whose handler calls setupRound to pick the word, build the options and start
 * the CountDownTimer. A tap or the timer's onFinish leads to showResultDialog or
 * showTimeoutDialog, which advance currentQuestion and either wait for OK to post the next round
 * or, past totalQuestions, pass the score to WinnerActivity and finish. answerLocked blocks grid
 * taps while a dialog is open, and an old timer is cancelled before setupRound starts a new one.
 * Music and speech follow soundOn, which is stored in SharedPreferences along with the timer
 * length; banner and interstitial ads depend on CategoryActivity.isInApp() and AppUtils checks.
 */
package com.brimelio.picturematch;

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

public class PictureMatchActivity extends Activity {

    // --- SharedPreferences keys ---
    private static final String KEY_SOUND = "isSound";
    /**
     * Holds the per-question countdown length in seconds as a long; onCreate and the timer setting
     * dialog read it with a default of 10.
     */
    private static final String KEY_TIMER_INTERVAL = "fixtimeIterval";
    /**
     * Countdown length for each question and also the base of every scoring threshold in
     * calculatePoints, so changing it rescales points as well as time.
     */
    private long timerSeconds = 10;
    /**
     * Preferences file named after the app_name string; the editor below is reused and committed
     * after each change.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private MediaPlayer mediaPlayer;
    private TextView pointsText;
    /**
     * Holds the latest result or timeout dialog; both OK listeners dismiss it through this field.
     */
    Dialog resultDialog;
    Speaker speaker;
    private ImageButton soundButton;
    private Animation bounceAnimation;
    private SpringInterpolator shaker;
    private ImageButton timerSettingButton;
    private TextView lessonText;
    private TextView titleText;
    // --- Settings ---
    private int delayMs = 3000;
    private TextView lessonNoText;
    AdView adView;
    private ImageButton homeButton;
    Button questionButton;
    private boolean soundOn = true;
    // --- Round state ---
    private int currentQuestion = 1;
    private int totalQuestions = 12;
    /**
     * Counts correct taps only; it goes into the "lesson" extra sent to WinnerActivity.
     */
    private int correctCount = 0;
    private int spareCount = 10;
    private int randomAdValue = 4;
    /**
     * True from the moment a result or timeout dialog opens until its OK button is pressed, so
     * taps on the grid behind the dialog are ignored.
     */
    private boolean answerLocked = false;

    // --- Views ---
    ProgressDialog progressDialog;
    /**
     * At most one countdown is meant to run; setupRound, grid taps and onDestroy cancel it and set
     * it to null before anything else uses it.
     */
    private CountDownTimer timer;
    // --- Image resources for Akshargyan ---
    private int[] imageResIds = {
            R.drawable.a_anar, R.drawable.aa_aam, R.drawable.i_imili,
            R.drawable.e_sugercane, R.drawable.u_owl, R.drawable.oo_woolen,
            R.drawable.r_rishi, R.drawable.e_edi, R.drawable.ai_specs,
            R.drawable.o_okhli, R.drawable.oh_lady, R.drawable.an_grapes,
            R.drawable.k_pigen, R.drawable.kha_rabbit, R.drawable.g_flowerpot,
            R.drawable.gh_watch, R.drawable.ch_charkh, R.drawable.chh_umbrella,
            R.drawable.j_jug, R.drawable.jh_flag, R.drawable.t_tomato,
            R.drawable.th_thathera, R.drawable.d_damaru, R.drawable.d_dhakan,
            R.drawable.t_watermelon, R.drawable.th_thermos, R.drawable.d_inkpot,
            R.drawable.dh_dhanush, R.drawable.n_tap, R.drawable.k_kite,
            R.drawable.f_fruit, R.drawable.b_got, R.drawable.bh_bear,
            R.drawable.m_fish, R.drawable.y_yag, R.drawable.r_rath,
            R.drawable.l_top, R.drawable.v_forest, R.drawable.sh_turnip,
            R.drawable.sh_shatkona, R.drawable.s_apple, R.drawable.h_hathi,
            R.drawable.ksh_kshatriya, R.drawable.tr_trishul, R.drawable.gya_gyani};
    private GridView gridView;
    // --- Data ---
    private String[] wordsPrimary;
    /**
     * Both word arrays pair by index with imageResIds: word i must show picture imageResIds[i], so
     * each array needs the same order and no more entries than imageResIds.
     */
    private String[] wordsSecondary;
    /**
     * Starts as a copy of the chosen word array; pickRandomWord removes each word it picks from
     * this list.
     */
    private ArrayList<String> remainingWords;
    private ArrayList<Integer> optionIndices; // image resource IDs passed to adapter
    /**
     * Word asked in the current round; tapping the header speaks it again.
     */
    private String selectedWord;
    /**
     * Number of pictures in the grid; onCreate and the restart button set it from columns, so four
     * options by default.
     */
    private int optionCount = 4;
    private int columns = 4;
    /**
     * 1 selects wordsPrimary, 0 selects wordsSecondary; it is redrawn with randomInt(2) at the
     * start of every round.
     */
    private int arrayChoice = 1;
    private int correctIndex = 0; // index of correct option in grid
    private TextView currentHeaderText;
    private TextView timerText;
    /**
     * Built once in onCreate over the optionIndices list, so setupRound only has to refill that
     * list and notify.
     */
    private PictureMatchAdapter gridAdapter;

    /**
     * Releases the player if one exists, logging any exception so that a bad player state cannot
     * stop the caller.
     */
    private void releaseMusic() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses uniformly from the whole array selected by arrayChoice, not from remainingWords,
     * then removes that word from remainingWords; remove does nothing if the word is already gone.
     */
    private String pickRandomWord() {

        Random random = new Random();
        if (arrayChoice == 1) {
            int index = random.nextInt(wordsPrimary.length);
            remainingWords.remove(wordsPrimary[index]);
            return wordsPrimary[index];
        } else {
            int index = random.nextInt(wordsSecondary.length);
            remainingWords.remove(wordsSecondary[index]);
            return wordsSecondary[index];
        }
    }

    /**
     * Returns a value from min up to max - 1, because nextInt(max - min) excludes its bound;
     * randomInRange(1, 5) gives 1 to 4, and max must be greater than min or nextInt throws.
     */
    private int randomInRange(int min, int max) {
        Random random = new Random();
        int randValue = random.nextInt(max - min) + min;
        System.out.println("Random Ad value " + randValue);
        return randValue;
    }

    /**
     * Returns 0 to bound - 1, so randomInt(2) yields only 0 or 1.
     */
    private int randomInt(int bound) {
        Random random = new Random();
        return random.nextInt(bound);
    }

    /**
     * Sets the process-wide ad configuration to a G content rating with child-directed treatment
     * before each request, so every later ad request carries the same settings.
     */
    private void loadInterstitialAd() {
        // Update the global request configuration
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                .setMaxAdContentRating("G")
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build());
        AdRequest adRequest = new AdRequest.Builder().build();

        // The callback only records the outcome: a loaded ad is kept for showInterstitialAd, and a
        // failure clears the field so that no stale ad is shown.
        InterstitialAd.load(this, getString(R.string.inter_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError ad) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    private void showInterstitialAd() {
        // Interstitials appear only when CategoryActivity.isInApp() is false and an ad has loaded.
        // Each ad is shown once; the next one is loaded in its place.
        if (!CategoryActivity.isInApp()) {
            if (interstitialAd != null) {
                interstitialAd.show(PictureMatchActivity.this);
                interstitialAd = null;
                loadInterstitialAd();
            }
        }
    }

    // ---- Core game flow ----
    private void playMusic(String audioFile) {
        // Any existing player is released first, so only one track plays; the new track loops at
        // 10% volume on both channels.
        try {
            releaseMusic();
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor afd = getAssets().openFd(audioFile);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // MediaPlayer reads from the descriptor during setDataSource, so the caller may close
            // it as soon as that call returns.
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.setVolume(0.1f, 0.1f);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure, such as a missing asset, is only logged and leaves the activity without
            // music.
            System.out.println("Media Player Exception.");
        }
    }

    /**
     * Builds one question: resets grid layout, picks the word list and word, starts a fresh
     * countdown, fills optionIndices with one correct and optionCount - 1 wrong pictures,
     * refreshes the grid and speaks the word. It must run after onCreate has set up the views,
     * adapter and lists it uses.
     */
    private void setupRound() {



        gridView.setNumColumns(columnCount());
        gridAdapter.setColumns(columnCount());
        // Passes the grid's measured height to the adapter; before the first layout pass this
        // height can still be 0.
        gridAdapter.setGridHeight(gridView.getHeight());

        remainingWords.clear();
        // choose source set for this round
        arrayChoice=randomInt(2);
        remainingWords = new ArrayList<>();
        if(arrayChoice==1){
            for (int i = 0; i < wordsPrimary.length; i++) {
                remainingWords.add(wordsPrimary[i]);
            }
        }else{
            for (int i = 0; i < wordsSecondary.length; i++) {
                remainingWords.add(wordsSecondary[i]);
            }
        }
        // countDown timer
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Started before the word is picked, so the clock is already running while the options are
        // built.
        startCountdown(timerSeconds);

        // pick random challenge
        selectedWord = pickRandomWord();
        currentHeaderText.setText(selectedWord);
        System.out.println("Selected Text " + selectedWord);


        // determine which image resource belongs to chosen word
        int correctResId = 0;
        // Finds the word's index in the chosen array and takes the picture at the same index; if
        // the word appears twice, the first match decides.
        if(arrayChoice==1){
            for (int i = 0; i < wordsPrimary.length; i++) {
                if (wordsPrimary[i].equals(selectedWord)) {
                    correctResId = imageResIds[i];
                    break;
                }
            }
        }else{
            for (int i = 0; i < wordsSecondary.length; i++) {
                if (wordsSecondary[i].equals(selectedWord)) {
                    correctResId = imageResIds[i];
                    break;
                }
            }
        }

        // build options: pick random images until we have optionCount (unique and different from the correct one)
        optionIndices.clear();
        // make sure correct appears at random position
        correctIndex = randomInt(optionCount); // used for click verification

        // Draws random pictures until it has optionCount distinct ones, each different from the
        // correct picture; this needs imageResIds to hold at least optionCount + 1 distinct ids,
        // or the inner loop never ends.
        for (int i = 0; i < optionCount; i++) {
            int idx = randomInt(imageResIds.length);
            while (optionIndices.contains(imageResIds[idx]) || imageResIds[idx] == correctResId) {
                idx = randomInt(imageResIds.length);
            }
            optionIndices.add(imageResIds[idx]);
        }
        // Overwrites one wrong picture with the correct one at correctIndex; with optionCount 4
        // and correctIndex 2 the list reads wrong, wrong, correct, wrong.
        optionIndices.set(correctIndex, correctResId);

        // update adapter images
        gridAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the grid lay out its items anew, so the layout animation
        // attached just after can play for the new set.
        gridView.setAdapter(gridAdapter);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.grid_item_anim);
        // Items start 20% of the animation length apart in both column and row direction, so
        // pictures appear one after another rather than all at once.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(anim, 0.2f, 0.2f);
        gridView.setLayoutAnimation(controller);

        // update UI text
        pointsText.setText("" + score);

        // Shows the number of the question now on screen against the total, for example "3/12".
        lessonNoText.setText(currentQuestion + "/" + totalQuestions);
        // Speech depends on soundOn at the moment the round is built.
        if (soundOn) {
            speaker.speak(selectedWord);
        }
    }

    /**
     * The grid layout uses two columns, independent of the columns field that sets optionCount.
     */
    private int columnCount() {
        return 2;
    }

    public void startCountdown(long seconds) {
        // countDown timer
        timer = new CountDownTimer((seconds * 1000) + 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Calculate remaining minutes and seconds
                int remainingSeconds = (int) (millisUntilFinished / 1000);
                // Splits whole seconds left into minutes and seconds, so 75 seconds left shows as
                // 01:15.
                int minutes = (remainingSeconds / 60);
                int secs = remainingSeconds % 60;

                // Format the seconds into MM:SS
                String timeLeftFormatted = String.format("%02d", minutes) + ":" + String.format("%02d", secs);

                // Update UI with the formatted time
                timerText.setText(timeLeftFormatted);
                // At five seconds left, with sound on, the looping background track is swapped for
                // the clock sound; showResultDialog and showTimeoutDialog switch it back.
                if (soundOn && minutes == 0 && secs == 5) {
                    releaseMusic();
                    playMusic("tic_tic_clock_sound.mp3");
                }
            }

            // Runs only if no tap cancelled the timer first; it shows 00:00 and opens the timeout
            // dialog, which moves on to the next question.
            public void onFinish() {
                if (soundOn) {
                    speaker.speak(getResources().getString(R.string.timeover));
                }
                timerText.setText("00:00");
                showTimeoutDialog(false, true);
            }
        }.start();

    }

    // --- Dialogs & prefs ---
    public void showResultDialog(boolean isCorrect, boolean isTimeout, int diff) {
        // Restores the normal background track, which the five-second warning may have replaced
        // with the clock sound.
        releaseMusic();
        if (soundOn) {
            playMusic("background_music_ak.mp3");
        }
        // Locks the grid before building the dialog so no second tap can be scored for the same
        // question.
        answerLocked = true;
        resultDialog = new Dialog(this, R.style.Dialog_No_Border);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.showdialogwithouttitle, null);
        LinearLayout llMain = layout.findViewById(R.id.cadllMain);
        // Sets a minimum size of 10% of the visible display frame in each direction; the dialog's
        // content can make it larger.
        layout.setMinimumWidth((int) (displayRectangle.width() * 0.1f));
        layout.setMinimumHeight((int) (displayRectangle.height() * 0.1f));
        llMain.setBackgroundResource(R.drawable.rounded_corner);
        RelativeLayout relativeLayout = layout.findViewById(R.id.answerLayout);
        TextView finalPointTextView = layout.findViewById(R.id.finalpointtxtview);
        finalPointTextView.setTypeface(AppUtils.typeface);
        Button buttonOk = layout.findViewById(R.id.cadbtnOk);
        buttonOk.setTypeface(AppUtils.typeface);
        int pointFinal = 0;
        if (isCorrect) {
            buttonOk.setText(getResources().getString(R.string.next));
            relativeLayout.setBackgroundResource(R.drawable.img_alert_right_question);
            // A correct tap adds points from calculatePoints to score and counts as correct; a
            // wrong tap scores 0 and is not counted but still advances the question.
            pointFinal = calculatePoints(diff);
            finalPointTextView.setText("" + pointFinal);
            score += pointFinal;
            correctCount += 1;
        } else {
            buttonOk.setText(getResources().getString(R.string.tryagain));
            relativeLayout.setBackgroundResource(R.drawable.img_alert_wrong_question);
            finalPointTextView.setText("" + 0);
            pointFinal = 0;
        }
        // Incremented for right and wrong answers alike, so every question is asked once whatever
        // the outcome.
        currentQuestion += 1;
        pointsText.setText("" + score);
        // OK starts the next round through roundHandler rather than directly, then closes the
        // dialog and unlocks the grid.
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonOk.startAnimation(bounceAnimation);
                roundHandler.obtainMessage(0, 0, 0, getResources().getString(R.string.aashan)).sendToTarget();
                resultDialog.dismiss();
                answerLocked = false;
            }
        });
        resultDialog.setContentView(layout);
        resultDialog.setCancelable(false);
        // After the last question, for example when currentQuestion becomes 13 of 12, no dialog is
        // shown; the score and a "lesson text correct/total" summary go to WinnerActivity and this
        // activity finishes.
        if (currentQuestion > totalQuestions) {
            Intent intent = new Intent(PictureMatchActivity.this, WinnerActivity.class);
            intent.putExtra("type", "match_picture");
            intent.putExtra("point", score);
            intent.putExtra("lesson", lessonText.getText() + " " + correctCount + "/" + totalQuestions);
            startActivity(intent);
            finish();
        } else {
            resultDialog.show();
        }
    }

    /**
     * Shown when the countdown ends; no points are added and correctCount is unchanged, but the
     * question counter still advances.
     */
    public void showTimeoutDialog(boolean isCorrect, boolean isTimeout) {
        releaseMusic();
        if (soundOn) {
            playMusic("background_music_ak.mp3");
        }
        answerLocked = true;
        resultDialog = new Dialog(this, R.style.Dialog_No_Border);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.showdialogtimeout, null);
        LinearLayout llMain = layout.findViewById(R.id.cadllMain);
        // This dialog asks for at least 80% of the visible width, wider than the result dialog's
        // 10%.
        layout.setMinimumWidth((int) (displayRectangle.width() * 0.8f));
        layout.setMinimumHeight((int) (displayRectangle.height() * 0.1f));
        llMain.setBackgroundResource(R.drawable.rounded_corner);
        RelativeLayout relativeLayout = layout.findViewById(R.id.answerLayout);
        TextView timeoutTextView = layout.findViewById(R.id.timeouttxtview);
        Button buttonOk = layout.findViewById(R.id.cadbtnOk);
        timeoutTextView.setTypeface(AppUtils.typeface);
        buttonOk.setTypeface(AppUtils.typeface);
        buttonOk.setText(getResources().getString(R.string.tryagain));
        // A timeout uses up the question just as an answer does, so the game still ends after
        // totalQuestions.
        currentQuestion += 1;
        pointsText.setText("" + score);
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonOk.startAnimation(bounceAnimation);
                roundHandler.obtainMessage(0, 0, 0, getResources().getString(R.string.aashan)).sendToTarget();
                resultDialog.dismiss();
                answerLocked = false;
            }
        });
        resultDialog.setContentView(layout);
        resultDialog.setCancelable(false);
        // Same end check as showResultDialog: the final timeout opens WinnerActivity instead of
        // this dialog.
        if (currentQuestion > totalQuestions) {
            Intent intent = new Intent(PictureMatchActivity.this, WinnerActivity.class);
            intent.putExtra("type", "match_picture");
            intent.putExtra("point", score);
            intent.putExtra("lesson", lessonText.getText() + " " + correctCount + "/" + totalQuestions);
            startActivity(intent);
            finish();
        } else {
            resultDialog.show();
        }
    }

    /**
     * show timer setting dialog
     */

    public void showTimerSettingDialog(String msg) {
        // custom dialog
        final Dialog dialog = new Dialog(this, R.style.Dialog_No_Border);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.quiz_timer_setting_dialog, null);

        final Button buttonOk = layout.findViewById(R.id.ok_button);
        TextView messageTextView = layout.findViewById(R.id.msg_txt);
        final EditText timerEditText = layout.findViewById(R.id.timeredittext);
        // Pre-fills the saved length, or 10 when nothing is saved yet.
        timerEditText.setText("" + prefs.getLong(KEY_TIMER_INTERVAL, 10));
        messageTextView.setText(msg);

        buttonOk.setText(getResources().getString(R.string.ok_txt));
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String timerStr = timerEditText.getText().toString();
                // Empty input keeps the dialog open with an error on the field; non-empty text is
                // read as a whole number of seconds.
                if (timerStr.length() > 0) {
                    prefsEditor.putLong(KEY_TIMER_INTERVAL, Long.parseLong(timerStr));
                    timerSeconds = Long.parseLong(timerStr);
                    // The new length is stored and applied to timerSeconds before the round
                    // restarts, so both the countdown and the scoring thresholds use it.
                    prefsEditor.commit();
                    // Get the InputMethodManager
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hide the soft keyboard
                    imm.hideSoftInputFromWindow(timerEditText.getWindowToken(), 0);
                    dialog.dismiss();
                    // Rebuilds the current question with a new word and a fresh countdown at the
                    // new length; currentQuestion and score are left unchanged.
                    setupRound();
                } else {
                    timerEditText.setError(getResources().getString(R.string.timer_setting_heading_error_msg));
                }
            }
        });
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Message 0 is the signal to start a round; it is posted to this handler and handled later on
     * the main thread, after the current callback has returned.
     */
    private final Handler roundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setupRound();
                // Closes the loading dialog shown by onCreate or the restart button once the round
                // is ready.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_picturematch);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        logScreenEvent();
        // Stores a value between 1 and 4.
        randomAdValue = randomInRange(1, 5);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Reads the "isAdShow" flag from the starting intent when extras are present.
            showAds = bundle.getBoolean("isAdShow");
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adView);
        // The banner loads only when CategoryActivity.isInApp() is false and AppUtils.canShowAds
        // allows it; otherwise it is hidden.
        if (!CategoryActivity.isInApp()) {
            if (AppUtils.canShowAds(this)) {
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();

                // Start loading the ad in the background.
                adView.loadAd(adRequest);
                System.out.println("AdRequest " + adView.getAdUnitId());
            } else {
                adView.setVisibility(View.GONE);
            }
        } else {
            adView.setVisibility(View.GONE);
        }
        // initilization
        prefs = getApplicationContext().getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Loads the saved countdown length so the first round uses it.
        timerSeconds = prefs.getLong(KEY_TIMER_INTERVAL, 10);
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        shaker = new SpringInterpolator(0.2, 20);

        progressDialog = new ProgressDialog(PictureMatchActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.loading));

        speaker = new Speaker(getApplicationContext());
        questionButton = findViewById(R.id.question_btn);
        currentHeaderText = findViewById(R.id.currentheadertxtview);
        timerText = findViewById(R.id.timertxtview);
        questionButton.setTypeface(AppUtils.typeface);
        currentHeaderText.setTypeface(AppUtils.typeface);

        pointsText = findViewById(R.id.pointtxtview);
        pointsText.setTypeface(AppUtils.typeface);
        titleText = findViewById(R.id.titletxtview);
        titleText.setTypeface(AppUtils.typeface);
        lessonText = findViewById(R.id.lessontxtview);

        titleText.setTypeface(AppUtils.typeface);

        lessonNoText = findViewById(R.id.lessonnotxtview);
        homeButton = findViewById(R.id.homebutton);
        soundButton = findViewById(R.id.soundbutton);
        timerSettingButton = findViewById(R.id.timer_setting);
        // sound setting
        soundOn = prefs.getBoolean(KEY_SOUND, true);
        // The sound icon reflects the saved setting before any round starts.
        if (soundOn) {
            soundButton.setImageResource(R.drawable.ic_volume_play_screen);
        } else {
            soundButton.setImageResource(R.drawable.ic_volume_off_play_screen);
        }

        gridView = findViewById(R.id.quizgrid);

        // Data
        wordsPrimary = getResources().getStringArray(R.array.full_array_image);
        // Both lists are read from the same array resource, so either arrayChoice value gives the
        // same words in the same order.
        wordsSecondary = getResources().getStringArray(R.array.full_array_image);

        // Fills the initial word pool; setupRound builds its own pool again for each round.
        arrayChoice =randomInt(2);
        // words pool
        remainingWords = new ArrayList<>();
        if(arrayChoice==1){
            for (int i = 0; i < wordsPrimary.length; i++) {
                remainingWords.add(wordsPrimary[i]);
            }
        }else{
            for (int i = 0; i < wordsSecondary.length; i++) {
                remainingWords.add(wordsSecondary[i]);
            }
        }

        // Restarts the game: resets question number, correct count and score, shows the loading
        // dialog and posts a new round; setupRound cancels the running countdown.
        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A restart resets the question counter, the correct count and the score.
                currentQuestion = 1;
                correctCount = 0;
                score = 0;
                questionButton.setBackgroundResource(R.color.selheadertitlebgcolor);
                questionButton.startAnimation(bounceAnimation);
                progressDialog.show();
                try {
                    // Sets the option count to four before the round is built.
                    optionCount = columns;

                    // Any exception while posting is swallowed, which would leave the loading
                    // dialog on screen.
                    roundHandler.obtainMessage(0, 0, 0, getResources().getString(R.string.aashan)).sendToTarget();
                } catch (Exception e) {
                }
            }
        });
        currentHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentHeaderText.startAnimation(bounceAnimation);
                if (soundOn) {
                    speaker.speak(selectedWord);
                }
            }
        });

        // Adapter
        optionIndices = new ArrayList<>();
        // The adapter keeps this same list, so setupRound's changes to optionIndices show after
        // notifyDataSetChanged.
        gridAdapter = new PictureMatchAdapter(this, optionIndices);
        gridAdapter.setColumns(columnCount());
        // Called before the first layout pass, so the height passed here may be 0; setupRound
        // passes it again later.
        gridAdapter.setGridHeight(gridView.getHeight());
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                // Ignores taps while a result or timeout dialog is open.
                if (answerLocked) return;

                // Stopping the countdown first freezes timerText, so the time read below is the
                // time of the tap, and onFinish cannot open a timeout dialog as well.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                if (correctIndex == position) {
                    if (soundOn) {
                        speaker.speak(getResources().getString(R.string.successmsg));
                    }
                    // Turns the shown "MM:SS" back into seconds left: "00:07" gives 0 × 60 + 7 =
                    // 7, which calculatePoints scores.
                    String[] time = timerText.getText().toString().split(":");  // split by :
                    int diff = Integer.parseInt(time[0]) * 60;  // convert in seconds from minutes
                    diff = diff + Integer.parseInt(time[1]);

                    showResultDialog(true, false, diff);
                } else {
                    if (soundOn) {
                        speaker.speak(getResources().getString(R.string.fail));
                    }
                    // A wrong tap passes 0 seconds, but only correct answers use that value.
                    showResultDialog(false, false, 0);
                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                homeButton.startAnimation(bounceAnimation);
                // Leaves the game without sending a score to WinnerActivity.
                finish();
            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Turning sound off releases the music at once; turning it on starts the
                // background track again, and either way the choice is saved.
                if (soundOn) {
                    soundOn = false;
                    soundButton
                            .setImageResource(R.drawable.ic_volume_off_play_screen);
                    releaseMusic();
                } else {
                    soundOn = true;
                    soundButton
                            .setImageResource(R.drawable.ic_volume_play_screen);
                    playMusic("background_music_ak.mp3");
                }
                // commit writes synchronously, so the setting is saved before the click returns.
                prefsEditor.putBoolean(KEY_SOUND, soundOn);
                prefsEditor.commit();
                soundButton.startAnimation(bounceAnimation);
            }
        });

        // Init round
        pointsText.setText("" + score);
        lessonNoText.setText(currentQuestion + "/" + totalQuestions);
        progressDialog.show();
        try {
            optionCount = columns;
            // Posts the first round after the adapter, lists and listeners above exist, since
            // setupRound uses all of them.
            roundHandler.obtainMessage(0, 0, 0, getResources().getString(R.string.aashan)).sendToTarget();
        } catch (Exception e) {
        }
        if (soundOn) {
            // Background music starts with the activity when sound is on; the countdown may later
            // swap in the clock sound.
            playMusic("background_music_ak.mp3");
        }
        timerSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showTimerSettingDialog(getResources().getString(R.string.timer_setting_heading));
            }
        });
        // Loads the first interstitial so one may be ready when calculatePoints asks to show it.
        loadInterstitialAd();
    }

    @Override
    public void onDestroy() {
        // Stops and shuts down text-to-speech so it does not keep running after the activity is
        // destroyed.
        if (speaker.textToSpeech != null) {
            speaker.textToSpeech.stop();
            speaker.textToSpeech.shutdown();
        }

        // Cancelling the timer here stops onFinish from trying to open a timeout dialog for a
        // destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        releaseMusic();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (soundOn) {
            // Music pauses with the activity and restarts in onResume, but only while sound is on.
            mediaPlayer.pause();
        }
        // With AppUtils.shouldCheckAds set, banner visibility is re-checked on every start, pause
        // and resume.
        if (AppUtils.shouldCheckAds) {
            if (AppUtils.canShowAds(PictureMatchActivity.this)) {
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.GONE);
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (soundOn) {
            // Resumes the same player that onPause paused.
            mediaPlayer.start();
        }
        if (AppUtils.shouldCheckAds) {
            if (AppUtils.canShowAds(PictureMatchActivity.this)) {
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // Banner visibility is checked again on start, as it is on pause and resume.
        super.onStart();
        if (AppUtils.shouldCheckAds) {
            if (AppUtils.canShowAds(PictureMatchActivity.this)) {
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Maps seconds left to 3 to 10 points using thresholds at 90%, 80% and down to 30% of
     * timerSeconds; with 10 seconds and 7 left, 7 reaches the 70% mark of 7 and earns 8 points,
     * while 2 left falls below 3 and earns 3.
     */
    public int calculatePoints(int diff) {
        int points;
        // Each threshold is cut down to a whole number: with timerSeconds 5 the 90% and 80% marks
        // are both 4, so the 9-point band cannot be reached.
        int timeNinetyPer = (int) (timerSeconds * 90) / 100;  // 90% time*
        int timeEightyPer = (int) (timerSeconds * 80) / 100;  // 80% time*
        int timeSeventyPer = (int) (timerSeconds * 70) / 100;  // 70% time*
        int timeSixtyPer = (int) (timerSeconds * 60) / 100;  // 60% time*
        int timeFiftyPer = (int) (timerSeconds * 50) / 100;  // 50% time*
        int timeFourtyPer = (int) (timerSeconds * 40) / 100;  // 40% time*
        int timeThirtyPer = (int) (timerSeconds * 30) / 100;  // 30% time*

        // Checked from the highest band down, so the first threshold that diff reaches decides the
        // points; with timerSeconds 0 every threshold is 0 and any correct tap earns 10.
        if (diff >= timeNinetyPer) {
            points = 10;
        } else if (diff >= timeEightyPer) {
            points = 9;
        } else if (diff >= timeSeventyPer) {
            points = 8;
        } else if (diff >= timeSixtyPer) {
            points = 7;
        } else if (diff >= timeFiftyPer) {
            points = 6;
        } else if (diff >= timeFourtyPer) {
            points = 5;
        } else if (diff >= timeThirtyPer) {
            points = 4;
        } else {
            points = 3;
        }
        // Scores of 7 or less also try to show an interstitial, so this method can open an ad as
        // well as return points.
        if (points <= 7) {
            showInterstitialAd();
        }
        return points;
    }

    //log the screen view using Firebase Analytics
    private void logScreenEvent() {
        //log the screen view
        Bundle bundle = new Bundle();
        // Logs a select_content event that records this screen by fixed id and name.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AksharGyan.PictureMatchScreen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PictureMatchActivity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }

    private FirebaseAnalytics analytics;
    private InterstitialAd interstitialAd;
    private boolean showAds = false;
    /**
     * Running total for the game; the restart button resets it, pointsText shows it and
     * WinnerActivity receives it as "point".
     */
    int score = 0;
}
