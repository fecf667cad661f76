/*
 * Drives the category hub and the screens it opens, reaching each one through AppHost.fromCategory
 * so that it gets the same intent a real tap sends. Tests cover button routing, the help screen's
 * links and its music following the lifecycle, the sound switch shared through preferences, and
 * the screen-view analytics event that each screen logs.
 */
package com.brimelio.category;

import static com.brimelio.AppHost.fromCategory;
import static com.brimelio.AppHost.open;
import static com.brimelio.AppHost.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimelio.AppHost;
import com.brimelio.akshargyan.R;
import com.brimelio.details.DetailsActivity;
import com.brimelio.picturematch.PictureMatchActivity;
import com.brimelio.quiz.QuizActivity;
import com.brimelio.varnmala.MainScreen;
import com.brimelio.winnerpage.WinnerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void setUp() {
        // Screens start music during setup, so every audio asset needs its media info registered
        // before any activity is built.
        AppHost.playMedia();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        int[] lessons = {R.id.swar_btn, R.id.byanjan_btn, R.id.swarwithcharitr_btn, R.id.byanjanwithcharitr_btn};
        // Matched to the lesson buttons by index; each string must equal the resource text that
        // the button puts in the categorySelection extra.
        String[] categories = {"स्वर", "व्यंजन", "चित्रों के साथ स्वर", "चित्रों के साथ व्यंजन"};
        for (int i = 0; i < lessons.length; i++) {
            Intent intent = fromCategory(lessons[i]);
            assertEquals(MainScreen.class.getName(), intent.getComponent().getClassName());
            assertEquals(categories[i], intent.getStringExtra("categorySelection"));
        }
        assertEquals(QuizActivity.class.getName(), fromCategory(R.id.quiz_btn).getComponent().getClassName());
        assertEquals(PictureMatchActivity.class.getName(),
                fromCategory(R.id.picturematch_btn).getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), fromCategory(R.id.help_btn).getComponent().getClassName());
        assertEquals(DetailsActivity.class.getName(), fromCategory(R.id.details_btn).getComponent().getClassName());
    }

    @Test
    public void helpShowsTappableLinksAndPlaysMusicWithTheScreen() {
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class,
                fromCategory(R.id.help_btn)).setup();
        HelpActivity help = controller.get();
        TextView text = help.findViewById(R.id.tvAboutUsDetail);
        // Only link spans are collected, in text order: the first must be a mailto link and the
        // second a market link.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("mailto:feedback@mail.example", links[0].getURL());
        assertTrue(links[1].getURL().startsWith("market://"));
        // Without LinkMovementMethod the spans would show but would not react to taps.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);

        // playing reads the mediaPlayer field by reflection, so renaming that field in
        // HelpActivity breaks these checks.
        assertTrue(playing(help, "mediaPlayer"));
        controller.pause();
        assertFalse(playing(help, "mediaPlayer"));
        controller.resume();
        assertTrue(playing(help, "mediaPlayer"));

        help.findViewById(R.id.homebutton).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void detailsSoundButtonSwitchesMusicAndEveryScreenFollowsIt() {
        DetailsActivity details = open(DetailsActivity.class, fromCategory(R.id.details_btn));
        assertNotNull(((ImageView) details.findViewById(R.id.iv_my_drawable)).getDrawable());
        ImageButton sound = details.findViewById(R.id.soundbutton);
        assertTrue(playing(details, "mediaPlayer"));

        // One tap mutes: the icon switches to the off drawable, the player stops and isSound is
        // stored as false.
        sound.performClick();
        assertEquals(R.drawable.ic_volume_off_play_screen, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertFalse(playing(details, "mediaPlayer"));
        // The default of true means only a stored false can pass, so a missing key fails.
        assertFalse(details.getSharedPreferences("अक्षर ज्ञान", 0).getBoolean("isSound", true));

        // These screens are opened after the switch, so each must read isSound when it is created;
        // their player fields are named differently, hence mp, musicPlayer and mediaPlayer.
        Activity quiz = open(QuizActivity.class, fromCategory(R.id.quiz_btn));
        Activity lesson = open(MainScreen.class, fromCategory(R.id.swar_btn));
        Activity match = open(PictureMatchActivity.class, fromCategory(R.id.picturematch_btn));
        assertFalse(playing(quiz, "mp"));
        assertFalse(playing(lesson, "musicPlayer"));
        assertFalse(playing(match, "mediaPlayer"));
        for (Activity screen : new Activity[] {quiz, lesson, match}) {
            ImageButton off = screen.findViewById(R.id.soundbutton);
            assertEquals(R.drawable.ic_volume_off_play_screen, shadowOf(off.getDrawable()).getCreatedFromResId());
        }
        assertFalse(playing(open(HelpActivity.class, fromCategory(R.id.help_btn)), "mediaPlayer"));

        // A second tap undoes the first; the false default on this read means only a stored true
        // passes.
        sound.performClick();
        assertEquals(R.drawable.ic_volume_play_screen, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertTrue(playing(details, "mediaPlayer"));
        assertTrue(details.getSharedPreferences("अक्षर ज्ञान", 0).getBoolean("isSound", false));
    }

    @Test
    public void eachScreenSendsItsScreenView() {
        // Each later fromCategory call builds the hub again, so its event can appear more than
        // once; the check only needs one.
        open(CategoryActivity.class, null);
        open(HelpActivity.class, fromCategory(R.id.help_btn));
        open(DetailsActivity.class, fromCategory(R.id.details_btn));
        open(MainScreen.class, fromCategory(R.id.swar_btn));
        open(QuizActivity.class, fromCategory(R.id.quiz_btn));
        open(PictureMatchActivity.class, fromCategory(R.id.picturematch_btn));
        // Built by hand with the point, lesson and type extras that a finished game sends, instead
        // of playing a game through.
        Intent winner = new Intent().putExtra("point", 0).putExtra("lesson", "").putExtra("type", "Quiz");
        open(WinnerActivity.class, winner);

        List<String> events = new ArrayList<>();
        // Analytics events are read back as raw log messages under the FirebaseAnalytics tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        // The lesson screen reports MainScreenActivity rather than its class name, so these names
        // follow the ITEM_NAME each screen sends.
        for (String screen : new String[] {"CategoryActivity", "HelpActivity", "DetailsActivity",
                "MainScreenActivity", "QuizActivity", "PictureMatchActivity", "WinnerActivity"}) {
            assertTrue(screen, events.stream().anyMatch(
                    e -> e.startsWith("select_content") && e.contains("item_name=" + screen)));
        }
    }
}
