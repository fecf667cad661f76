/*
 * Robolectric tests that open MainScreen for one of four category buttons and check what it shows,
 * says and does: one ViewFlipper page per entry, a letter strip that tracks the shown page, arrows
 * faded at both ends, swipes, timed auto-play, the sound toggle saved to SharedPreferences, the
 * banner and the interstitial trigger page. The helpers find views, click them, fling or sample an
 * arrow's alpha. waitForPage alone sleeps in real time, because auto-play runs off the main
 * looper. CategoryActivity.setInApp is static state, so the banner test sets it back to false in a
 * finally block.
 */
package com.brimelio.varnmala;

import static com.brimelio.AppHost.fromCategory;
import static com.brimelio.AppHost.idle;
import static com.brimelio.AppHost.lastSpoken;
import static com.brimelio.AppHost.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.brimelio.AppHost;
import com.brimelio.akshargyan.R;
import com.brimelio.category.CategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        AppHost.playMedia();
    }

    /**
     * categoryButton is one of the R.id button ids that fromCategory turns into the opening
     * intent, such as R.id.swar_btn.
     */
    private static MainScreen open(int categoryButton) {
        return AppHost.open(MainScreen.class, fromCategory(categoryButton));
    }

    private static ViewFlipper flipper(MainScreen screen) {
        return screen.findViewById(R.id.viewFlipper1);
    }

    private static LetterAdapter strip(MainScreen screen) {
        // The cast expects the strip's adapter to be a LetterAdapter. Any other adapter throws
        // ClassCastException.
        return (LetterAdapter) ((RecyclerView) screen.findViewById(R.id.rv_letters)).getAdapter();
    }

    private static void click(MainScreen screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The alpha at which a button is drawn: the arrows are faded by a held AlphaAnimation. */
    private static float alpha(MainScreen screen, int id) {
        // The view must have an animation set, or getAnimation returns null and the next line
        // throws.
        Animation animation = screen.findViewById(id).getAnimation();
        Transformation t = new Transformation();
        // Reads the transformation at a fixed 1000 ms past the start time rather than at the
        // current clock. For an animation that holds its end state, this gives its final alpha
        // once 1000 ms reaches its duration.
        animation.getTransformation(animation.getStartTime() + 1000, t);
        return t.getAlpha();
    }

    private static void fling(MainScreen screen, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Velocity is ten times the distance, and Y stays at 100. A 300 to 100 fling gives -2000
        // px/s to the left, while 300 to 250 gives only -500 px/s over 50 px.
        screen.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0),
                MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0), (toX - fromX) * 10, 0);
    }

    /** Auto-play runs on a java.util.Timer: waits in real time for its post to the main looper. */
    private static void waitForPage(MainScreen screen, int page) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep each, about 5 s in all, so the timer thread
        // gets time to post. idle(0) runs before each recheck, and the assert then reports a page
        // that was never reached.
        for (int i = 0; i < 500 && flipper(screen).getDisplayedChild() != page; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals(page, flipper(screen).getDisplayedChild());
    }

    @Test
    public void eachCategoryShowsOnePagePerEntry() {
        // The three arrays line up by index: the button, its expected page count (13 or 36) and
        // the first page's letter.
        int[] buttons = {R.id.swar_btn, R.id.byanjan_btn, R.id.swarwithcharitr_btn, R.id.byanjanwithcharitr_btn};
        int[] pages = {13, 36, 13, 36};
        String[] letters = {"अ", "क", "अ", "क"};
        for (int i = 0; i < buttons.length; i++) {
            MainScreen screen = open(buttons[i]);
            ViewFlipper flipper = flipper(screen);
            assertEquals(pages[i], flipper.getChildCount());
            assertEquals(pages[i], strip(screen).getItemCount());
            assertEquals(0, strip(screen).selectedPosition);
            View page = flipper.getChildAt(0);
            // The last two buttons are the picture categories, which show the image layout and
            // hide txtbody. The first two do the reverse.
            boolean pictures = i >= 2;
            assertEquals(pictures, page.findViewById(R.id.image_letter_layout).getVisibility() == View.VISIBLE);
            assertEquals(!pictures, page.findViewById(R.id.txtbody).getVisibility() == View.VISIBLE);
            if (pictures) {
                assertEquals(letters[i], ((TextView) page.findViewById(R.id.txtletter)).getText().toString());
                assertTrue(((ImageView) page.findViewById(R.id.imagebody)).getDrawable() != null);
            } else {
                assertEquals(letters[i], ((TextView) page.findViewById(R.id.txtbody)).getText().toString());
            }
        }
        MainScreen pictures = open(R.id.byanjanwithcharitr_btn);
        // Child 35 is the last of the 36 pages.
        TextView word = flipper(pictures).getChildAt(35).findViewById(R.id.detailstxtview);
        assertEquals("ज्ञ से ज्ञानी", word.getText().toString());
    }

    @Test
    public void theShownPageIsSpokenOnOpeningAndAtEveryChange() {
        MainScreen screen = open(R.id.swarwithcharitr_btn);
        // Opening alone speaks the first page, before any click.
        assertEquals("अ से अनार", lastSpoken());
        click(screen, R.id.nextbutton);
        assertEquals("आ से आम", lastSpoken());
        click(screen, R.id.prevbutton);
        assertEquals("अ से अनार", lastSpoken());
    }

    @Test
    public void nextAndPrevStopAtBothEndsWithTheEndArrowFaded() {
        MainScreen screen = open(R.id.swar_btn);
        // On page 0 the prev arrow sits at 0.4 alpha, and a prev click leaves the page at 0.
        assertEquals(0.4f, alpha(screen, R.id.prevbutton), 0.01f);
        click(screen, R.id.prevbutton);
        assertEquals(0, flipper(screen).getDisplayedChild());

        click(screen, R.id.nextbutton);
        assertEquals(1f, alpha(screen, R.id.prevbutton), 0.01f);
        assertEquals(1f, alpha(screen, R.id.nextbutton), 0.01f);
        // Fifteen clicks from page 1 would reach 16, but paging stops at 12, the last of 13 pages.
        // The strip's selectedPosition stops there too.
        for (int i = 0; i < 15; i++) {
            click(screen, R.id.nextbutton);
        }
        assertEquals(12, flipper(screen).getDisplayedChild());
        assertEquals(12, strip(screen).selectedPosition);
        assertEquals(0.4f, alpha(screen, R.id.nextbutton), 0.01f);

        click(screen, R.id.prevbutton);
        assertEquals(11, flipper(screen).getDisplayedChild());
        assertEquals(1f, alpha(screen, R.id.nextbutton), 0.01f);
    }

    @Test
    public void theStripFollowsThePageAndATapMovesToItsPage() {
        MainScreen screen = open(R.id.byanjan_btn);
        RecyclerView letters = screen.findViewById(R.id.rv_letters);
        // Tapping strip item 3 moves the flipper to page 3. This non-picture category speaks only
        // the letter.
        letters.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, flipper(screen).getDisplayedChild());
        assertEquals("घ", lastSpoken());
        idle(100);
        assertTrue(letters.findViewHolderForAdapterPosition(3).itemView.isSelected());

        // Twenty-seven clicks move from page 3 to 30. Item 30 is then selected and item 29 no
        // longer is.
        for (int i = 3; i < 30; i++) {
            click(screen, R.id.nextbutton);
        }
        idle(100);
        assertTrue(letters.findViewHolderForAdapterPosition(30).itemView.isSelected());
        assertFalse(letters.findViewHolderForAdapterPosition(29).itemView.isSelected());
    }

    @Test
    public void aSwipeMovesOnePage() {
        MainScreen screen = open(R.id.swar_btn);
        // Page 0 to 1 on a long left fling. The short 50 px fling leaves page 1. A right fling
        // goes back, and a second right fling cannot go below page 0.
        fling(screen, 300, 100);
        assertEquals(1, flipper(screen).getDisplayedChild());
        assertEquals("आ", lastSpoken());
        fling(screen, 300, 250);
        assertEquals(1, flipper(screen).getDisplayedChild());
        fling(screen, 100, 300);
        assertEquals(0, flipper(screen).getDisplayedChild());
        fling(screen, 100, 300);
        assertEquals(0, flipper(screen).getDisplayedChild());
    }

    @Test
    public void playAdvancesEveryThreeSecondsAndStopsAtTheLastPage() throws InterruptedException {
        MainScreen screen = open(R.id.swar_btn);
        // Ten clicks reach page 10, so play should advance to 11, then to 12, the last page, and
        // stop there.
        for (int i = 0; i < 10; i++) {
            click(screen, R.id.nextbutton);
        }
        click(screen, R.id.playbutton);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pausebutton).getVisibility());
        waitForPage(screen, 11);
        long started = System.currentTimeMillis();
        waitForPage(screen, 12);
        // Times the step from 11 to 12. The 2500 ms floor leaves room for the 10 ms polling lag
        // below the three-second step.
        assertTrue(System.currentTimeMillis() - started >= 2500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.playbutton).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pausebutton).getVisibility());
        // The field is read by name through reflection. Once play stops it must be null, and a
        // renamed field breaks this line.
        assertNull(ReflectionHelpers.getField(screen, "autoTimer"));
    }

    @Test
    public void pauseSwipeArrowsAndLeavingStopPlay() throws InterruptedException {
        // Built through an ActivityController, unlike open, so the last stop action can call
        // controller.pause().
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class,
                fromCategory(R.id.swar_btn)).setup();
        MainScreen screen = controller.get();
        // Five actions, each expected to end auto-play: pause, a swipe, either arrow, and the
        // activity pausing.
        Runnable[] stops = {
                () -> click(screen, R.id.pausebutton),
                () -> fling(screen, 300, 100),
                () -> click(screen, R.id.prevbutton),
                () -> click(screen, R.id.nextbutton),
                () -> controller.pause()};
        int page = 0;
        for (Runnable stop : stops) {
            click(screen, R.id.playbutton);
            // Each round starts play from the current page and waits for one advance.
            waitForPage(screen, ++page);
            stop.run();
            // Resynced because the swipe and the arrows move the page as they stop play.
            page = flipper(screen).getDisplayedChild();
            assertNull(ReflectionHelpers.getField(screen, "autoTimer"));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.playbutton).getVisibility());
        }
    }

    @Test
    public void thePhonicButtonSpeaksThePhonicTextInPictureCategoriesOnly() {
        assertEquals(View.GONE, open(R.id.swar_btn).findViewById(R.id.phonic_soundbutton).getVisibility());
        MainScreen screen = open(R.id.byanjanwithcharitr_btn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.phonic_soundbutton).getVisibility());
        click(screen, R.id.nextbutton);
        // Clears the text spoken by the page change, so the next assertion can only see what the
        // phonic button spoke.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        click(screen, R.id.phonic_soundbutton);
        assertEquals("ख से खरगोश", lastSpoken());
    }

    @Test
    public void theSoundButtonSwitchesMusicIconSettingAndPhonicButton() {
        MainScreen screen = open(R.id.swarwithcharitr_btn);
        ImageButton sound = screen.findViewById(R.id.soundbutton);
        assertTrue(playing(screen, "musicPlayer"));

        sound.performClick();
        assertFalse(playing(screen, "musicPlayer"));
        assertEquals(R.drawable.ic_volume_off_play_screen, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, screen.findViewById(R.id.phonic_soundbutton).getVisibility());
        // Mode 0 is MODE_PRIVATE. The default of true means a false result proves false was
        // written; at the switch back, the default of false proves true was written.
        assertFalse(screen.getSharedPreferences("अक्षर ज्ञान", 0).getBoolean("isSound", true));
        click(screen, R.id.nextbutton);
        // While muted, moving to the next page speaks nothing new, so the last spoken text is
        // still page 0's.
        assertEquals("अ से अनार", lastSpoken());

        sound.performClick();
        assertTrue(playing(screen, "musicPlayer"));
        assertEquals(R.drawable.ic_volume_play_screen, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.phonic_soundbutton).getVisibility());
        assertTrue(screen.getSharedPreferences("अक्षर ज्ञान", 0).getBoolean("isSound", false));
    }

    @Test
    public void homeAndBackCloseTheScreen() {
        MainScreen home = open(R.id.swar_btn);
        click(home, R.id.homebutton);
        assertTrue(home.isFinishing());
        MainScreen back = open(R.id.swar_btn);
        // Calls onKeyDown directly with a back key-down event instead of dispatching it.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
    }

    @Test
    public void theBannerShowsWhileConnectedAndNothingWasBought() {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class,
                fromCategory(R.id.swar_btn)).setup();
        View banner = controller.get().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // With no active network, pause and resume hide the existing banner, and a screen opened
        // while offline also starts hidden. The saved NetworkInfo is put back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, open(R.id.swar_btn).findViewById(R.id.adView).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        controller.pause().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Static flag, reset in finally so later tests see false again.
        CategoryActivity.setInApp(true);
        try {
            assertEquals(View.GONE, open(R.id.swar_btn).findViewById(R.id.adView).getVisibility());
        } finally {
            CategoryActivity.setInApp(false);
        }
    }

    @Test
    public void theTriggerPageMovesOnAfterShowingTheInterstitial() {
        MainScreen screen = open(R.id.swar_btn);
        // Lets the posted load callback run. The stub InterstitialAd always fails to load, so
        // interstitialAd stays null.
        idle(10);
        assertNull(ReflectionHelpers.getField(screen, "interstitialAd"));
        int first = ReflectionHelpers.getField(screen, "adTriggerPage");
        assertTrue(first >= 1 && first <= 11);

        // Before the last five pages the next trigger lies ahead, from there on it lies behind.
        int[] reached = {2, 9};
        for (int page : reached) {
            for (int round = 0; round < 20; round++) {
                // Puts the trigger on the page about to be shown. Page 2 must move the trigger to
                // 3..11; page 9 must move it to 1..7, below page - 1 = 8. Each page is checked
                // over 20 rounds.
                ReflectionHelpers.setField(screen, "adTriggerPage", page);
                screen.showPage(page);
                int next = ReflectionHelpers.getField(screen, "adTriggerPage");
                assertTrue(page + " -> " + next, page < 8 ? next > page && next <= 11 : next >= 1 && next < page - 1);
            }
        }
    }
}
