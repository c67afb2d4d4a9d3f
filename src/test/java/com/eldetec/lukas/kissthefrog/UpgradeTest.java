/*
 * Checks the upgrades screen opened by tapping the start screen's skin image. The helpers store
 * points, bought extras and two reached parts, then start the game again so they are read. Point
 * and time boosts are bought per part or per bought extra, each purchase raises the next price,
 * and the bought time shows up in a played level. With no extras the extra tab leads to the skin
 * shop, and below 50,000 points the screen does not open.
 */
package com.eldetec.lukas.kissthefrog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: point and time upgrades, opened by tapping the skin on the start screen. */
public class UpgradeTest extends GameTestBase {

    /**
     * Preference file holding the game's arrays, one key per index, such as "shopItemsGekauft_3".
     */
    private SharedPreferences arrays() {
        return activity.getSharedPreferences("preferencename", 0);
    }

    /** A first start, the given points and bought extras and part 2 reached, then a new start. */
    private void startWith(long points, String... boughtExtras) {
        startGame();
        seed(points, boughtExtras);
        restart();
    }

    /**
     * Writes only through commit(). The values are read on the next start, so a restart must
     * follow.
     */
    private void seed(long points, String... boughtExtras) {
        CloudSync.putStringPref(Long.toString(points), "allPoints", activity);
        SharedPreferences.Editor editor = arrays().edit();
        for (String index : boughtExtras) {
            editor.putString("shopItemsGekauft_" + index, "true");
        }
        editor.commit();
        activity.getPreferences(0).edit().putInt("alleStationen", 2).commit();
    }

    /**
     * The expected texts include the spaces the views show around each value.
     */
    private void assertBoosts(String point, String pointPrice, String time, String timePrice) {
        assertEquals(point, text(R.id.upgrade_pointValue));
        assertEquals(pointPrice, text(R.id.upgrade_price_points));
        assertEquals(time, text(R.id.upgrade_timeValue));
        assertEquals(timePrice, text(R.id.upgrade_price_time));
    }

    @Test
    public void partBoostsAreBoughtPerPartAndGetDearer() {
        startWith(400000);
        click(R.id.imageView);
        assertEquals("Upgrades", text(R.id.upgrade_title));
        assertTrue(((RadioButton) activity.findViewById(R.id.upgrade_normal)).isChecked());
        // Nothing bought yet: point steps start at 50,000 and time steps at 250,000.
        assertBoosts(" +0%", " 50,000 ", " +0s", " 250,000 ");

        click(R.id.upgrade_buy_points);
        // Each purchase doubles that boost's next price, from 50,000 to 100,000 and from 250,000
        // to 500,000. The points left are 400,000 − 50,000 − 250,000 = 100,000.
        assertBoosts(" +1%", " 100,000 ", " +0s", " 250,000 ");
        click(R.id.upgrade_buy_times);
        assertBoosts(" +1%", " 100,000 ", " +1s", " 500,000 ");
        assertEquals("100000", points());
        // Index 0 holds part 1's boosts, stored as the shown bonus.
        assertEquals("1", arrays().getString("standardPointBoosts_0", ""));
        assertEquals("1", arrays().getString("standardTimeBoosts_0", ""));

        // part 2 has its own boosts; there is no part 3
        click(R.id.upgrade_rechts);
        assertBoosts(" +0%", " 50,000 ", " +0s", " 250,000 ");
        // Right on the last part stays on part 2.
        click(R.id.upgrade_rechts);
        assertBoosts(" +0%", " 50,000 ", " +0s", " 250,000 ");
        // Left shows part 1's bought boosts again.
        click(R.id.upgrade_links);
        assertBoosts(" +1%", " 100,000 ", " +1s", " 500,000 ");

        // 500,000 for the next second is more than the 100,000 left
        click(R.id.upgrade_buy_times);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.not_enough_points),
                ((TextView) dialog.findViewById(R.id.less_title)).getText().toString());
        assertEquals("100000", points());
        // The refused buy leaves both the points and the stored time boost unchanged.
        assertEquals("1", arrays().getString("standardTimeBoosts_0", ""));
        dialog.findViewById(R.id.less_back).performClick();
        // The dialog's back button dismisses it.
        assertFalse(dialog.isShowing());

        // the bought second is given in part 1's levels
        click(R.id.back3);
        click(R.id.start);
        click(R.id.choose_level);
        // Row 0 is part 1 and, in the next list, level 1.
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(0);
        idle(5);
        shadowOf((ListView) activity.findViewById(R.id.list_view)).performItemClick(0);
        idle(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.play).performClick();
        idle(5);
        // 12 base seconds plus the one bought second.
        assertEquals("Time: 12 + 1 extra second", text(R.id.time));
    }

    @Test
    public void extraBoostsStartAtTheSkinsOwnBonus() {
        // the blue bus (4 %, 1 s) and the blue flower (6 %, 1 s)
        startWith(400000, "3", "5");
        click(R.id.imageView);
        click(R.id.upgrade_extra);
        assertFalse(((RadioButton) activity.findViewById(R.id.upgrade_normal)).isChecked());
        // The first bought extra starts at its skin's own +4% and +1s. Prices still start at
        // 50,000 and 250,000, so the base price ignores the starting bonus.
        assertBoosts(" +4%", " 50,000 ", " +1s", " 250,000 ");

        click(R.id.upgrade_buy_points);
        assertBoosts(" +5%", " 100,000 ", " +1s", " 250,000 ");
        assertEquals("350000", points());
        // The stored value is the shown total, 4 + 1 = 5, and part 1's point boost stays at 0.
        assertEquals("5", arrays().getString("extraPointBoosts_3", ""));
        assertEquals("0", arrays().getString("standardPointBoosts_0", ""));

        // Right moves to the next bought extra, index 5.
        click(R.id.upgrade_rechts);
        assertBoosts(" +6%", " 50,000 ", " +1s", " 250,000 ");
        click(R.id.upgrade_buy_times);
        assertBoosts(" +6%", " 50,000 ", " +2s", " 500,000 ");
        // 1 + 1 = 2 seconds, stored under that extra's index.
        assertEquals("2", arrays().getString("extraTimeBoosts_5", ""));
        click(R.id.upgrade_links);
        // Left returns to extra 3 with its own bought boost and price.
        assertBoosts(" +5%", " 100,000 ", " +1s", " 250,000 ");
    }

    @Test
    public void afterPlayingAnExtraTheUpgradesShowThatExtra() {
        startGame();
        // the blue bus was played last, up to its level 15
        activity.getPreferences(0).edit().putBoolean("extraActive", true).putInt("extraStation", 4)
                .putInt("extraLevel", 15).commit();
        // Stored after the first start and read by the restart below.
        seed(400000, "3", "5");
        restart();
        click(R.id.imageView);
        assertTrue(((RadioButton) activity.findViewById(R.id.upgrade_extra)).isChecked());
        assertBoosts(" +4%", " 50,000 ", " +1s", " 250,000 ");
    }

    @Test
    public void withoutExtrasTheExtraTabLeadsToTheSkinShop() {
        startWith(60000);
        click(R.id.imageView);
        click(R.id.upgrade_extra);
        // With no bought extra the tab stays unselected and a dialog appears instead. Its "no"
        // button opens the skin shop.
        assertFalse(((RadioButton) activity.findViewById(R.id.upgrade_extra)).isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.upgrade_notSelectable),
                ((TextView) dialog.findViewById(R.id.really_text)).getText().toString());
        dialog.findViewById(R.id.really_no).performClick();
        idle(5);
        assertEquals("Skin shop", text(R.id.info2));
    }

    @Test
    public void upgradesNeedAtLeast50000Points() {
        startWith(49999);
        click(R.id.imageView);
        assertEquals("49,999", text(R.id.allPoints));
        // 49,999 is under the threshold, so the tap leaves the start screen and no upgrade title
        // exists.
        assertEquals(null, activity.findViewById(R.id.upgrade_title));
    }
}
