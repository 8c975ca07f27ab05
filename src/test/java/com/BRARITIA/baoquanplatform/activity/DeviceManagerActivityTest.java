/*
 * Runs the launcher activity under Robolectric and checks how it handles the storage permission
 * answer, push, network and tab events, and the SDK's callbacks into the page. start() and
 * answerPermissions() feed the permission dialog's result back by hand. launch() then waits for
 * the activity to register and fires the page's load events. The other tests read what the
 * activity sent to the page through the URLs that RecordingWebView keeps; lastUrl() idles the main
 * looper before it reads the newest one. launch() is also called from MainActivityTest.
 */
package com.BRARITIA.baoquanplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.CaptureActivityManager;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.DeviceActivityManager;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.PhotoActivityManager;

import com.BRARITIA.baoquanplatform.RecordingWebView;
import com.BRARITIA.baoquanplatform.getui.GeTuiIntentService;
import com.BRARITIA.baoquanplatform.getui.GeTuiPushService;
import com.BRARITIA.baoquanplatform.nativeFuntion.Inview4_SDK;
import com.BRARITIA.baoquanplatform.nativeFuntion.StandIns;
import com.BRARITIA.baoquanplatform.utils.PermissionUtils;
import com.zbar.CaptureActivity;
import com.igexin.sdk.PushManager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.apache.cordova.PageBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The shell, and the SDK's callbacks to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class DeviceManagerActivityTest {

    /**
     * Resets StandIns and empties the URLs the shadowed web view recorded, so the URL assertions
     * only see loads made during the current test.
     */
    @Before
    public void reset() {
        StandIns.reset();
        RecordingWebView.URLS.clear();
    }

    /** Starts the launcher and answers its storage permission request. */
    public static DeviceManagerActivity start(int answer) {
        // setup() takes the activity through create, start and resume. The storage request it
        // starts shows up as the next started activity and is answered here.
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        answerPermissions(activity, shadowOf(activity).getNextStartedActivity(), answer);
        return activity;
    }

    /** Answers the activity's permission request as the system's dialog does. */
    public static void answerPermissions(Activity activity, Intent request, int answer) {
        // There is one result per requested name, each equal to answer. On a grant the
        // application's shadow is also granted the names, so later permission checks agree with
        // the answer.
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, answer);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        // The result comes back the way the system's dialog returns it: a copy of the request
        // intent with the results array added, delivered as RESULT_OK.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent(request).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Starts the launcher, allows storage and waits for its delayed page load. */
    public static DeviceManagerActivity launch() throws InterruptedException {
        DeviceManagerActivity activity = start(PackageManager.PERMISSION_GRANTED);
        // The page load happens after a delay. The main looper is therefore idled every 100 ms
        // until the activity appears in DeviceActivityManager's list, for at most 10 seconds. If
        // it never appears, the loop simply ends and the caller's assertions fail.
        long end = System.currentTimeMillis() + 10000;
        while (!DeviceActivityManager.getInstance().getVideoWindowList().contains(activity) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The page's load, as the web view reports it (this also ends Cordova's load timeout).
        android.webkit.WebView webView = PageBridge.webView(activity);
        // Started is sent before finished, then the looper is idled so that work the activity
        // posts on page load has run before the test continues.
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
        // With storage denied, the activity shows TK_FailToOpenPermission as a toast and finishes.
        DeviceManagerActivity activity = start(PackageManager.PERMISSION_DENIED);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.TK_FailToOpenPermission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        DeviceManagerActivity cancelled = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        // Empty name and result arrays are what a request cancelled without an answer delivers.
        cancelled.onRequestPermissionsResult(PermissionUtils.CODE_MULTI_PERMISSION, new String[0], new int[0]);
        assertTrue("a cancelled request closes as well", cancelled.isFinishing());
    }

    @Test
    public void deleteWindowKeepsOnlyTheFirstRegisteredActivity() {
        ArrayList<DeviceManagerActivity> devices = DeviceActivityManager.getInstance().getVideoWindowList();
        ArrayList<PhotoActivity> photos = PhotoActivityManager.getInstance().getPhotoActivityList();
        ArrayList<CaptureActivity> captures = CaptureActivityManager.getInstance().getCaptureActivityList();
        // The managers' lists are shared singletons. Four null entries are enough to see
        // deleteWindow trim each list to one entry, and the lists are cleared afterwards so that
        // other tests start with empty lists.
        devices.addAll(Collections.nCopies(4, null));
        photos.addAll(Collections.nCopies(4, null));
        captures.addAll(Collections.nCopies(4, null));
        DeviceActivityManager.getInstance().deleteWindow();
        PhotoActivityManager.getInstance().deleteWindow();
        CaptureActivityManager.getInstance().deleteWindow();
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(devices.size(), photos.size(), captures.size()));
        devices.clear();
        photos.clear();
        captures.clear();
    }

    private static String lastUrl() {
        // Idling first lets loads the activity posted to the main thread run. An empty list makes
        // the get throw IndexOutOfBoundsException.
        shadowOf(Looper.getMainLooper()).idle();
        return RecordingWebView.URLS.get(RecordingWebView.URLS.size() - 1);
    }

    @Test
    public void pushFollowsTheScreenAndTheShellReportsNetworkAndTabs() throws Exception {
        DeviceManagerActivity activity = launch();
        // Push follows the screen: it is off while the activity is in front, on after onPause, and
        // off again after onResume.
        assertFalse("push is off in front", PushManager.getInstance().isPushTurnedOn(activity));
        activity.onPause();
        assertTrue(PushManager.getInstance().isPushTurnedOn(activity));
        activity.onResume();
        assertFalse(PushManager.getInstance().isPushTurnedOn(activity));
        // With AlarmPushFlag set to 0 in AlarmNotif, going to the background leaves push off.
        activity.getSharedPreferences("AlarmNotif", Context.MODE_PRIVATE).edit().putInt("AlarmPushFlag", 0).commit();
        activity.onPause();
        assertFalse("alarm push is off in the settings", PushManager.getInstance().isPushTurnedOn(activity));
        activity.onResume();

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network reaches the page as '0', and no active network as '-1'.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("javascript:monitorMobile('0')", lastUrl());
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("javascript:monitorMobile('-1')", lastUrl());

        // An intent with a num extra makes the activity call handleSelectTabType. An intent
        // without it loads nothing, so the URL count stays the same.
        activity.onNewIntent(new Intent().putExtra("num", 0));
        assertEquals("javascript:handleSelectTabType()", lastUrl());
        int loads = RecordingWebView.URLS.size();
        activity.onNewIntent(new Intent());
        assertEquals(loads, RecordingWebView.URLS.size());

        // Destroying the activity unregisters it from the window list and stops GeTuiPushService.
        activity.onDestroy();
        assertTrue(DeviceActivityManager.getInstance().getVideoWindowList().isEmpty());
        assertEquals(GeTuiPushService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theSdksCallbacksReachThePage() throws Exception {
        DeviceManagerActivity activity = launch();
        Inview4_SDK.getInstant().pushAlarm("{\"major_type\":3,\"DeviceID\":\"IPC-200\",\"Note\":\"50% \\\"x\\\"\"}");
        String alarm = lastUrl();
        assertTrue(alarm, alarm.startsWith("javascript:handleAlarmInfo(\"{\\\"major_type\\\":3"));
        assertTrue("% is escaped for the URL", alarm.contains("50\\u0025"));

        // Event 5 lists the search folder's images grouped by the date before the underscore, with
        // the newest day first. Of the two files on the later day, the empty one is left out, so
        // that day's list has one entry.
        String search = Environment.getExternalStorageDirectory() + "/com.BRARITIA.baoquanplatform/FaseSearchImg/";
        new File(search).mkdirs();
        Files.write(Paths.get(search + "2026-05-01_1.jpg"), new byte[]{1});
        Files.write(Paths.get(search + "2026-05-02_2.jpg"), new byte[]{1});
        Files.write(Paths.get(search + "2026-05-02_empty.jpg"), new byte[0]);
        activity.handleInviewSDK(5, "");
        String event5 = lastUrl();
        JSONArray days = new JSONArray(event5.substring("javascript:handleInviewSDK(5,".length(), event5.length() - 1));
        assertEquals("2026-05-02", days.getJSONObject(0).getString("date"));
        assertEquals(1, days.getJSONObject(0).getJSONArray("list").length());

        String select = Environment.getExternalStorageDirectory() + "/com.BRARITIA.baoquanplatform/FaseSelectImg/";
        // Event 6 lists the select folder together with its path; the sub folder is skipped and
        // only face.jpg is named.
        new File(select + "sub").mkdirs();
        Files.write(Paths.get(select + "face.jpg"), new byte[]{1});
        activity.handleInviewSDK(6, "");
        String event6 = lastUrl();
        JSONObject files = new JSONObject(event6.substring("javascript:handleInviewSDK(6,".length(), event6.length() - 1));
        assertEquals(select, files.getString("path"));
        assertEquals("[\"face.jpg\"]", files.getJSONArray("list").toString());

        // The session end reaches the page as the code and the reason joined by a comma in one
        // quoted string.
        Inview4_SDK.getInstant().endSession(11, "replaced");
        assertEquals("javascript:handleInviewSDK(\"11,replaced\")", lastUrl());
    }

    @Test
    public void sessionEndClosesTheThermalScreen() throws Exception {
        launch();
        // With the thermal screen open, a session end both reaches the page and finishes that
        // screen. Its controller is torn down by hand at the end of the test.
        org.robolectric.android.controller.ActivityController<PandaDeviceActivity> thermal =
                PandaDeviceActivityTest.open(PandaDeviceActivityTest.THERMAL);
        Inview4_SDK.getInstant().endSession(1, "logout");
        assertEquals("javascript:handleInviewSDK(\"1,logout\")", lastUrl());
        assertTrue(thermal.get().isFinishing());
        thermal.pause().stop().destroy();
    }

    @Test
    public void pushedMessagesNotifyWhileAlarmPushIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        // Messages are delivered only while push is on. The delivered intent is then run through
        // GeTuiIntentService, which posts a notification carrying the message text.
        PushManager.getInstance().registerPushIntentService(context, GeTuiIntentService.class);
        PushManager.getInstance().turnOnPush(context);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(PushManager.getInstance().deliverMessage(context, "Alarm at the dock"));
        Intent delivered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(GeTuiIntentService.class, delivered).create().handleIntent();
        assertEquals("Alarm at the dock", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());

        // With AlarmPushFlag at 0, running the same intent again posts nothing, so one
        // notification remains. Once push is off, delivering fails.
        context.getSharedPreferences("AlarmNotif", Context.MODE_PRIVATE).edit().putInt("AlarmPushFlag", 0).commit();
        Robolectric.buildIntentService(GeTuiIntentService.class, delivered).create().handleIntent();
        assertEquals(1, notifications.getActiveNotifications().length);
        PushManager.getInstance().turnOffPush(context);
        assertFalse(PushManager.getInstance().deliverMessage(context, "Hidden"));
    }
}
