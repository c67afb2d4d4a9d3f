/*
 * Checks level choice from the start screen: picking a part from list, then an unlocked level from
 * list_view, confirming it in a dialog, and the current-level shortcut. Progress is seeded by
 * editing the stored arrays and preferences and then restarting, so the game reads them as it
 * would on a second launch. Each back3 click is followed by a check of the screen it returned to,
 * which proves the back chain one step at a time.
 */
package com.eldetec.lukas.kissthefrog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: choosing a part and one of its unlocked levels, or the current level. */
public class LevelChoiceTest extends GameTestBase {

    /** A second start on a player's progress: part 1 with levels 1 to 3 unlocked. */
    private void startWithThreeLevelsUnlocked() {
        startGame();
        // Index 0 of aktuelleLevel belongs to part 1, and storing "3" there unlocks its levels 1
        // to 3.
        String[] levels = activity.loadStringArray("aktuelleLevel", activity);
        levels[0] = "3";
        activity.saveStringArray(levels, "aktuelleLevel", activity);
        // The activity is destroyed and rebuilt so that the saved array is read back at start
        // instead of being kept in memory.
        controller.pause().stop().destroy();
        startGame();
        click(R.id.start);
    }

    /**
     * Reads each adapter item's toString, so the rows keep any trailing spaces the adapter adds,
     * as in "Part 1  ".
     */
    private static String[] rows(ListView list) {
        String[] rows = new String[list.getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getItemAtPosition(i).toString();
        }
        return rows;
    }

    private void clickRow(int listId, int position) {
        ListView list = activity.findViewById(listId);
        // The row view comes from the adapter, so the list's click listener gets the same view,
        // position and id that a tap would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(1);
    }

    @Test
    public void choosesAnUnlockedLevelOfAPartThroughTheStartDialog() {
        startWithThreeLevelsUnlocked();
        click(R.id.choose_level);
        assertArrayEquals(new String[] {"Part 1  "}, rows(activity.findViewById(R.id.list)));

        clickRow(R.id.list, 0);
        assertEquals("Levels of part 1", text(R.id.info2));
        assertArrayEquals(new String[] {"Level 1", "Level 2", "Level 3"}, rows(activity.findViewById(R.id.list_view)));

        clickRow(R.id.list_view, 1);
        // Clicking a level does not start it: a dialog asks first, and its back button must leave
        // the level list open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Start level 2 of part 1?", ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        dialog.findViewById(R.id.back).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(activity.findViewById(R.id.list_view));

        clickRow(R.id.list_view, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.play).performClick();
        idle(1);
        assertEquals("Level 2", text(R.id.level));
        // Level 2 of part 1 needs 18,000 points and level 3 below needs 20,000, both grouped in
        // the English style.
        assertEquals("Points needed: 18,000", text(R.id.need_points));
        // The chosen level and part are stored as levelnummer and station in the activity's own
        // preferences.
        assertEquals(2, activity.getPreferences(0).getInt("levelnummer", 0));
        assertEquals(1, activity.getPreferences(0).getInt("station", 0));

        click(R.id.back3);
        assertEquals("Levels of part 1", text(R.id.info2));
        click(R.id.back3);
        assertNotNull(activity.findViewById(R.id.list));
        click(R.id.back3);
        assertNotNull(activity.findViewById(R.id.choose_level));
    }

    @Test
    public void currentLevelOpensTheFurthestUnlockedLevel() {
        startWithThreeLevelsUnlocked();
        click(R.id.current_level);
        assertEquals("Level 3", text(R.id.level));
        assertEquals("Points needed: 20,000", text(R.id.need_points));
        click(R.id.back3);
        assertNotNull(activity.findViewById(R.id.current_level));
        click(R.id.back3);
        assertNotNull(activity.findViewById(R.id.start));
    }

    @Test
    public void currentLevelAfterAnOlderPartsLevelFollowsTheNewestPart() {
        // Level 4 reached in part 2, with alleStationen at 2, makes two parts available; part 1 is
        // still listed first.
        startGame();
        String[] levels = activity.loadStringArray("aktuelleLevel", activity);
        levels[1] = "4";
        activity.saveStringArray(levels, "aktuelleLevel", activity);
        activity.getPreferences(0).edit().putInt("alleStationen", 2).commit();
        restart();
        click(R.id.start);
        click(R.id.choose_level);
        clickRow(R.id.list, 0);
        clickRow(R.id.list_view, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.play).performClick();
        idle(1);
        // Playing a level of the older part switches the skin to that part.
        assertEquals(1, activity.getPreferences(0).getInt("skin", 0));

        click(R.id.back3);
        click(R.id.back3);
        click(R.id.back3);
        // Current level still opens the newest part's furthest level, level 4 of part 2, and sets
        // station and skin back to 2.
        click(R.id.current_level);
        assertEquals("Level 4", text(R.id.level));
        assertEquals(2, activity.getPreferences(0).getInt("station", 0));
        assertEquals(2, activity.getPreferences(0).getInt("skin", 0));
        restart();
        // After a restart the start screen reports that level on its highscore line.
        assertEquals("Level: 4", text(R.id.highscore));
    }
}
