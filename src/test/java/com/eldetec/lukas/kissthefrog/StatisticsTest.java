/*
 * Checks the statistics screen opened by the start screen's R.id.prozent button. Totals come from
 * the activity preferences "allLevels", "taps" and "wrong_taps", and the screen shows a
 * found-per-wrong-tap ratio. The "more" view lists parts, their levels and bought extras with
 * percentages built from score arrays. Clicking a level row offers to start that level.
 */
package com.eldetec.lukas.kissthefrog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: the statistics screen and the percentage lists of parts, levels and extras. */
public class StatisticsTest extends GameTestBase {

    /**
     * Eight spaces between each row's label and its percentage.
     */
    private static final String GAP = "        ";

    /**
     * Fills all fifteen level slots with "0" and overwrites the first ones with the given scores.
     * More than fifteen scores throw.
     */
    private void saveScores(String key, String... first) {
        String[] scores = new String[15];
        Arrays.fill(scores, "0");
        System.arraycopy(first, 0, scores, 0, first.length);
        activity.saveStringArray(scores, key, activity);
    }

    /**
     * Reads the adapter items' text rather than the views.
     */
    private String[] rows() {
        ListView list = activity.findViewById(R.id.list_view);
        String[] rows = new String[list.getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getItemAtPosition(i).toString();
        }
        return rows;
    }

    /**
     * Passes a freshly built row view to performItemClick, so the row listener runs without a
     * layout pass.
     */
    private void clickRow(int position) {
        ListView list = activity.findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(1);
    }

    @Test
    public void statisticsShowTheKeptTotalsAndTheRatio() {
        startGame();
        click(R.id.prozent);
        assertEquals("Levels played : 0", text(R.id.statistiken_level));
        // With no wrong taps the ratio shows 0.00 instead of failing on a division by zero.
        assertEquals("Found per wrong tap : 0.00", text(R.id.statistiken_relation));
        click(R.id.back3);
        assertNotNull(activity.findViewById(R.id.start));

        activity.getPreferences(0).edit().putInt("allLevels", 12).putInt("taps", 1500).putInt("wrong_taps", 600).commit();
        click(R.id.prozent);
        assertEquals("Levels played : 12", text(R.id.statistiken_level));
        assertEquals("Targets found : 1,500", text(R.id.statistiken_tapped));
        assertEquals("Wrong taps : 600", text(R.id.statistiken_tapped_wrong));
        // 1500 / 600 = 2.50, and 1500 gets a grouping comma.
        assertEquals("Found per wrong tap : 2.50", text(R.id.statistiken_relation));
    }

    @Test
    public void aFinishedRoundCountsIntoTheStatistics() {
        startGame();
        click(R.id.start);
        activity.findViewById(R.id.start_level).performClick();
        // One tap on the view with id 212121 and one tapBeside give one found and one wrong tap,
        // as the statistics below expect.
        activity.findViewById(212121).performClick();
        tapBeside();
        idle(15);
        activity.findViewById(545454).performClick();
        idle(1);
        click(R.id.finish_gesamt);

        click(R.id.prozent);
        assertEquals("Levels played : 1", text(R.id.statistiken_level));
        assertEquals("Targets found : 1", text(R.id.statistiken_tapped));
        assertEquals("Wrong taps : 1", text(R.id.statistiken_tapped_wrong));
    }

    @Test
    public void percentageListsForPartsLevelsAndExtras() {
        startGame();
        // Two parts reached, so the list shows Part 1 and Part 2 before Extras.
        activity.getPreferences(0).edit().putInt("alleStationen", 2).commit();
        saveScores("highscoreliste1", "11500", "9000");
        saveScores("highscoreliste2");
        saveScores("extra_highscoreliste3", "5000", "9000");
        // Bought index 2 pairs with "extra_highscoreliste3", listed as Extra 3 and titled Part 3.
        String[] bought = activity.loadStringArray("shopItemsGekauft", activity);
        bought[2] = "true";
        activity.saveStringArray(bought, "shopItemsGekauft", activity);

        click(R.id.prozent);
        click(R.id.statistiken_more);
        // The level scores show as 115 % and 50 %, and the part row reads (115 + 50) / 15 = 11 %,
        // rounded down. The extra's two 50 % levels give 100 / 15 = 6 %.
        assertArrayEquals(new String[] {"Part 1" + GAP + "11 %", "Part 2" + GAP + "0 %", "Extras" + GAP + "6 %"}, rows());

        clickRow(0);
        assertEquals("Part 1", text(R.id.info2));
        assertArrayEquals(new String[] {"Level 1" + GAP + "115 %", "Level 2" + GAP + "50 %"}, rows());
        click(R.id.back3);

        clickRow(2);
        assertArrayEquals(new String[] {"Extra 3" + GAP + "6 %"}, rows());
        clickRow(0);
        assertEquals("Part 3", text(R.id.info2));
        assertArrayEquals(new String[] {"Level 1" + GAP + "50 %", "Level 2" + GAP + "50 %"}, rows());
        // The dialog names the clicked row's level. Back closes it so the next row can be tried.
        clickRow(1);
        assertEquals("Start level 2 of part 3?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        clickRow(0);
        assertEquals("Start level 1 of part 3?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString());
    }

    @Test
    public void aLevelWithoutScoreBeforeScoredOnesGetsNoRowAndRowsStartTheirOwnLevel() {
        startGame();
        // Level 1 has no score before a scored level 2, so part 1 lists only level 2.
        saveScores("highscoreliste1", "0", "9000");
        saveScores("extra_highscoreliste3", "0", "0", "10000");
        String[] bought = activity.loadStringArray("shopItemsGekauft", activity);
        bought[2] = "true";
        activity.saveStringArray(bought, "shopItemsGekauft", activity);

        click(R.id.prozent);
        click(R.id.statistiken_more);
        clickRow(0);
        // The only row is level 2 at position 0.
        assertArrayEquals(new String[] {"Level 2" + GAP + "50 %"}, rows());
        // The row starts its own level 2, not a level taken from the row position.
        clickRow(0);
        assertEquals("Start level 2 of part 1?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        click(R.id.back3);

        // Without "alleStationen" stored, Extras is the second row.
        clickRow(1);
        clickRow(0);
        // The extra's two leading zero scores are dropped too, leaving only level 3.
        assertArrayEquals(new String[] {"Level 3" + GAP + "50 %"}, rows());
        clickRow(0);
        assertEquals("Start level 3 of part 3?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString());
    }
}
