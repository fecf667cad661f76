/*
 * Plays the picture match game through its grid, finding the right cell by mapping the header word
 * through the activity's parallel word and picture arrays. Each round shows one word over four
 * pictures. A tap or a timeout raises a dialog, and AppHost.ok presses its button to bring the
 * next round. The twelfth right tap starts the winner screen without an OK press. Other tests
 * cover recycled adapter views, muted play, the timer setting and the home button.
 */
package com.brimelio.picturematch;

import static com.brimelio.AppHost.fromCategory;
import static com.brimelio.AppHost.idle;
import static com.brimelio.AppHost.lastSpoken;
import static com.brimelio.AppHost.ok;
import static com.brimelio.AppHost.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimelio.AppHost;
import com.brimelio.akshargyan.R;
import com.brimelio.winnerpage.WinnerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PictureMatchTest {

    /**
     * Rebuilt in setUp through the category button, so every test starts from round one.
     */
    private PictureMatchActivity match;

    @Before
    public void setUp() {
        AppHost.playMedia();
        match = AppHost.open(PictureMatchActivity.class, fromCategory(R.id.picturematch_btn));
    }

    private String text(int id) {
        return ((TextView) match.findViewById(id)).getText().toString();
    }

    /** The grid position of the header word's picture, checked to stand there once. */
    private int positionOfPicture() {
        // The same index in both arrays gives one word and its picture; the first test checks this
        // by length and with two sample pairs.
        String[] words = match.getResources().getStringArray(R.array.full_array_image);
        int[] pictures = ReflectionHelpers.getField(match, "imageResIds");
        int picture = pictures[Arrays.asList(words).indexOf(text(R.id.currentheadertxtview))];
        GridView grid = match.findViewById(R.id.quizgrid);
        int found = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Compares the resource each drawable was created from, which the shadow records; a
            // second match fails the assert and no match leaves -1.
            if (shadowOf(((ImageView) grid.getChildAt(i)).getDrawable()).getCreatedFromResId() == picture) {
                assertEquals("the picture stands once", -1, found);
                found = i;
            }
        }
        return found;
    }

    private void tap(int position) {
        AppHost.tap(match.findViewById(R.id.quizgrid), position);
    }

    @Test
    public void eachRoundShowsTheWordOverFourPicturesThatHoldItsPictureOnce() {
        String[] words = match.getResources().getStringArray(R.array.full_array_image);
        int[] pictures = ReflectionHelpers.getField(match, "imageResIds");
        assertEquals(words.length, pictures.length);
        assertEquals(R.drawable.e_sugercane, pictures[Arrays.asList(words).indexOf("ईख")]);
        assertEquals(R.drawable.gya_gyani, pictures[Arrays.asList(words).indexOf("ज्ञानी")]);

        GridView grid = match.findViewById(R.id.quizgrid);
        assertEquals(4, grid.getCount());
        assertEquals(2, grid.getNumColumns());
        String word = text(R.id.currentheadertxtview);
        // The word is spoken when the round opens, so the last utterance already equals the
        // header.
        assertEquals(word, lastSpoken());
        assertTrue(positionOfPicture() >= 0);

        // Clearing first means the next equality proves the header tap spoke again, rather than
        // matching the opening utterance.
        shadowOf(match.speaker.textToSpeech).clearLastSpokenText();
        match.findViewById(R.id.currentheadertxtview).performClick();
        assertEquals(word, lastSpoken());
    }

    @Test
    public void answersTimeoutsAndTheQuestionButtonMoveTheCount() {
        // Two seconds pass so the score comes from a partly spent clock; mm:ss becomes seconds
        // (00:08 gives 0 × 60 + 8 = 8), and the activity's own calculatePoints gives the expected
        // value.
        idle(2000);
        String[] time = text(R.id.timertxtview).split(":");
        int points = match.calculatePoints(Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]));
        tap(positionOfPicture());
        assertEquals(String.valueOf(points), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.finalpointtxtview)).getText().toString());
        assertEquals(String.valueOf(points), text(R.id.pointtxtview));
        ok();
        assertEquals("2/12", text(R.id.lessonnotxtview));

        // With four cells, (position + 1) % 4 always picks a different cell, for example 3 wraps
        // to 0.
        tap((positionOfPicture() + 1) % 4);
        assertEquals("0", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.finalpointtxtview)).getText().toString());
        assertEquals(String.valueOf(points), text(R.id.pointtxtview));
        ok();
        assertEquals("3/12", text(R.id.lessonnotxtview));

        // Twelve seconds with no tap outlasts the round's countdown, so the timeout dialog must be
        // showing, and its OK still moves the count on.
        idle(12000);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.timeouttxtview));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ok();
        assertEquals("4/12", text(R.id.lessonnotxtview));

        // The question button starts the count again at 1/12; idle(0) lets any posted work finish
        // before the read.
        match.findViewById(R.id.question_btn).performClick();
        idle(0);
        assertEquals("1/12", text(R.id.lessonnotxtview));
    }

    @Test
    public void aRecycledCellShowsThePictureOfItsNewPosition() {
        GridView grid = match.findViewById(R.id.quizgrid);
        int second = shadowOf(((ImageView) grid.getChildAt(1)).getDrawable()).getCreatedFromResId();
        // Passing child 0 as convertView makes the adapter reuse a cell that holds another
        // picture; the result must show the picture for position 1.
        View cell = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
        assertEquals(second, shadowOf(((ImageView) cell).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withSoundOffAnswersTheClockAndTimeoutsPlayNoMusic() {
        match.findViewById(R.id.soundbutton).performClick();
        tap(positionOfPicture());
        assertFalse(playing(match, "mediaPlayer"));
        ok();
        // After OK the clock restarts: 6.5 s later it reads 00:04, which shows the countdown runs
        // while the music stays off, and 5 s more reach the timeout.
        idle(6500);
        assertEquals("00:04", text(R.id.timertxtview));
        assertFalse(playing(match, "mediaPlayer"));
        idle(5000);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.timeouttxtview));
        assertFalse(playing(match, "mediaPlayer"));
    }

    @Test
    public void afterTwelveRoundsTheWinnerScreenStartsANewPictureMatch() {
        // Eleven answer-and-OK pairs reach the last round, and the twelfth right tap alone starts
        // the winner screen.
        for (int i = 0; i < 11; i++) {
            tap(positionOfPicture());
            ok();
        }
        tap(positionOfPicture());
        Intent result = shadowOf(match).getNextStartedActivity();
        assertEquals(WinnerActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(match.score, result.getIntExtra("point", -1));
        assertTrue(result.getStringExtra("lesson").endsWith(" 12/12"));
        // Each game sends its own type, and the winner's next button must reopen picture match.
        assertEquals("match_picture", result.getStringExtra("type"));

        WinnerActivity winner = AppHost.open(WinnerActivity.class, result);
        winner.findViewById(R.id.nextbtn).performClick();
        assertEquals(PictureMatchActivity.class.getName(),
                shadowOf(winner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timerSettingSoundAndHome() {
        match.findViewById(R.id.timer_setting).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        EditText seconds = setting.findViewById(R.id.timeredittext);
        // An empty number is refused and OK leaves the dialog open.
        seconds.setText("");
        setting.findViewById(R.id.ok_button).performClick();
        assertTrue(setting.isShowing());
        seconds.setText("20");
        setting.findViewById(R.id.ok_button).performClick();
        assertFalse(setting.isShowing());
        // Stored as a long under fixtimeIterval and read with a 0 default, so only a saved value
        // passes.
        assertEquals(20, match.getSharedPreferences("अक्षर ज्ञान", 0).getLong("fixtimeIterval", 0));

        ImageButton sound = match.findViewById(R.id.soundbutton);
        assertTrue(playing(match, "mediaPlayer"));
        sound.performClick();
        assertFalse(playing(match, "mediaPlayer"));
        assertEquals(R.drawable.ic_volume_off_play_screen, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertFalse(match.getSharedPreferences("अक्षर ज्ञान", 0).getBoolean("isSound", true));
        match.findViewById(R.id.homebutton).performClick();
        assertTrue(match.isFinishing());
    }
}
