/*
 * Robolectric tests of PandaDeviceActivity, opened through an intent that carries a device list as
 * the deviceInfo JSON extra. open() builds the activity with that extra, gives it window focus and
 * drains the main looper, so each test starts from a settled screen. reset() runs before every
 * test and clears the process-wide state the tests share, and close() tears down any activity a
 * test left alive. touch(), doubleTap() and swipe() share one event clock to replay gestures on
 * the video grid. The tests then check the windows, the page dots, the play state, the stream
 * picker, the record tabs filled by pushed snapshots, and the alarm popup driven through
 * PageBridge.
 */
package com.BRARITIA.baoquanplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.PandaDeviceActivityManager;
import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.factory.PandaDeviceFragmentFactory;
import com.BRARITIA.baoquanplatform.nativeFuntion.Inview4_SDK;
import com.BRARITIA.baoquanplatform.nativeFuntion.PandaDeviceVideoPlayer;
import com.BRARITIA.baoquanplatform.nativeFuntion.StandIns;
import com.BRARITIA.baoquanplatform.nativeFuntion.SunViewT5JNI;
import com.BRARITIA.baoquanplatform.utils.CommUtils;
import com.BRARITIA.baoquanplatform.view.PandaGridViewPager;
import com.BRARITIA.baoquanplatform.view.PandaVideoWindow;
import com.BRARITIA.baoquanplatform.view.TemBigLayoutDialog;

import org.apache.cordova.PageBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The thermal screen as goVideoView opens it. */
@RunWith(RobolectricTestRunner.class)
public class PandaDeviceActivityTest {
    /**
     * One device, TH-300, with a single channel 1 marked IsSelect. Other tests build variants with
     * replace("\"DeviceType\":14", ...), so that exact substring must stay in this string.
     */
    static final String THERMAL = "[{\"ID\":\"TH-300\",\"NickName\":\"Entrance thermal\",\"DeviceType\":14,\"Status\":1,"
            + "\"Channels\":[{\"ID\":1,\"NickName\":\"Entrance\",\"Status\":1,\"IsSelect\":true}]}]";
    /**
     * Two devices, TH-300 and TH-301, each with only channel 1 and no IsSelect flag.
     */
    static final String TWO = "[{\"ID\":\"TH-300\",\"NickName\":\"Entrance thermal\",\"DeviceType\":14,\"Status\":1,"
            + "\"Channels\":[{\"ID\":1,\"NickName\":\"Entrance\",\"Status\":1}]},"
            + "{\"ID\":\"TH-301\",\"NickName\":\"Exit thermal\",\"DeviceType\":14,\"Status\":1,"
            + "\"Channels\":[{\"ID\":1,\"NickName\":\"Exit\",\"Status\":1}]}]";
    /**
     * Each test assigns this, so close() can tear the activity down; it stays null for any test
     * that never opens the screen.
     */
    private ActivityController<PandaDeviceActivity> controller;

    /** Opens the screen as goVideoView does, with the deviceInfo extra. */
    static ActivityController<PandaDeviceActivity> open(String deviceInfo) {
        // Set to true before launch, so oneDeviceShowsOnePlayingWindow can check that destroying
        // the activity sets it back to false.
        MyApplication.isStartActivity = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PandaDeviceActivity.class).putExtra("deviceInfo", deviceInfo);
        // setup() drives the activity through create, start and resume, so it is already in the
        // resumed state when open returns.
        ActivityController<PandaDeviceActivity> controller = Robolectric.buildActivity(PandaDeviceActivity.class, intent).setup();
        // Focus is given and the main looper drained so that work posted during startup or on
        // focus has run before any assertion.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Also puts the temperature unit back to 0, because
     * platformSnapshotsComeThroughTheLauncherInTheCurrentUnit switches it to 1 and the ℃
     * assertions elsewhere depend on 0.
     */
    @Before
    public void reset() {
        StandIns.reset();
        CommUtils.getInstant().setCurrentTemperatureType(0);
    }

    @After
    public void close() {
        // The isDestroyed check skips tests that already destroyed the activity themselves, such
        // as oneDeviceShowsOnePlayingWindow, so no activity is destroyed twice.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private PandaGridViewPager grid() {
        return controller.get().findViewById(R.id.panda_scroll_view);
    }

    private PandaVideoWindow window(int index) {
        // Assumes every child of the grid is a PandaVideoWindow; any other child fails with a
        // ClassCastException.
        return (PandaVideoWindow) grid().getChildAt(index);
    }

    /**
     * Shared clock for the synthetic events. It is static so that doubleTap and swipe carry it
     * across several touch calls, and it restarts only on an ACTION_DOWN that goes through
     * touch().
     */
    private static long time = 0;

    /**
     * Advances the clock 60 ms before every event, the first one included, and uses that time as
     * both down time and event time. Example: uptime 1000 gives a DOWN at 1060 and a following UP
     * at 1120.
     */
    private static void touch(View view, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            time = SystemClock.uptimeMillis();
        }
        time += 60;
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /**
     * The second DOWN is built by hand so the clock does not restart. With a first DOWN at T, the
     * events come at T, T+60, T+120 and T+180, leaving 60 ms between the first up and the second
     * down.
     */
    private static void doubleTap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        time += 60;
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0);
        view.dispatchTouchEvent(down);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
    }

    /**
     * Four events 60 ms apart at y 50: down, a move to the midpoint, a move to toX, then up. For
     * example, swipe(grid, 250, 30) passes x 250, 140, 30, a leftward drag that the tests use to
     * reach the next page.
     */
    private static void swipe(View view, float fromX, float toX) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, 50);
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50);
        touch(view, MotionEvent.ACTION_MOVE, toX, 50);
        touch(view, MotionEvent.ACTION_UP, toX, 50);
    }

    /**
     * Checks channel 1 only, since every fixture device has just that channel.
     */
    private static boolean playing(String device) {
        return PandaDeviceVideoPlayer.isPlaying(device, 1);
    }

    @Test
    public void oneDeviceShowsOnePlayingWindow() {
        controller = open(THERMAL);
        PandaDeviceActivity activity = controller.get();
        assertEquals("Entrance thermal", ((TextView) activity.findViewById(R.id.panda_device_name)).getText().toString());
        assertEquals(1, grid().getChildCount());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.panda_point)).getChildCount());
        // Only the window status values are asserted: 13 while shown, 15 after pause, and 13 again
        // after resume.
        assertEquals(13, window(0).getVideoStatus());
        assertTrue(playing("TH-300"));
        assertTrue(PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList().contains(activity));

        controller.pause();
        assertEquals(15, window(0).getVideoStatus());
        controller.resume();
        assertEquals(13, window(0).getVideoStatus());

        // After a full teardown the test expects playback stopped, the activity out of the
        // manager's list, the fragment cache empty and the start flag cleared.
        controller.pause().stop().destroy();
        assertFalse(playing("TH-300"));
        assertTrue(PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList().isEmpty());
        assertTrue(PandaDeviceFragmentFactory.mCacheFramgents.isEmpty());
        assertFalse(MyApplication.isStartActivity);
    }

    @Test
    public void twoDevicesShareAPageUntilADoubleTapGivesEachItsOwn() {
        controller = open(TWO);
        LinearLayout dots = controller.get().findViewById(R.id.panda_point);
        // For two devices sharing a single page, the test expects three dot views, so the dot
        // count is not the page count.
        assertEquals(3, dots.getChildCount());
        assertEquals(1, grid().getPageCount());
        assertTrue(playing("TH-300") && playing("TH-301"));
        // The first window's child height is recorded here and compared once the double tap has
        // merged the pages back into one.
        int height = window(0).getChildAt(0).getHeight();

        // The double tap lands at (50, 50) on the grid and splits the devices onto two pages. The
        // window that is now off screen stops, and dot 1 is lit.
        doubleTap(grid());
        assertEquals(2, grid().getPageCount());
        assertFalse("the window off screen stops", playing("TH-301"));
        assertEquals(1, litDot(dots));
        // A leftward swipe moves to TH-301's page, so it plays and TH-300 stops. The rightward
        // swipe at 160 reverses this.
        swipe(grid(), 250, 30);
        assertTrue(playing("TH-301"));
        assertFalse("the hidden page stops", playing("TH-300"));
        swipe(grid(), 30, 250);
        assertTrue(playing("TH-300"));
        assertFalse(playing("TH-301"));

        // A second double tap brings both devices back onto one page. Both play again and dot 0 is
        // lit.
        doubleTap(grid());
        assertEquals(1, grid().getPageCount());
        assertTrue("the stopped window plays again", playing("TH-300") && playing("TH-301"));
        assertEquals(0, litDot(dots));
        // The looper is drained so that the layout after the merge has run before the heights are
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the windows keep their height", height, window(0).getChildAt(0).getHeight());
    }

    /** The index of the page dot that is lit. */
    private static int litDot(LinearLayout dots) {
        // Returns the first dot whose background was created from livepreview_focused, as the
        // shadow reports it, or -1 when no dot uses it.
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.mipmap.livepreview_focused) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aDoubleTapOnOneWindowKeepsItsOnlyPage() {
        // With DeviceType changed to 123, the single window is expected to ignore the double tap
        // and the swipe. It stays on one page and keeps playing.
        controller = open(THERMAL.replace("\"DeviceType\":14", "\"DeviceType\":123"));
        doubleTap(grid());
        swipe(grid(), 250, 30);
        assertEquals(1, grid().getPageCount());
        assertTrue(playing("TH-300"));
    }

    @Test
    public void theStreamPickerOffersTheWindowsStreams() {
        controller = open(TWO);
        PandaDeviceActivity activity = controller.get();
        activity.findViewById(R.id.panda_device_stream).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panda_device_stream_rg).getVisibility());
        RadioButton third = activity.findViewById(R.id.panda_device_stream_rb_3);
        // The first window is selected by default, and for it the third stream button is expected
        // to be hidden.
        assertEquals("TH-300 has two streams", View.GONE, third.getVisibility());
        assertTrue(((RadioButton) activity.findViewById(R.id.panda_device_stream_rb_1)).isChecked());
        ((RadioButton) activity.findViewById(R.id.panda_device_stream_rb_2)).performClick();
        assertEquals(2, window(0).getQuality());

        // Selects the second window the way a grid item click would, with a null parent and with
        // position and id both 1. The picker should then offer TH-301's third stream.
        activity.onItemClick(null, window(1), 1, 1);
        assertEquals("TH-301 has three", View.VISIBLE, third.getVisibility());
        third.performClick();
        assertEquals(3, window(1).getQuality());
    }

    private RecyclerView records(int tab) {
        // The looper is drained first so that adapter updates posted by a snapshot callback have
        // reached the list.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the root view of the fragment cached under index tab and treats it as a
        // RecyclerView.
        return (RecyclerView) PandaDeviceFragmentFactory.mCacheFramgents.get(tab).getView();
    }

    private static void cameraSnapshot(double temperature) throws Exception {
        // The image path is set to the app cache directory, where the deletion loop in
        // snapshotsFillTheRecordTabsUntilPaused later looks.
        SunViewT5JNI.getInstant().setTemperatureImgPath(RuntimeEnvironment.getApplication().getCacheDir().getPath());
        // UID TH-300 and channel 1 match the THERMAL device. Every call uses the same fixed Time,
        // which the row is expected to show as 10:20:30.
        SunViewT5JNI.getInstant().pushSnapshot("{\"UID\":\"TH-300\",\"Channel\":1,\"Temperature\":" + temperature
                + ",\"Time\":\"2026-06-01 10:20:30\"}");
    }

    @Test
    public void snapshotsFillTheRecordTabsUntilPaused() throws Exception {
        controller = open(THERMAL);
        cameraSnapshot(36.4);
        cameraSnapshot(38.2);
        // Both snapshots land in tab 0, but only one of them lands in tab 1.
        assertEquals(2, records(0).getAdapter().getItemCount());
        assertEquals(1, records(1).getAdapter().getItemCount());
        MainActivityTest.layOut(records(0));
        // Row 0 is expected to be the newest snapshot, the 38.2 one pushed second.
        View newest = records(0).getChildAt(0);
        assertEquals("38.2℃", ((TextView) newest.findViewById(R.id.temp_record_tem)).getText().toString());
        assertEquals("10:20:30", ((TextView) newest.findViewById(R.id.temp_record_time)).getText().toString());

        // Every file in the cache directory is removed, so the image the click asks for does not
        // exist. The dialog check below therefore covers a missing image.
        for (File image : RuntimeEnvironment.getApplication().getCacheDir().listFiles()) {
            image.delete();
        }
        newest.findViewById(R.id.temp_record_img).performClick();
        // Polls for up to 5 s, in 20 ms steps that drain the main looper, because the click need
        // not show the dialog synchronously. If nothing appears, the cast and isShowing call below
        // fail.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TemBigLayoutDialog dialog = (TemBigLayoutDialog) ShadowDialog.getLatestDialog();
        assertTrue("an image that is not loaded yet still opens the dialog", dialog.isShowing());
        assertEquals("38.2℃", ((TextView) dialog.findViewById(R.id.tem_big_temperature)).getText().toString());

        View pause = controller.get().findViewById(R.id.panda_device_pause_statrt_refresh);
        // The pause control is pressed with a raw DOWN and UP at (5, 5) rather than performClick.
        // After that, a third snapshot must leave tab 0 at 2 rows.
        touch(pause, MotionEvent.ACTION_DOWN, 5, 5);
        touch(pause, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(controller.get().getIsPauseRefresh());
        cameraSnapshot(36.6);
        assertEquals(2, records(0).getAdapter().getItemCount());
    }

    @Test
    public void platformSnapshotsComeThroughTheLauncherInTheCurrentUnit() throws Exception {
        // A launcher must exist first, because Inview4_SDK.pushSnapshot delivers its callback only
        // to the last DeviceManagerActivity registered in DeviceActivityManager, and to none when
        // the list is empty.
        DeviceManagerActivity launcher = DeviceManagerActivityTest.launch();
        controller = open(THERMAL);
        // Unit 1 turns 37.0 into 98.6℉ (37 × 9 / 5 + 32).
        CommUtils.getInstant().setCurrentTemperatureType(1);
        Inview4_SDK.getInstant().setAttendanceNotifyImgPath(RuntimeEnvironment.getApplication().getCacheDir().getPath());
        Inview4_SDK.getInstant().pushSnapshot("{\"UID\":\"TH-300\",\"Channel\":1,\"Temperature\":37.0}");
        // This snapshot comes from TH-999, a device the screen does not hold, so it must be left
        // out of the list.
        Inview4_SDK.getInstant().pushSnapshot("{\"UID\":\"TH-999\",\"Channel\":1,\"Temperature\":37.0}");
        RecyclerView list = records(0);
        assertEquals("another camera's snapshot is not shown", 1, list.getAdapter().getItemCount());
        MainActivityTest.layOut(list);
        assertEquals("98.6℉", ((TextView) list.getChildAt(0).findViewById(R.id.temp_record_tem)).getText().toString());
        launcher.finish();
    }

    @Test
    public void aSnapshotKioskShowsOnlyTheSnapshotTitle() {
        // With DeviceType changed to 18, the tab strip is expected to be hidden and only the
        // snapshot title shown.
        controller = open(THERMAL.replace("\"DeviceType\":14", "\"DeviceType\":18"));
        assertEquals(View.GONE, controller.get().findViewById(R.id.panda_pagerSliding).getVisibility());
        TextView title = controller.get().findViewById(R.id.panda_fgm_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(controller.get().getString(R.string.TK_SnapshotRecord), title.getText().toString());
    }

    @Test
    public void alarmPromptShowsTheDeviceAndClosesAfterTwoSeconds() throws Exception {
        DeviceManagerActivity launcher = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        // PageBridge performs the gap_init handshake on the launcher's web view. Its call() passes
        // the whole argument array, with the method name first.
        PageBridge page = new PageBridge(launcher);
        controller = open(THERMAL);
        page.call("showAlarmPrompt", "Entrance thermal", "Over temperature", "1");
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The last argument "1" is expected to appear as "(Channel:1)" after the device name.
        assertEquals("Entrance thermal (Channel:1)", ((TextView) popup.getContentView().findViewById(R.id.device_alarm_info)).getText().toString());
        // Idles for 3 s, longer than the two seconds in the test name, so that the timed close has
        // certainly run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(popup.isShowing());

        page.call("showAlarmPrompt", "Entrance thermal", "Motion", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The test holds on to the first popup reference, so it expects the same PopupWindow to be
        // shown again for the second prompt.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.alarm_cansle).performClick();
        assertFalse(popup.isShowing());

        // exec waits for the plugin's reply, so the flag is set before the next prompt is sent.
        page.exec("setAlarmNotifyFlag", true, false);
        page.call("showAlarmPrompt", "Entrance thermal", "Motion", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("app notifications are off", popup.isShowing());
    }
}
