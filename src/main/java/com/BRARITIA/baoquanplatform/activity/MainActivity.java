/*
 * Shows live video from the devices in the "deviceInfo" intent extra, one VideoPlayWindow each,
 * and routes every toolbar action to whichever window has focus. Clicks on a window move the
 * focus, and clicks on toolbar buttons either act at once (capture, record, audio, electronic
 * zoom, full screen) or build one panel into the shared panel frame. At most one panel is open at
 * a time, tracked by openPanel, and closePanel must run before focus or layout changes because
 * each panel is bound to the window it was built for. Lifecycle callbacks open and stop every
 * window's video and switch push notifications off while the screen is visible. An alarm popup is
 * shown on request and hidden after two seconds by a countdown timer or by its cancel button.
 */
package com.BRARITIA.baoquanplatform.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.BRARITIA.baoquanplatform.Listener.PresetListener;
import com.BRARITIA.baoquanplatform.Listener.ViewPagerOnPageChangeListener;
import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.MainActivityManager;
import com.BRARITIA.baoquanplatform.adapter.ExpandableListAdapter;
import com.BRARITIA.baoquanplatform.adapter.FullPresetRecyclerViewAdapter;
import com.BRARITIA.baoquanplatform.adapter.FullRecyclerViewAdapter;
import com.BRARITIA.baoquanplatform.adapter.PresetRecyclerViewAdapter;
import com.BRARITIA.baoquanplatform.adapter.RecyclerViewAdapter;
import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.bean.ChildModel;
import com.BRARITIA.baoquanplatform.bean.CurrentParam;
import com.BRARITIA.baoquanplatform.bean.DeviceInfo;
import com.BRARITIA.baoquanplatform.bean.GroupInfoList;
import com.BRARITIA.baoquanplatform.bean.PresetList;
import com.BRARITIA.baoquanplatform.manager.PhotoVideoManager;
import com.BRARITIA.baoquanplatform.mvp.presenter.VideoPlayWindowPre;
import com.BRARITIA.baoquanplatform.nativeFuntion.Inview4_SDK;
import com.BRARITIA.baoquanplatform.utils.CommUtils;
import com.BRARITIA.baoquanplatform.utils.FileUtils;
import com.BRARITIA.baoquanplatform.utils.UIUtils;
import com.BRARITIA.baoquanplatform.view.VideoPlayWindow;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The live screen: one VideoPlayWindow per channel of the deviceInfo extra, and one toolbar that
 * acts on the focused window through its panels (PTZ and presets, capture, record, audio, stream
 * quality, video parameters, favourites, fisheye, electronic zoom, alarm outputs, full screen).
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, PresetListener,
        ViewPagerOnPageChangeListener.onPTZPresetPageSelecteListener {
    /**
     * Folder for preset snapshot icons; a file is named "<uid>_<channel>-PresetId-<id>.jpg" by
     * iconPath(), so uid "A1", channel 2, preset 5 gives ".../ChannelIcon/A1_2-PresetId-5.jpg".
     * The path is fixed once, when the activity object is built.
     */
    private final String iconPath = Environment.getExternalStorageDirectory().toString() + "/"
            + MyApplication.getContext().getPackageName() + "/ChannelIcon/";
    /**
     * Windows in the order they were added; the first one gets the initial focus.
     */
    private final List<VideoPlayWindow> windows = new ArrayList<>();
    /**
     * Target of every toolbar action; stays null when no device produced a window, and then only
     * back and the alarm cancel button do anything.
     */
    private VideoPlayWindow focusedWindow;
    @BindView(R.id.main_title_layout)
    View titleLayout;
    @BindView(R.id.main_title)
    TextView main_title;
    @BindView(R.id.main_windows)
    LinearLayout windowLayout;
    @BindView(R.id.main_panel)
    FrameLayout panel;
    @BindView(R.id.main_record)
    Button main_record;
    @BindView(R.id.main_audio)
    Button main_audio;
    @BindView(R.id.main_full_screen)
    Button main_full_screen;
    /**
     * All twelve toolbar buttons get this activity as click listener; the six not handled by a
     * named case in onClick open panels.
     */
    @BindViews({R.id.main_back, R.id.main_ptz, R.id.main_capture, R.id.main_record, R.id.main_audio, R.id.main_quality,
            R.id.main_param, R.id.main_favorites, R.id.main_fisheye, R.id.main_ezoom, R.id.main_alarm_out, R.id.main_full_screen})
    List<View> buttons;
    /**
     * Id of the button whose panel is shown, or 0 for none; onClick compares it with the clicked
     * id to toggle the panel off.
     */
    private int openPanel = 0;
    /**
     * Besides the layout, this flag picks the full-screen or normal adapters and the preset list
     * orientation when a panel is built.
     */
    private boolean fullScreen = false;
    /**
     * List of the current PTZ panel, kept so onPTZPresetPageSelected can fill it later.
     */
    private RecyclerView presetListView;
    private RecyclerView.Adapter presetAdapter;
    private RecyclerView.Adapter favoritesAdapter;
    /**
     * One list instance shared with the favourites adapters; reloadFavoriteGroups refills it in
     * place so adapters holding it see the new rows.
     */
    private final List<GroupInfoList> favoriteGroups = new ArrayList<>();
    private View objPopupView;
    private PopupWindow mPopupWindow;
    private TextView alarm_type;
    private TextView device_alarm_info;
    /**
     * Gate for the alarm popup: false while it is shown, so alarms arriving then are dropped; the
     * timer or the cancel button sets it back to true.
     */
    private boolean isShowPopuwindow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Registers this screen with MainActivityManager; onDestroy calls its release().
        MainActivityManager.getInstance().addLiveActivity(this);
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
        // Gson returns null for a missing extra, which the null check below handles by building no
        // windows.
        List<DeviceInfo> deviceInfoList = CommUtils.getInstant().getGson().fromJson(getIntent().getStringExtra("deviceInfo"),
                new TypeToken<List<DeviceInfo>>() {
                }.getType());
        if (deviceInfoList != null) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                // Entries that are null or whose first channel is missing or null get no window.
                if (deviceInfo == null || deviceInfo.getChannels() == null || deviceInfo.getChannels().isEmpty()
                        || deviceInfo.getChannels().get(0) == null) {
                    continue;
                }
                VideoPlayWindow window = new VideoPlayWindow(this, deviceInfo);
                window.setFocusListener(this);
                // Each window is a fixed 200 dp row in the vertical layout; setFullScreen replaces
                // these params for the focused window.
                windowLayout.addView(window, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(200)));
                // The player is only prepared here; playback starts in onResume through openVideo.
                window.initPlayer();
                windows.add(window);
            }
        }
        // Title is the first entry's nickname, or empty when the list is null or empty.
        main_title.setText(deviceInfoList == null || deviceInfoList.isEmpty()
                ? "" : deviceInfoList.get(0).getNickName());
        if (!windows.isEmpty()) {
            // focusedWindow is still null here, so focus() runs closePanel with openPanel 0, which
            // only hides the empty frame.
            focus(windows.get(0));
        }
        // The popup content is inflated once and reused; its cancel button is handled by onClick's
        // alarm_cansle case.
        objPopupView = LayoutInflater.from(this).inflate(R.layout.alarm_popuwindow, null);
        alarm_type = objPopupView.findViewById(R.id.alarm_type);
        device_alarm_info = objPopupView.findViewById(R.id.device_alarm_info);
        objPopupView.findViewById(R.id.alarm_cansle).setOnClickListener(this);
    }

    /**
     * Panels capture the window they were built for, so an open panel is closed only when the
     * focus really moves; clicking the already focused window keeps it.
     */
    private void focus(VideoPlayWindow window) {
        if (window != focusedWindow) {
            closePanel();
        }
        for (VideoPlayWindow each : windows) {
            each.focuseWindow(each == window);
        }
        // Assigned after closePanel, which needs the old window to end its PTZ session.
        focusedWindow = window;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as in the foreground and restarts video in every window.
        CommUtils.getInstant().setInbackGround(false);
        for (VideoPlayWindow window : windows) {
            window.openVideo();
        }
        // Push stays off while the live view is visible; onPause turns it back on.
        PushManager.getInstance().turnOffPush(MyApplication.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closed before the video stops, so the PTZ session ends while the player is still open.
        closePanel();
        for (VideoPlayWindow window : windows) {
            window.stopVideo();
        }
        // stopping the video ends its recording and audio
        main_record.setSelected(false);
        main_audio.setSelected(false);
        // The flag defaults to 1, so push is re-enabled unless the AlarmNotif setting holds
        // another value.
        if (getSharedPreferences("AlarmNotif", Context.MODE_PRIVATE).getInt("AlarmPushFlag", 1) == 1) {
            PushManager.getInstance().turnOnPush(MyApplication.getContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivityManager.getInstance().release();
        MyApplication.isStartActivity = false;
        // Cancelling the timer stops onFinish from dismissing the popup after the activity is
        // gone; the popup itself is dismissed so no window outlives the activity.
        timer.cancel();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Window clicks arrive through setFocusListener and only move the focus.
        if (view instanceof VideoPlayWindow) {
            focus((VideoPlayWindow) view);
            return;
        }
        // Back and alarm cancel are handled before the focus check, so they work even with no
        // windows.
        switch (view.getId()) {
            case R.id.main_back:
                finish();
                return;
            case R.id.alarm_cansle:
                isShowPopuwindow = true;
                mPopupWindow.dismiss();
                return;
            default:
                break;
        }
        if (focusedWindow == null) {
            return;
        }
        VideoPlayWindow w = focusedWindow;
        VideoPlayWindowPre pre = w.getPresenter();
        DeviceInfo device = w.getDeviceInfo();
        // The focused window, its presenter, device and channel id are read once and passed to
        // every action below.
        int channel = w.getChannelInfo().getID();
        switch (view.getId()) {
            case R.id.main_capture:
                String path = albumFile(".jpg");
                // capture returns 0 on success; the file name comes from albumFile.
                toast(pre.capture(device, channel, w.mRealtimePlayer, path) == 0 ? R.string.TK_CaptureDone : R.string.TK_Failed);
                break;
            case R.id.main_record:
                // The button's selected state is the only record of an ongoing recording: stop
                // always clears it, and start sets it only when startRecord returns 0.
                if (main_record.isSelected()) {
                    pre.stopRecord(device, channel, w.mRealtimePlayer);
                    main_record.setSelected(false);
                } else if (pre.startRecord(device, channel, w.mRealtimePlayer, albumFile(".mp4")) == 0) {
                    main_record.setSelected(true);
                } else {
                    toast(R.string.TK_Failed);
                }
                break;
            case R.id.main_audio:
                if (main_audio.isSelected()) {
                    // A failed stop (non-zero) leaves the button selected; a start selects it only
                    // when starAudio returns 0.
                    main_audio.setSelected(pre.stopAudio(device, channel, w.mRealtimePlayer) != 0);
                } else {
                    main_audio.setSelected(pre.starAudio(device, channel, w.mRealtimePlayer) == 0);
                }
                break;
            case R.id.main_ezoom:
                // Toggles zoom on the window and mirrors the new mode on the button.
                w.setElectronicZoomMode(!w.isElectronicZoomMode());
                view.setSelected(w.isElectronicZoomMode());
                break;
            case R.id.main_full_screen:
                setFullScreen(!fullScreen);
                break;
            default:
                // The six panel buttons land here: clicking the open panel's button closes it, any
                // other closes the current panel first (ending PTZ if needed) and builds the new
                // one for the focused window.
                if (openPanel == view.getId()) {
                    closePanel();
                } else {
                    closePanel();
                    openPanel = view.getId();
                    panel.addView(createPanel(openPanel, w, pre, device, channel));
                    panel.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void toast(int text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** A new file in the photo album, named by its date and time. */
    private String albumFile(String extension) {
        String dir = PhotoVideoManager.getPhotoAlbumPath();
        FileUtils.createDirs(dir);
        // Milliseconds in the pattern keep two files made within the same second apart.
        return dir + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(new Date()) + extension;
    }

    private void closePanel() {
        // Only the PTZ panel holds device-side state; the check reads openPanel, so it must run
        // before openPanel is reset.
        if (openPanel == R.id.main_ptz && focusedWindow != null) {
            focusedWindow.setPtzMode(false);
            focusedWindow.getPresenter().ClosePTZ(focusedWindow.getDeviceInfo(), focusedWindow.getChannelInfo().getID(),
                    focusedWindow.mRealtimePlayer);
        }
        openPanel = 0;
        panel.removeAllViews();
        panel.setVisibility(View.GONE);
    }

    /**
     * Any id not matched falls through to the alarm-output panel; of the ids onClick passes here,
     * main_alarm_out is the one left.
     */
    private View createPanel(int id, VideoPlayWindow w, VideoPlayWindowPre pre, DeviceInfo device, int channel) {
        if (id == R.id.main_ptz) {
            return createPtzPanel(w, pre, device, channel);
        } else if (id == R.id.main_quality) {
            return createQualityPanel(w, pre, device, channel);
        } else if (id == R.id.main_param) {
            return createParamPanel(w, pre, device, channel);
        } else if (id == R.id.main_favorites) {
            return createFavoritesPanel();
        } else if (id == R.id.main_fisheye) {
            return createFishEyePanel(w, pre, device, channel);
        }
        return createAlarmOutPanel(w, pre, device, channel);
    }

    private View createPtzPanel(final VideoPlayWindow w, final VideoPlayWindowPre pre, final DeviceInfo device, final int channel) {
        // Building the panel opens the PTZ session; closePanel closes it.
        pre.openPTZ(device, channel, w.mRealtimePlayer);
        w.setPtzMode(true);
        // Page 0 is a cruise toggle whose selected state is sent to the device on every click.
        final Button cruise = new Button(this);
        cruise.setText(R.string.TK_Cruise);
        cruise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cruise.setSelected(!cruise.isSelected());
                pre.setCruise(device, channel, w.mRealtimePlayer, cruise.isSelected());
            }
        });
        final RecyclerView presets = new RecyclerView(this);
        presetListView = presets;
        // Full screen lays the presets out in a row, otherwise in a column.
        presets.setLayoutManager(fullScreen ? new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                : new LinearLayoutManager(this));
        final ViewPager pager = new ViewPager(this);
        // The pager shows these two fixed views; each view is its own page key, so
        // isViewFromObject compares by identity.
        final View[] pages = {cruise, presets};
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Views are added on demand and removed in destroyItem, so a page view never has
                // two parents.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The listener reports page changes back through onPTZPresetPageSelected, which loads the
        // presets lazily.
        ViewPagerOnPageChangeListener listener = new ViewPagerOnPageChangeListener();
        listener.setView(pager, w);
        listener.setonPTZPresetPageSelecteListener(this);
        pager.addOnPageChangeListener(listener);
        pager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(180)));
        // Cleared so an adapter from an earlier PTZ panel is not carried over; page 1 builds a
        // fresh one.
        presetAdapter = null;
        return pager;
    }

    @Override
    public void onPTZPresetPageSelected(int index) {
        // Only page 1, the preset list, needs loading; it is reloaded each time that page is
        // selected.
        if (index != 1 || focusedWindow == null) {
            return;
        }
        String deviceId = focusedWindow.getDeviceInfo().getID();
        int channel = focusedWindow.getChannelInfo().getID();
        PresetList presetList = new PresetList();
        presetList.setDeviceID(deviceId);
        presetList.setChannelID(channel);
        try {
            // The player returns a JSON array, e.g. [{"PresetId":3,"PresetName":"Gate"}] gives one
            // row with id 3 and name "Gate".
            JSONArray array = new JSONArray(focusedWindow.mRealtimePlayer.getPresetList(deviceId, channel));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PresetList.MessageList message = presetList.new MessageList();
                message.setDeviceID(deviceId);
                message.setChannelID(channel);
                // PresetId is required: a missing one throws and the whole load is abandoned;
                // PresetName is optional and becomes "" when absent.
                message.setPresetId(item.getInt("PresetId"));
                message.setPresetName(item.optString("PresetName"));
                presetList.getMessageList().add(message);
            }
        } catch (JSONException e) {
            return;
        }
        // The adapter type follows the current layout; both get this activity as preset listener
        // and an add head.
        if (fullScreen) {
            FullPresetRecyclerViewAdapter adapter = new FullPresetRecyclerViewAdapter(this, presetList);
            adapter.setPresetListener(this);
            adapter.setHeadView(addHead(R.id.live_full_preset_add, R.string.TK_AddPreset));
            presetAdapter = adapter;
        } else {
            PresetRecyclerViewAdapter adapter = new PresetRecyclerViewAdapter(this, presetList);
            adapter.setPresetListener(this);
            adapter.setHeadView(addHead(R.id.live_preset_add, R.string.TK_AddPreset));
            presetAdapter = adapter;
        }
        presetListView.setAdapter(presetAdapter);
    }

    /** A list head: an add icon, with the given id, and its word. */
    private View addHead(int iconId, int text) {
        // The icon's id is replaced with the given one so each adapter can recognise clicks on its
        // own add icon.
        View head = LayoutInflater.from(this).inflate(R.layout.add_head_layout, null);
        head.findViewById(R.id.add_head_icon).setId(iconId);
        ((TextView) head.findViewById(R.id.add_head_text)).setText(text);
        return head;
    }

    @Override
    public int presetPTZCall(String uid, int channel, int presetId) {
        // Call, delete and set all act on the focused window's player and pass its result code
        // through.
        return focusedWindow.mRealtimePlayer.callPreset(uid, channel, presetId);
    }

    @Override
    public int presetPTZDelete(String uid, int channel, int presetId) {
        int ret = focusedWindow.mRealtimePlayer.deletePreset(uid, channel, presetId);
        // The snapshot icon is removed only when the device deleted the preset (result 0).
        if (ret == 0) {
            FileUtils.deleteFile(iconPath(uid, channel, presetId));
        }
        return ret;
    }

    private String iconPath(String uid, int channel, int presetId) {
        return iconPath + uid + "_" + channel + "-PresetId-" + presetId + ".jpg";
    }

    /** Asks for the new preset's name, then sets it on the camera with a snapshot icon. */
    @Override
    public int presetPTZSet(final RecyclerView.Adapter adapter, PresetList mPresetList, final String deviceId, final int channel) {
        // Returns 0 at once, before the user answers; the preset is created in addPreset only on
        // OK, and cancel does nothing.
        final EditText name = new EditText(this);
        name.setSingleLine(true);
        new AlertDialog.Builder(this).setTitle(R.string.TK_PresetName).setView(name)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addPreset(adapter, deviceId, channel, name.getText().toString().trim());
                    }
                }).show();
        return 0;
    }

    private void addPreset(RecyclerView.Adapter adapter, String deviceId, int channel, String name) {
        // setPreset returns the new preset id, or a negative value on failure.
        int presetId = focusedWindow.mRealtimePlayer.setPreset(deviceId, channel, name);
        if (presetId < 0) {
            toast(R.string.TK_Failed);
            return;
        }
        // The icon is captured under the new id so presetPTZDelete can find and remove it later.
        FileUtils.createDirs(iconPath);
        focusedWindow.getPresenter().capture(focusedWindow.getDeviceInfo(), channel, focusedWindow.mRealtimePlayer,
                iconPath(deviceId, channel, presetId));
        // Any adapter that is not the full-screen one is treated as the normal preset adapter.
        if (adapter instanceof FullPresetRecyclerViewAdapter) {
            ((FullPresetRecyclerViewAdapter) adapter).addPreset(deviceId, channel, presetId, name);
        } else {
            ((PresetRecyclerViewAdapter) adapter).addPreset(deviceId, channel, presetId, name);
        }
    }

    private View createQualityPanel(VideoPlayWindow w, final VideoPlayWindowPre pre, final DeviceInfo device, final int channel) {
        // Final copy so the anonymous listener can reach the window.
        final VideoPlayWindow window = w;
        RadioGroup group = new RadioGroup(this);
        group.setOrientation(RadioGroup.HORIZONTAL);
        int[] names = {R.string.TK_HighDefinition, R.string.TK_Fluency, R.string.TK_Stream3};
        // Button ids equal stream numbers 1 to 3, so the checked id is the quality value itself;
        // the count is capped at 3 to match the three names.
        int streams = Math.min(3, pre.getStreamNumber(device, channel, w.mRealtimePlayer));
        for (int i = 1; i <= streams; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i);
            button.setText(names[i - 1]);
            group.addView(button);
        }
        group.check(pre.getQuality(device, channel, w.mRealtimePlayer));
        // The listener is attached after check(), so showing the current quality does not send it
        // back to the device.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pre.setQuality(device, channel, window.mRealtimePlayer, checkedId);
            }
        });
        return group;
    }

    private View createParamPanel(final VideoPlayWindow w, final VideoPlayWindowPre pre, final DeviceInfo device, final int channel) {
        final ExpandableListView list = new ExpandableListView(this);
        final String[] groups = getResources().getStringArray(R.array.video_param_titles);
        final ExpandableListAdapter adapter = new ExpandableListAdapter(this, groups, new ArrayList<List<ChildModel>>());
        // Raw values per group, in group order: 0 stream, 1 resolution, 2 frame rate, 3 bit rate;
        // child clicks are mapped back through it.
        final List<List<String>> values = new ArrayList<>();
        // Rereads quality and parameters from the device and rebuilds every group, marking the
        // entry equal to the current value.
        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                values.clear();
                int quality = pre.getQuality(device, channel, w.mRealtimePlayer);
                String json = pre.getVideoParam(device, channel, w.mRealtimePlayer);
                CurrentParam current = CommUtils.getInstant().getGson().fromJson(json, CurrentParam.class);
                List<List<ChildModel>> children = new ArrayList<>();
                try {
                    JSONObject param = new JSONObject(json);
                    List<String> streams = new ArrayList<>();
                    for (int i = 1; i <= pre.getStreamNumber(device, channel, w.mRealtimePlayer); i++) {
                        streams.add(String.valueOf(i));
                    }
                    values.add(streams);
                    values.add(strings(param.getJSONArray("Resolutions")));
                    values.add(strings(param.getJSONArray("FpsList")));
                    values.add(strings(param.getJSONArray("BpsList")));
                    // The current resolution is written "W*H", e.g. width 1920 and hight 1080 give
                    // "1920*1080", which must match an entry of the Resolutions array.
                    String[] currentValues = {String.valueOf(quality), current.getWidth() + "*" + current.getHight(),
                            String.valueOf(current.getFps()), String.valueOf(current.getBps())};
                    for (int g = 0; g < values.size(); g++) {
                        List<ChildModel> models = new ArrayList<>();
                        for (String value : values.get(g)) {
                            // Stream values are shown by name: "1" high definition, "2" fluency,
                            // anything else the third stream.
                            String name = g == 0 ? UIUtils.getString(value.equals("1") ? R.string.TK_HighDefinition
                                    : value.equals("2") ? R.string.TK_Fluency : R.string.TK_Stream3) : value;
                            models.add(new ChildModel(name, value.equals(currentValues[g])));
                        }
                        children.add(models);
                    }
                } catch (JSONException e) {
                    return;
                }
                adapter.setList(children, current, quality);
                adapter.notifyDataSetChanged();
            }
        };
        // Filled once before the adapter is attached, so the list opens with data.
        refresh.run();
        list.setAdapter(adapter);
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String value = values.get(groupPosition).get(childPosition);
                if (groupPosition == 0) {
                    // The stream group changes the quality directly; other groups send a JSON with
                    // the current stream and the changed field.
                    pre.setQuality(device, channel, w.mRealtimePlayer, Integer.parseInt(value));
                } else {
                    try {
                        JSONObject set = new JSONObject().put("Stream", pre.getQuality(device, channel, w.mRealtimePlayer));
                        if (groupPosition == 1) {
                            // A resolution value "1280*720" splits into Width 1280 and Hight 720;
                            // a frame rate "25" gives {"Stream":q,"Fps":25}.
                            String[] size = value.split("\\*");
                            set.put("Width", Integer.parseInt(size[0])).put("Hight", Integer.parseInt(size[1]));
                        } else {
                            set.put(groupPosition == 2 ? "Fps" : "Bps", Integer.parseInt(value));
                        }
                        pre.setVideoParam(device.getID(), channel, set.toString(), w.mRealtimePlayer);
                    } catch (JSONException e) {
                        return false;
                    }
                }
                // Rereads from the device so the marks show what it actually applied.
                refresh.run();
                return true;
            }
        });
        list.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(240)));
        return list;
    }

    /**
     * Each element as its string form; optString yields "" for an element it cannot read.
     */
    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private View createFavoritesPanel() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Reloaded before the adapter is built; the notify inside reaches the adapter of the last
        // favourites panel, if any.
        reloadFavoriteGroups();
        if (fullScreen) {
            FullRecyclerViewAdapter adapter = new FullRecyclerViewAdapter(this, favoriteGroups);
            adapter.setShowAddFavoritesDialogInterface(favoritesListener);
            adapter.setAddFavoritesInterface(favoritesListener);
            adapter.setHeadView(addHead(R.id.full_add_favorites, R.string.TK_NewGroup));
            favoritesAdapter = adapter;
        } else {
            RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, favoriteGroups);
            adapter.setShowAddFavoritesDialogInterface(favoritesListener);
            adapter.setAddFavoritesInterface(favoritesListener);
            adapter.setHeadView(addHead(R.id.add_favorites, R.string.TK_NewGroup));
            favoritesAdapter = adapter;
        }
        list.setAdapter(favoritesAdapter);
        list.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(200)));
        return list;
    }

    private void reloadFavoriteGroups() {
        List<GroupInfoList> groups = CommUtils.getInstant().getGson().fromJson(Inview4_SDK.getInstant().getFavoriteGroups(),
                new TypeToken<List<GroupInfoList>>() {
                }.getType());
        favoriteGroups.clear();
        // Refilled in place rather than replaced, since adapters keep a reference to this list.
        favoriteGroups.addAll(groups);
        if (favoritesAdapter != null) {
            favoritesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One listener serves both adapter types, which declare the same callbacks separately.
     */
    private final FavoritesListener favoritesListener = new FavoritesListener();

    /** The favourites adapters' listener: the head asks for a new group, a row adds the focused channel. */
    private class FavoritesListener implements RecyclerViewAdapter.ShowAddFavoritesDialogInterface,
            RecyclerViewAdapter.AddFavoritesInterface, FullRecyclerViewAdapter.ShowAddFavoritesDialogInterface,
            FullRecyclerViewAdapter.AddFavoritesInterface {
        @Override
        public void showDialog(int position) {
            final EditText name = new EditText(MainActivity.this);
            name.setSingleLine(true);
            new AlertDialog.Builder(MainActivity.this).setTitle(R.string.TK_NewGroup).setView(name)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The SDK reports success with a result ending in "~0"; the groups are
                            // reloaded either way.
                            String result = Inview4_SDK.getInstant().addFavoriteGroup(name.getText().toString().trim());
                            if (!result.endsWith("~0")) {
                                toast(R.string.TK_Failed);
                            }
                            reloadFavoriteGroups();
                        }
                    }).show();
        }

        @Override
        public void addDeviceToFavorites(int position, GroupInfoList groupInfoList) {
            // Adds the focused channel to the chosen group; 0 means success.
            int ret = Inview4_SDK.getInstant().addFavoriteChannel(groupInfoList.getID(), focusedWindow.getDeviceInfo().getID(),
                    focusedWindow.getChannelInfo().getID());
            toast(ret == 0 ? R.string.TK_AddedToFavorites : R.string.TK_Failed);
        }
    }

    private View createFishEyePanel(final VideoPlayWindow w, final VideoPlayWindowPre pre, final DeviceInfo device, final int channel) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Switch fishEye = new Switch(this);
        fishEye.setText(R.string.TK_FishEye);
        // The switch starts from the window's current fisheye mode.
        fishEye.setChecked(w.isFishEyeMode());
        fishEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                w.setFishEyeMode(isChecked);
            }
        });
        layout.addView(fishEye);
        layout.addView(choices(R.array.fisheye_display_modes, new Choice() {
            @Override
            public void choose(int index) {
                pre.setFishDisplayMode(device, channel, w.mRealtimePlayer, index);
            }
        }));
        layout.addView(choices(R.array.fisheye_panoramic_modes, new Choice() {
            @Override
            public void choose(int index) {
                pre.setPanoramicMode(w.mRealtimePlayer, device.getID(), channel, index);
            }
        }));
        layout.addView(choices(R.array.fisheye_rotate_angles, new Choice() {
            @Override
            public void choose(int index) {
                // Each rotation button is a quarter turn: index 2 sends 180 degrees.
                pre.set_auto_rotate(w.mRealtimePlayer, device.getID(), channel, index * 90);
            }
        }));
        return layout;
    }

    /**
     * Callback given the position of the pressed button.
     */
    private interface Choice {
        void choose(int index);
    }

    /** A row of buttons, one per item of the array. */
    private View choices(int array, final Choice choice) {
        LinearLayout row = new LinearLayout(this);
        String[] names = getResources().getStringArray(array);
        for (int i = 0; i < names.length; i++) {
            // Copied per iteration so each button reports its own position.
            final int index = i;
            Button button = new Button(this);
            button.setText(names[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice.choose(index);
                }
            });
            row.addView(button);
        }
        return row;
    }

    private View createAlarmOutPanel(final VideoPlayWindow w, final VideoPlayWindowPre pre, final DeviceInfo device, final int channel) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Outputs are numbered from 1; a count of 0 shows a notice instead of switches.
        int count = pre.getDeviceAlarmNum(device.getID(), channel, w.mRealtimePlayer);
        if (count == 0) {
            TextView none = new TextView(this);
            none.setText(R.string.TK_NoAlarmOutput);
            layout.addView(none);
        }
        for (int i = 1; i <= count; i++) {
            final int output = i;
            // Switches start off and do not read the output's current state.
            final Switch output_switch = new Switch(this);
            output_switch.setText(getString(R.string.TK_AlarmOutput) + " " + i);
            output_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 1 turns the output on, 0 off; a non-zero result only shows a toast and
                    // leaves the switch as toggled.
                    if (pre.controlAlarmOutPut(device.getID(), channel, output, isChecked ? 1 : 0, w.mRealtimePlayer) != 0) {
                        toast(R.string.TK_Failed);
                    }
                }
            });
            layout.addView(output_switch);
        }
        return layout;
    }

    /** Full screen shows the focused window alone: landscape, or portrait when the Live_ScreenMode setting is 1. */
    private void setFullScreen(boolean full) {
        fullScreen = full;
        // Panels are closed because their layout and adapters depend on fullScreen.
        closePanel();
        // The setting defaults to 0, which means landscape.
        int screenMode = getSharedPreferences("Live_ScreenMode", Context.MODE_PRIVATE).getInt("screenMode", 0);
        if (full) {
            setRequestedOrientation(screenMode == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        titleLayout.setVisibility(full ? View.GONE : View.VISIBLE);
        for (VideoPlayWindow window : windows) {
            // In full screen every other window is hidden; leaving it shows all again.
            window.setVisibility(!full || window == focusedWindow ? View.VISIBLE : View.GONE);
        }
        if (focusedWindow != null) {
            // in full screen the window fills the list's whole height
            focusedWindow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    full ? 0 : UIUtils.dip2px(200), full ? 1 : 0));
        }
        main_full_screen.setSelected(full);
    }

    public void showPAopuwindow(final String nickName, final String alarmType, final String channel) {
        // Work runs through runOnUiThread, so callers need not be on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The popup is built once, focusable and 60 dp tall, then reused.
                if (mPopupWindow == null) {
                    mPopupWindow = new PopupWindow(objPopupView, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(60), true);
                    mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xDDffffff));
                }
                if (isShowPopuwindow) {
                    alarm_type.setText(alarmType);
                    // An empty channel shows the nickname only; "Door" with channel "2" shows
                    // "Door (" plus the channel word plus ":2)".
                    device_alarm_info.setText(channel.length() > 0
                            ? nickName + " (" + UIUtils.getString(R.string.TK_Channel) + ":" + channel + ")" : nickName);
                    mPopupWindow.showAtLocation(windowLayout, Gravity.TOP, 0, 0);
                    // Starts the two-second countdown that hides the popup.
                    timer.start();
                    isShowPopuwindow = false;
                }
            }
        });
    }

    /**
     * Runs 2000 ms with unused one-second ticks; on finish it hides the popup and lets the next
     * alarm show.
     */
    private final CountDownTimer timer = new CountDownTimer(2 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            mPopupWindow.dismiss();
            isShowPopuwindow = true;
        }
    };
}
