/*
 * Checks the push message service and the manifest entries the messaging host looks up. deliver
 * builds Messaging_Service with a MESSAGING_EVENT intent that carries sender, title and text, runs
 * one start command, and reads back the notification posted under id 14, so a message that shows
 * nothing yields null. The notification preference and the topic in the sender decide whether
 * anything appears.
 */
package com.eldetec.lukas.kissthefrog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 17 and 18: push messages and the services the messaging host finds in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * The application context shares the default preferences and the notification manager with the
     * service, so settings made here reach it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Delivers a push message as the messaging host does; returns the notification shown, or null. */
    private Notification deliver(String from) {
        // startCommand runs onStartCommand at once, so any notification has already been posted
        // when the manager is queried.
        Robolectric.buildService(Messaging_Service.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", from).putExtra("title", "New levels").putExtra("content_text", "Five are waiting."))
                .create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(14);
    }

    private void setNotifications(boolean on) {
        // commit writes the value before the service is built, so its read sees the new setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification", on).commit();
    }

    @Test
    public void messageOnTopicShowsNotification() {
        Notification shown = deliver("/topics/tap_it");
        assertEquals("New levels", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Five are waiting.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // shown on the game's own channel, which the system needs since Android 8
        assertEquals("tap_it", shown.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("tap_it"));
    }

    @Test
    public void noNotificationWhenSwitchedOffOrOtherTopic() {
        // With notifications off, even the game's own topic shows nothing; with them on, a message
        // on another topic shows nothing either.
        setNotifications(false);
        assertNull(deliver("/topics/tap_it"));
        setNotifications(true);
        assertNull(deliver("/topics/other"));
    }

    private String serviceFor(String action) {
        // Limiting the query to this package and expecting exactly one match proves that each
        // action maps to a single declared service.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(new Intent(action).setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        return found.get(0).serviceInfo.name;
    }

    @Test
    public void servicesAreRegisteredForTheirEvents() {
        assertEquals(Instance_ID_Service.class.getName(), serviceFor("com.google.firebase.INSTANCE_ID_EVENT"));
        assertEquals(Messaging_Service.class.getName(), serviceFor("com.google.firebase.MESSAGING_EVENT"));
    }
}
