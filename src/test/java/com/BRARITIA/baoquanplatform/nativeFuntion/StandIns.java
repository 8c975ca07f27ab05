/*
 * Clears the process-wide state that tests share: the platform store, the Inview4 session, players
 * and channels, activity registries, the fragment cache and the start flag.
 */
package com.BRARITIA.baoquanplatform.nativeFuntion;

import com.BRARITIA.baoquanplatform.activity.ActivityManager.DeviceActivityManager;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.MainActivityManager;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.PandaDeviceActivityManager;
import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.factory.PandaDeviceFragmentFactory;

/** Puts the stand-ins and the app's process-wide state back to a fresh start between tests. */
public final class StandIns {
    public static void reset() {
        PlatformStore.reset();
        Inview4_SDK.getInstant().LogOut();
        PandaDeviceVideoPlayer.closeAll();
        synchronized (LiveVideoPlayer.class) {
            LiveVideoPlayer.channels.clear();
        }
        // Inview4_SDK sends its callbacks to the last activity in this list, so clearing it stops
        // callbacks from reaching a launcher left over from an earlier test.
        DeviceActivityManager.getInstance().getVideoWindowList().clear();
        PandaDeviceActivityManager.getInstance().deletePandaDeviceActivity();
        MainActivityManager.getInstance().release();
        PandaDeviceFragmentFactory.mCacheFramgents.clear();
        MyApplication.isStartActivity = false;
    }
}
