/*
 * Checks shop rules without starting the game. Pack product ids are turned into display names and
 * back into points in English and German, and the items must sort by their numbers. Each of the
 * nine parts and thirteen extras must have a full SkinConfig. The default locale is put back after
 * each test.
 */
package com.eldetec.lukas.kissthefrog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The number and table rules under the shops (jobs 8, 10, 11). */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

    /**
     * JUnit makes a new instance for each test, so this holds the locale from just before each
     * test.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void packNamesReadBackToTheirPointsAndSortByThem() {
        for (Locale locale : new Locale[] {Locale.ENGLISH, Locale.GERMAN}) {
            Locale.setDefault(locale);
            List<ShopItem> items = new ArrayList<>();
            // products in an order a store may answer them; "1.000.000___points" has three underscores
            for (String product : new String[] {"3.000.000_points", "10.000_points", "1.000.000___points", "200.000_points"}) {
                ShopItem item = new ShopItem();
                // The product id goes through localizeName, then formatName, and the resulting
                // text is what the item keeps as its points.
                item.setPoints(CloudSync.formatName(new ShopItem().localizeName(product)));
                items.add(item);
            }
            // Sorting uses ShopItem's own ordering, which must compare numbers. As text,
            // "1.000.000" would come before "10.000", but the expected order is 10000, 200000,
            // 1000000, 3000000.
            Collections.sort(items);
            int[] expected = {10000, 200000, 1000000, 3000000};
            for (int i = 0; i < expected.length; i++) {
                // parsePoints reads the name back in the current locale, so each locale must read
                // its own grouping.
                assertEquals(expected[i], new ShopItem().parsePoints(items.get(i).getPoints()));
            }
        }
        Locale.setDefault(Locale.ENGLISH);
        // The three-underscore id gives the same English name as a one-underscore id would.
        assertEquals("1,000,000 points", CloudSync.formatName(new ShopItem().localizeName("1.000.000___points")));
    }

    @Test
    public void everyPartAndShopSkinHasItsLook() {
        Context context = RuntimeEnvironment.getApplication();
        // Parts 1 to 9, with no extra.
        for (int part = 1; part <= 9; part++) {
            assertSkin(new SkinConfig(context, part, true, 0, false));
        }
        // Extras 1 to 13 with part 0. The third argument picks between the two pictures compared
        // below.
        for (int extra = 1; extra <= 13; extra++) {
            SkinConfig skin = new SkinConfig(context, 0, true, extra, true);
            assertSkin(skin);
            // the finished and the caught picture differ
            assertNotEquals(skin.getImageResId(), new SkinConfig(context, 0, false, extra, true).getImageResId());
        }
    }

    /**
     * Each skin needs a name, exactly four colors, and a nonzero image resource and width.
     */
    private static void assertSkin(SkinConfig skin) {
        assertNotNull(skin.getName());
        assertEquals(4, skin.getColors().length);
        assertNotEquals(0, skin.getImageResId());
        assertNotEquals(0, skin.getWidth());
    }
}
