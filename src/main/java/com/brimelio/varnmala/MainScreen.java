/*
 * Shows a full-screen, swipeable deck of letter pages for the category named in the intent extra
 * "categorySelection", with a horizontal letter strip, arrow, play and pause buttons, speech,
 * background music and ads. onCreate picks the text, image and sound arrays for the category, then
 * buildSlides adds one ViewFlipper child per page in array order. Arrow buttons, strip taps and
 * the auto-play timer move through showPage, while swipes move through onFling. Both paths keep
 * currentPage equal to the flipper's displayed child, dim the arrows by position and show an
 * interstitial when the page reached equals adTriggerPage. soundOn is stored in preferences under
 * "isSound" and controls speech, music and the phonic button.
 */
package com.brimelio.varnmala;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.AppUtils;
import common.app.util.Speaker;
import common.app.util.SpringInterpolator;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brimelio.akshargyan.R;
import com.brimelio.category.CategoryActivity;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * GestureDetector.OnGestureListener supplies onFling for swipes, View.OnTouchListener feeds the
 * flipper's touches to that detector, and LetterAdapter.OnItemClickListener receives taps on the
 * letter strip.
 */
public class MainScreen extends Activity implements GestureDetector.OnGestureListener,View.OnTouchListener,LetterAdapter.OnItemClickListener {

    private FirebaseAnalytics mFirebaseAnalytics;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ViewFlipper flipper;
    private RecyclerView letterList;
    private LetterAdapter letterAdapter;
    /**
     * Text passed to Speaker.speak for each page index; a page's index in the flipper is its index
     * here.
     */
    private String[] soundNames;
    /**
     * Read only by the phonic button, indexed by the flipper's displayed child.
     */
    private String[] phonicSoundNames;
    /**
     * Passed to buildSlides as the letter shown beside each page image, which is used only in the
     * two charitr categories.
     */
    private String[] letterNames;
    private String[] letters;
    /**
     * Category string from the intent, compared against resource strings to choose arrays and page
     * layout; it must be non-null because equals is called on it.
     */
    String category;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private MediaPlayer musicPlayer;
    private ImageButton homeButton;
    private ImageButton soundButton;
    private ImageButton phonicSoundButton;
    /**
     * Drawable ids in page order; buildSlides reads images[i] only when the letter layout is
     * visible.
     */
    private int[] slideImages;
    private String[] slideTexts;
    private Speaker speaker;
    private SpringInterpolator springEffect;
    // link to track user's finger
    private GestureDetector gestureDetector;
    /**
     * Page index that showPage steps from; it must equal flipper.getDisplayedChild(), so onFling
     * copies the flipper's index back after each swipe.
     */
    private int currentPage;

    /**
     * Minimum horizontal travel, in pixels, between a fling's start and end points for onFling to
     * turn a page.
     */
    private int swipeMinDistance = 100;
    /**
     * Minimum absolute horizontal fling velocity, in pixels per second, for a swipe to count.
     */
    private int swipeMinVelocity = 200;

    /**
     * True while the timer advances pages; while set, showPage leaves the arrows dimmed and only
     * ends auto-play at the last page.
     */
    private boolean autoPlaying = false;
    private Timer autoTimer = null;
    /**
     * Delay of 3000 ms between automatic page advances.
     */
    private int autoDelayMs = 3 * 1000;

    /**
     * Replaced in onCreate by the stored "isSound" preference, which defaults to true.
     */
    private boolean soundOn = true;

    // custom ad
    private int adTriggerPage = 5;
    /**
     * Null until a load succeeds, and set back to null on load failure or once shown, so a
     * non-null value means a fresh ad is ready.
     */
    private InterstitialAd interstitialAd;
    AdView adView;
    private final String appKey = "YOUR_APP_KEY";
    private boolean adShown = false;

    /**
     * Created when the activity is constructed on the main thread, so runnables posted from the
     * timer thread run where views may be changed.
     */
    final Handler handler = new Handler();

    /**
     * Moves one page forward through showPage; on the last page it does nothing, and showPage
     * itself ends auto-play on reaching that page.
     */
    final Runnable pageAdvancer = new Runnable() {
        public void run() {
            int next = flipper.getDisplayedChild() + 1;
            if (next < slideTexts.length) showPage(next);

        }
    };

    /**
     * Sets full opacity with a fixed AlphaAnimation whose fillAfter keeps the value after it ends;
     * this is visual only, so the button's listener still runs and checks page bounds itself.
     */
    private void enableView(View b) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
            alpha.setFillAfter(true);
            b.startAnimation(alpha);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
            alpha.setFillAfter(true);
            b.startAnimation(alpha);
        }
    }

    /**
     * Dims the view to 40% opacity the same way; clicks still reach the listener, which decides
     * whether to move.
     */
    private void disableView(View b) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            AlphaAnimation alpha = new AlphaAnimation(0.4F, 0.4F);
            alpha.setFillAfter(true);
            b.startAnimation(alpha);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(0.4F, 0.4F);
            alpha.setFillAfter(true);
            b.startAnimation(alpha);
        }
    }

    /**
     * Returns a value from min inclusive to max exclusive; for example randomInRange(1, 12) gives
     * 1 to 11. max must be greater than min, since Random.nextInt rejects a bound of zero or less.
     */
    private int randomInRange(int min, int max) {
        Random r = new Random();
        int random = r.nextInt(max - min) + min;
        System.out.println("Random Ad value " + random);
        return random;
    }

    /**
     * Frees the player's native resources; any exception is printed and swallowed so that
     * lifecycle and toggle paths keep going.
     */
    private void releaseMusic() {
        if (musicPlayer != null) {

            try {
                musicPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a G maximum content rating and child-directed tagging to the global ad configuration
     * before each request, then loads asynchronously; the callback alone sets interstitialAd.
     */
    private void loadInterstitialAd(){
        MobileAds.setRequestConfiguration(
                MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setMaxAdContentRating("G")
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .build());

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource.
        InterstitialAd.load(
                this,
                /* adUnitId= */ getString(R.string.inter_ad_unit_id),

                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The callback parameter shadows the field, so MainScreen.this is needed
                        // to store the loaded ad.
                        MainScreen.this.interstitialAd = interstitialAd;

                    }
                });
    }

    private void showInterstitialAd() {
        // No interstitial when CategoryActivity.isInApp() is true, or when no ad has loaded yet.
        // Each ad is shown once; the next one is loaded in its place.
        if(!CategoryActivity.isInApp()){
            if (interstitialAd != null) {
                // Clearing the field and starting the next load right away means a later trigger
                // page finds a fresh ad if it has loaded by then.
                interstitialAd.show(MainScreen.this);
                interstitialAd = null;
                loadInterstitialAd();
            }
        }

    }

    /**
     * Releases any earlier player first, so turning sound off and on again never leaves two
     * players running, then plays the bundled asset quietly in a loop.
     */
    private void playBackgroundMusic() {
        try {

            releaseMusic();
            musicPlayer = new MediaPlayer();
            // The asset sits inside the package, so it is opened as a descriptor and the player is
            // given its start offset and length within that file.
            AssetFileDescriptor descriptor = this.getAssets().openFd("background_music_ak.mp3");
            musicPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor can be closed once setDataSource has taken it, before prepare.
            descriptor.close();

            // prepare is synchronous, so start below can follow right away; any failure only
            // prints a message.
            musicPlayer.prepare();
            musicPlayer.setVolume(0.1f, 0.1f);
            musicPlayer.setLooping(true);
            musicPlayer.start();

        } catch (Exception e) {
            System.out.println("Media Player Exception.");
        }
    }

    /**
     * Logs one SELECT_CONTENT analytics event with fixed ids naming this screen.
     */
    private void logScreenView() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AksharGyan.MainScreen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MainScreenActivity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
    /**
     * Scrolls the letter strip to the page and highlights it, keeping the strip in step with the
     * flipper.
     */
    private void selectPage(int page) {
        letterList.getLayoutManager().scrollToPosition(page);
        letterAdapter.setSelectedPosition(page);
    }

    /**
     * The first run is at new Date(), so the first advance happens at once, then one every
     * autoDelayMs. The task runs on the Timer's own thread, so it only posts pageAdvancer to the
     * main-thread handler.
     */
    private void startAutoPlay() {
        if (autoTimer == null) {
            autoTimer = new Timer();
        }

        autoTimer.scheduleAtFixedRate(new TimerTask() {

            public void run() {

                handler.post(pageAdvancer);

            }

        }, new Date(), autoDelayMs);
    }

    /**
     * A cancelled Timer cannot schedule new tasks, so the field is cleared and startAutoPlay
     * creates a fresh one next time.
     */
    private void stopAutoPlay() {
        if (autoTimer != null) {
            autoTimer.cancel();
            autoTimer = null;
        }

    }

    // render screen page
    public void buildSlides(String[] bodies, int images[], String ltr[]) {

        for (int i = 0; i < bodies.length; i++) {

            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; addView below attaches it as the next page.
            View view = li.inflate(R.layout.flipercontent, null);

            TextView txtBody = view.findViewById(R.id.txtbody);
            RelativeLayout ltr_name_layout = view
                    .findViewById(R.id.image_letter_layout);
            ImageView imagebody = view.findViewById(R.id.imagebody);
            TextView ltr_Name = view.findViewById(R.id.txtletter);
            TextView detailstxtview = view.findViewById(R.id.detailstxtview);
            if (category.equals(getResources().getString(R.string.swarwithcharitr)) || category.equals(getResources().getString(R.string.byanjanwithcharitr))) {
                ltr_name_layout.setVisibility(View.VISIBLE);
                imagebody.startAnimation(AnimationUtils.loadAnimation(this,R.anim.wobble));
                txtBody.setVisibility(View.GONE);
            } else {
                ltr_name_layout.setVisibility(View.GONE);
                txtBody.setVisibility(View.VISIBLE);

                txtBody.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble));
            }

            detailstxtview.setTypeface(AppUtils.typeface);
            txtBody.setTypeface(AppUtils.typeface);
            txtBody.setText(bodies[i]);
            if (category.equals(getResources().getString(R.string.swarwithcharitr)) || category.equals(getResources().getString(R.string.byanjanwithcharitr))) {
                detailstxtview.setText(bodies[i]);
            } else {
                detailstxtview.setText(category);
            }

            // The visibility set above stands in for the category test, so images and ltr are
            // indexed only for charitr categories.
            if (ltr_name_layout.getVisibility() == View.VISIBLE) {
                imagebody.setImageResource(images[i]);
                ltr_Name.setTypeface(AppUtils.typeface);
                ltr_Name.setText(ltr[i]);
            }

            // Order of addView fixes page order, matching the indexes used by soundNames and the
            // letter strip.
            flipper.addView(view);
        }

        // if sound enabled, play the sound of the shown page
        if (soundOn) {

            // Called once while building, when the flipper shows child 0, so this speaks the first
            // page.
            speaker.speak(soundNames[flipper.getDisplayedChild()]);
        }

    }

    /**
     * Reaches a page from any page by single steps, using the left animations backward and the
     * right animations forward. With sound on, every page passed is spoken, then the target is
     * spoken once more at the end; going from 0 to 3 speaks pages 1, 2, 3 and then 3. Afterwards
     * it updates the arrows, syncs the strip and checks the ad trigger.
     */
    public void showPage(int page) {
        // step through the pages one by one until the requested page is shown
        while (currentPage != page) {
            if (currentPage > page) {

                currentPage -= 1;
                flipper.setInAnimation(getApplicationContext(),
                        R.anim.push_left_out);
                flipper.setOutAnimation(getApplicationContext(),
                        R.anim.push_left_in);
                flipper.showPrevious();
                if (soundOn) {
                    speaker.speak(soundNames[flipper.getDisplayedChild()]);
                }

                // else play right animation
            } else {

                currentPage += 1;
                flipper.setInAnimation(getApplicationContext(),
                        R.anim.push_right_out);
                flipper.setOutAnimation(getApplicationContext(),
                        R.anim.push_right_in);
                flipper.showNext();
                if (soundOn) {
                    speaker.speak(soundNames[flipper.getDisplayedChild()]);
                }

            }
        }

        // In manual mode the arrows are dimmed by position: the last page dims next, page 0 dims
        // previous, and any other page enables both.
        if (!autoPlaying) {

            if (page >= slideTexts.length - 1) {
                enableView(prevButton);
                disableView(nextButton);
            } else if (page <= 0) {
                disableView(prevButton);
                enableView(nextButton);
            } else {
                enableView(prevButton);
                enableView(nextButton);
            }
        } else {

            // Auto-play ends when the last page is reached: play comes back, the timer stops and
            // the arrows show the end position.
            if (page >= slideTexts.length - 1) {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                enableView(prevButton);
                disableView(nextButton);
                disableView(nextButton);
                autoPlaying = false;
                stopAutoPlay();

            }
        }
        // if sound enabled for displaying
        if (soundOn) {

            speaker.speak(soundNames[page]);
        }
        // Keeps the strip highlight on the page just shown.
        selectPage(page);
        // After an ad, the next trigger is chosen like this. If the page is within the last five
        // pages, it goes earlier: with 13 pages and page 9, 9 >= 8 gives randomInRange(1, 8), so 1
        // to 7. Otherwise it goes later: page 4 gives randomInRange(5, 12), so 5 to 11.
        if (adTriggerPage == page) {
            showInterstitialAd();
            if (page >= soundNames.length - 5) {
                adTriggerPage = randomInRange(1, adTriggerPage - 1);
            } else {
                adTriggerPage = randomInRange(page + 1,
                        soundNames.length - 1);
            }

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A strip tap jumps straight to that page through the same stepping, speech and ad logic
        // as the arrows.
        showPage(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main_screen);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logScreenView();
        adView = findViewById(R.id.adView);

        // The interstitial is loaded in every case; showInterstitialAd checks
        // CategoryActivity.isInApp() before showing it.
        loadInterstitialAd();
        // The banner is loaded only when CategoryActivity.isInApp() is false and
        // AppUtils.canShowAds allows it; otherwise it is hidden.
        if(!CategoryActivity.isInApp()) {
            if (AppUtils.canShowAds(MainScreen.this)) {
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
                System.out
                        .println("AdRequest " + adView.getAdUnitId());
            } else {
                adView.setVisibility(View.GONE);
            }
        }else {
            adView.setVisibility(View.GONE);
        }

        // Preferences file named by the app_name string; its "isSound" key is read here and
        // written by the sound button.
        prefs = getApplicationContext().getSharedPreferences(
                getResources().getString(R.string.app_name),
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        AnimationUtils.loadAnimation(this, R.anim.bounce);
        springEffect = new SpringInterpolator(0.2d,20d);
        speaker = new Speaker(getApplicationContext());

        prevButton = findViewById(R.id.prevbutton);
        playButton = findViewById(R.id.playbutton);
        pauseButton = findViewById(R.id.pausebutton);
        nextButton = findViewById(R.id.nextbutton);

        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);

        prevButton.setVisibility(View.VISIBLE);
        disableView(prevButton);

        nextButton.setVisibility(View.VISIBLE);
        enableView(nextButton);

        homeButton = findViewById(R.id.homebutton);
        soundButton = findViewById(R.id.soundbutton);
        phonicSoundButton = findViewById(R.id.phonic_soundbutton);
        letterList = findViewById(R.id.rv_letters);
        letterList.setHasFixedSize(true);
        // A one-span GridLayoutManager laid out horizontally makes the letter list a single
        // scrolling row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
        letterList.setLayoutManager(layoutManager);

        autoPlaying = false;
        soundOn = prefs.getBoolean("isSound", true);
        if (soundOn) {

            soundButton.setImageResource(R.drawable.ic_volume_play_screen);
        } else {
            soundButton.setImageResource(R.drawable.ic_volume_off_play_screen);
        }

        flipper = findViewById(R.id.viewFlipper1);

        // Without extras, category stays null and the equals calls below throw, so callers must
        // pass "categorySelection".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            adShown = extras.getBoolean("isAdShow");
            category = extras.getString("categorySelection");
        }
        // Each category branch sets letters, slideTexts, slideImages, soundNames and
        // phonicSoundNames. slideTexts and soundNames are the same array, so a page's text is also
        // the text passed to Speaker.speak. In this plain category the phonic names are that
        // array too.
        if (category.equals(getResources().getString(R.string.swar))) {
            letters = getResources().getStringArray(R.array.swar_array);
            letterAdapter = new LetterAdapter(this, letters);
            letterAdapter.setListener(this);
            letterList.setAdapter(letterAdapter);

            String[] bodies = getResources().getStringArray(R.array.swar_array);
            String[] phonicBodies = getResources().getStringArray(R.array.swar_array);
            letterNames = letters;

            slideTexts = bodies;

            // One drawable per vowel page, in the same order as the page texts.
            slideImages = new int[]{R.drawable.a_anar,
                    R.drawable.aa_aam, R.drawable.i_imili,
                    R.drawable.e_sugercane, R.drawable.u_owl,
                    R.drawable.oo_woolen, R.drawable.r_rishi, R.drawable.e_edi,
                    R.drawable.ai_specs, R.drawable.o_okhli, R.drawable.oh_lady,
                    R.drawable.an_grapes,R.drawable.aha};

            soundNames = bodies;
            phonicSoundNames = phonicBodies;
        } else if (category.equals(getResources().getString(R.string.byanjan))) {
            letters = getResources().getStringArray(R.array.byanjan_array);
            letterAdapter = new LetterAdapter(this, letters);
            letterAdapter.setListener(this);
            letterList.setAdapter(letterAdapter);

            String[] bodies = getResources().getStringArray(
                    R.array.byanjan_array);

            String[] phonicBodies = getResources().getStringArray(
                    R.array.byanjan_array);
            letterNames = letters;
            slideTexts = bodies;
            // One drawable per consonant page, in page order; read only in the charitr layout.
            slideImages = new int[]{R.drawable.k_pigen, R.drawable.kha_rabbit,
                    R.drawable.g_flowerpot, R.drawable.gh_watch, R.drawable.da,
                    R.drawable.ch_charkh, R.drawable.chh_umbrella,
                    R.drawable.j_jug, R.drawable.jh_flag, R.drawable.ada,
                    R.drawable.t_tomato, R.drawable.th_thathera,
                    R.drawable.d_damaru, R.drawable.d_dhakan, R.drawable.na,
                    R.drawable.t_watermelon, R.drawable.th_thermos,
                    R.drawable.d_inkpot, R.drawable.dh_dhanush,
                    R.drawable.n_tap, R.drawable.k_kite, R.drawable.f_fruit,
                    R.drawable.b_got, R.drawable.bh_bear, R.drawable.m_fish,
                    R.drawable.y_yag, R.drawable.r_rath, R.drawable.l_top,
                    R.drawable.v_forest, R.drawable.sh_turnip,
                    R.drawable.sh_shatkona, R.drawable.s_apple,
                    R.drawable.h_hathi, R.drawable.ksh_kshatriya,
                    R.drawable.tr_trishul, R.drawable.gya_gyani

            };
            soundNames = bodies;
            phonicSoundNames = phonicBodies;

        } else if (category.equals(getResources().getString(R.string.swarwithcharitr))) {
            letters = getResources().getStringArray(R.array.swar_array);
            letterAdapter = new LetterAdapter(this, letters);
            letterAdapter.setListener(this);
            letterList.setAdapter(letterAdapter);
            String[] bodies = getResources().getStringArray(
                    R.array.swarcharitra_array);
            String[] phonicBodies = getResources().getStringArray(
                    R.array.phonic_swarcharitra_array);
            letterNames = letters;

            slideTexts = bodies;
            slideImages = new int[]{R.drawable.a_anar,
                    R.drawable.aa_aam, R.drawable.i_imili,
                    R.drawable.e_sugercane, R.drawable.u_owl,
                    R.drawable.oo_woolen, R.drawable.r_rishi, R.drawable.e_edi,
                    R.drawable.ai_specs, R.drawable.o_okhli, R.drawable.oh_lady,
                    R.drawable.an_grapes,R.drawable.aha};
            soundNames = bodies;
            phonicSoundNames = phonicBodies;
        } else if (category.equals(getResources().getString(R.string.byanjanwithcharitr))) {
            letters = getResources().getStringArray(R.array.byanjan_array);
            letterAdapter = new LetterAdapter(this, letters);
            letterAdapter.setListener(this);
            letterList.setAdapter(letterAdapter);

            String[] bodies = getResources().getStringArray(
                    R.array.byanjancharitra_array);

            String[] phonicBodies = getResources().getStringArray(
                    R.array.phonic_byanjancharitra_array);
            letterNames = letters;
            slideTexts = bodies;
            slideImages = new int[]{R.drawable.k_pigen, R.drawable.kha_rabbit,
                    R.drawable.g_flowerpot, R.drawable.gh_watch, R.drawable.da,
                    R.drawable.ch_charkh, R.drawable.chh_umbrella,
                    R.drawable.j_jug, R.drawable.jh_flag, R.drawable.ada,
                    R.drawable.t_tomato, R.drawable.th_thathera,
                    R.drawable.d_damaru, R.drawable.d_dhakan, R.drawable.na,
                    R.drawable.t_watermelon, R.drawable.th_thermos,
                    R.drawable.d_inkpot, R.drawable.dh_dhanush,
                    R.drawable.n_tap, R.drawable.k_kite, R.drawable.f_fruit,
                    R.drawable.b_got, R.drawable.bh_bear, R.drawable.m_fish,
                    R.drawable.y_yag, R.drawable.r_rath, R.drawable.l_top,
                    R.drawable.v_forest, R.drawable.sh_turnip,
                    R.drawable.sh_shatkona, R.drawable.s_apple,
                    R.drawable.h_hathi, R.drawable.ksh_kshatriya,
                    R.drawable.tr_trishul, R.drawable.gya_gyani

            };
            soundNames = bodies;

            phonicSoundNames = phonicBodies;

        }
        // Speaks the phonic text of the page on screen, and only while sound is on.
        phonicSoundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (soundOn) {
                    Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                    phonicSoundButton.startAnimation(myAnim);
                    speaker.speak(phonicSoundNames[flipper.getDisplayedChild()]);
                }
            }
        });
        // Visible only in the charitr categories with sound on; the sound button applies the same
        // rule when it toggles.
        if ((category.equals(getResources().getString(R.string.swarwithcharitr))
                || category.equals(getResources().getString(R.string.byanjanwithcharitr)))
                && soundOn) {
            phonicSoundButton.setVisibility(View.VISIBLE);
        } else {
            phonicSoundButton.setVisibility(View.GONE);
        }

        // Must follow the category branches, which fill the three arrays, and the flipper lookup;
        // it also speaks page 0.
        buildSlides(slideTexts, slideImages, letterNames);

        // Stops auto-play first so the timer does not move the page as well. After stepping back,
        // next - 1 tests for page 0; going from page 1 gives next 0, then -1, which dims the
        // button.
        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int next = flipper.getDisplayedChild() - 1;
                if (next >= 0) {

                    if (autoPlaying) {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        autoPlaying = false;
                        stopAutoPlay();
                    }
                    showPage(next);
                    Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

                    prevButton.startAnimation(myAnim);
                    next = next - 1;

                    if (next < 0) {
                        disableView(prevButton);
                    }
                }
            }
        });

        // Starts only when not on the last page, and dims both arrows while the timer runs.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                playButton.startAnimation(myAnim);
                if (flipper.getDisplayedChild() < slideTexts.length - 1) {

                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    disableView(prevButton);
                    disableView(nextButton);
                    autoPlaying = true;

                    startAutoPlay();

                }

            }
        });

        // Brings back the play button and dims the arrows by the current position before stopping
        // the timer.
        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                pauseButton.startAnimation(myAnim);

                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                int page = flipper.getDisplayedChild();
                if (page >= slideTexts.length - 1) {
                    disableView(nextButton);
                } else if (page <= 0) {
                    disableView(prevButton);
                } else {
                    enableView(prevButton);
                    enableView(nextButton);
                }

                autoPlaying = false;
                stopAutoPlay();
            }
        });

        // Stops auto-play before moving forward, and dims the button once the new page is the
        // last.
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int next = flipper.getDisplayedChild() + 1;
                if (next < slideTexts.length) {
                    if (autoPlaying) {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        autoPlaying = false;

                        stopAutoPlay();
                    }
                    showPage(next);
                    Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

                    nextButton.startAnimation(myAnim);
                    if (next >= slideTexts.length - 1) {
                        disableView(nextButton);
                    }
                }
            }
        });

        // Closes the screen; onDestroy then stops the timer and releases the music.
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

                homeButton.startAnimation(myAnim);
                finish();
            }
        });

        // Turning sound off releases the player, and turning it on builds a new one. The choice is
        // saved with commit, which writes synchronously, so the next onCreate reads it.
        soundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (soundOn) {
                    soundOn = false;
                    soundButton.setImageResource(R.drawable.ic_volume_off_play_screen);
                    releaseMusic();

                } else {
                    soundOn = true;
                    soundButton.setImageResource(R.drawable.ic_volume_play_screen);
                    playBackgroundMusic();

                }
                prefsEditor.putBoolean("isSound", soundOn);
                prefsEditor.commit();
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

                soundButton.startAnimation(myAnim);
                if (category.equals(getResources().getString(R.string.swarwithcharitr))
                        || category.equals(getResources().getString(R.string.byanjanwithcharitr))) {
                    if (soundOn) {
                        phonicSoundButton.setVisibility(View.VISIBLE);
                    } else {
                        phonicSoundButton.setVisibility(View.GONE);
                    }
                } else {
                    phonicSoundButton.setVisibility(View.GONE);
                }
            }
        });
        // Flipper touches reach onTouch, which feeds the detector, which calls onFling.
        gestureDetector = new GestureDetector(getApplicationContext(), this);
        flipper.setOnTouchListener(this);
        // Matches the flipper, which starts on child 0.
        currentPage = 0;
        // onDown returns false, so the detector does not consume the down event; being
        // long-clickable lets the flipper consume it anyway, which keeps the later move and up
        // events coming so flings can be detected.
        flipper.setLongClickable(true);

        if (soundOn) {
            playBackgroundMusic();
        }
        // The first trigger is a page from 1 to length - 2; with 13 pages, 1 to 11.
        adTriggerPage = randomInRange(1, soundNames.length - 1);

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further posts of pageAdvancer after the screen is gone.
        if (autoTimer != null) {
            autoTimer.cancel();
            autoTimer = null;
        }
        releaseMusic();
        if(adView != null)
            adView.destroy();

        super.onDestroy();

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    // handle left/right swipe
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Unlike showPage, a swipe moves the flipper directly and does not call selectPage, so the
        // strip highlight stays where it was. Any swipe ends auto-play, even one too short to turn
        // a page.
        System.out.println("e1.getX() " + e1.getX() + " e2.getX() "
                + e2.getX() + " velocityX " + velocityX);
        // a swipe stops the slide show
        if (autoPlaying) {
            autoPlaying = false;
            playButton.setVisibility(View.VISIBLE);

            pauseButton.setVisibility(View.GONE);
            int page = flipper.getDisplayedChild();
            if (page >= slideTexts.length - 1) {
                disableView(nextButton);
            } else if (page <= 0) {
                disableView(prevButton);
            } else {
                enableView(prevButton);
                enableView(nextButton);
            }

            stopAutoPlay();

        }

        // if left swipe
        if (e1.getX() - e2.getX() > swipeMinDistance
                && Math.abs(velocityX) > swipeMinVelocity) {
            // going to next page; prevent going past last page
            if (flipper.getDisplayedChild() + 1 < slideTexts.length) {
                flipper.setInAnimation(getApplicationContext(),
                        R.anim.push_left_out);
                flipper.setOutAnimation(getApplicationContext(),
                        R.anim.push_left_in);
                flipper.showNext();
                if (soundOn) {
                    speaker.speak(soundNames[flipper.getDisplayedChild()]);
                }
                // Copied back so that the next showPage call steps from the page really shown.
                currentPage = flipper.getDisplayedChild();

            }

        }
        // else if right swipe
        else if (e2.getX() - e1.getX() > swipeMinDistance
                && Math.abs(velocityX) > swipeMinVelocity
                && flipper.getDisplayedChild() > 0) {
            flipper.setOutAnimation(getApplicationContext(),
                    R.anim.push_right_in);
            flipper.showPrevious();
            if (soundOn) {
                speaker.speak(soundNames[flipper.getDisplayedChild()]);
            }
            currentPage = flipper.getDisplayedChild();

        }
        // Same position rule for the arrows as in showPage.
        if (!autoPlaying) {
            int page = flipper.getDisplayedChild();
            if (page >= slideTexts.length - 1) {
                disableView(nextButton);
            } else if (page <= 0) {
                disableView(prevButton);
            } else {
                enableView(prevButton);
                enableView(nextButton);
            }
        }
        // Same trigger check and re-roll as in showPage, using the flipper's index.
        if (adTriggerPage == flipper.getDisplayedChild()) {
            showInterstitialAd();
            if (flipper.getDisplayedChild() >= soundNames.length - 5) {
                adTriggerPage = randomInRange(1,
                        adTriggerPage - 1);
            } else {
                adTriggerPage = randomInRange(
                        flipper.getDisplayedChild() + 1,
                        soundNames.length - 1);
            }

        }
        // Returning false leaves the event unconsumed by this listener.
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    // capture hardware buttons
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // hardware back button closes this screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (soundOn) {
            musicPlayer.pause();
        }
        if (autoPlaying) {
            autoPlaying = false;
            playButton.setVisibility(View.VISIBLE);

            pauseButton.setVisibility(View.GONE);
            int page = flipper.getDisplayedChild();
            if (page >= slideTexts.length - 1) {
                disableView(nextButton);
            } else if (page <= 0) {
                disableView(prevButton);
            } else {
                enableView(prevButton);
                enableView(nextButton);
            }

            stopAutoPlay();
        }
        if(AppUtils.shouldCheckAds) {
            if (AppUtils.canShowAds(MainScreen.this)) {
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (soundOn) {
            // Restarts the looping music that onPause paused, when sound is on.
            musicPlayer.start();
        }
        // Ad eligibility is checked again on resume, because it may have changed while the screen
        // was hidden.
        if(AppUtils.shouldCheckAds) {
            if (AppUtils.canShowAds(MainScreen.this)) {
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hands every flipper touch to the gesture detector, so swipes reach onFling.
        return gestureDetector.onTouchEvent(event);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The banner's visibility is re-evaluated each time the screen becomes visible, while
        // AppUtils.shouldCheckAds is set.
        if(AppUtils.shouldCheckAds) {
            if (AppUtils.canShowAds(MainScreen.this)) {
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.GONE);
            }
        }
    }
}
