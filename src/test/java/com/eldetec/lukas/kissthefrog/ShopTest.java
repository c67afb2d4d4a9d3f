package com.eldetec.lukas.kissthefrog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 and 9: the skin shop for points and playing a bought extra skin to its finish reward. */
public class ShopTest extends GameTestBase {

    /** A first start sets up the progress; a second start shows the seeded points. */
    private void startWithPoints(long points) {
        startGame();
        CloudSync.putStringPref(Long.toString(points), "allPoints", activity);
        // The seeded value is a plain digit string; a restart shows it formatted.
        restart();
    }

    private SharedPreferences arrays() {
        // Mode 0 is Context.MODE_PRIVATE. Bought flags and reached levels are string entries here.
        return activity.getSharedPreferences("preferencename", 0);
    }

    private void clickRow(int position) {
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(position);
        idle(5);
    }

    private void clickInDialog(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(5);
    }

    private void openSkinInfo(int position) {
        click(R.id.allPoints);
        click(R.id.imageButton);
        clickRow(position);
    }

    @Test
    public void buyingASkinTakesItsPriceAndUnlocksIt() {
        startWithPoints(500000);
        assertEquals("500,000", text(R.id.allPoints));
        click(R.id.allPoints);
        click(R.id.imageButton);
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(13, list.getAdapter().getCount());
        // The adapter item is the price text itself.
        assertEquals("400,000", list.getAdapter().getItem(3));
        clickRow(3);
        assertEquals("Blue bus", text(R.id.name_ofSkin));
        assertEquals("Price: 400,000", text(R.id.preis));
        assertEquals("Your points: 500,000", text(R.id.own_points));
        assertEquals("4% more points", text(R.id.feature1));
        assertEquals("1s more time", text(R.id.feature2));
        assertEquals("Buy    ", text(R.id.prozent));

        click(R.id.prozent);
        // 500,000 − 400,000 = 100,000.
        assertEquals("100000", points());
        // Shop row 3 is stored under index 3 as the string "true".
        assertEquals("true", arrays().getString("shopItemsGekauft_3", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.skin_unlocked),
                ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());

        // "Play now": the bought skin's first level, with its extra second
        clickInDialog(dialog, R.id.play_new_skin);
        assertEquals("Level 1", text(R.id.level));
        // Base 12 seconds plus the blue bus's 1 second.
        assertEquals("Time: 12 + 1 extra second", text(R.id.time));
        assertTrue(activity.getPreferences(0).getBoolean("extraActive", false));
        // Shop row 3 is extraStation 4, one above its index.
        assertEquals(4, activity.getPreferences(0).getInt("extraStation", 0));
    }

    @Test
    public void tooFewPointsShowTheNotEnoughDialogAndBuyNothing() {
        // One point below the 400,000 price.
        startWithPoints(399999);
        openSkinInfo(3);
        click(R.id.prozent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.not_enough_points),
                ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        assertEquals("399999", points());
        // An unbought skin has the entry "false", not a missing one.
        assertEquals("false", arrays().getString("shopItemsGekauft_3", ""));

        // "Get points" leads to the point packs
        clickInDialog(dialog, R.id.go_to_shop);
        assertEquals("Point packs", text(R.id.title_money_shop));
    }

    @Test
    public void anOwnedSkinIsPlayedNotBoughtAgain() {
        startWithPoints(1000000);
        openSkinInfo(1);
        click(R.id.prozent);
        // 1,000,000 − 700,000 shows row 1 costs 300,000.
        assertEquals("700000", points());
        clickInDialog(ShadowDialog.getLatestDialog(), R.id.go_to_shop);

        clickRow(1);
        assertEquals("Play   ", text(R.id.prozent));
        click(R.id.prozent);
        // Playing an owned skin takes no points.
        assertEquals("700000", points());
        assertEquals("Level 1", text(R.id.level));
        // Row 1 is extraStation 2.
        assertEquals(2, activity.getPreferences(0).getInt("extraStation", 0));
    }

    /** From the start screen through the lists to the given level of the first bought extra, and play it. */
    private void playExtraLevel(int level, int hits) {
        click(R.id.start);
        click(R.id.choose_level);
        clickRow(1); // the "Extras" row after part 1
        clickRow(0); // the first bought extra
        // List positions start at 0, so level 1 is at position 0.
        shadowOf((ListView) activity.findViewById(R.id.list_view)).performItemClick(level - 1);
        idle(5);
        clickInDialog(ShadowDialog.getLatestDialog(), R.id.play);
        activity.findViewById(R.id.start_level).performClick();
        for (int i = 0; i < hits; i++) {
            // tapped at once, so each hit is worth the full countdown
            activity.findViewById(212121).performClick();
        }
        // Lets the round's time run out.
        idle(30);
        // time is up: the target is shown, a tap leads on
        activity.findViewById(545454).performClick();
        idle(5);
    }

    @Test
    public void theLastLevelOfAnExtraPaysHalfItsPriceTheFirstTimeOnly() {
        startGame();
        // The skin must be bought and its level 15 reached before that level can be chosen.
        arrays().edit().putString("shopItemsGekauft_3", "true").putString("aktuelleLevel_e_3", "15").commit();
        restart();

        // level 15 of the blue bus: 10 + 1 seconds, so 28 hits make 30,800 of the needed 30,000
        playExtraLevel(15, 28);
        idle(10);
        assertEquals("You unlocked all levels in extra 4", text(R.id.text1_extra_finish));
        assertEquals("You win 200,000 points", text(R.id.text2_extra_finish));
        // round 30,800 + 4 % skin bonus 1,232 + reward 200,000
        assertEquals("232032", points());

        click(R.id.weiter_extra_finish);
        assertEquals("232,032", text(R.id.allPoints));
        playExtraLevel(15, 28);
        idle(10);
        assertEquals("You still unlocked all levels in extra 4", text(R.id.text1_extra_finish));
        assertEquals("You win 10,000 points", text(R.id.text2_extra_finish));
        // 232,032 + 30,800 + 1,232 bonus + 10,000 repeat reward = 274,064.
        assertEquals("274064", points());
    }

    @Test
    public void nextAfterALostExtraRoundOpensTheNextExtraLevel() {
        startGame();
        // The extra's own level is 5 while the normal part is at 15, so the two can be told apart.
        arrays().edit().putString("shopItemsGekauft_3", "true").putString("aktuelleLevel_e_3", "5")
                .putString("aktuelleLevel_0", "15").commit();
        activity.getPreferences(0).edit().putInt("levelnummer", 15).commit();
        restart();

        // the extra's own level, not the normal level 15, decides whether there is a next one
        playExtraLevel(1, 0);
        assertEquals("Time is up!", text(R.id.title_gesamt));
        click(R.id.nextLevel_gesamt);
        assertEquals("Level 2", text(R.id.level));
        assertEquals(2, activity.getPreferences(0).getInt("extraLevel", 0));
    }
}
