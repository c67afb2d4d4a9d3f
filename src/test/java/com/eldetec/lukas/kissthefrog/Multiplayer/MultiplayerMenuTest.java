/*
 * Follows the multiplayer menu into a level's ranking screen and checks its rows, the skin
 * spinner, the share text and the game started from the Play menu item. Rankings are seeded with
 * rank(), and the ranking screen fills its list from database listeners on other threads, so each
 * check waits with waitUntil. The later tests check that a destroyed ranking screen no longer
 * reacts to database changes, and that a place beyond the end of the list brings up the update
 * dialog.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import com.eldetec.lukas.kissthefrog.CloudSync;
import com.eldetec.lukas.kissthefrog.R;
import com.eldetec.lukas.kissthefrog.SkinConfig;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 14: a level's ranking, the skin choice, share and play. */
public class MultiplayerMenuTest extends MultiplayerTestBase {

    /**
     * Gives place, email and points joined by "|", for example "1.|x|12,000".
     */
    private static String row(View item) {
        return row(item, R.id.place, R.id.email, R.id.points);
    }

    /** Chooses a skin and plays: the game's level, normal skin, extra skin and extra flag. */
    private static String play(MultiplayerLevelHighscore ranking, int skinPosition) {
        ((Spinner) ranking.findViewById(R.id.spinner_skin)).setSelection(skinPosition);
        // Runs the posted selection callback so the chosen skin is known to the screen before Play
        // is pressed.
        ShadowLooper.idleMainLooper();
        shadowOf(ranking).clickMenuItem(R.id.play);
        Intent game = nextStarted(ranking);
        assertStarted(MutilplayerGame.class, game);
        // A missing extra_level would show as -1 rather than 0, so an absent extra is told apart
        // from extra skin 0.
        return game.getIntExtra("level", 0) + " " + game.getIntExtra("normal_level", 0) + " "
                + game.getIntExtra("extra_level", -1) + " " + game.getBooleanExtra("isActive", false);
    }

    @Test
    public void rankingSkinsShareAndPlay() {
        // three normal skins; of the bought extras, the second and third
        CloudSync.putStringPref("3", "normal_skins", app());
        // Only the second and third extras count as bought, so the spinner holds three normal
        // skins plus two extras.
        CloudSync.putStringArrayPref(new String[] {"false", "true", "true"}, "extra_skins", app());
        rank(1, 1, "bob@tap.de", 12000);
        rank(1, 2, "anna@tap.de", 9000);
        rank(1, 3, "carl@tap.de", 800);
        // Registering on the login screen yields the Intent for the menu, which is then built into
        // a real screen.
        MultiplayerMenu menu = Robolectric.buildActivity(MultiplayerMenu.class, register("anna@tap.de")).setup().get();
        RecyclerView levels = menu.findViewById(R.id.recyclerview1);
        waitUntil("the level list", () -> levels.getChildCount() > 0);
        levels.getChildAt(0).performClick(); // level 1
        Intent intent = nextStarted(menu);
        // The first row of the level list is level 1, passed on as index 0.
        assertEquals(0, intent.getIntExtra("level_index", -1));
        MultiplayerLevelHighscore ranking = Robolectric.buildActivity(MultiplayerLevelHighscore.class, intent).setup().get();
        RecyclerView list = ranking.findViewById(R.id.recyclerview2);
        waitUntil("the ranking", () -> list.getChildCount() > 0);
        assertEquals(3, list.getChildCount());
        // Points are shown with grouping, so 12000 appears as 12,000.
        assertEquals("1.|bob@tap.de|12,000", row(list.getChildAt(0)));
        assertEquals("2.|anna@tap.de|9,000", row(list.getChildAt(1)));
        assertEquals("3.|carl@tap.de|800", row(list.getChildAt(2)));

        Spinner skins = ranking.findViewById(R.id.spinner_skin);
        // Five items: normal skins 1 to 3 at positions 0 to 2, then the two bought extras at
        // positions 3 and 4.
        assertEquals(5, skins.getCount());
        // Position 4 shows the image of extra skin 3, the last bought one.
        assertEquals(new SkinConfig(app(), 0, true, 3, true).getImageResId(), skins.getItemAtPosition(4));

        shadowOf(ranking).clickMenuItem(R.id.share);
        Intent share = nextStarted(ranking);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared score is the player's own ranked 9000, from place 2, not the top score.
        assertEquals("Hey, my highscore at Tap It in level 1 is 9000 points.\nOutdo this score!\n"
                + "If you still haven't downloaded Tap It, you can do that now: "
                + "https://play.google.com/store/apps/details?id=com.eldetec.lukas.kissthefrog",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Position 1 is normal skin 2, with no extra and isActive false.
        assertEquals("1 2 0 false", play(ranking, 1));
        // Position 4 is the third extra; normal_level comes out as the position plus one, 5, with
        // extra_level 3 and isActive true.
        assertEquals("1 5 3 true", play(ranking, 4)); // the third extra
    }

    /** A level's ranking for a player with one normal skin. */
    private static ActivityController<MultiplayerLevelHighscore> openRanking(int levelIndex) {
        // With one normal skin the spinner holds only skin 1 plus any bought extras.
        CloudSync.putStringPref("1", "normal_skins", app());
        return Robolectric.buildActivity(MultiplayerLevelHighscore.class,
                new Intent(app(), MultiplayerLevelHighscore.class).putExtra("level_index", levelIndex)).setup();
    }

    @Test
    public void rankingOfALevelWithoutScoresIsEmptyAndAClosedRankingHearsNoMore() {
        // Empties level 2, which is the level at index 1 opened just below.
        db("levels/level_2").setValue(null); // nobody has a score in level 2 yet
        ActivityController<MultiplayerLevelHighscore> emptyRanking = openRanking(1);
        // An empty ranking shows no rows, so the wait is on the adapter being set instead.
        waitUntil("the ranking", () -> emptyRanking.get().adapter != null);
        assertEquals(0, ((RecyclerView) emptyRanking.get().findViewById(R.id.recyclerview2)).getChildCount());
        emptyRanking.pause().stop().destroy();

        rank(1, 1, "bob@tap.de", 12000);
        rank(3, 1, "carl@tap.de", 800);
        // Index 0 is level 1 and index 2 below is level 3. The first screen is destroyed before
        // the second opens.
        ActivityController<MultiplayerLevelHighscore> first = openRanking(0);
        RecyclerView firstList = first.get().findViewById(R.id.recyclerview2);
        waitUntil("the first ranking", () -> firstList.getChildCount() > 0);
        first.pause().stop().destroy();
        RecyclerView list = openRanking(2).get().findViewById(R.id.recyclerview2);
        waitUntil("the second ranking", () -> list.getChildCount() > 0);
        // changes to the closed screen's level do not reach the open one
        rank(1, 1, "dan@tap.de", 13000);
        db("users/carl@tap de/icon_url").setValue("\u00a7noURL");
        ShadowLooper.idleMainLooper();
        // The level 3 list still holds its single row after the main looper has run.
        assertEquals(1, list.getChildCount());
        assertEquals("1.|carl@tap.de|800", row(list.getChildAt(0)));
    }

    @Test
    public void aRankOutsideTheListShowsTheUpdateDialogFirstOrLater() {
        rank(1, 1, "bob@tap.de", 12000);
        // Place 3 is seeded while only two entries exist, so the place points past the list's end.
        rank(1, 3, "carl@tap.de", 800); // rank 3 of two entries
        openRanking(0);
        // The update dialog appears when the ranking first loads.
        waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app().getString(R.string.update_head), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Clears earlier dialogs so the check below sees only a dialog shown by the second screen.
        ShadowAlertDialog.reset();
        rank(2, 1, "bob@tap.de", 12000);
        RecyclerView list = openRanking(1).get().findViewById(R.id.recyclerview2);
        waitUntil("the ranking", () -> list.getChildCount() > 0);
        // The list has already loaded with one row, so the dialog must come from this later
        // change.
        rank(2, 5, "carl@tap.de", 800); // a later update brings a rank beyond the list
        ShadowLooper.idleMainLooper();
        assertEquals(app().getString(R.string.update_head), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
