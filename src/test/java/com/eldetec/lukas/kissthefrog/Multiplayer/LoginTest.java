/*
 * Covers the way into multiplayer from the game: the offline message, the login form's empty-field
 * check, a failed sign-in followed by registration, and the level list that MultiplayerMenu builds
 * from scores. Scores are written with rank and unlocked levels through the levelSystem
 * preference, then the menu is built and waited on because its list fills later. The remaining
 * tests cover an existing session skipping login, a signed-out menu closing, an unknown level
 * raising the update dialog, and a refused read closing the menu.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.eldetec.lukas.kissthefrog.CloudSync;
import com.eldetec.lukas.kissthefrog.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the multiplayer button, the login screen and the level list. */
public class LoginTest extends MultiplayerTestBase {

    /**
     * Joins a row's level, e-mail and points texts with |, so that a whole row compares as one
     * string.
     */
    private static String row(View item) {
        return row(item, R.id.level, R.id.email, R.id.points);
    }

    @Test
    public void multiplayerButtonOfflineShowsMessage() {
        startGame();
        // With the network off the button shows a toast and starts no activity.
        goOffline();
        click(R.id.multiplayer_start);
        assertEquals(activity.getString(R.string.network_off), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }

    @Test
    public void signInOrRegisterThenLevelListShowsBestPlayers() {
        startGame();
        click(R.id.multiplayer_start);
        Intent started = nextStarted(activity);
        assertStarted(LoginActivity.class, started);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        login.findViewById(R.id.login_signin).performClick();
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_email)).setText("anna@tap.de");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_signin).performClick();
        // Sign-in fails for an address with no account, so the form stays and nothing starts;
        // registering with the same input then succeeds.
        assertEquals("There is no user record for this e-mail address.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login));
        login.findViewById(R.id.login_register).performClick();
        Intent menuIntent = nextStarted(login);
        assertStarted(MultiplayerMenu.class, menuIntent);
        assertEquals("anna@tap.de", menuIntent.getStringExtra("email"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), menuIntent.getStringExtra("Uid"));

        // levels 1 and 2 are unlocked; level 3 has a score but is locked
        String[] unlocked = new String[15];
        // levelSystem holds one "true" or "false" string for each of 15 levels; only the first two
        // are set to true.
        java.util.Arrays.fill(unlocked, "false");
        unlocked[0] = unlocked[1] = "true";
        CloudSync.putStringArrayPref(unlocked, "levelSystem", app());
        rank(1, 1, "bob@tap.de", 12000);
        rank(1, 2, "anna@tap.de", 9000);
        rank(2, 1, "carl@tap.de", 8500);
        rank(3, 1, "bob@tap.de", 7000);
        RecyclerView list = Robolectric.buildActivity(MultiplayerMenu.class, menuIntent).setup().get().findViewById(R.id.recyclerview1);
        waitUntil("the level list", () -> list.getChildCount() > 0);
        // Only unlocked levels get a row, each showing its top score: level 1 shows 12000 over
        // 9000, and level 3 is left out because it is locked.
        assertEquals(2, list.getChildCount());
        assertEquals("Level 1|bob@tap.de|12,000", row(list.getChildAt(0)));
        assertEquals("Level 2|carl@tap.de|8,500", row(list.getChildAt(1)));
        // Opening the menu stores the signed-in e-mail in the default preferences.
        assertEquals("anna@tap.de", PreferenceManager.getDefaultSharedPreferences(app()).getString("email", ""));
        rank(2, 1, "anna@tap.de", 9900); // a new best shows at once
        // waitUntil polls because the change reaches the row asynchronously rather than at the
        // moment of writing.
        waitUntil("the new best", () -> row(list.getChildAt(1)).equals("Level 2|anna@tap.de|9,900"));
    }

    @Test
    public void signedInGoesStraightOnSignedOutMenuCloses() {
        Intent menuIntent = register("anna@tap.de");
        // With a current user, LoginActivity skips its form and starts the menu at once.
        assertStarted(MultiplayerMenu.class, nextStarted(Robolectric.buildActivity(LoginActivity.class).setup().get()));

        FirebaseAuth.getInstance().signOut();
        // A menu opened without a signed-in user finishes immediately.
        assertTrue(Robolectric.buildActivity(MultiplayerMenu.class, menuIntent).setup().get().isFinishing());
    }

    @Test
    public void moreLevelsOnTheServerLaterShowTheUpdateDialogAndARefusedReadClosesTheMenu() {
        Intent menuIntent = register("anna@tap.de");
        rank(1, 1, "bob@tap.de", 12000);
        RecyclerView list = Robolectric.buildActivity(MultiplayerMenu.class, menuIntent).setup().get().findViewById(R.id.recyclerview1);
        waitUntil("the level list", () -> list.getChildCount() > 0);
        rank(16, 1, "bob@tap.de", 500); // a level this version does not know
        // Idling delivers the change, and a level beyond the ones this version knows raises the
        // update dialog.
        ShadowLooper.idleMainLooper();
        assertEquals(app().getString(R.string.update_head), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // With reads of levels refused, the menu shows the error as a toast, hides its progress
        // dialog and finishes.
        FirebaseDatabase.getInstance().refuseReads("levels");
        MultiplayerMenu menu = Robolectric.buildActivity(MultiplayerMenu.class, menuIntent).setup().get();
        waitUntil("the menu to close", menu::isFinishing);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.progressDialog.isShowing());
    }
}
