/*
 * Shows live video for devices passed as a JSON list in the "deviceInfo" intent extra, with a
 * tabbed pager of record fragments underneath and a popup for incoming alarms. onCreate binds
 * views, registers with EventBus and the activity manager, and fills a paged grid with one video
 * window per channel of every device. The presenter builds the windows on the first window-focus
 * call, stops video in onPause and reopens the selected page in onResume. Shared state links the
 * callbacks: currentWindow picks the window whose stream quality the radio group shows and
 * changes, and selecteWindow records the page to reopen. Alarm text reaches showPAopuwindow, where
 * a flag and a two-second timer allow only one popup at a time.
 */
package com.BRARITIA.baoquanplatform.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.PandaDeviceActivityManager;
import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.bean.DeviceInfo;
import com.BRARITIA.baoquanplatform.bean.EventInfo;
import com.BRARITIA.baoquanplatform.bean.PandaDevice.TemperatureInfo;
import com.BRARITIA.baoquanplatform.factory.PandaDeviceFragmentFactory;
import com.BRARITIA.baoquanplatform.fragment.OverTemCaptureFragment;
import com.BRARITIA.baoquanplatform.fragment.TemRecordFragment;
import com.BRARITIA.baoquanplatform.mvp.presenter.PandaDeviceActivityPre;
import com.BRARITIA.baoquanplatform.mvp.view.PandaDeviceActivityInterface;
import com.BRARITIA.baoquanplatform.utils.CommUtils;
import com.BRARITIA.baoquanplatform.utils.UIUtils;
import com.BRARITIA.baoquanplatform.view.NoScrollViewPager;
import com.BRARITIA.baoquanplatform.view.PandaGridViewPager;
import com.BRARITIA.baoquanplatform.view.PandaVideoWindow;
import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for clicks, tab-title clicks, grid paging, touches on the
 * refresh icon, the stream radio group and grid item clicks; initViewListener wires them.
 */
public class PandaDeviceActivity extends AppCompatActivity implements View.OnClickListener, PandaDeviceActivityInterface,
        PagerSlidingTabStrip.OnTitleClickListener, PandaGridViewPager.OnPageChangeListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    //弹出报警的布局
    private ImageView alarm_cansle;
    /**
     * Views inside the alarm popup layout, inflated in initView and filled with text in
     * showPAopuwindow.
     */
    private TextView alarm_type;
    private TextView device_alarm_info;
    //返回键,刷新,暂停图标
    @BindView(R.id.panda_device_back)
    ImageView panda_device_back;
    @BindView(R.id.panda_fgm_title)
    TextView panda_fgm_title;
    @BindView(R.id.panda_pagerSliding)
    PagerSlidingTabStrip panda_pagerSliding;
    @BindView(R.id.panda_viewPager)
    NoScrollViewPager panda_viewPager;
    @BindView(R.id.panda_device_pause_statrt_refresh)
    ImageView panda_device_pause_statrt_refresh;
    @BindView(R.id.panda_device_stream_rg)
    RadioGroup panda_device_stream_rg;
    @BindView(R.id.panda_device_stream_rb_1)
    RadioButton panda_device_stream_rb_1;
    @BindView(R.id.panda_device_stream_rb_2)
    RadioButton panda_device_stream_rb_2;
    @BindView(R.id.panda_device_stream_rb_3)
    RadioButton panda_device_stream_rb_3;
    @BindView(R.id.panda_device_name)
    TextView panda_device_name;//设备名称
    @BindView(R.id.panda_device_title_layout)
    RelativeLayout panda_device_title_layout;//设备
    @BindView(R.id.panda_scroll_view)
    PandaGridViewPager panda_scroll_view;
    @BindView(R.id.panda_point)
    LinearLayout panda_point;
    @BindView(R.id.panda_device_stream)
    ImageView panda_device_stream;
    @BindView(R.id.panda_device_rl)
    RelativeLayout panda_device_rl;
    /**
     * Pages the two record fragments; panda_pagerSliding draws its tabs from the same titles.
     */
    private MyFragmentStatePagerAdapter adapter;
    /**
     * Also sets the tab count, because getCount returns its length, or 0 while it is null.
     */
    private String[] mTitles;//标题
    private PandaDeviceActivityPre pandaDeviceActivityPre;
    /**
     * One entry per channel across all devices, in list order; each entry is drawn as a
     * PandaVideoWindow.
     */
    private ArrayAdapter<DeviceInfo.Channels> mAdapter;
    private String srtDeviceInfo;
    /**
     * Index of the last tab clicked; onTitleClick compares against it so reselecting the same tab
     * does nothing.
     */
    private int mPosition = 0;//默认是温度报警
    /**
     * Null if the JSON extra is missing, since Gson returns null for null input; the getters below
     * then fall back to defaults.
     */
    private List<DeviceInfo> deviceInfoList = null;
    /**
     * Last grid page selected; onResume reopens video on this page.
     */
    private int selecteWindow = 0;
    /**
     * Index of the focused video window, set by grid paging or item clicks and read when a stream
     * quality is applied.
     */
    private int currentWindow = 0;
    /**
     * Makes onWindowFocusChanged build the video windows only once; onDestroy clears it.
     */
    private boolean isWindowFocusChanged = false;
    /**
     * Set in onPause so onResume reopens video only after a real pause, not on the first start.
     */
    private boolean isPause = false;
    /**
     * While true, CCallJavaAlarmInfo drops temperature messages and the refresh icon shows its
     * selected image.
     */
    private boolean isPauseRefresh = false;
    /**
     * Whether the stream radio group is visible; the stream button toggles it and any other click
     * through onClick clears it.
     */
    private boolean isShowStreamLayout = false;
    /**
     * Top safe inset of a display cutout in pixels, used as the popup's y offset; stays 0 below
     * Android 9 or without a cutout.
     */
    private int displayCutoutLength = 0;

    private View objPopupView;
    private PopupWindow mPopupWindow;
    /**
     * True means the next alarm may show the popup; it is cleared after showing and set again by
     * the timer or the close button, so alarms arriving in between are dropped rather than queued.
     */
    private boolean isShowPopuwindow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panda_device);
        // Binding must come first because initData and initView read the bound views.
        ButterKnife.bind(this);
        // The check avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The manager's list lets CCallJavaAlarmInfo count the live instances of this screen.
        PandaDeviceActivityManager.getInstance().addPandaDeviceActivity(this);
        pandaDeviceActivityPre = new PandaDeviceActivityPre(this, this);
        // initData runs before initView because getDeviceType reads deviceInfoList, and initView
        // runs before initViewListener because it inflates alarm_cansle.
        initData();
        initView();
        initViewListener();
        hasNotchInScreen();
    }

    private void initView() {
        // getDeviceType reads the first device in the list, or returns 0 when there is none.
        if (getDeviceType() == 18) {
            //设备类型18只显示快照记录
            panda_pagerSliding.setVisibility(View.GONE);
            panda_fgm_title.setVisibility(View.VISIBLE);
            panda_fgm_title.setText(UIUtils.getString(R.string.TK_SnapshotRecord));
        } else {
            //其他设备显示标签页
            panda_pagerSliding.setVisibility(View.VISIBLE);
            panda_fgm_title.setVisibility(View.GONE);
        }
        // Type 123 hides the stream button, so the quality radio group cannot be opened for it.
        if (getDeviceType() == 123) {
            panda_device_stream.setVisibility(View.GONE);
        }
        panda_device_stream_rb_1.setText(UIUtils.getString(R.string.TK_HighDefinition));
        panda_device_stream_rb_2.setText(UIUtils.getString(R.string.TK_Fluency));
        panda_device_stream_rb_3.setText(UIUtils.getString(R.string.TK_Stream3));
        // Inflated once with no parent; the PopupWindow that wraps it is created lazily in
        // showPAopuwindow.
        objPopupView = LayoutInflater.from(this).inflate(R.layout.alarm_popuwindow, null);
        alarm_cansle = objPopupView.findViewById(R.id.alarm_cansle);
        device_alarm_info = objPopupView.findViewById(R.id.device_alarm_info);
        alarm_type = objPopupView.findViewById(R.id.alarm_type);
    }

    private void initViewListener() {
        panda_device_back.setOnClickListener(this);
        panda_device_stream.setOnClickListener(this);
        panda_scroll_view.setOnPageChangeListener(this);
        // The refresh icon uses a touch listener so the presenter receives every motion event, not
        // just clicks.
        panda_device_pause_statrt_refresh.setOnTouchListener(this);
        panda_device_stream_rg.setOnCheckedChangeListener(this);
        panda_scroll_view.setOnItemClickListener(this);
        // The device name and radio group have no case of their own in onClick, so clicking them
        // falls to the default branch and hides the stream bar.
        panda_device_name.setOnClickListener(this);
        panda_device_stream_rg.setOnClickListener(this);
        alarm_cansle.setOnClickListener(this);
    }

    private void initData() {
        mTitles = UIUtils.getStrings(R.array.panda_titles);
        adapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager());
        panda_viewPager.setAdapter(adapter);
        panda_pagerSliding.setViewPager(panda_viewPager);
        panda_pagerSliding.setOnTitleClickListener(this);
        // The getView override only supplies a PandaVideoWindow and binds no channel data; the
        // presenter sets the windows up later.
        mAdapter = new ArrayAdapter<DeviceInfo.Channels>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return convertView == null ? new PandaVideoWindow(PandaDeviceActivity.this) : convertView;
            }
        };
        srtDeviceInfo = getIntent().getStringExtra("deviceInfo");
        deviceInfoList = CommUtils.getInstant().getGson().fromJson(srtDeviceInfo, new TypeToken<List<DeviceInfo>>() {
        }.getType());
        // Example: two devices with one and two channels give three adapter entries, channel order
        // kept per device. A null device or null channel list returns from initData at once, so
        // the grid adapter, name and page dots are not set.
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            for (int i = 0; i < deviceInfoList.size(); i++) {
                DeviceInfo deviceInfo = deviceInfoList.get(i);
                if (deviceInfo == null) {
                    return;
                }
                List<DeviceInfo.Channels> channels = deviceInfo.getChannels();
                if (channels == null) {
                    return;
                }
                for (int j = 0; j < channels.size(); j++) {
                    mAdapter.add(channels.get(j));
                }
            }
            panda_scroll_view.setAdapter(mAdapter);
            // Only the first device's nickname is shown, even when several devices are passed.
            panda_device_name.setText(deviceInfoList.get(0).getNickName());
        }
        // Draws the page dots for page 0; this also runs when the list is null or empty.
        pandaDeviceActivityPre.setPointNum(panda_point, PandaDeviceActivity.this, panda_scroll_view.getPageCount(), 0, deviceInfoList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.panda_device_back://返回键
                finish();
                break;
            case R.id.panda_device_stream://流
                // Each stream-button click flips visibility and swaps the toolbar icon to match.
                isShowStreamLayout = !isShowStreamLayout;
                if (isShowStreamLayout) {
                    panda_device_stream.setImageResource(R.mipmap.toolbar_stream_selected);
                    panda_device_stream_rg.setVisibility(View.VISIBLE);
                    // Before the group is shown, it is synced to the focused window's stream count
                    // and current quality.
                    changeQualityState(currentWindow);
                } else {
                    panda_device_stream.setImageResource(R.mipmap.toolbar_stream);
                    panda_device_stream_rg.setVisibility(View.GONE);
                }
                break;

            case R.id.alarm_cansle:
                // Re-enables popups before dismissing, so the next alarm can show without waiting
                // for the timer.
                isShowPopuwindow = true;
                mPopupWindow.dismiss();
                break;
            default:
                isShowStreamLayout = false;
                panda_device_stream.setImageResource(R.mipmap.toolbar_stream);
                panda_device_stream_rg.setVisibility(View.GONE);
                break;
        }
    }

    //标题的点击事件
    @Override
    public void onTitleClick(int position) {
        // Refreshes only the fragment of the newly picked tab from the factory cache: index 0 is
        // cast to TemRecordFragment, and any other index uses the OverTemCaptureFragment at index
        // 1.
        if (mPosition != position) {
            if (position == 0) {
                ((TemRecordFragment) PandaDeviceFragmentFactory.mCacheFramgents.get(0)).notifyDataSetChanged();
            } else {
                ((OverTemCaptureFragment) PandaDeviceFragmentFactory.mCacheFramgents.get(1)).notifyDataSetChanged();
            }
            mPosition = position;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        // Only in the two-page layout, with one window per page, does the page index equal the
        // window index; page 0 focuses child 0 and unfocuses child 1 (1 - 0), and page 1 the
        // reverse.
        if (panda_scroll_view.getPageCount() == 2) {
            currentWindow = position;
            ((PandaVideoWindow) panda_scroll_view.getChildAt(position)).focuseWindow(true);
            ((PandaVideoWindow) panda_scroll_view.getChildAt(1 - position)).focuseWindow(false);
            changeQualityState(position);
        }
        selecteWindow = position;//选择是第几页
        // Video is opened and the dots redrawn on every page change, whatever the layout.
        pandaDeviceActivityPre.openVideo(position, panda_scroll_view);
        pandaDeviceActivityPre.setPointNum(panda_point, PandaDeviceActivity.this, panda_scroll_view.getPageCount(), position, deviceInfoList);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onColCountChange(int currentPosition) {
        // Switches between two layouts only when currentPosition is 0 or less; any other page
        // count is left alone.
        int pageCount = panda_scroll_view.getPageCount();
        int childCount = panda_scroll_view.getChildCount();
        if ((pageCount == 1) && (currentPosition <= 0)) {//切换到了两个窗口
            // From one page of two columns to a 1×1 grid over two pages; padding is cleared so
            // each window fills its page.
            panda_scroll_view.setColCount(1);
            panda_scroll_view.setRowCount(1);
            panda_scroll_view.setPageCount(2);
            for (int i = 0; i < childCount; i++) {
                PandaVideoWindow childAt = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
                childAt.setPadding(0, 0, 0, 0);
            }
        } else if ((pageCount == 2) && (currentPosition <= 0)) {//切换到一个窗口
            // Back to two columns on one page; each window gets top and bottom padding of a sixth
            // of the child width, e.g. 600 px gives 100 px above and below.
            panda_scroll_view.setColCount(2);
            int viewChildWidth = panda_scroll_view.getViewChildWidth();
            for (int i = 0; i < childCount; i++) {
                PandaVideoWindow childAt = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
                childAt.setPadding(0, viewChildWidth / 6, 0, viewChildWidth / 6);
            }
            panda_scroll_view.setRowCount(1);
            panda_scroll_view.setPageCount(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as in the foreground and turns push off while this screen is visible.
        CommUtils.getInstant().setInbackGround(false);
        if (isPause) {
            pandaDeviceActivityPre.openVideo(selecteWindow, panda_scroll_view);
            isPause = false;
        }
        PushManager.getInstance().turnOffPush(MyApplication.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video stops whenever the activity leaves the foreground and push is turned on while
        // alarm push is on. onResume reopens only the selected window and turns push off again.
        pandaDeviceActivityPre.stopVideo(panda_scroll_view);
        isPause = true;
        // The flag defaults to 1 when never stored, so push is turned back on unless a different
        // value was saved.
        if (getSharedPreferences("AlarmNotif", MODE_PRIVATE).getInt("AlarmPushFlag", 1) == 1) {
            PushManager.getInstance().turnOnPush(MyApplication.getContext());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first call builds every video window from the device list and focuses window 0;
        // later focus changes from dialogs or the popup leave the windows alone.
        if (!isWindowFocusChanged) {
            isWindowFocusChanged = true;
            pandaDeviceActivityPre.initVideoPlayWindow(panda_scroll_view, deviceInfoList);
            changeQualityState(0);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The presenter gets the video area's current size with each event; its return value
        // decides whether the touch is consumed.
        int width = panda_device_rl.getWidth();
        int height = panda_device_rl.getHeight();
        return pandaDeviceActivityPre.viewOnTouch(view, motionEvent, width, height);
    }

    @Override
    public void setIsPauseRefresh() {
        // Flips the flag and the icon together so the image always matches the pause state.
        if (isPauseRefresh) {//是否暂停刷新
            panda_device_pause_statrt_refresh.setImageResource(R.mipmap.fresh_2x);
            isPauseRefresh = false;
        } else {
            panda_device_pause_statrt_refresh.setImageResource(R.mipmap.fresh_selected_2x);
            isPauseRefresh = true;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Buttons 1–3 map to quality 1–3 for the device at index currentWindow and its first
        // channel. A programmatic check in changeQualityState also lands here when the checked id
        // changes.
        if (deviceInfoList != null) {
            switch (id) {
                case R.id.panda_device_stream_rb_1://第一种
                    pandaDeviceActivityPre.setQuality(
                            panda_scroll_view,
                            deviceInfoList.get(currentWindow).getID(),
                            deviceInfoList.get(currentWindow).getChannels().get(0).getID(),
                            1);
                    break;
                case R.id.panda_device_stream_rb_2://第二种
                    pandaDeviceActivityPre.setQuality(
                            panda_scroll_view,
                            deviceInfoList.get(currentWindow).getID(),
                            deviceInfoList.get(currentWindow).getChannels().get(0).getID(),
                            2);
                    break;
                case R.id.panda_device_stream_rb_3://第三种
                    pandaDeviceActivityPre.setQuality(
                            panda_scroll_view,
                            deviceInfoList.get(currentWindow).getID(),
                            deviceInfoList.get(currentWindow).getChannels().get(0).getID(),
                            3);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping a grid window makes it the target of later quality changes and updates the radio
        // group for it.
        currentWindow = i;
        changeQualityState(i);
    }

    /**
     * Focuses the window at position and unfocuses every other child. Stream count 1 shows only
     * button 1, 2 shows buttons 1–2 and 3 shows all three; any other count keeps the current
     * visibility. The radio child at quality − 1 is then checked, e.g. quality 2 checks the second
     * child, so the group's children must stay in button order.
     */
    private void changeQualityState(int position) {
        for (int i = 0; i < panda_scroll_view.getChildCount(); i++) {
            if (i == position) {
                PandaVideoWindow childAt = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
                childAt.focuseWindow(true);
                int quality = childAt.getQuality();
                int streamNumber = childAt.getStreamNumber();
                if (streamNumber == 2) {
                    panda_device_stream_rb_1.setVisibility(View.VISIBLE);
                    panda_device_stream_rb_2.setVisibility(View.VISIBLE);
                    panda_device_stream_rb_3.setVisibility(View.GONE);
                } else if (streamNumber == 1) {
                    panda_device_stream_rb_1.setVisibility(View.VISIBLE);
                    panda_device_stream_rb_2.setVisibility(View.GONE);
                    panda_device_stream_rb_3.setVisibility(View.GONE);
                } else if (streamNumber == 3) {
                    panda_device_stream_rb_1.setVisibility(View.VISIBLE);
                    panda_device_stream_rb_2.setVisibility(View.VISIBLE);
                    panda_device_stream_rb_3.setVisibility(View.VISIBLE);
                }
                ((RadioButton) panda_device_stream_rg.getChildAt(quality - 1)).setChecked(true);
            } else {
                PandaVideoWindow childAt = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
                childAt.focuseWindow(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clearing the flag lets a new instance build its windows again on first focus.
        isWindowFocusChanged = false;
        // Stops a pending popup timeout before the popup itself is dismissed.
        timer.cancel();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // Closes every window's video before push is turned off for good.
        pandaDeviceActivityPre.closeAllVideo(panda_scroll_view);
        PushManager.getInstance().turnOffPush(MyApplication.getContext());
    }

    /**
     * Delivered on the main thread, so the presenter can touch window views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventInfo messageEvent) {//把收到的事件交给视频窗口处理
        pandaDeviceActivityPre.eventToPandaVideoWindow(panda_scroll_view, messageEvent);
    }

    public boolean getIsPauseRefresh() {
        return isPauseRefresh;
    }

    //接收报警的消息
    public void CCallJavaAlarmInfo(String p_strAlarm) {
        // Locks on the manager singleton so the live-activity list cannot change during the check.
        // Acts only when exactly one instance is alive and the message has no "major_type"; it
        // then reads that instance's pause flag, parses the text as TemperatureInfo and posts it
        // to EventBus only when it carries a detail image URL.
        synchronized (PandaDeviceActivityManager.getInstance()) {
            //获取当前容器中的存活的activity页面
            ArrayList<PandaDeviceActivity> pandaDeviceActivityList = PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList();
            if (!p_strAlarm.contains("major_type") && pandaDeviceActivityList.size() == 1) {
                if (!pandaDeviceActivityList.get(0).getIsPauseRefresh()) {
                    TemperatureInfo temperatureInfo = CommUtils.getInstant().getGson().fromJson(p_strAlarm, TemperatureInfo.class);
                    String detailImageURL = temperatureInfo.getDetailImageURL();
                    if (detailImageURL != null) {
                        EventBus.getDefault().post(temperatureInfo);
                    }
                }
            }
        }
    }

    /**
     * Returns the last tab index set by onTitleClick, 0 before any click.
     */
    public int getTitelPosition() {
        return mPosition;
    }

    /**
     * Returns "" for a null or empty list, or when reading the first device throws.
     */
    public String getFirstDeviceId() {
        String deviceId = "";
        try {
            if (deviceInfoList != null) {
                if (deviceInfoList.size() == 0) {
                    deviceId = "";
                } else {
                    DeviceInfo deviceInfo = deviceInfoList.get(0);
                    deviceId = deviceInfo.getID();
                }
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * Returns 0 for a null or empty list, or when reading the first device throws.
     */
    public int getDeviceType() {
        int deviceType = 0;
        try {
            if (deviceInfoList != null) {
                if (deviceInfoList.size() == 0) {
                    deviceType = 0;
                } else {
                    DeviceInfo deviceInfo = deviceInfoList.get(0);
                    deviceType = deviceInfo.getDeviceType();
                }
            }
        } catch (Exception e) {
        }
        return deviceType;
    }


    //判断是否有刘海屏
    private void hasNotchInScreen() {
        // Only Android 9 and later have the cutout API; the lookup is posted to run after the
        // decor view is attached, when root window insets are available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // android 9
            View decorView = getWindow().getDecorView();
            decorView.post(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.P)
                public void run() {
                    DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                    if (displayCutout != null) {
                        displayCutoutLength = displayCutout.getSafeInsetTop();
                    }
                }
            });
        }
    }

    public void showPAopuwindow(String nickName, String alarmType, String channel) {
        // Wrapped in runOnUiThread so alarm callbacks from any thread can show the popup.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPopupWindow == null) {
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                    // Width is the shorter screen side minus 100 px, so it fits in either
                    // orientation; e.g. a 1080×2340 display gives 980 px. Height is 60 dp.
                    mPopupWindow = new PopupWindow(objPopupView, d.getWidth() > d.getHeight() ? d.getHeight() - 100 : d.getWidth() - 100, UIUtils.dip2px(60), true);
                    mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                    mPopupWindow.setTouchable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.setClippingEnabled(false);
                    ColorDrawable dw = new ColorDrawable(0xDDffffff);
                    mPopupWindow.setBackgroundDrawable(dw);
                    mPopupWindow.update();
                }

                if (isShowPopuwindow) {
                    alarm_type.setText(alarmType);
                    // An empty channel shows the nickname alone; "Cam" with channel "2" shows "Cam
                    // (" + the channel label + ":2)".
                    if (channel.length() > 0) {
                        device_alarm_info.setText(nickName + " (" + UIUtils.getString(R.string.TK_Channel) + ":" + channel + ")");
                    } else {
                        device_alarm_info.setText(nickName);
                    }
                    try {
                        //第一个参数指定popwindow的父view,第二个参数指定对齐方式,第三和第四个参数指定偏移位置
                        mPopupWindow.showAtLocation(panda_device_title_layout, Gravity.TOP, 0, displayCutoutLength);
                        // The timer starts, and later alarms wait for it, only if showAtLocation
                        // returned without throwing.
                        timer.start();
                        // Blocks further popups until the timer's onFinish or the close button
                        // sets the flag again.
                        isShowPopuwindow = false;
                    } catch (Exception e) {
                    }
                }
            }
        });

    }


    /**
     * Two-second popup timeout; ticks every 10 ms do nothing, and onFinish dismisses the popup and
     * allows the next alarm.
     */
    CountDownTimer timer = new CountDownTimer(2 * 1000, 10) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            mPopupWindow.dismiss();
            isShowPopuwindow = true;
        }
    };


    /**
     * Each page's fragment comes from PandaDeviceFragmentFactory by position, and the page count
     * and tab titles come from mTitles, so the tabs and the fragment cache used in onTitleClick
     * share the same indices.
     */
    public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
        public MyFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PandaDeviceFragmentFactory.createFragment(position);
        }

        @Override
        public int getCount() {
            return mTitles != null ? mTitles.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

    }

}
