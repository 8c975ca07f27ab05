package com.BRARITIA.baoquanplatform.base;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the whole app and the flags the screens share.
 */
public class MyApplication extends Application {
    private static Context context;
    /** True while a video screen is open or being opened. */
    public static boolean isStartActivity = false;
    /** Set when the page says it has loaded. */
    public static boolean isLoadOver = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
