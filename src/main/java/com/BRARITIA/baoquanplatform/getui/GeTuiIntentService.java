/*
 * Turns each delivered payload string into a system notification, on IntentService's worker
 * thread. Intents with no payload are dropped, and nothing is shown while the AlarmNotif
 * preference AlarmPushFlag is anything but 1. On Android 8 and later it first makes sure the alarm
 * channel exists. The notification opens DeviceManagerActivity with extra num set to 1 and clears
 * itself when tapped.
 */
package com.BRARITIA.baoquanplatform.getui;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.activity.DeviceManagerActivity;

/**
 * Receives the messages the push SDK delivers and shows each as a notification while alarm
 * push is on (the AlarmPushFlag setting is 1); tapping it brings the launcher screen back.
 */
public class GeTuiIntentService extends IntentService {
    public static final String EXTRA_PAYLOAD = "payload";
    private static final String CHANNEL_ID = "alarm";
    /**
     * Incremented before each notify, so every notification gets a new ID and none replaces an
     * earlier one; being static, it restarts at 0 with the process.
     */
    private static int notificationId = 0;

    public GeTuiIntentService() {
        super("GeTuiIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent can be given a null intent, so this guard covers both a missing intent
        // and a missing extra.
        String payload = intent == null ? null : intent.getStringExtra(EXTRA_PAYLOAD);
        if (payload == null) {
            return;
        }
        // A missing key reads as 1, so notifications are on until some other value is stored.
        int alarmPushFlag = getSharedPreferences("AlarmNotif", MODE_PRIVATE).getInt("AlarmPushFlag", 1);
        if (alarmPushFlag != 1) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not add a second channel, so
            // repeating this for every message is allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, DeviceManagerActivity.class).putExtra("num", 1);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent, updated to the latest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(payload)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(++notificationId, builder.build());
    }
}
