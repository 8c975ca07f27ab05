package com.BRARITIA.baoquanplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.DeviceActivityManager;

import org.apache.cordova.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {

    /** Starts the launcher and answers its storage permission request. */
    public static DeviceManagerActivity start(int answer) {
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return activity;
    }

    /** Starts the launcher, allows storage and waits for its delayed page load. */
    public static DeviceManagerActivity launch() throws InterruptedException {
        DeviceManagerActivity activity = start(PackageManager.PERMISSION_GRANTED);
        long end = System.currentTimeMillis() + 10000;
        while (!DeviceActivityManager.getInstance().getVideoWindowList().contains(activity) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The page's load, as the web view reports it (this also ends Cordova's load timeout).
        android.webkit.WebView webView = PageBridge.webView(activity);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PageBridge.LAUNCH_URL, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PageBridge.LAUNCH_URL);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void grantedStorageRegistersAndLoadsTheLaunchPage() throws Exception {
        DeviceManagerActivity activity = launch();
        assertEquals(PageBridge.LAUNCH_URL, shadowOf(PageBridge.webView(activity)).getLastLoadedUrl());
        assertTrue(DeviceActivityManager.getInstance().getVideoWindowList().contains(activity));
    }

    @Test
    public void deniedStorageToastsAndCloses() {
        DeviceManagerActivity activity = start(PackageManager.PERMISSION_DENIED);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.TK_FailToOpenPermission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
