/*
 * Plays the single-player game through its screens: the first start and the progress it stores, a
 * level won or lost, a beaten highscore, pausing with Back, leaving and returning, and finishing
 * the last level of a part. The game screen's countdown runs while idling, so the game's own views
 * are pressed without letting time pass, and idle(n) is used where seconds must go by. Progress is
 * checked both on screen and in the stored preferences and string arrays. Some tests first edit
 * those arrays and then start again to put the game into a chosen state.
 */
package com.eldetec.lukas.kissthefrog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1, 2, 3 and 5: first start, playing a level, pausing and leaving, finishing a part. */
public class PlayLevelTest extends GameTestBase {

    /** Clicks without letting time pass, for the game screen whose countdown runs while idling. */
    private void press(int id) {
        // performClick returns true only when a click listener ran, so the assert fails if the
        // view is not clickable.
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Taps the target shown when the time ran out, which leads on to the summary. */
    private void tapShownTarget() {
        // 545454 is the target shown after the time ran out. One idle second lets the next screen
        // appear.
        press(545454);
        idle(1);
    }

    private void hitTarget(int times) {
        for (int i = 0; i < times; i++) {
            // 212121 is the id of the target during play.
            press(212121);
        }
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1);
    }

    private String[] array(String key) {
        return activity.loadStringArray(key, activity);
    }

    /**
     * Rewrites the whole stored array. The index must already exist in it.
     */
    private void setEntry(String key, int index, String value) {
        String[] values = array(key);
        values[index] = value;
        activity.saveStringArray(values, key, activity);
    }

    private SharedPreferences progress() {
        // Mode 0 is MODE_PRIVATE, which gives the activity's own preference file.
        return activity.getPreferences(0);
    }

    /** Starts the game again on the kept preferences, as after closing and reopening the app. */
    private boolean shown(int id) {
        // A view missing from the current layout counts as not shown.
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static String[] filled(int size, String value) {
        String[] values = new String[size];
        Arrays.fill(values, value);
        return values;
    }

    /** Plays the last level (15) of a part: 30 immediate hits of 1000 points reach its 30,000. */
    private void winLastLevel() {
        assertEquals("Level 15", text(R.id.level));
        assertEquals("Points needed: 30,000", text(R.id.need_points));
        press(R.id.start_level);
        hitTarget(30);
        // Runs the level's time out so the target for the end of the round appears.
        idle(10);
        tapShownTarget();
    }

    @Test
    public void firstStartSetsUpProgressAndIntroLeadsToStartScreen() {
        startGame();
        assertTrue(shown(R.id.start));
        assertEquals("Level: 1", text(R.id.highscore));
        assertEquals(1, progress().getInt("station", 0));
        assertEquals(1, progress().getInt("skin", 0));
        assertEquals(1, progress().getInt("levelnummer", 0));
        assertEquals(1, progress().getInt("alleStationen", 0));
        // Nine entries, each starting at level 1.
        assertArrayEquals(filled(9, "1"), array("aktuelleLevel"));
        assertArrayEquals(filled(15, "0"), array("highscoreliste1"));
        assertArrayEquals(filled(13, "false"), array("shopItemsGekauft"));
        assertEquals("0", CloudSync.getStringPref("allPoints", activity));
    }

    @Test
    public void playingLevelOneWellUnlocksLevelTwoWithBonus() {
        startGame();
        // Index 0 set to 10 gives the 10% bonus checked further down.
        setEntry("standardPointBoosts", 0, "10");
        click(R.id.start);
        assertEquals("Level 1", text(R.id.level));
        assertEquals("Time: 12", text(R.id.time));
        assertEquals("Points needed: 10,000", text(R.id.need_points));
        assertFalse(shown(R.id.highscore));

        press(R.id.start_level);
        assertEquals("0/10000", text(R.id.points));
        assertEquals(" 1", text(R.id.round));
        assertEquals("12 ", text(R.id.countdown));
        hitTarget(1);
        // A hit with all 12 seconds left scores 1200 and moves the round from 1 to 2.
        assertEquals("1200/10000", text(R.id.points));
        assertEquals(" 2", text(R.id.round));
        tapBeside();
        // A miss takes off 500: 1200 - 500 = 700.
        assertEquals("700/10000", text(R.id.points));
        hitTarget(9);
        // Nine more hits: 700 + 9 * 1200 = 11500. The round counts one past the ten hits.
        assertEquals("11500/10000", text(R.id.points));
        assertEquals(" 11", text(R.id.round));

        idle(10);
        assertEquals("0 ", text(R.id.countdown));
        tapShownTarget();
        assertEquals("You unlocked Level 2", text(R.id.title_gesamt));
        assertEquals("Points: 11,500", text(R.id.points_gesamt));
        assertEquals("Found frogs: 10", text(R.id.tapped_gesamt));
        assertEquals("Wrong taps: 1", text(R.id.wrong_gesamt));
        // 10% of 11500.
        assertEquals("Bonus: 1,150", text(R.id.bonus_gesamt));
        assertEquals("All points: 11,500", text(R.id.allpoints_gesamt));
        assertTrue(shown(R.id.nextLevel_gesamt));
        assertFalse(shown(R.id.current_gesamt));
        assertEquals("11500", array("highscoreliste1")[0]);
        assertEquals("2", array("aktuelleLevel")[0]);
        assertEquals(2, progress().getInt("levelnummer", 0));
        // The stored total adds the bonus: 0 + 11500 + 1150 = 12650, while the summary shows
        // 11,500.
        assertEquals("12650", CloudSync.getStringPref("allPoints", activity));

        click(R.id.nextLevel_gesamt);
        assertEquals("Level 2", text(R.id.level));
        assertEquals("Points needed: 18,000", text(R.id.need_points));
    }

    @Test
    public void roundWithTooFewPointsIsLostAndKeepsTheLevel() {
        startGame();
        click(R.id.start);
        press(R.id.start_level);
        tapBeside();
        // A miss before any hit leaves the score at 0.
        assertEquals("0/10000", text(R.id.points));

        idle(15);
        assertEquals("0 ", text(R.id.countdown));
        assertTrue(shown(545454));
        // the target shown after the time ran out scores nothing
        activity.findViewById(212121).performClick();
        // The round counter stays at 1 because this tap did not score.
        assertEquals(" 1", text(R.id.round));

        // After the time ran out, a miss leads to the summary of a lost round.
        tapBeside();
        idle(1);
        assertEquals("Time is up!", text(R.id.title_gesamt));
        assertEquals("Points: 0", text(R.id.points_gesamt));
        assertEquals("Wrong taps: 1", text(R.id.wrong_gesamt));
        assertFalse(shown(R.id.bonus_gesamt));
        assertFalse(shown(R.id.nextLevel_gesamt));
        assertFalse(shown(R.id.current_gesamt));
        // The lost round leaves level 1 current and its highscore at 0.
        assertEquals("1", array("aktuelleLevel")[0]);
        assertEquals("0", array("highscoreliste1")[0]);

        click(R.id.finish_gesamt);
        assertTrue(shown(R.id.start));
        assertEquals("Level: 1", text(R.id.highscore));
    }

    @Test
    public void beatingTheHighscoreShowsItThenPlayAgainRestartsTheLevel() {
        startGame();
        setEntry("schonGespielt", 0, "true");
        // Marks level 1 as played with a highscore of 1000, so the level screen shows the
        // highscore.
        setEntry("highscoreliste1", 0, "1000");
        click(R.id.start);
        assertEquals("Highscore: 1,000", text(R.id.highscore));

        press(R.id.start_level);
        hitTarget(1);
        idle(15);
        tapShownTarget();
        // One hit of 1200 beats the stored 1000.
        assertEquals("New highscore in level 1: 1200 points!", text(R.id.optimize));
        assertEquals("The frog is proud of you!", text(R.id.proud));
        assertEquals("1200", array("highscoreliste1")[0]);

        click(R.id.go_on);
        assertEquals("Time is up!", text(R.id.title_gesamt));
        assertEquals("Points: 1,200", text(R.id.points_gesamt));
        press(R.id.playagain_gesamt);
        assertEquals("0/10000", text(R.id.points));
        assertEquals(" 1", text(R.id.round));
        assertEquals("12 ", text(R.id.countdown));
    }

    @Test
    public void backPausesTheRoundToContinueOrFinish() {
        startGame();
        click(R.id.start);
        press(R.id.start_level);
        hitTarget(1);
        idle(2);
        // Two idle seconds take the countdown from 12 to 10.
        assertEquals("10 ", text(R.id.countdown));
        // The target's margins are kept so that resuming can be checked not to move it.
        FrameLayout.LayoutParams before = (FrameLayout.LayoutParams) activity.findViewById(212121).getLayoutParams();

        pressBack();
        assertTrue(shown(R.id.pause_goon));
        // Thirty seconds pass while paused, yet the pause screen stays up.
        idle(30);
        assertTrue(shown(R.id.pause_goon));

        press(R.id.pause_goon);
        assertEquals("1200/10000", text(R.id.points));
        // The countdown did not run during the pause.
        assertEquals("10 ", text(R.id.countdown));
        FrameLayout.LayoutParams after = (FrameLayout.LayoutParams) activity.findViewById(212121).getLayoutParams();
        assertEquals(before.leftMargin, after.leftMargin);
        assertEquals(before.topMargin, after.topMargin);
        idle(1);
        // After resuming, the countdown runs again.
        assertEquals("9 ", text(R.id.countdown));

        pressBack();
        click(R.id.pause_finish);
        idle(30);
        assertTrue(shown(R.id.start));
        // Finishing from the pause saves no highscore for the 1200 points scored.
        assertEquals("0", array("highscoreliste1")[0]);
    }

    @Test
    public void leavingDuringPlayShowsThreeSecondCountdownOnReturn() {
        startGame();
        click(R.id.start);
        press(R.id.start_level);
        idle(2);
        assertEquals("10 ", text(R.id.countdown));

        // The screen is stopped and restarted, as when the app is left and reopened mid-round.
        controller.pause().stop();
        idle(20);
        controller.restart().start().resume();
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        assertEquals("3", ((TextView) countdown.findViewById(R.id.seconds)).getText().toString());
        idle(1);
        assertEquals("2", ((TextView) countdown.findViewById(R.id.seconds)).getText().toString());
        idle(1);
        assertEquals("1", ((TextView) countdown.findViewById(R.id.seconds)).getText().toString());
        // While the 3-2-1 dialog counts, the round's own countdown stays at 10.
        assertEquals("10 ", text(R.id.countdown));
        idle(1);
        assertFalse(countdown.isShowing());
        idle(1);
        // Only once the dialog is gone does the round's countdown go on.
        assertEquals("9 ", text(R.id.countdown));
    }

    @Test
    public void finishingThePartsLastLevelOpensTheNextPart() {
        startGame();
        // Makes level 15 the current level of part 1. restart() then lets the game load this
        // state.
        setEntry("aktuelleLevel", 0, "15");
        setEntry("schonGespielt", 0, "true");
        progress().edit().putInt("levelnummer", 15).commit();
        restart();
        click(R.id.start);
        click(R.id.current_level);
        winLastLevel();

        assertEquals("You unlocked all levels in part 1", text(R.id.text2));
        assertEquals("30000", array("highscoreliste1")[14]);
        // Winning level 15 moves the part, the skin and the count of unlocked parts to 2.
        assertEquals(2, progress().getInt("station", 0));
        assertEquals(2, progress().getInt("skin", 0));
        assertEquals(2, progress().getInt("alleStationen", 0));
        // The new part starts at level 1, with a fresh array of 15 zero highscores.
        assertEquals(1, progress().getInt("levelnummer", 0));
        assertArrayEquals(filled(15, "0"), array("highscoreliste2"));

        // Ten seconds pass before the weiter button is clicked.
        idle(10);
        click(R.id.weiter);
        assertEquals("Level: 1", text(R.id.highscore));
        click(R.id.start);
        click(R.id.choose_level);
        ListView parts = activity.findViewById(R.id.list);
        // Both parts are now listed.
        assertEquals(2, parts.getCount());
    }

    @Test
    public void finishingAPartAgainShowsItStillUnlocked() {
        startGame();
        setEntry("aktuelleLevel", 0, "15");
        // Part 2 is already unlocked, at level 4.
        setEntry("aktuelleLevel", 1, "4");
        setEntry("schonGespielt", 0, "true");
        progress().edit().putInt("alleStationen", 2).commit();
        restart();
        click(R.id.start);
        click(R.id.choose_level);
        ListView parts = activity.findViewById(R.id.list);
        // Position 0 opens part 1. Position 14 in the level list is level 15.
        parts.performItemClick(null, 0, 0);
        idle(1);
        ListView levels = activity.findViewById(R.id.list_view);
        levels.performItemClick(null, 14, 14);
        idle(1);
        // Play is a button in the dialog that opens for the chosen level.
        ShadowDialog.getLatestDialog().findViewById(R.id.play).performClick();
        idle(1);
        winLastLevel();

        // Part 2 was already unlocked, so the game says so instead of unlocking it.
        assertEquals("You unlocked part 2 again!", text(R.id.stillUnlocked));
        assertEquals(2, progress().getInt("station", 0));
        assertEquals(2, progress().getInt("alleStationen", 0));
        // The current level comes from part 2's entry of 4.
        assertEquals(4, progress().getInt("levelnummer", 0));
        click(R.id.button_stillUnlocked);
        assertEquals("Level: 4", text(R.id.highscore));
    }
}
