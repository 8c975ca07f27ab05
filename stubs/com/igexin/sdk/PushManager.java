/*
 * Stand-in for the GeTui push SDK's PushManager (the push service cannot be had here). It records
 * what the app asks of it and, through deliverMessage, hands a pushed message to the registered
 * intent service as the push server would.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private Class<? extends Service> intentService;
    private boolean pushOn = true;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }

    public void registerPushIntentService(Context context, Class<? extends Service> serviceClass) {
        intentService = serviceClass;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    /** Stand-in only: the server pushes a message; it reaches the app while push is on. */
    public boolean deliverMessage(Context context, String payload) {
        if (!pushOn || intentService == null) {
            return false;
        }
        context.startService(new Intent(context, intentService).putExtra("payload", payload));
        return true;
    }
}
