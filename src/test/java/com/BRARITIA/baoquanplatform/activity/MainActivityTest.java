/*
 * Opens the live screen with a device list in its intent and checks what its windows, toolbar
 * buttons and panels do, through the per-channel player state that LiveVideoPlayer.state()
 * returns. open() builds the activity and idles. window() and panel() reach the video windows and
 * whichever panel is shown. drag(), tap() and pinch() build touch sequences that share the static
 * downTime, so every event of a gesture carries its start time. close() tears down any activity a
 * test leaves alive, and some tests also use DeviceManagerActivityTest.launch() or PageBridge to
 * see what passes between the screen and the page.
 */
package com.BRARITIA.baoquanplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.MainActivityManager;
import com.BRARITIA.baoquanplatform.adapter.FullPresetRecyclerViewAdapter;
import com.BRARITIA.baoquanplatform.adapter.FullRecyclerViewAdapter;
import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.bean.Imagevideo;
import com.BRARITIA.baoquanplatform.manager.PhotoVideoManager;
import com.BRARITIA.baoquanplatform.nativeFuntion.Inview4_SDK;
import com.BRARITIA.baoquanplatform.nativeFuntion.LiveVideoPlayer;
import com.BRARITIA.baoquanplatform.nativeFuntion.StandIns;
import com.BRARITIA.baoquanplatform.view.VideoPlayWindow;

import org.apache.cordova.PageBridge;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

/** The live screen as goVideoView opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One device entry for recorder NVR-100 with a single selected channel; the two %d are the
     * channel's ID and its number in the channel nick name.
     */
    private static final String LOBBY = "{\"ID\":\"NVR-100\",\"NickName\":\"Lobby recorder\",\"DeviceType\":3,\"Status\":1,"
            + "\"Channels\":[{\"ID\":%d,\"NickName\":\"Camera %d\",\"Status\":1,\"IsSelect\":true}]}";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Each ID becomes its own device entry with the same device ID, so channels(1, 2) yields a
     * two-element array. The comma goes in only once the builder holds more than the opening
     * bracket.
     */
    private static String channels(int... ids) {
        StringBuilder list = new StringBuilder("[");
        for (int id : ids) {
            list.append(list.length() > 1 ? "," : "").append(String.format(LOBBY, id, id));
        }
        return list.append("]").toString();
    }

    private void open(String deviceInfo) {
        // isStartActivity is set before the screen opens; the first test checks that destroying
        // the screen clears it.
        MyApplication.isStartActivity = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("deviceInfo", deviceInfo);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Per-channel player state for NVR-100, which the tests read to see what the screen asked the
     * player to do.
     */
    private static LiveVideoPlayer.Channel state(int channel) {
        return LiveVideoPlayer.state("NVR-100", channel);
    }

    /**
     * The windows sit in main_windows in channel order. In each window, child 1 is the title and
     * child 2 the data-use notice, as the tests below read them.
     */
    private VideoPlayWindow window(int index) {
        return (VideoPlayWindow) ((ViewGroup) activity.findViewById(R.id.main_windows)).getChildAt(index);
    }

    /**
     * Returns whatever panel a toolbar button put into main_panel, for example a ViewPager for PTZ
     * or a RadioGroup for quality.
     */
    private View panel() {
        return ((FrameLayout) activity.findViewById(R.id.main_panel)).getChildAt(0);
    }

    /** Lays a list out on 320 x 600 pixels, so its rows are made. */
    static void layOut(View list) {
        // Exact specs fix the size, so laying the list out creates the rows that the tests look up
        // by adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 600);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Before
    public void reset() {
        StandIns.reset();
    }

    @After
    public void close() {
        // Some tests destroy the activity themselves, so teardown only runs for an activity that
        // is still alive.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void everyChannelPlaysWhileTheScreenIsShown() {
        open(channels(1));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.main_windows)).getChildCount());
        // Destroying the screen clears isStartActivity and unregisters it from
        // MainActivityManager.
        controller.pause().stop().destroy();
        assertFalse(MyApplication.isStartActivity);
        assertTrue(MainActivityManager.getInstance().getMainActivityList().isEmpty());

        open(channels(1, 2, 3));
        assertTrue(MainActivityManager.getInstance().getMainActivityList().contains(activity));
        assertTrue(state(1).open && state(2).open && state(3).open);
        assertTrue(state(3).surface != null);
        // The title joins the device's nick name and the channel's nick name.
        assertEquals("Lobby recorder - Camera 2", ((TextView) window(1).getChildAt(1)).getText().toString());
        // Pausing closes all three channels.
        controller.pause();
        assertFalse(state(1).open || state(2).open || state(3).open);
    }

    @Test
    public void theSettingsShowTheNamesAndTheDataUseNotice() {
        Context context = RuntimeEnvironment.getApplication();
        // isShowText false hides the titles, and the data-use notice shows because the active
        // network is mobile.
        context.getSharedPreferences("ShowText", Context.MODE_PRIVATE).edit().putBoolean("isShowText", false).commit();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        open(channels(1));
        assertEquals(View.GONE, window(0).getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, window(0).getChildAt(2).getVisibility());
        context.getSharedPreferences("VideoFlow", Context.MODE_PRIVATE).edit().putBoolean("videoFlowShow", false).commit();
        // videoFlowShow is read again when the screen resumes, so the pause and resume are what
        // make the notice go away.
        controller.pause().resume();
        assertEquals(View.GONE, window(0).getChildAt(2).getVisibility());
    }

    /**
     * Shared by event() and the gesture helpers. Each gesture sets it first, so all of its events
     * carry the same down time.
     */
    private static long downTime;

    private static MotionEvent event(int action, float x, float y, long time) {
        return MotionEvent.obtain(downTime, time, action, x, y, 0);
    }

    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        drag(view, fromX, fromY, toX, toY, MotionEvent.ACTION_UP);
    }

    /** A drag over the view, in its coordinates, that the activity's window receives, ended by end. */
    private void drag(View view, float fromX, float fromY, float toX, float toY, int end) {
        // Coordinates are given in the view's frame and shifted by the view's place in the window,
        // because the events enter through the activity and reach the view by hit testing. The
        // four events come 0, 40, 60 and 80 ms after the down, and the first move is at the
        // midpoint.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        downTime = SystemClock.uptimeMillis();
        for (MotionEvent each : new MotionEvent[]{event(MotionEvent.ACTION_DOWN, fromX, fromY, downTime),
                event(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, downTime + 40),
                event(MotionEvent.ACTION_MOVE, toX, toY, downTime + 60), event(end, toX, toY, downTime + 80)}) {
            each.offsetLocation(at[0], at[1]);
            activity.dispatchTouchEvent(each);
        }
    }

    /** Two fingers at (x0, 100) and (x1, 100). */
    private static MotionEvent twoFingers(int action, float x0, float x1, long time) {
        // Pointer ids 0 and 1 both sit at y 100, and the event carries both pointers with a
        // pointer count of 2.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 100;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(downTime, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * A pinch on one line: the fingers start at x0 and x1 and move by their steps five times; the
     * first finger is then held for holdMillis after the second lifts.
     */
    private static void pinch(View view, float x0, float step0, float x1, float step1, long holdMillis) throws InterruptedException {
        // For example, pinch(view, 130, -25, 170, 25, 0) starts the fingers 40 px apart, and after
        // five steps they are at 5 and 295, 290 px apart. Pointer index 1 is shifted into the
        // action, so the pointer down and up refer to the second finger. The final up's time
        // includes the hold, and the thread also sleeps for that long.
        downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x0, 100, downTime));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, x1, downTime + 10));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, x0 + step * step0, x1 + step * step1, downTime + 10 + step * 20));
        }
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0 + 5 * step0, x1 + 5 * step1, downTime + 130));
        Thread.sleep(holdMillis);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x0 + 5 * step0, 100, downTime + 140 + holdMillis));
    }

    @Test
    public void theOpenPtzPanelTurnsTouchesIntoCameraMoves() throws Exception {
        open(channels(1, 2, 3));
        VideoPlayWindow window = window(0);
        drag(window, 50, 100, 250, 100);
        // Without the PTZ panel, a drag on window 0 sends no camera move.
        assertEquals("without the panel a drag does nothing", 0, state(1).lastPtzOperation);

        click(R.id.main_ptz);
        assertTrue(state(1).ptzOpen);
        drag(window, 50, 100, 250, 100);
        // A drag to the right sends operation 7 while it moves, and the release resets the current
        // operation to 0.
        assertEquals("right", 7, state(1).lastPtzOperation);
        assertEquals("release stops", 0, state(1).ptzOperation);
        // A drag up the screen ended by ACTION_CANCEL sends 5. The drag after it still moves the
        // camera, so the cancel leaves no gesture half-finished.
        drag(window, 150, 150, 150, 10, MotionEvent.ACTION_CANCEL);
        assertEquals("up the screen", 5, state(1).lastPtzOperation);
        drag(window, 50, 100, 250, 100);
        assertEquals("a drag after a cancelled one moves the camera", 7, state(1).lastPtzOperation);
        drag(window, 150, 150, 150, 10);

        // Spreading the fingers from 40 to 290 px apart sets zoom to 1.
        pinch(window, 130, -25, 170, 25, 0);
        assertEquals(1, state(1).zoom);

        // A tap three quarters across the window and half way down sends location 50, 0.
        tap(window, window.getWidth() * 3 / 4f, window.getHeight() / 2f);
        assertEquals(50, state(1).location[0]);
        assertEquals(0, state(1).location[1]);
        int[] located = state(1).location;
        // Here the first finger stays put while the second moves, and the first is held for 1300
        // ms after the second lifts. The location array stays the same object, so no new location
        // was sent.
        pinch(window, 20, 0, 60, 45, 1300);
        assertSame("a pinch held after it ends sends no location", located, state(1).location);

        ((Button) ((ViewPager) panel()).getChildAt(0)).performClick();
        // The button on the panel's first page starts cruise.
        assertTrue(state(1).cruise);
        int last = state(1).lastPtzOperation;
        // Tapping window 1 moves the focus, which closes channel 1's panel and takes window 0 out
        // of PTZ mode.
        tap(window(1), 100, 100);
        assertFalse("moving the focus closes the panel", state(1).ptzOpen);
        drag(window, 50, 100, 250, 100);
        assertEquals("window 0 left PTZ mode", last, state(1).lastPtzOperation);
        // Two clicks on main_ptz open and then close the panel for channel 2, which now has the
        // focus.
        click(R.id.main_ptz);
        click(R.id.main_ptz);
        assertFalse(state(2).ptzOpen);
    }

    private void tap(View window, float x, float y) {
        // Down and up come 50 ms apart, followed by 400 ms of main-looper time, so that delayed
        // tap handling runs before the caller checks state.
        downTime = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y, downTime));
        window.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y, downTime + 50));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    private RecyclerView presets() {
        // The preset list is on page 1 of the PTZ pager and is found by type among the pager's
        // children. Calling this again lays the list out afresh, so rows added since then exist.
        ViewPager pager = (ViewPager) panel();
        pager.setCurrentItem(1);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) pager.getChildAt(i);
                layOut(list);
                return list;
            }
        }
        throw new AssertionError("no preset list");
    }

    private static void answer(String text) {
        // The text field is the only child of the latest dialog's custom frame. Filling it in and
        // pressing the positive button submits the name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((FrameLayout) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String icon(int preset) {
        // The path where the snapshot for a preset of NVR-100 channel 1 is kept.
        return Environment.getExternalStorageDirectory() + "/com.BRARITIA.baoquanplatform/ChannelIcon/NVR-100_1-PresetId-" + preset + ".jpg";
    }

    @Test
    public void presetsAreAddedCalledAndDeleted() {
        open(channels(1));
        click(R.id.main_ptz);
        RecyclerView list = presets();
        // With no presets, the list holds only the add head.
        assertEquals("the add head", 1, list.getAdapter().getItemCount());
        list.findViewById(R.id.live_preset_add).performClick();
        answer("Door");
        list.findViewById(R.id.live_preset_add).performClick();
        // Adding twice, the second time with an empty name, gives preset 1 named Door and a preset
        // 2. That makes three rows counting the head, and there is a snapshot file for each
        // preset.
        answer("");
        assertEquals("Door", state(1).presets.get(1));
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(new File(icon(1)).length() > 0 && new File(icon(2)).length() > 0);

        // presets() is called again to lay the list out, so the new rows exist.
        list = presets();
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        second.findViewById(R.id.live_preset_item_img).performClick();
        assertEquals(2, state(1).lastPresetCalled);
        // Delete is pressed on row 1 and then on row 2; row 2's confirm still showing proves that
        // rows keep separate delete states. Confirming removes preset 2, its row and its snapshot
        // file.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.live_preset_item_delet).performClick();
        second.findViewById(R.id.live_preset_item_delet).performClick();
        assertEquals("each row keeps its own delete state", View.VISIBLE, second.findViewById(R.id.live_preset_item_delet_sure).getVisibility());
        second.findViewById(R.id.live_preset_item_delet_sure).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(state(1).presets.containsKey(2));
        assertFalse(new File(icon(2)).exists());

        // In full screen the PTZ panel uses FullPresetRecyclerViewAdapter. The list is fetched a
        // second time to lay out its rows, where Door sits at position 1 and the new Gate at
        // position 2.
        click(R.id.main_full_screen);
        click(R.id.main_ptz);
        RecyclerView full = presets();
        assertTrue(full.getAdapter() instanceof FullPresetRecyclerViewAdapter);
        full = presets();
        assertEquals("Door", ((TextView) full.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.live_full_preset_item_tv)).getText().toString());
        full.findViewById(R.id.live_full_preset_add).performClick();
        answer("Gate");
        full = presets();
        View gate = full.findViewHolderForAdapterPosition(2).itemView;
        full.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.live_full_preset_item_delet).performClick();
        gate.findViewById(R.id.live_full_preset_item_delet).performClick();
        assertEquals(View.VISIBLE, gate.findViewById(R.id.live_full_preset_item_delet_sure).getVisibility());
    }

    @Test
    public void captureAndRecordingGoToTheAlbum() {
        // One capture plus one recording put two items into the album's single bucket, one of
        // which is in the video bucket. recordPath is set only while recording is on.
        open(channels(2));
        click(R.id.main_capture);
        click(R.id.main_record);
        assertTrue(state(2).recordPath != null);
        click(R.id.main_record);
        assertTrue(state(2).recordPath == null);
        List<Imagevideo> album = PhotoVideoManager.getInstanst().getAllBucketList();
        assertEquals(1, album.size());
        assertEquals(2, album.get(0).getList().size());
        assertEquals(1, PhotoVideoManager.getInstanst().getVideoBucketList().get(0).getList().size());

        click(R.id.main_audio);
        assertTrue(state(2).audio);
        click(R.id.main_audio);
        assertFalse(state(2).audio);

        // The quality panel offers two streams with the first one checked; picking the second sets
        // quality 2.
        click(R.id.main_quality);
        RadioGroup streams = (RadioGroup) panel();
        assertEquals(2, streams.getChildCount());
        assertTrue(((RadioButton) streams.getChildAt(0)).isChecked());
        ((RadioButton) streams.getChildAt(1)).performClick();
        assertEquals(2, state(2).quality);
    }

    @Test
    public void aParameterChoiceChangesTheShownValue() {
        open(channels(1));
        click(R.id.main_param);
        ExpandableListView list = (ExpandableListView) panel();
        layOut(list);
        // Group 1 shows the current resolution. performItemClick takes a flat position, so child 1
        // of the expanded group 2 is converted first. Choosing it shows 15 and stores Fps 15 at
        // index 1 of the channel's videoParams.
        assertEquals("1920*1080", ((TextView) list.getExpandableListAdapter().getGroupView(1, false, null, list).findViewById(R.id.group_custom)).getText().toString());
        list.expandGroup(2);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1));
        list.performItemClick(null, flat, 0);
        assertEquals("15", ((TextView) list.getExpandableListAdapter().getGroupView(2, false, null, list).findViewById(R.id.group_custom)).getText().toString());
        assertEquals(15, state(1).videoParams.get(1).optInt("Fps"));
    }

    @Test
    public void favouritesGetANewGroupAndTheChannel() throws Exception {
        // The launcher is started so that the group update sent to the page can be seen in its web
        // view.
        DeviceManagerActivity launcher = DeviceManagerActivityTest.launch();
        open(channels(3));
        click(R.id.main_favorites);
        RecyclerView list = (RecyclerView) panel();
        layOut(list);
        // Before adding, the list holds the add head and one existing group, Entrances.
        assertEquals("head and Entrances", 2, list.getAdapter().getItemCount());
        list.findViewById(R.id.add_favorites).performClick();
        answer("Gates");
        assertEquals(3, list.getAdapter().getItemCount());
        layOut(list);
        // Pressing the icon on the new Gates row puts channel 3 into that group, which is second
        // in the SDK's list. The launcher's page then receives updateGroupList with the channel in
        // it.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.favorites_icon).performClick();
        idle();
        JSONArray groups = new JSONArray(Inview4_SDK.getInstant().getFavoriteGroups());
        assertEquals(3, groups.getJSONObject(1).getJSONArray("Channels").getJSONObject(0).getInt("ChannelID"));
        String url = shadowOf(PageBridge.webView(launcher)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:updateGroupList(") && url.contains("ChannelID"));
        launcher.finish();
    }

    @Test
    public void fisheyeZoomAndAlarmOutputsSwitchOnThePlayer() throws Exception {
        open(channels(1));
        click(R.id.main_fisheye);
        // The switch at child 0 turns fisheye on and off. The next three rows set display mode 2,
        // panoramic mode 1 and rotation 270 through the children clicked in them.
        LinearLayout fisheye = (LinearLayout) panel();
        ((Switch) fisheye.getChildAt(0)).performClick();
        assertTrue(state(1).fishEye);
        ((ViewGroup) fisheye.getChildAt(1)).getChildAt(2).performClick();
        ((ViewGroup) fisheye.getChildAt(2)).getChildAt(1).performClick();
        ((ViewGroup) fisheye.getChildAt(3)).getChildAt(3).performClick();
        assertEquals(2, state(1).fishDisplayMode);
        assertEquals(1, state(1).panoramicMode);
        assertEquals(270, state(1).autoRotateAngle);
        // A 30 px drag to the right turns the angle from 270 to 300.
        drag(window(0), 100, 100, 130, 100);
        assertEquals("a fisheye drag turns the view", 300, state(1).autoRotateAngle);
        ((Switch) fisheye.getChildAt(0)).performClick();
        assertFalse(state(1).fishEye);

        click(R.id.main_ezoom);
        // With electronic zoom on, the spreading pinch raises the scale above 1; turning the zoom
        // off returns it to 1.
        pinch(window(0), 130, -25, 170, 25, 0);
        assertTrue(state(1).electronicScale > 1);
        click(R.id.main_ezoom);
        assertEquals(1, state(1).electronicScale, 0.001);

        click(R.id.main_alarm_out);
        LinearLayout outputs = (LinearLayout) panel();
        // The panel has two children. Switching child 1 turns output 1 on and leaves output 0 off.
        assertEquals(2, outputs.getChildCount());
        ((Switch) outputs.getChildAt(1)).performClick();
        assertTrue(state(1).alarmOutputs[1]);
        assertFalse(state(1).alarmOutputs[0]);
    }

    @Test
    public void alarmPopupAndFullScreenFollowTheSettings() throws Exception {
        // The launcher is built without answering its permission request; it only hosts the
        // PageBridge that calls showAlarmPrompt.
        DeviceManagerActivity launcher = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        PageBridge page = new PageBridge(launcher);
        open(channels(1, 2));
        page.call("showAlarmPrompt", "Lobby recorder", "Motion", "2");
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup text joins the device name and the channel number.
        assertEquals("Lobby recorder (Channel:2)", ((TextView) popup.getContentView().findViewById(R.id.device_alarm_info)).getText().toString());

        // With screenMode 0, full screen switches to landscape. Window 1, focused by the tap,
        // fills the content above the toolbar while window 0 is hidden.
        activity.getSharedPreferences("Live_ScreenMode", Context.MODE_PRIVATE).edit().putInt("screenMode", 0).commit();
        tap(window(1), 100, 100);
        click(R.id.main_full_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, window(0).getVisibility());
        View content = activity.findViewById(android.R.id.content);
        assertEquals("the window fills the screen above the toolbar",
                content.getHeight() - activity.findViewById(R.id.main_toolbar).getHeight(), window(1).getHeight());
        click(R.id.main_favorites);
        // In full screen the favourites panel uses FullRecyclerViewAdapter.
        assertTrue(((RecyclerView) panel()).getAdapter() instanceof FullRecyclerViewAdapter);
        click(R.id.main_full_screen);
        // Full screen is left and entered again with screenMode 1, and this time the orientation
        // stays portrait.
        activity.getSharedPreferences("Live_ScreenMode", Context.MODE_PRIVATE).edit().putInt("screenMode", 1).commit();
        click(R.id.main_full_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
