/*
 * Receives Firebase push messages. For messages from the tap_it topic, while the notification
 * preference is on, it posts a notification built from the message's title and content_text data.
 * Tapping the notification opens MainActivity with those values as the title and content extras.
 */
package com.eldetec.lukas.kissthefrog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class Messaging_Service extends FirebaseMessagingService {

    //definition of the messaging service for push notifications from the Firebase server

    private void showNotification(String p_title, String p_message) {

        //notification initialization
        Uri alarmSound;
        alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //intent initialization
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("title", p_title);
        intent.putExtra("content", p_message);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap always carries the newest title and text.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Since Android 8 a notification shows only on a channel; creating it again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("tap_it", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Uses the same channel id as the channel created above.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "tap_it");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentTitle(p_title);
        notificationBuilder.setContentText(p_message);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(p_message);

        notificationBuilder.setStyle(bigTextStyle);
        // Priority and sound apply before Android 8; from Android 8 on, the channel's importance
        // governs them.
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        notificationBuilder.setSound(alarmSound);
        notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        notificationBuilder.setSmallIcon(R.mipmap.icon5);
        Notification notification = notificationBuilder.build();

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(14 /* ID of notification */, notification);

    }

    private boolean isNotificationEnabled(){

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so notifications show until the preference is stored as false.
        return sharedPref.getBoolean("notification", true);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        // The single & evaluates both sides, so the preference is read for every incoming message,
        // whatever the sender.
        if (remoteMessage.getFrom().equals("/topics/tap_it") & isNotificationEnabled()){

            showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("content_text"));

        }

    }

}
