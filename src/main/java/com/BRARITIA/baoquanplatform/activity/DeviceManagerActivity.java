/*
 * A Cordova activity that hosts a local web page and pushes native events into it by loading
 * javascript: URLs. onCreate requests the storage permissions, starts the push services and
 * registers a network-change receiver. Only after permission is granted, and a two-second delay,
 * does the activity add itself to the shared DeviceActivityManager list and load the launch page.
 * The alarm, group-list, SDK and mobile-network methods each send to the last activity in that
 * shared list and run on its UI thread. The lifecycle methods switch push by foreground state, and
 * onDestroy clears the shared list, the receiver and the pt cache directory.
 */
package com.BRARITIA.baoquanplatform.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.DeviceActivityManager;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.MainActivityManager;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.PandaDeviceActivityManager;
import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.bean.Imagevideo;
import com.BRARITIA.baoquanplatform.bean.PandaDevice.TemperatureInfo;
import com.BRARITIA.baoquanplatform.broadcast.NetWorkChangReceiver;
import com.BRARITIA.baoquanplatform.getui.GeTuiIntentService;
import com.BRARITIA.baoquanplatform.getui.GeTuiPushService;
import com.BRARITIA.baoquanplatform.nativeFuntion.Inview4_SDK;
import com.BRARITIA.baoquanplatform.proxy.ThreadPoolProxy;
import com.BRARITIA.baoquanplatform.proxy.ThreadPoolProxyFactory;
import com.BRARITIA.baoquanplatform.utils.CommUtils;
import com.BRARITIA.baoquanplatform.utils.FileUtils;
import com.BRARITIA.baoquanplatform.utils.PermissionUtils;
import com.BRARITIA.baoquanplatform.utils.UIUtils;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>硬件设备管理管理</h1>
 */
@SuppressWarnings({"deprecation", "ConstantConditions", "CatchMayIgnoreException", "SynchronizeOnNonFinalField"})
public class DeviceManagerActivity extends CordovaActivity implements NetWorkChangReceiver.NetEvevt {

    // The Cordova web view. It is captured in onCreate and set as the content again once the page
    // reports onPageFinished.
    private View view = null;
    // Used only in onDestroy, to empty the cache directory away from the UI thread.
    private final ThreadPoolProxy createNormalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
    private int alarmPushFlag; //是否接收报警推送

    // Registered in onCreate with this activity as its listener, and unregistered in onDestroy.
    private NetWorkChangReceiver netWorkChangReceiver;

    private Handler handler = new Handler();

    /**
     * getui推送 权限问题
     *
     * @param savedInstanceState 状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init();
        // appView exists only after init(), so the web view is read here. The layout set next
        // stays on screen until onMessage receives onPageFinished.
        view = appView.getView();

        //第一步设置内容
        setContentView(R.layout.activity_device_manager);

        //请求多个权限
        PermissionUtils.requestMultiPermissions(this, mPermissionGrant, requestPermissions);

        //初始化个推推送服务
        PushManager.getInstance().initialize(MyApplication.getContext(), GeTuiPushService.class);
        //注册个推消息接收服务
        PushManager.getInstance().registerPushIntentService(MyApplication.getContext(), GeTuiIntentService.class);
        //注册网络状态变化广播
        netWorkChangReceiver = new NetWorkChangReceiver();
        // Wi-Fi state, Wi-Fi network state and general connectivity changes all reach the same
        // receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangReceiver, filter);
        netWorkChangReceiver.setNetEvevtListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any exception here is swallowed, so a bad intent leaves the page unchanged.
        try {
            // Any num extra other than the -1 default makes the page run handleSelectTabType. The
            // value itself is not passed to the page.
            int num = intent.getIntExtra("num", -1);
            if (num != -1) {
                String url = "javascript:handleSelectTabType()";
                this.loadUrl(url);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 权限申请方式
     */
    private static String[] requestPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    // Callback given to PermissionUtils both when requesting and when handing back results. On a
    // grant it waits two seconds, then finishes setup on the UI thread.
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {

        @Override
        public void onPermissionGranted(int requestCode) {
            //获取权限成功后的延时加载页面操作
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The sleep runs on its own thread, so the UI thread is not blocked during
                        // the delay. An interrupt only shortens the wait.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    DeviceManagerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceManagerActivity.this.launchUrl = "file:///android_asset/www/CommonCode/Launch.html";
                            ArrayList<DeviceManagerActivity> deviceManagerActivityList = DeviceActivityManager.getInstance().getVideoWindowList();
                            // The contains check keeps this activity from being listed twice if
                            // the grant callback runs more than once.
                            if (!deviceManagerActivityList.contains(DeviceManagerActivity.this)) {
                                deviceManagerActivityList.add(DeviceManagerActivity.this);
                            }
                            // launchUrl is inherited from CordovaActivity and is set just above,
                            // so the launch page is loaded only after permission is granted.
                            loadUrl(launchUrl);
                        }
                    });
                }
            }).start();
        }
    };

    /**
     * 权限申请方式回调
     *
     * @param requestCode  权限
     * @param permissions  或地方名称
     * @param grantResults 申请结果提示
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        //本地文件权限未开请求失败结束页面
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // A denial or an empty (cancelled) result shows a toast, and the page closes when the
            // request was cancelled or its first permission is one of the storage pair requested
            // in onCreate.
            Toast.makeText(this, UIUtils.getString(R.string.TK_FailToOpenPermission), Toast.LENGTH_LONG).show();
            if (permissions.length == 0 || permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                finish();
            }
        }
        //本地文件
        if (permissions.length > 0 && (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
            // A result for the storage pair is still handed on to PermissionUtils, even after a
            // denial that has already called finish above.
            PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        String strPageFinish = "onPageFinished";
        // Cordova reports page events here. On onPageFinished the web view replaces the
        // placeholder layout. Every message, including that one, still goes on to the superclass.
        if (id.equals(strPageFinish)) {
            setContentView(view);
        }
        return super.onMessage(id, data);
    }

    /**
     * 调用js接口 报警信息
     */
    public void CCallJavaAlarmInfo(String p_strAlarm) {
        //全局同步锁，防止在修改到一个对象的时候被另一个修改，造成数据紊乱
        synchronized (DeviceActivityManager.getInstance()) {
            // Any exception in this block, such as a Gson parse failure, is swallowed and that
            // alarm is dropped.
            try {
                //读取当前显示的DeviceManagerActivity
                ArrayList<DeviceManagerActivity> deviceManagerActivityList = DeviceActivityManager.getInstance().getVideoWindowList();
                int size = deviceManagerActivityList.size(); //获取长度
                if (size != 0) {
                    // The last entry is taken as the page in front. updateGroupList,
                    // handleInviewSDK and onMobileChange use the same last-entry rule.
                    final DeviceManagerActivity deviceManagerActivity = deviceManagerActivityList.get(size - 1);
                    //读取当前显示的DeviceManagerActivity
                    if (deviceManagerActivity == null) {
                        // A null entry returns from the whole method, so the temperature handling
                        // below is skipped as well.
                        return;
                    }

                    //读取DeviceManagerActivity事件处理权，调到DeviceManagerActivity父类里处理。
                    deviceManagerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // toJsString turns the whole alarm text into one quoted JavaScript
                            // string argument.
                            deviceManagerActivity.loadUrl("javascript:handleAlarmInfo(" + toJsString(p_strAlarm) + ")"); //调用js接口
                        }
                    });
                }

                //热成像产品页面
                ArrayList<PandaDeviceActivity> pandaDeviceActivityList = PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList();
                // Only messages without major_type but with a local temperature-image path are
                // handled. They are handled only when exactly one PandaDeviceActivity is open and
                // its refresh is not paused.
                if (!p_strAlarm.contains("major_type") && p_strAlarm.contains("TemperatureImgLocalPath") && pandaDeviceActivityList.size() == 1 && !pandaDeviceActivityList.get(0).getIsPauseRefresh()) {
                    TemperatureInfo temperatureInfo = CommUtils.getInstant().getGson().fromJson(p_strAlarm, TemperatureInfo.class);
                    // Readings whose UID is null, or does not contain the open page's first device
                    // id, are ignored.
                    if (temperatureInfo.getUID() == null || !temperatureInfo.getUID().contains(pandaDeviceActivityList.get(0).getFirstDeviceId())) {
                        return;
                    }

                    String detailImageURL = temperatureInfo.getDetailImageURL();
                    if (detailImageURL == null) {
                        return;
                    }

                    //本地没有温度图片时先下载
                    int nRet = 0;
                    String serverUID = temperatureInfo.getServerUID();
                    File file = new File(temperatureInfo.getTemperatureImgLocalPath());
                    // If the image file already exists, nothing is downloaded and nRet stays 0, so
                    // the reading is posted. Otherwise only a download returning 0 lets it
                    // through.
                    if (!file.exists()) {
                        nRet = Inview4_SDK.getInstant().downTemperatureImg(serverUID, temperatureInfo.getTemperatureImgLocalPath(), detailImageURL);
                    }
                    if (nRet == 0) {
                        // Type 1 selects Fahrenheit. Any other value leaves the reading unchanged.
                        if (CommUtils.getInstant().getCurrentTemperatureType() == 1) {
                            //换算成华氏温度
                            temperatureInfo.setTemperature(UIUtils.getFahrenheit(temperatureInfo.getTemperature()));
                        }
                        // Subscribers of the default EventBus receive the TemperatureInfo object
                        // itself.
                        EventBus.getDefault().post(temperatureInfo);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 更新报警分组列表
     */
    public void updateGroupList(final String groupInfo) {
        //读取当前显示的DeviceManagerActivity
        ArrayList<DeviceManagerActivity> deviceManagerActivityList = DeviceActivityManager.getInstance().getVideoWindowList();
        int size = deviceManagerActivityList.size();
        // Nothing is sent when no activity is listed. The group info reaches the page's
        // updateGroupList as one quoted string.
        if (size != 0) {
            final DeviceManagerActivity deviceManagerActivity = deviceManagerActivityList.get(size - 1);
            //读取当前显示的DeviceManagerActivity
            if (deviceManagerActivity == null) {
                return;
            }

            //读取DeviceManagerActivity事件处理权，调到DeviceManagerActivity父类里处理。
            deviceManagerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Quoting through toJsString keeps quotes and percent signs in the group info
                    // from breaking the script.
                    deviceManagerActivity.loadUrl("javascript:updateGroupList(" + toJsString(groupInfo) + ")"); //调用js接口
                }
            });
        }
    }

    /**
     * 调用js接口 处理Inviewsdk 登出消息
     */
    public void handleInviewSDK(final int eventID, final String p_strLogoutInfo) {
        //读取当前显示的DeviceManagerActivity
        ArrayList<DeviceManagerActivity> deviceManagerActivityList = DeviceActivityManager.getInstance().getVideoWindowList();
        int size = deviceManagerActivityList.size();
        // Each branch below runs later on that activity's UI thread. The steps after this block
        // run at once on the calling thread, so the MainActivity may finish before the page is
        // told.
        if (size != 0) {
            final DeviceManagerActivity deviceManagerActivity = deviceManagerActivityList.get(size - 1);
            //读取当前显示的DeviceManagerActivity
            if (deviceManagerActivity == null) {
                return;
            }

            //读取DeviceManagerActivity事件处理权，调到DeviceManagerActivity父类里处理。
            deviceManagerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //读取缓存目录
                    if (eventID == 1) {
                        // Event 1 also closes the first PandaDeviceActivity, if one is open,
                        // before notifying the page.
                        ArrayList<PandaDeviceActivity> pandaDeviceActivityList = PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList();
                        if (pandaDeviceActivityList.size() > 0) {
                            PandaDeviceActivity pandaDeviceActivity = pandaDeviceActivityList.get(0);
                            pandaDeviceActivity.finish();
                        }
                        // The id and the info are joined as "id,info" and sent as a single string.
                        // For example, 1 and "x" give handleInviewSDK("1,x").
                        deviceManagerActivity.loadUrl("javascript:handleInviewSDK(" + toJsString(eventID + "," + p_strLogoutInfo) + ")"); //调用js接口
                    }
                    else if (eventID == 11) {
                        // Event 11 notifies the page the same way, without closing any other
                        // activity.
                        deviceManagerActivity.loadUrl("javascript:handleInviewSDK(" + toJsString(eventID + "," + p_strLogoutInfo) + ")"); //调用js接口
                    }
                    else if (eventID == 5) {
                        // Event 5 groups the non-empty files in FaseSearchImg into one Imagevideo
                        // per day. The day is taken from the first ten characters of each name,
                        // read as yyyy-MM-dd. Nothing is sent if the directory is missing or
                        // cannot be listed.
                        String faceSearchPath = Environment.getExternalStorageDirectory().toString() + "/" + MyApplication.getContext().getPackageName() + "/FaseSearchImg/";
                        File imageFile = new File(faceSearchPath);
                        if (imageFile.exists()) {
                            File[] imageFileList = imageFile.listFiles();
                            if (imageFileList != null) {

                                //遍历缓存目录
                                HashMap<String, Imagevideo> hashMap = new HashMap<>();
                                List<Imagevideo> objList = new ArrayList<>();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                for (int i = 0; i < imageFileList.length; i++) {

                                    //文件名称，文件绝对路径
                                    String imageFilePath = imageFileList[i].getName();
                                    File file = new File(faceSearchPath + imageFilePath);
                                    // Empty files are skipped before their names are read.
                                    if (file == null || file.length() == 0) {
                                        continue;
                                    }

                                    //根据文件名称获取日期
                                    String mData = imageFilePath.substring(0, 10);
                                    // A file for a day already seen is appended only if its name
                                    // contains .jpg.
                                    if (hashMap.containsKey(mData)) {
                                        if (imageFilePath.contains(".jpg")) {
                                            Imagevideo imagevideo = hashMap.get(mData);
                                            imagevideo.setDate(mData);
                                            imagevideo.setIsDown(true);
                                            Imagevideo.ImgUrl imgUrl = imagevideo.new ImgUrl();
                                            imgUrl.setIsSelect(false);
                                            imgUrl.setImgUrl(imageFileList[i].getAbsolutePath());
                                            List<Imagevideo.ImgUrl> list = imagevideo.getList();
                                            list.add(imgUrl);
                                        }
                                    }
                                    else {
                                        // A fresh group is built for any file, but it is kept only
                                        // when that first file's name contains .jpg. Otherwise it
                                        // is discarded, and a later .jpg of the same day starts a
                                        // new group.
                                        Imagevideo imagevideo = new Imagevideo();
                                        imagevideo.setIsAllSelect(false);
                                        imagevideo.setDate(mData);
                                        imagevideo.setIsDown(true);
                                        Imagevideo.ImgUrl imgUrl = imagevideo.new ImgUrl();
                                        imgUrl.setIsSelect(false);
                                        imgUrl.setImgUrl(imageFileList[i].getAbsolutePath());
                                        List<Imagevideo.ImgUrl> list = imagevideo.getList();
                                        list.add(imgUrl);
                                        if (imageFilePath.contains(".jpg")) {
                                            hashMap.put(mData, imagevideo);
                                            objList.add(imagevideo);
                                        }
                                    }
                                }
                                //将bean数据按照时间从晚到早排序
                                for (int i = 1; i < objList.size(); i++) {
                                    for (int j = 0; j < objList.size() - i; j++) {
                                        try {
                                            Date d1 = sdf.parse(objList.get(j).getDate());
                                            Date d2 = sdf.parse(objList.get(j + 1).getDate());
                                            if (d1.getTime() < d2.getTime()) {
                                                Collections.swap(objList, j, j + 1);//交换位置
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // The groups are serialized with the shared Gson and embedded as a
                                // raw JSON array literal, not through toJsString.
                                String json = gson.toJson(objList);
                                String url = "javascript:handleInviewSDK(" + eventID + "," + json + ")";
                                deviceManagerActivity.loadUrl(url);
                            }
                        }
                    }
                    else if (eventID == 6) {
                        // Event 6 sends the directory path and the names of the plain files in
                        // FaseSelectImg as a JSON object with path and list keys. Subdirectories
                        // are left out.
                        String selectImagePath = Environment.getExternalStorageDirectory().toString() + "/" + MyApplication.getContext().getPackageName() + "/FaseSelectImg/";
                        File f = new File(selectImagePath);
                        if (f.exists()) {
                            File[] files = f.listFiles();
                            if (files != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("path", selectImagePath);

                                    JSONArray fileList = new JSONArray();
                                    for (File _file : files) {
                                        if (_file.isFile()) {
                                            String _name = _file.getName();
                                            try {
                                                fileList.put(_name);
                                            }catch (Exception e) {
                                            }
                                        }
                                    }
                                    jsonObject.put("list", fileList);
                                    String s = jsonObject.toString();
                                    Log.e(TAG, "debug_run: " + s);

                                    // The JSON object text is embedded directly as the second
                                    // argument of handleInviewSDK.
                                    String url = "javascript:handleInviewSDK(" + eventID + "," + s + ")";
                                    deviceManagerActivity.loadUrl(url);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        }

        // Every event other than 5 and 6 sets the drops flag, including event ids not handled
        // above.
        if (eventID != 5 && eventID != 6) {
            //停止更新实时
            CommUtils.getInstant().setDrops(true);
        }
        //记录登陆的MainActivity，方面MainActivity自己结束
        ArrayList<MainActivity> mainActivityList = MainActivityManager.getInstance().getMainActivityList();
        // For every event, including 5 and 6, the first listed MainActivity, if any, is finished.
        int mainListSize = mainActivityList.size();
        if (mainListSize != 0) {
            MainActivity mainActivity = mainActivityList.get(0);
            mainActivity.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push is off while this page is in front and, while alarm push is on, on while it is in
        // the background.
        CommUtils.getInstant().setInbackGround(false);
        PushManager.getInstance().turnOffPush(MyApplication.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommUtils.getInstant().setInbackGround(true);
        // Reread on every pause; the value is 1 when the preference was never stored. Push is
        // turned on only while alarm push is on.
        alarmPushFlag = MyApplication.getContext().getSharedPreferences("AlarmNotif", MODE_PRIVATE).getInt("AlarmPushFlag", 1);
        if (alarmPushFlag == 1) {
            PushManager.getInstance().turnOnPush(MyApplication.getContext());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Static, so it is shared by all instances. It serializes the event-5 day groups.
    private static Gson gson = new Gson();

    @Override
    public void onDestroy() {
        //停止接收推送
        PushManager.getInstance().turnOffPush(MyApplication.getContext());
        super.onDestroy();
        // The shared list is cleared entirely, not just of this activity. The event methods then
        // find no target until an activity registers itself again after a permission grant.
        ArrayList<DeviceManagerActivity> deviceManagerActivityList = DeviceActivityManager.getInstance().getVideoWindowList();
        deviceManagerActivityList.clear();
        if (netWorkChangReceiver != null) {
            unregisterReceiver(netWorkChangReceiver);
        }
        //停止个推服务
        Intent intent = new Intent(this, GeTuiPushService.class);
        // Stops the GeTuiPushService that onCreate passed to PushManager.initialize.
        stopService(intent);

        //删除所有的缓存图片或者视频
        createNormalPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                // On a pool thread, the pt cache directory is deleted and then recreated empty.
                String path = Environment.getExternalStorageDirectory().toString() + "/" + MyApplication.getContext().getPackageName() + "/pt/";
                FileUtils.deleteDirectory(path);
                FileUtils.createDirs(path);
            }
        });
    }

    // Built once when the class loads, with the same pt path that onDestroy empties.
    private static String tempImgLocalPath = Environment.getExternalStorageDirectory().toString() + "/" + MyApplication.getContext().getPackageName() + "/pt/";

    /**
     * 将文本转换为js字符串字面量，供javascript:地址使用
     */
    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    @Override
    public void onMobileChange(final int netMobile) {
        ArrayList<DeviceManagerActivity> deviceManagerActivityList = DeviceActivityManager.getInstance().getVideoWindowList();
        int size = deviceManagerActivityList.size();
        if (size != 0) {
            // Nothing is sent when no activity is listed. A null last entry is skipped.
            final DeviceManagerActivity deviceManagerActivity = deviceManagerActivityList.get(size - 1);
            //读取当前显示的DeviceManagerActivity
            if (deviceManagerActivity == null) {
                return;
            }
            //读取DeviceManagerActivity事件处理权，调到DeviceManagerActivity父类里处理。
            deviceManagerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The int reaches monitorMobile as a string. For example, 2 gives
                    // monitorMobile('2').
                    deviceManagerActivity.loadUrl("javascript:monitorMobile('" + netMobile + "')"); //调用js接口
                }
            });
        }
    }
}
