/*
 * Plays the letter quiz through its grid of word cells, finding the right cell by the header text,
 * which must appear there exactly once. Each answer or timeout opens a dialog; AppHost.ok presses
 * its button and moves the round count out of twelve on. The twelfth right tap ends the quiz with
 * the winner screen. Other tests cover the difficulty levels, the recycled-view adapter, the timer
 * dialog, sound and home, and the points table.
 */
package com.brimelio.quiz;

import static com.brimelio.AppHost.fromCategory;
import static com.brimelio.AppHost.idle;
import static com.brimelio.AppHost.lastSpoken;
import static com.brimelio.AppHost.ok;
import static com.brimelio.AppHost.playing;
import static org.junit.Assert.assertArrayEquals;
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
import android.widget.TextView;

import com.brimelio.AppHost;
import com.brimelio.akshargyan.R;
import com.brimelio.winnerpage.WinnerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Built in setUp through the category's quiz button, so each test begins at round one of the
     * easy level.
     */
    private QuizActivity quiz;

    @Before
    public void setUp() {
        AppHost.playMedia();
        quiz = AppHost.open(QuizActivity.class, fromCategory(R.id.quiz_btn));
    }

    private String text(int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    /**
     * Scans only the cells laid out as children; returns -1 when the word is absent and fails on a
     * second match.
     */
    private int positionOf(String word) {
        GridView grid = quiz.findViewById(R.id.quizgrid);
        int found = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(word)) {
                assertEquals("the target stands once", -1, found);
                found = i;
            }
        }
        return found;
    }

    private void tap(int position) {
        AppHost.tap(quiz.findViewById(R.id.quizgrid), position);
    }

    private void tapTarget() {
        // The header text is the target, so this always taps the right answer.
        tap(positionOf(text(R.id.currentheadertxtview)));
    }

    private static TextView dialogText(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void opensAtTheEasyLevelWithTheTargetSpokenAndInTheGridOnce() {
        GridView grid = quiz.findViewById(R.id.quizgrid);
        // Easy is a four-by-four grid; the medium and hard levels below grow it to 25 and 36 cells
        // in five and six columns.
        assertEquals(16, grid.getCount());
        assertEquals(4, grid.getNumColumns());
        String target = text(R.id.currentheadertxtview);
        assertEquals(target, lastSpoken());
        assertTrue(positionOf(target) >= 0);
        assertEquals("1/12", text(R.id.lessonnotxtview));

        // Clearing first means the next equality proves the header tap spoke again.
        shadowOf(quiz.speechHelper.textToSpeech).clearLastSpokenText();
        quiz.findViewById(R.id.currentheadertxtview).performClick();
        assertEquals(target, lastSpoken());
    }

    @Test
    public void aRecycledCellShowsTheWordOfItsNewPosition() {
        GridView grid = quiz.findViewById(R.id.quizgrid);
        String second = ((TextView) grid.getChildAt(1)).getText().toString();
        // Handing child 0 as convertView forces reuse; the adapter must replace its text with the
        // word for position 1.
        View cell = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
        assertEquals(second, ((TextView) cell).getText().toString());
    }

    @Test
    public void mediumAndHardLevelsGrowTheGrid() {
        GridView grid = quiz.findViewById(R.id.quizgrid);
        quiz.findViewById(R.id.medium_btn).performClick();
        idle(0);
        assertEquals(25, grid.getCount());
        assertEquals(5, grid.getNumColumns());
        quiz.findViewById(R.id.hard_btn).performClick();
        idle(0);
        assertEquals(36, grid.getCount());
        assertEquals(6, grid.getNumColumns());
        assertTrue(positionOf(text(R.id.currentheadertxtview)) >= 0);
    }

    @Test
    public void aRightTapScoresBySecondsLeftAndOkBringsTheNextQuestion() {
        // Three seconds pass before the answer; mm:ss is parsed into seconds left (00:07 gives 0 ×
        // 60 + 7 = 7), and the quiz's own calculatePoints turns that into the expected score.
        idle(3000);
        String[] time = text(R.id.timertxtview).split(":");
        int secondsLeft = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
        tapTarget();
        int points = quiz.calculatePoints(secondsLeft);
        assertEquals(String.valueOf(points), dialogText(R.id.finalpointtxtview).getText().toString());
        assertEquals(String.valueOf(points), text(R.id.pointtxtview));
        // Twenty idle seconds would pass any countdown, so no timeout dialog means the clock
        // stopped while the result dialog was up.
        idle(20000);
        assertTrue("the countdown stopped", ShadowDialog.getLatestDialog().findViewById(R.id.timeouttxtview) == null);

        ok();
        assertEquals("2/12", text(R.id.lessonnotxtview));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWrongTapScoresNothingWithTryAgain() {
        int target = positionOf(text(R.id.currentheadertxtview));
        // Taps cell 1 when the target is at 0 and cell 0 otherwise, so the tap always misses.
        tap(target == 0 ? 1 : 0);
        assertEquals("0", dialogText(R.id.finalpointtxtview).getText().toString());
        assertEquals("फिर से", ((TextView) dialogText(R.id.cadbtnOk)).getText().toString());
        assertEquals("0", text(R.id.pointtxtview));
        assertEquals("गलत", lastSpoken());
    }

    @Test
    public void theCountdownReachingZeroShowsTheTimeoutDialog() {
        // Twelve seconds outlast the ten-second default, leaving 00:00 on screen and the timeout
        // dialog open.
        idle(12000);
        assertEquals("00:00", text(R.id.timertxtview));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(dialogText(R.id.timeouttxtview));
        ok();
        assertEquals("2/12", text(R.id.lessonnotxtview));
    }

    @Test
    public void afterTwelveAnswersTheWinnerScreenShowsTheScoreAndStartsANewQuiz() {
        // Eleven answer-and-OK pairs leave the count at 12/12; the twelfth tap finishes the quiz
        // and starts the winner screen without an OK press.
        for (int i = 0; i < 11; i++) {
            tapTarget();
            ok();
        }
        assertEquals("12/12", text(R.id.lessonnotxtview));
        tapTarget();
        assertTrue(quiz.isFinishing());
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(WinnerActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(quiz.totalPoints, result.getIntExtra("point", -1));
        // No time passes between taps, so all ten seconds remain each time and each answer scores
        // 10: 12 × 10 = 120.
        assertEquals(120, quiz.totalPoints);
        assertTrue(result.getStringExtra("lesson").endsWith(" 12/12"));
        assertEquals("Quiz", result.getStringExtra("type"));

        WinnerActivity winner = AppHost.open(WinnerActivity.class, result);
        assertEquals("120", ((TextView) winner.findViewById(R.id.pointtxtview)).getText().toString());
        assertEquals(result.getStringExtra("lesson"),
                ((TextView) winner.findViewById(R.id.lessontxtview)).getText().toString());
        assertTrue(playing(winner, "mediaPlayer"));
        // The next button starts a new quiz, in line with the Quiz type extra.
        winner.findViewById(R.id.nextbtn).performClick();
        assertEquals(QuizActivity.class.getName(),
                shadowOf(winner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTimerSettingStoresANewNumberAndRefusesAnEmptyOne() {
        quiz.findViewById(R.id.timer_setting).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        EditText seconds = setting.findViewById(R.id.timeredittext);
        assertEquals("10", seconds.getText().toString());

        // An empty field is refused: the dialog stays open and the field carries the error text
        // asserted.
        seconds.setText("");
        setting.findViewById(R.id.ok_button).performClick();
        assertTrue(setting.isShowing());
        assertEquals("समय लिखें", seconds.getError().toString());

        seconds.setText("30");
        setting.findViewById(R.id.ok_button).performClick();
        assertFalse(setting.isShowing());
        // Stored as a long under fixtimeIterval; the 0 default means only a saved 30 passes.
        assertEquals(30, quiz.getSharedPreferences("अक्षर ज्ञान", 0).getLong("fixtimeIterval", 0));
        idle(1000);
        // One second into the new 30-second budget, the clock reads 00:29 or 00:30 depending on
        // when the tick lands. The count stays at 1/12, so saving restarts the clock without using
        // up a round.
        assertTrue(text(R.id.timertxtview).startsWith("00:2") || text(R.id.timertxtview).startsWith("00:3"));
        assertEquals("1/12", text(R.id.lessonnotxtview));
    }

    @Test
    public void soundAndHomeButtons() {
        ImageButton sound = quiz.findViewById(R.id.soundbutton);
        // Music runs in the mp field; each sound tap stops or restarts it and stores isSound, read
        // with a true default so only a saved false passes.
        assertTrue(playing(quiz, "mp"));
        sound.performClick();
        assertFalse(playing(quiz, "mp"));
        assertEquals(R.drawable.ic_volume_off_play_screen, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertFalse(quiz.getSharedPreferences("अक्षर ज्ञान", 0).getBoolean("isSound", true));
        sound.performClick();
        assertTrue(playing(quiz, "mp"));
        quiz.findViewById(R.id.homebutton).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void withSoundOffAnswersTheClockAndTimeoutsPlayNoMusic() {
        quiz.findViewById(R.id.soundbutton).performClick();
        tapTarget();
        assertFalse(playing(quiz, "mp"));
        ok();
        // After OK restarts the ten-second clock, 6.5 s leaves 00:04 on screen and 5 s more reach
        // the timeout, all with the music off.
        idle(6500);
        assertEquals("00:04", text(R.id.timertxtview));
        assertFalse(playing(quiz, "mp"));
        idle(5000);
        assertNotNull(dialogText(R.id.timeouttxtview));
        assertFalse(playing(quiz, "mp"));
    }

    @Test
    public void pointsFollowTheShareOfTimeLeft() {
        int[] points = new int[11];
        for (int seconds = 0; seconds <= 10; seconds++) {
            points[seconds] = quiz.calculatePoints(seconds);
        }
        // Below three seconds the score holds at its floor of 3; from 3 s each second adds one, so
        // 3 s gives 4 and 9 s gives 10, and 10 s also gives 10.
        assertArrayEquals(new int[] {3, 3, 3, 4, 5, 6, 7, 8, 9, 10, 10}, points);
    }
}
