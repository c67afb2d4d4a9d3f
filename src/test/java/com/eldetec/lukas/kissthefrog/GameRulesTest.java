/*
 * Checks CloudSync's number formatting and parsing under the default locale: digits are grouped in
 * threes with a comma for English and a period for German, and parsing reverses the formatting.
 */
package com.eldetec.lukas.kissthefrog;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Number grouping shown on every points screen (job 2, 6) and read back by the multiplayer scores. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @Test
    public void groupsDigitsInThreesWithTheLanguagesMarkAndReadsThemBack() {
        // The default locale is global to the JVM, so it is saved here and put back at the end.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("0", CloudSync.formatGroupedNumber(0));
        assertEquals("999", CloudSync.formatGroupedNumber(999));
        assertEquals("1,000", CloudSync.formatGroupedNumber(1000));
        assertEquals("100,000", CloudSync.formatGroupedNumber(100000));
        assertEquals("7,000,000", CloudSync.formatGroupedNumber(7000000));
        assertEquals(1234567, CloudSync.parseLocalizedInt("1,234,567"));
        // An empty string parses to 0 instead of throwing.
        assertEquals(0, CloudSync.parseLocalizedInt(""));

        Locale.setDefault(Locale.GERMAN);
        assertEquals("1.234.567", CloudSync.formatGroupedNumber(1234567));
        assertEquals(1234567, CloudSync.parseLocalizedInt("1.234.567"));
        Locale.setDefault(before);
    }
}
