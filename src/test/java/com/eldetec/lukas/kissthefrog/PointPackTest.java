/*
 * Checks the point-pack screen. Each test stores a point total and a language, starts the game
 * again so both are read, opens the pack list from the points display and clicks rows. A purchase
 * goes through only after BillingClient.allowNextPurchase(): an allowed one adds the pack's points
 * once, and a refused one shows "canceled" and leaves the total unchanged. The default locale is
 * saved before each test and put back after it, because a German run changes it.
 */
package com.eldetec.lukas.kissthefrog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.android.billingclient.api.BillingClient;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 11: point packs bought in-app, through the billing stand-in that answers unpaid. */
public class PointPackTest extends GameTestBase {

    /**
     * Default locale read before each test, so cleanUp can restore whatever the earlier tests
     * left.
     */
    private Locale saved;

    @Before
    public void keepLocale() {
        saved = Locale.getDefault();
    }

    @After
    public void cleanUp() {
        // should a test stop before its allowed purchase, use the process-wide permission up here
        if (activity != null && !activity.purchases.isEmpty()) {
            activity.launchBillingFlow(activity.purchases.get(0));
        }
        Locale.setDefault(saved);
    }

    /**
     * The first start creates the stored progress. Points and language are then written, with
     * commit() so the write lands before the destroy. The second start reads them, and the points
     * display and its second image button lead to the pack list.
     */
    private void openPointPacks(long points, String language) {
        startGame();
        CloudSync.putStringPref(Long.toString(points), "allPoints", activity);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("language", language).commit();
        controller.pause().stop().destroy();
        startGame();
        click(R.id.allPoints);
        click(R.id.imageButton2);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.list);
    }

    /**
     * Builds a new row view from the adapter and reads one child's text, so rows work whether or
     * not the list has laid them out.
     */
    private String row(int position, int id) {
        View view = list().getAdapter().getView(position, null, list());
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Clicks through the list shadow, then idles so the purchase answer and its toast arrive
     * before anything is asserted.
     */
    private void buy(int position) {
        shadowOf(list()).performItemClick(position);
        idle(5);
    }

    @Test
    public void everyPackIsListedAndAnUnpaidOneGivesNothing() {
        openPointPacks(1000, "en");
        assertEquals("Point packs", text(R.id.title_money_shop));
        // Nine packs in ascending order. With language "en", the names use commas for grouping.
        String[] packs = {"10,000", "20,000", "50,000", "100,000", "200,000", "500,000", "1,000,000", "1,500,000",
                "3,000,000"};
        assertEquals(packs.length, list().getAdapter().getCount());
        for (int i = 0; i < packs.length; i++) {
            assertEquals(packs[i] + " points", row(i, R.id.money_points));
            assertEquals("0,99 €", row(i, R.id.money_money));
        }

        // No purchase was allowed, so this one is refused.
        buy(0);
        assertEquals("canceled", ShadowToast.getTextOfLatestToast());
        // The seeded 1000 is untouched after the refusal.
        assertEquals("1000", points());
    }

    @Test
    public void anAllowedPurchaseCreditsItsPointsOnce() {
        openPointPacks(1000, "en");
        BillingClient.allowNextPurchase();
        buy(1);
        assertEquals("You got 20,000 points. Thank you!", ShadowToast.getTextOfLatestToast());
        // Row 1 is the 20,000 pack: 1000 + 20,000 = 21000. The repeated buy below finds no
        // permission left and changes nothing.
        assertEquals("21000", points());

        buy(1);
        assertEquals("canceled", ShadowToast.getTextOfLatestToast());
        assertEquals("21000", points());
    }

    @Test
    public void germanPackNamesStillMatchTheirProducts() {
        openPointPacks(0, "de");
        // In German the grouping uses dots while the list still says "points". Bought onto 0
        // points, the row credits exactly 1000000, so the dotted name still maps to the right
        // product.
        assertEquals("1.000.000 points", row(6, R.id.money_points));
        BillingClient.allowNextPurchase();
        buy(6);
        assertEquals("Du hast 1.000.000 Punkte bekommen. Danke!", ShadowToast.getTextOfLatestToast());
        assertEquals("1000000", points());
    }
}
