package com.BRARITIA.baoquanplatform.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service the push SDK runs in; the app starts it through PushManager and stops it
 * when the launcher screen goes.
 */
public class GeTuiPushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
