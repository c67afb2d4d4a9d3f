package com.eldetec.lukas.kissthefrog.Multiplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import com.eldetec.lukas.kissthefrog.GameTestBase;
import com.eldetec.lukas.kissthefrog.R;
import com.google.firebase.database.*;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the multiplayer tests: network, database, sign-in, texts. */
public abstract class MultiplayerTestBase extends GameTestBase {

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Robolectric's device starts online. */
    protected static void goOffline() {
        // A null active network reads as no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The screens wait for the database on threads of their own: idle the main looper until done. */
    protected static void waitUntil(String what, BooleanSupplier done) {
        // At most 250 rounds of 20 ms, about 5 seconds, before giving up.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of carrying on.
                throw new AssertionError(e);
            }
        }
        // Checks once more so a timeout fails with the name of what it waited for.
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    protected static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The value under path as a listener hears it. */
    protected static Object read(String path) {
        // Placeholder so a callback that never came differs from a stored null.
        final Object[] value = {"(nothing heard)"};
        db(path).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener's callback arrives on the main looper, so the looper is idled before the
        // value is read.
        ShadowLooper.idleMainLooper();
        return value[0];
    }

    /** A ranking as LevelEnd writes it: levels/level_N/nr_R = "§email points§". */
    protected static void rank(int level, int place, String email, int points) {
        // For example rank(1, 2, e, 9000) writes "§e 9000§" to levels/level_1/nr_2.
        db("levels/level_" + level + "/nr_" + place).setValue("\u00a7" + email + " " + points + "\u00a7");
    }

    /** Registers on the login screen; returns the Intent it starts (MultiplayerMenu). */
    protected static Intent register(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_register).performClick();
        // Null if registering started no screen.
        return nextStarted(login);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the given views under item, joined by "|". */
    protected static String row(android.view.View item, int... ids) {
        StringBuilder row = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between texts: "a|b|c".
            row.append(row.length() > 0 ? "|" : "").append(((android.widget.TextView) item.findViewById(id)).getText());
        }
        return row.toString();
    }

    protected static void assertStarted(Class<?> screen, Intent intent) {
        // Compares class names because the Intent carries only the component name.
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
