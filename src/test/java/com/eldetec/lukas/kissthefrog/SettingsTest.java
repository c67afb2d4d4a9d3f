/*
 * Checks the settings screen opened from the start screen. The four switches are stored as
 * booleans in the default shared preferences and survive leaving the screen and a full restart.
 * The language dialog changes the stored language, the default locale and the screen texts. The
 * background choice is stored and shows in a round. The privacy button starts a VIEW intent.
 * Turning the music switch off ends the music player.
 */
package com.eldetec.lukas.kissthefrog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Switch;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 7: the settings screen, reached from the start screen's Settings button. */
public class SettingsTest extends GameTestBase {

    /**
     * Saved in keepLocale before each test and restored afterwards.
     */
    private Locale saved;

    @Before
    public void keepLocale() {
        saved = Locale.getDefault();
    }

    @After
    public void restoreLocale() {
        // the game sets the process-wide default locale; later tests must not inherit German
        Locale.setDefault(saved);
    }

    /** Music, vibration, animations, notifications as the switches show them. */
    private void assertSwitches(boolean... expected) {
        // The ids follow the order of the expected values. Fewer than four arguments throw
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((Switch) activity.findViewById(ids[i])).isChecked());
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * The settings button is on the start screen, so this only works from there.
     */
    private void openSettings() {
        click(R.id.einstellungen);
    }

    @Test
    public void switchesAreKeptAcrossScreensAndANewStart() {
        startGame();
        openSettings();
        // A fresh start shows music off and the other three on.
        assertSwitches(false, true, true, true);

        click(R.id.switch1);
        click(R.id.switch2);
        click(R.id.switch3);
        click(R.id.switch4);
        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails the check.
        assertTrue(prefs().getBoolean("music", false));
        assertFalse(prefs().getBoolean("vibration", true));
        assertFalse(prefs().getBoolean("animation", true));
        assertFalse(prefs().getBoolean("notification", true));

        // Leaving and reopening the screen shows the switches come back from storage. The destroy
        // and new start below show the values outlast the activity.
        click(R.id.back3);
        openSettings();
        assertSwitches(true, false, false, false);

        controller.pause().stop().destroy();
        startGame();
        openSettings();
        assertSwitches(true, false, false, false);
    }

    @Test
    public void languageSwitchesLocaleAndTexts() {
        startGame();
        openSettings();
        click(R.id.button_language);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Language", dialog.getTitle().toString());
        // Item 1 is German; item 0, picked further down, is English.
        dialog.clickOnItem(1);
        idle(5);
        assertEquals("de", prefs().getString("language", ""));
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("Einstellungen", text(R.id.title_settings));
        assertEquals("Sprache", text(R.id.button_language));
        // The trailing space belongs to the expected German label.
        assertEquals("Zurück ", text(R.id.back3));

        click(R.id.button_language);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(5);
        assertEquals("en", prefs().getString("language", ""));
        assertEquals("Settings", text(R.id.title_settings));
        assertEquals("Privacy policy", text(R.id.button_privacy));
    }

    @Test
    public void backgroundChoiceIsKeptAndUsedInTheGame() {
        startGame();
        openSettings();
        click(R.id.button_background);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle(5);
        // Item 1 stores "black" under this key, spelled exactly as the app reads it.
        assertEquals("black", prefs().getString("bakckground_setting", ""));
        click(R.id.back3);
        click(R.id.start);
        click(R.id.start_level);
        // With that choice, the round's container is not drawn with a plain ColorDrawable.
        assertFalse(activity.findViewById(R.id.container).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void privacyLinkOpensTheBrowser() {
        startGame();
        openSettings();
        click(R.id.button_privacy);
        // Robolectric records the started intent instead of opening a browser, so the action and
        // address can be read here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example.com/tap-it/privacy", intent.getDataString());
    }

    @Test
    public void musicPlaysInTheRoundUntilItsSwitchIsTurnedOff() {
        // every sound plays for ten minutes; the last player the game creates is the music
        List<MediaPlayer> players = new ArrayList<>();
        // Every source gets a long duration, so no sound finishes by itself while the test idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Keeps every created player in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        startGame();
        openSettings();
        click(R.id.switch1);
        // Taken right after the music switch is turned on, before the round creates more players.
        MediaPlayer music = players.get(players.size() - 1);
        // turning the animations off leaves the music alone
        click(R.id.switch3);
        click(R.id.back3);
        click(R.id.start);
        click(R.id.start_level);
        assertTrue(music.isPlaying());

        // A back key press, sent as down then up, brings up the pause view that holds
        // R.id.pause_finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        click(R.id.pause_finish);
        // Lets the return to the start screen finish before the settings are opened.
        idle(30);
        openSettings();
        click(R.id.switch1);
        // Android's MediaPlayer reaches the End state only after release(), so turning music off
        // released this player rather than just pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }
}
