/*
 * Drives a multiplayer round through MutilplayerGame into LevelEnd and checks what LevelEnd keeps:
 * the shown points and highscore, the local highscores, allPoints, the unlocked levels and the
 * ranking it writes under levels/level_N. Rankings are seeded with rank() before a screen opens.
 * LevelEnd reaches the database on threads of its own, so its results are awaited with waitUntil
 * before they are read. The Intent a screen starts is taken with nextStarted and built into the
 * next screen by hand.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import com.eldetec.lukas.kissthefrog.CloudSync;
import com.eldetec.lukas.kissthefrog.R;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import com.google.firebase.database.FirebaseDatabase;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the multiplayer game to its end screen. */
public class MultiplayerGameTest extends MultiplayerTestBase {

    /** The extras the game hands its end screen. */
    private static LevelEnd levelEnd(int level, int points, int needed) {
        // Fixes normal_level at 2, extra_level at 0 and isActive at false, so a next-level game
        // started from this screen reports normal skin 2.
        return Robolectric.buildActivity(LevelEnd.class, new Intent(app(), LevelEnd.class).putExtra("level_points", points)
                .putExtra("level", level).putExtra("needed_points", needed).putExtra("normal_level", 2)
                .putExtra("extra_level", 0).putExtra("isActive", false)).setup().get();
    }

    /** A tap on the bottom right corner, where the target never lies. */
    private static void tapBeside(MutilplayerGame game) {
        // The decor view covers the whole window, so its width and height minus one give the
        // bottom right pixel.
        View screen = game.getWindow().getDecorView();
        // A down and then an up event make one full tap at the same point.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, screen.getWidth() - 1, screen.getHeight() - 1, 0));
        }
    }

    /** The game the button starts: level and normal skin. */
    private static String game(LevelEnd screen, int button) {
        screen.findViewById(button).performClick();
        Intent started = nextStarted(screen);
        assertStarted(MutilplayerGame.class, started);
        // For example, level 2 with normal skin 1 gives "2 1".
        return started.getIntExtra("level", 0) + " " + started.getIntExtra("normal_level", 0);
    }

    @Test
    public void gameToEndScreenSavesAndRanksHighscore() {
        // Stores the player's email in the default preferences; LevelEnd writes the ranking entry
        // under that email.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("email", "anna@tap.de").commit();
        CloudSync.putStringPref("2000", "allPoints", app());
        rank(1, 1, "bob@tap.de", 12000);
        rank(1, 2, "carl@tap.de", 9000);
        // The player starts third with 5000. Scoring 10300 puts the player between 12000 and 9000.
        rank(1, 3, "anna@tap.de", 5000);

        MutilplayerGame game = Robolectric.buildActivity(MutilplayerGame.class, new Intent(app(), MutilplayerGame.class)
                .putExtra("level", 1).putExtra("normal_level", 1).putExtra("extra_level", 0).putExtra("isActive", false))
                .setup().get();
        // A miss before any hit leaves 0 rather than -500.
        tapBeside(game); // the score never drops below zero
        assertEquals("0/10000", text(game, R.id.points));
        for (int i = 0; i < 9; i++) {
            game.findViewById(212121).performClick(); // the target with 12 seconds left: 1200 points
        }
        tapBeside(game); // 500 points off
        // Nine hits of 1200 give 10800, and the miss takes off 500, so 10300 of the 10000 needed.
        assertEquals("10300/10000", text(game, R.id.points));
        idle(10);
        assertEquals("0 ", text(game, R.id.countdown));
        // 545454 is the id of the target shown after the time ran out, and tapping it starts
        // LevelEnd.
        game.findViewById(545454).performClick(); // the target shown when the time is up
        Intent end = nextStarted(game);
        assertEquals(10300, end.getIntExtra("level_points", 0));

        LevelEnd screen = Robolectric.buildActivity(LevelEnd.class, end).setup().get();
        assertEquals("Points: 10,300/10,000", text(screen, R.id.end_points));
        assertEquals("Highscore: 10,300", text(screen, R.id.end_highcore));
        assertEquals("New highscore!", ShadowToast.getTextOfLatestToast());
        assertEquals("10300", CloudSync.getStringArrayPref("highscores", app())[0]);
        // The 2000 set above plus the 10300 of this round.
        assertEquals("12300", CloudSync.getStringPref("allPoints", app()));
        String[] unlocked = CloudSync.getStringArrayPref("levelSystem", app());
        // 10300 reaches the 10000 needed, so level 2 is unlocked as well as level 1, and level 3
        // stays locked.
        assertEquals("true true false", unlocked[0] + " " + unlocked[1] + " " + unlocked[2]);
        // The ranking is written from another thread, so it is polled. The player moves up to
        // place 2.
        waitUntil("the ranking", () -> "\u00a7anna@tap.de 10300\u00a7".equals(read("levels/level_1/nr_2")));
        assertEquals("\u00a7bob@tap.de 12000\u00a7", read("levels/level_1/nr_1"));
        // The entry that was second moves down to place 3, and the player's old place-3 entry is
        // overwritten.
        assertEquals("\u00a7carl@tap.de 9000\u00a7", read("levels/level_1/nr_3"));
        assertEquals(3, ((Map<?, ?>) read("levels/level_1")).size()); // the old entry is gone

        // Next starts level 2 and Play again restarts level 1. Both keep the normal skin 1 that
        // the game handed on in the end Intent.
        assertEquals("2 1", game(screen, R.id.end_next));
        assertEquals("1 1", game(screen, R.id.end_playagain));
        screen.findViewById(R.id.end_back).performClick();
        assertTrue(screen.isFinishing());
        // Back both finishes the end screen and kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void tooFewPointsUnlockNothingAndRankNothing() {
        CloudSync.putStringPref("0", "allPoints", app());
        CloudSync.putStringArrayPref(new String[] {"5000"}, "highscores", app());
        // 3000 is below the 10000 needed, and the stored highscore of 5000 is also below it.
        LevelEnd screen = levelEnd(1, 3000, 10000);
        assertEquals("Points: 3,000/10,000", text(screen, R.id.end_points));
        assertEquals("Highscore: 5,000", text(screen, R.id.end_highcore));
        screen.findViewById(R.id.end_next).performClick();
        assertEquals("Um das nächste Level spielen zu können musst du mindestens 10,000 Punkte erreichen!",
                ShadowToast.getTextOfLatestToast());
        // The refused Next starts nothing.
        assertNull(nextStarted(screen));
        assertEquals(0, CloudSync.getStringArrayPref("levelSystem", app()).length);
        idle(1);
        // One second is let pass so that any ranking write would have happened, yet nothing is
        // written for level 1.
        assertEquals(Collections.emptyMap(), read("levels/level_1"));

        // a level once passed lets the next one start
        CloudSync.putStringArrayPref(new String[] {"12000"}, "highscores", app());
        // The 2 for the skin comes from normal_level 2 in levelEnd().
        assertEquals("2 2", game(levelEnd(1, 3000, 10000), R.id.end_next));
    }

    @Test
    public void lastLevelHasNoNextAndOfflineHighscoreIsNotRanked() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("email", "anna@tap.de").commit();
        CloudSync.putStringPref("0", "allPoints", app());
        // Removes the active network, so LevelEnd cannot reach the ranking.
        goOffline();
        LevelEnd screen = levelEnd(15, 31000, 30000);
        String message = screen.getString(R.string.save_highcore_network_problem);
        waitUntil("the message", () -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.emptyMap(), read("levels/level_15"));
        // Even offline the local highscore is kept, at index 14 for level 15.
        assertEquals("31000", CloudSync.getStringArrayPref("highscores", app())[14]);
        screen.findViewById(R.id.end_next).performClick();
        // Level 15 is the last one, so Next only shows the moreLevels message.
        assertEquals(screen.getString(R.string.moreLevels), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));
    }

    @Test
    public void returningAfterTheTimeRanOutKeepsTheRoundEnded() {
        ActivityController<MutilplayerGame> controller = Robolectric.buildActivity(MutilplayerGame.class,
                new Intent(app(), MutilplayerGame.class).putExtra("level", 1).putExtra("normal_level", 1)
                        .putExtra("extra_level", 0).putExtra("isActive", false)).setup();
        MutilplayerGame game = controller.get();
        // One hit with 12 seconds left gives 1200 points. Idling 15 seconds then runs the time
        // out.
        game.findViewById(212121).performClick();
        idle(15);
        controller.pause().stop();
        controller.restart().start().resume();
        // the round has ended: a tap costs nothing and leads to the end screen
        tapBeside(game);
        // After the round resumes, a miss costs nothing and goes straight to LevelEnd with the
        // 1200 points kept.
        assertEquals(1200, nextStarted(game).getIntExtra("level_points", 0));
    }

    @Test
    public void firstRankingOfALevelIsSavedAndARefusedReadEndsTheWait() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("email", "anna@tap.de").commit();
        CloudSync.putStringPref("0", "allPoints", app());
        // Clears level 2, so the score ends up at place 1.
        db("levels/level_2").setValue(null); // nobody has a score in level 2 yet
        levelEnd(2, 20000, 18000);
        waitUntil("the ranking", () -> "\u00a7anna@tap.de 20000\u00a7".equals(read("levels/level_2/nr_1")));

        // Reads under levels are refused from here on, so the ranking for level 3 fails.
        FirebaseDatabase.getInstance().refuseReads("levels");
        LevelEnd screen = levelEnd(3, 21000, 20000);
        String message = screen.getString(R.string.save_highcore_network_problem);
        waitUntil("the message", () -> message.equals(ShadowToast.getTextOfLatestToast()));
        // A refused read must still close the progress dialog that LevelEnd shows while it waits.
        assertFalse(screen.progressDialog.isShowing());
        // Index 2 holds the local highscore of level 3, which is saved despite the failure.
        assertEquals("21000", CloudSync.getStringArrayPref("highscores", app())[2]);
    }
}
