/*
 * Drives the game through GameTestBase to check the help text that the "?" button opens on each
 * screen, the confirm dialog the back key raises on the start screen, and the volume keys changing
 * the music stream. Dialogs are found through ShadowDialog's latest dialog, so each check reads
 * its dialog right after opening it. One test switches the game to German, so the default locale
 * is saved before each test and restored after it.
 */
package com.eldetec.lukas.kissthefrog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the "?" help dialogs, the close dialog on back, and the volume keys. */
public class HelpAndKeysTest extends GameTestBase {

    private Locale saved;

    @Before
    public void keepLocale() {
        saved = Locale.getDefault();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }


    /**
     * Sends a full down and up pair, as a physical key would, then lets the main looper run so
     * that handlers and dialogs settle.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(5);
    }

    /** Taps "?", checks the shown help text and closes it with OK. */
    private void assertHelp(String expected) {
        // click already idles the looper, so the dialog is showing by the time getLatestDialog
        // reads it.
        click(R.id.help);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(expected, ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        // The dialog's back view acts as its OK button, and pressing it must dismiss the dialog.
        dialog.findViewById(R.id.back).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpExplainsEachScreen() {
        startGame();
        assertHelp("Can you find the frog before the time is up?");
        click(R.id.start);
        assertHelp("Here you can see the points needed to get to the next level and the time to find the frog!"
                + "\nAttention: The time will be faster in each round!");

        // With 100000 points stored and a restart, the screen after Start shows help2 instead of
        // the fresh-game text checked above.
        CloudSync.putStringPref("100000", "allPoints", activity);
        restart();
        click(R.id.start);
        assertHelp(activity.getString(R.string.help2));
        click(R.id.back3);
        click(R.id.imageView);
        assertHelp(activity.getString(R.string.help17));
        click(R.id.back3);
        click(R.id.allPoints);
        click(R.id.imageButton);
        assertHelp(activity.getString(R.string.help10));

        // on a skin's page the same place is the way back to the shop
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(0);
        idle(5);
        // On a skin page the help view is relabelled and acts as back, so clicking it returns to
        // the shop page.
        assertEquals("   Back", text(R.id.help));
        click(R.id.help);
        assertEquals("Skin shop", text(R.id.info2));
    }

    @Test
    public void backOnTheStartScreenAsksBeforeClosing() {
        startGame();
        // On the start screen back opens a confirm dialog instead of closing the activity.
        press(KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you really want to close Tap It?",
                ((TextView) dialog.findViewById(R.id.really_text)).getText().toString());
        // Answering no dismisses the dialog and leaves the start screen in place.
        dialog.findViewById(R.id.really_no).performClick();
        idle(5);
        assertFalse(dialog.isShowing());
        assertEquals("Start", text(R.id.start));

        // German puts the name first
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("language", "de").commit();
        restart();
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("Tap It wirklich schließen?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.really_text)).getText().toString());
    }

    @Test
    public void volumeKeysChangeTheMusicVolume() {
        startGame();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Robolectric's audio service starts the stream at 0, from which it does not raise
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // Starting from 7 lets both directions show: one step up gives 8, then two steps down give
        // 6.
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
