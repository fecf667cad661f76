package com.brimelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.GridView;

import com.brimelio.akshargyan.R;
import com.brimelio.category.CategoryActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * What the tests share: screens opened the way the app opens them, and the host's clock, media
 * and speech.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Robolectric plays no audio: every asset is taken as an hour long, so looping music never
     * wraps during a test.
     */
    public static void playMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /**
     * Opens the category screen, taps the button and returns the intent it starts.
     */
    public static Intent fromCategory(int buttonId) {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        category.findViewById(buttonId).performClick();
        return shadowOf(category).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a cell of a game's grid. */
    public static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    /** Presses the button of the result or timeout dialog, and lets the next question come. */
    public static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.cadbtnOk).performClick();
        idle(0);
    }

    public static String lastSpoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /**
     * True when the screen's player field holds a player that is playing.
     */
    public static boolean playing(Activity screen, String playerField) {
        MediaPlayer player = ReflectionHelpers.getField(screen, playerField);
        return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }
}
