/*
 * Serves as a Cordova plugin that lets the web page reach native video, face-library, attendance,
 * temperature, alarm, media and settings functions. It does this through two native singletons,
 * inview4_SDK and sunViewT5JNI, plus Android services. initialize prepares private and
 * external-storage folders and opens the native database. execute then picks a branch by the
 * command name in args[0]; most branches run their native call on Cordova's thread pool and answer
 * with a JSON object holding a numeric value (usually 0 on success, -1 on failure, or a code
 * passed through from native code) and a result. Commands that open an activity store their
 * callback in m_callbackContext and answer later from onActivityResult, and the picker commands
 * first set mode and go through the camera-permission callback mPermissionGrant.
 */
package com.BRARITIA.baoquanplatform.HTML5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.BRARITIA.baoquanplatform.activity.ActivityManager.DeviceActivityManager;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.MainActivityManager;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.PandaDeviceActivityManager;
import com.BRARITIA.baoquanplatform.activity.MainActivity;
import com.BRARITIA.baoquanplatform.activity.PandaDeviceActivity;
import com.BRARITIA.baoquanplatform.activity.PhotoActivity;
import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.bean.ChannelInfo;
import com.BRARITIA.baoquanplatform.bean.DeviceInfo;
import com.BRARITIA.baoquanplatform.bean.Imagevideo;
import com.BRARITIA.baoquanplatform.bean.SunViewT5.PersonGroupInfo;
import com.BRARITIA.baoquanplatform.bean.SunViewT5.PersonGroupInfoList;
import com.BRARITIA.baoquanplatform.bean.initAppInfo.AppInfo;
import com.BRARITIA.baoquanplatform.manager.PhotoVideoManager;
import com.BRARITIA.baoquanplatform.nativeFuntion.Inview4_SDK;
import com.BRARITIA.baoquanplatform.nativeFuntion.Read_WriteAPPInfo;
import com.BRARITIA.baoquanplatform.nativeFuntion.SunViewT5JNI;
import com.BRARITIA.baoquanplatform.utils.CommUtils;
import com.BRARITIA.baoquanplatform.utils.FileUtils;
import com.BRARITIA.baoquanplatform.utils.NetUtils;
import com.BRARITIA.baoquanplatform.utils.PermissionUtils;
import com.BRARITIA.baoquanplatform.utils.RQcode;
import com.finddreams.languagelib.MultiLanguageUtil;
import com.google.gson.Gson;
import com.zbar.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova builds the plugin object and runs the field initialisers below, which call
 * MyApplication.getContext() and read the external-storage root, so that application context must
 * already be set up when the plugin is created. The path fields are plain strings only; initialize
 * is what creates or empties the folders they name.
 */
public class nativeSDK extends CordovaPlugin {

    /**
     * Only the camera permission is asked for. gotoAlbum, selectImage and selectLocalImage hand
     * this array to PermissionUtils, and the launch continues in mPermissionGrant once the grant
     * is reported.
     */
    private String[] requestPermissions = {Manifest.permission.CAMERA};
    /**
     * Prefix for the app-private data folder. The five private paths below are built by joining
     * this prefix with the package name from the application context.
     */
    String packagePath = "/data/data/";
    /**
     * inviewSDK4FilePath and appInfoFilePath resolve to the same folder, /data/data/<package>, so
     * the native database InviewSDK4.db and appInfoFile.json sit side by side. The per-launch
     * clean-up in initialize only deletes external-storage folders, so these files persist between
     * launches.
     */
    private String inviewSDK4FilePath = packagePath+ MyApplication.getContext().getPackageName();
    private String appInfoFilePath = packagePath+MyApplication.getContext().getPackageName();
    /**
     * Four JSON files under the private folder; initialize hands each full path to
     * FileUtils.getFile right after the upgrade folder is created and before the native database
     * is opened.
     */
    private String appPlatformDeviceInfoFilePath = packagePath+MyApplication.getContext().getPackageName()+"/PlatformDeviceInfo.json";
    private String appPlatformGroupInfoFilePath = packagePath+MyApplication.getContext().getPackageName()+"/PlatformGroupInfo.json";
    private String appPlatformSubUserGroupFilePath = packagePath+MyApplication.getContext().getPackageName()+"/PlatformSubUserGroup.json";
    private String appPlatformLimitsInfoFilePath = packagePath+MyApplication.getContext().getPackageName()+"/PlatformLimitsInfo.json";
    /**
     * Reader and writer for appInfoFile.json. It is created at the end of initialize and used by
     * the readAppInfo and saveAppInfo commands.
     */
    private Read_WriteAPPInfo objRead_WriteAPPInfo;
    /**
     * Callback of the latest execute call other than showAlarmPrompt. onActivityResult, mHandler
     * and the permission path reply through this field rather than through a captured parameter,
     * so an activity result is delivered to whichever command most recently replaced it.
     */
    private CallbackContext m_callbackContext;
    /**
     * Assigned only inside the searchImage branch. deleteImage reads this field, so a searchImage
     * call has to run before deleteImage can reach the manager.
     */
    private PhotoVideoManager photoVideoManager;
    /**
     * Both native singletons are fetched in initialize. All commands after that use these
     * references, so initialize must complete before execute is called, which Cordova ensures.
     */
    private Inview4_SDK inview4_SDK;
    private SunViewT5JNI sunViewT5JNI;
    /**
     * Arguments of the latest execute call, kept because mPermissionGrant runs later, after the
     * permission dialog, and needs args[1] to choose the photo picker mode.
     */
    private JSONArray m_args;
    /**
     * One Gson instance, shared by the parsing in goVideoView, saveAppInfo and initAppInfo and by
     * the serialisation in getTmgVideoList.
     */
    private Gson gson = new Gson();
    /**
     * Pattern holding only the day. initSunViewT5 formats its query window with it, and
     * getTmgVideoList parses bucket dates with it. A bucket date must therefore start with
     * yyyy-MM-dd; DateFormat.parse ignores anything after the parsed part, so a trailing time does
     * not affect the order.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Date-and-time pattern used to turn face image file names into epoch milliseconds. Callers
     * join a 10-character date and a time slice with a space before parsing. Text left over after
     * HH:mm:ss, such as a fraction or .jpg, is ignored by parse.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean isInitInviewSDK4 = false;
    /**
     * Scratch list used only by goVideoView. It is cleared before being filled and cleared again
     * right after it is serialised, so no devices carry over from one launch to the next.
     */
    ArrayList<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * Album folder, removed only by the first-run clean-up in initialize. Local variables named
     * strPath in the downloadUpgradeFile and saveImageToPhotoAlbum branches shadow this field.
     */
    String strPath = Environment.getExternalStorageDirectory().toString() + "/" + MyApplication.getContext().getPackageName() + "/PhotoAlbum/";
    private String takePhotoPath = Environment.getExternalStorageDirectory().toString() + "/" + MyApplication.getContext().getPackageName() + "/TakePhoto/";
    private String cropPhotoPath = Environment.getExternalStorageDirectory().toString()+"/"+MyApplication.getContext().getPackageName()+"/CropPhoto/";
    /**
     * selectImagePath ends with a slash, so code appends file names directly, as in
     * selectImagePath + faceImgName. faseSearchImgPath and RQPhotoPath below have no trailing
     * slash, so callers insert "/" themselves.
     */
    private String selectImagePath = Environment.getExternalStorageDirectory().toString()+"/"+MyApplication.getContext().getPackageName()+"/FaseSelectImg/";
    private String faseSearchImgPath = Environment.getExternalStorageDirectory().toString()+"/"+MyApplication.getContext().getPackageName()+"/FaseSearchImg";
    private String RQPhotoPath = Environment.getExternalStorageDirectory().toString()+"/"+MyApplication.getContext().getPackageName()+"/RQPhoto";
    /**
     * Folder for channel icons. It is emptied and recreated on each launch and reported to the
     * page as ScreenshotPath by initAppInfo.
     */
    private String deviceChannaleIconPath = Environment.getExternalStorageDirectory().toString()+"/"+MyApplication.getContext().getPackageName()+"/ChannelIcon/";
    /**
     * Upgrade downloads go here. initialize creates this folder but leaves it out of the
     * per-launch wipe, so finished downloads survive a restart unless the first-run clean-up
     * removes the whole package folder.
     */
    private String upgradePackage = Environment.getExternalStorageDirectory().toString()+"/"+MyApplication.getContext().getPackageName()+"/UpgradePackage";
    private String attendanceImgPath = Environment.getExternalStorageDirectory().toString()+"/"+MyApplication.getContext().getPackageName()+"/Attendance/";

    /**
     * Root of the app's external-storage area. Every other external path field is built as this
     * same prefix plus a sub-folder, and initialize adds its /pt and /db children;
     * SunViewT5AlarmDevice.db lives in /db.
     */
    private String sunviewT5Path = Environment.getExternalStorageDirectory().toString() + "/" + MyApplication.getContext().getPackageName();
    private String notificationImgPath = Environment.getExternalStorageDirectory().toString() + "/" + MyApplication.getContext().getPackageName() + "/NotificationImg";
    /**
     * Same string as sunviewT5Path + "/pt". The downloadImg cache and the notification image
     * folder handed to both native libraries are therefore one directory.
     */
    private String attandenceNotifyImgLocalPath =Environment.getExternalStorageDirectory().toString() + "/" + MyApplication.getContext().getPackageName() + "/pt";

    /**
     * Cordova calls this once when it loads the plugin, before any execute. The order is: fetch
     * sunViewT5JNI; run the first-run wipe; fetch inview4_SDK; ensure the private files; open the
     * native database; hand the notification image folder to both libraries; then empty and
     * recreate the transient external folders.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        if (sunViewT5JNI == null) {
            sunViewT5JNI = SunViewT5JNI.getInstant();
        }
        // The int defaults to -1 when the key is missing, which happens only before the first
        // launch that reaches this code. Writing 1 with commit, which is synchronous, stores the
        // flag before the deletes below run, so the one-time clean-up runs once per install.
        int sunell = MyApplication.getContext().getSharedPreferences("device", Context.MODE_PRIVATE).getInt("Sunell", -1);
        if (sunell == -1) {
            SharedPreferences.Editor Editor = MyApplication.getContext().getSharedPreferences("device", Context.MODE_PRIVATE).edit();
            Editor.putInt("Sunell", 1);
            Editor.commit();
            // This settings file is in the private folder, outside the external area that the
            // delete below covers, so it has to be removed on its own.
            String DeviceManagerFilePath = "/data/data/" + MyApplication.getContext().getPackageName() + "/DeviceInfoManager.xml";
            // sunviewT5Path is the parent of every external path field, so this one call already
            // covers the notification, pt and album folders that are deleted again next.
            FileUtils.deleteDirectory(sunviewT5Path);
            FileUtils.deleteFile(DeviceManagerFilePath);
            FileUtils.deleteFile(attandenceNotifyImgLocalPath);
            FileUtils.deleteFile(notificationImgPath);
            FileUtils.deleteFile(strPath);
        }
        if (inview4_SDK == null) {
            inview4_SDK = Inview4_SDK.getInstant();
        }
        // Created before the wipe block, which does not list upgradePackage, so this folder is
        // never emptied per launch.
        FileUtils.createDirs(upgradePackage);

        FileUtils.getFile(appPlatformDeviceInfoFilePath);
        FileUtils.getFile(appPlatformGroupInfoFilePath);
        FileUtils.getFile(appPlatformLimitsInfoFilePath);
        FileUtils.getFile(appPlatformSubUserGroupFilePath);
        //初始化InviewSDK4
        FileUtils.createDirs(inviewSDK4FilePath);
        FileUtils.getFile(inviewSDK4FilePath+"/InviewSDK4.db");

        inview4_SDK.init(inviewSDK4FilePath+"/InviewSDK4.db");
        // Both native libraries are given the same pt folder. It is emptied and recreated later in
        // this method, so they keep a path that exists when initialize returns, with no files left
        // from a previous session.
        inview4_SDK.setAttendanceNotifyImgPath(attandenceNotifyImgLocalPath);
        sunViewT5JNI.setTemperatureImgPath(attandenceNotifyImgLocalPath);

        // Per-launch wipe of transient image folders: snapshots, face search results, camera and
        // crop output, notifications, attendance, the face selection and channel icons. Because of
        // it, a search listing such as searchFaceImage never shows files from an earlier run.
        FileUtils.deleteDirectory(attandenceNotifyImgLocalPath);
        FileUtils.deleteDirectory(sunviewT5Path + "/pt");
        FileUtils.deleteDirectory(faseSearchImgPath);
        FileUtils.deleteDirectory(takePhotoPath);
        FileUtils.deleteDirectory(cropPhotoPath);
        FileUtils.deleteDirectory(notificationImgPath);
        FileUtils.deleteDirectory(attendanceImgPath);
        FileUtils.deleteDirectory(selectImagePath);
        FileUtils.deleteDirectory(deviceChannaleIconPath);

        // Recreates what was wiped plus the /db folder. RQPhotoPath is only created, never deleted
        // per launch, so generated QR code images build up across launches.
        FileUtils.createDirs(sunviewT5Path);
        FileUtils.createDirs(sunviewT5Path + "/pt");
        FileUtils.createDirs(sunviewT5Path + "/db");
        FileUtils.createDirs(selectImagePath);
        FileUtils.createDirs(faseSearchImgPath);
        FileUtils.createDirs(takePhotoPath);
        FileUtils.createDirs(cropPhotoPath);
        FileUtils.createDirs(RQPhotoPath);
        FileUtils.createDirs(notificationImgPath);
        FileUtils.createDirs(attendanceImgPath);
        // The pt folder is emptied once more right before it is created, so it starts the session
        // empty whatever happened between the earlier delete and here.
        FileUtils.deleteDirectory(attandenceNotifyImgLocalPath);
        FileUtils.createDirs(attandenceNotifyImgLocalPath);
        FileUtils.createDirs(deviceChannaleIconPath);
        isInitInviewSDK4 = true;
        if (objRead_WriteAPPInfo == null) {
            objRead_WriteAPPInfo = new Read_WriteAPPInfo();
        }

    }

    /**
     *
     * @param action          The action to execute.
     * @param args            The exec() arguments.
     * @param callbackContext The callback context used when calling back into JavaScript.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Saved for mPermissionGrant, which runs after the permission dialog and needs args[1] for
        // the picker mode.
        m_args = args;
        // The command name comes from args[0], not from action; action only matters when no branch
        // matches and the call falls through to the base class. For example, exec with args
        // ["getNetType"] reaches the getNetType branch whatever action string was used.
        String method = args.get(0).toString();
        // showAlarmPrompt does not replace the stored callback. An activity started earlier by
        // goVideoView or a photo picker can therefore still answer its own command when an alarm
        // prompt arrives in between.
        if (!method.equals("showAlarmPrompt")) {
            m_callbackContext = callbackContext;
        }
        // This try covers only code that runs on the calling thread. Exceptions inside thread-pool
        // runnables never reach the catch at the end of execute.
        try {
            // Opens the live or playback view for one device. The device list goes to the activity
            // as JSON, and the answer comes later from onActivityResult with request code 0.
            if (method.equals("goVideoView")) {
                CommUtils.getInstant().setGoVideoViewByPreview(false);
                CommUtils.getInstant().setVideoAdd(false);

                // MyApplication.isStartActivity guards against a second launch while one is in
                // progress. A repeated call returns true and sends no reply, and the flag is reset
                // only on the early exit and in the outer catch shown here.
                if (!MyApplication.isStartActivity) {
                    MyApplication.isStartActivity = true;
                    //实时预览全屏该为竖屏模式
                    SharedPreferences.Editor Editor_ScreenMode = MyApplication.getContext().getSharedPreferences("Live_ScreenMode", Context.MODE_PRIVATE).edit();
                    Editor_ScreenMode.putInt("screenMode", 1);
                    Editor_ScreenMode.commit();
                    //录像回放全屏也改为竖屏模式
                    SharedPreferences.Editor pb_Editor_ScreenMode = MyApplication.getContext().getSharedPreferences("pb_ScreenMode", Context.MODE_PRIVATE).edit();
                    pb_Editor_ScreenMode.putInt("screenMode", 1);
                    pb_Editor_ScreenMode.commit();

                    //视频详情页面，参数获取
                    String strDeviceInfo = args.get(1).toString();
                    String strChannelInfo = args.get(2).toString();
                    //关闭录像回放
                    SharedPreferences.Editor PlayBackVideo_Editor = MyApplication.getContext().getSharedPreferences("PlayBackVideo", Context.MODE_PRIVATE).edit();
                    PlayBackVideo_Editor.putBoolean("isPlayBack", false);
                    PlayBackVideo_Editor.commit();

                    // A device whose type or status is 0 clears the launch guard and returns
                    // false, which Cordova reports to the page as an invalid action. A null parse
                    // result skips this check and then fails at the first getter below, which
                    // lands in the outer catch.
                    DeviceInfo deviceInfo = gson.fromJson(strDeviceInfo, DeviceInfo.class);
                    if (deviceInfo != null) {
                        if (deviceInfo.getDeviceType()==0||deviceInfo.getStatus() == 0 || strDeviceInfo == "" || strDeviceInfo == null) {
                            MyApplication.isStartActivity = false;
                            return false;
                        }
                    }
                    // With a channel picked, only that channel is kept. Device type 3 uses the
                    // channel ID directly as the list index, and other types use ID minus 1. For
                    // example, channel ID 2 selects channels.get(2) on type 3 and channels.get(1)
                    // otherwise; an ID past the end throws and ends in the outer catch.
                    if (strChannelInfo.length() != 0) {
                        ChannelInfo channelInfo = gson.fromJson(strChannelInfo, ChannelInfo.class);
                        DeviceInfo.Channels devicechannelInfo = null;
                        List<DeviceInfo.Channels> channels = deviceInfo.getChannels();
                        int channel = channelInfo.getID();
                        if (deviceInfo.getDeviceType() == 3) {
                            devicechannelInfo = channels.get(channel);
                        } else {
                            devicechannelInfo = channels.get(channel - 1);
                        }
                        // The channel list is emptied and refilled with the one chosen entry. The
                        // loop then reads getChannels() again and marks what it holds as selected
                        // before the device becomes the only entry in deviceList.
                        channels.clear();
                        channels.add(devicechannelInfo);
                        for (int i = 0; i < deviceInfo.getChannels().size(); i++) {
                            deviceInfo.getChannels().get(i).setIsSelect(true);
                        }
                        deviceList.clear();
                        deviceList.add(deviceInfo);

                    } else {
                        // A device with no channels gets one channel built here: ID 1, status 1,
                        // empty nickname, selected. The launched activity therefore receives at
                        // least one channel to open.
                        if (deviceInfo.getChannels() == null) {
                            DeviceInfo.Channels channels = deviceInfo.new Channels();
                            channels.setID(1);
                            channels.setIsSelect(true);
                            channels.setNickName("");
                            channels.setStatus(1);
                            deviceInfo.setChannels(new ArrayList<>());
                            deviceInfo.getChannels().add(channels);
                            deviceList.clear();
                            deviceList.add(deviceInfo);


                        } else {
                            // With no channel picked, the device is split into one DeviceInfo per
                            // channel, each copying the connection fields and holding a single
                            // selected copy of that channel. For example, a device with four
                            // channels yields four deviceList entries of one channel each.
                            deviceList.clear();
                            List<DeviceInfo.Channels> channels = deviceInfo.getChannels();
                            if (channels != null) {
                                for (int j = 0; j < channels.size(); j++) {
                                    List<DeviceInfo.Channels> channelsList = new ArrayList<>();
                                    DeviceInfo channelDeviceInfo = new DeviceInfo();
                                    channelDeviceInfo.setNickName(deviceInfo.getNickName());
                                    channelDeviceInfo.setID(deviceInfo.getID());
                                    channelDeviceInfo.setUser(deviceInfo.getUser());
                                    channelDeviceInfo.setPassword(deviceInfo.getPassword());
                                    channelDeviceInfo.setNetLinkType(deviceInfo.getNetLinkType());
                                    channelDeviceInfo.setLocalPort(deviceInfo.getLocalPort());
                                    channelDeviceInfo.setAddress(deviceInfo.getAddress());
                                    channelDeviceInfo.setStatus(deviceInfo.getStatus());
                                    channelDeviceInfo.setDeviceType(deviceInfo.getDeviceType());
                                    channelDeviceInfo.setExpand(deviceInfo.getExpand());
                                    DeviceInfo.Channels sourceChannel = channels.get(j);
                                    if (sourceChannel != null) {
                                        // The copy is created through channelDeviceInfo.new
                                        // Channels(), so the inner instance belongs to the new
                                        // device object, not the original.
                                        DeviceInfo.Channels channelCopy = channelDeviceInfo.new Channels();
                                        channelCopy.setNickName(sourceChannel.getNickName());
                                        channelCopy.setIsSelect(true);
                                        channelCopy.setStatus(sourceChannel.getStatus());
                                        channelCopy.setID(sourceChannel.getID());
                                        channelsList.add(channelCopy);
                                    } else {
                                        // A null channel entry stays as a null element, so the
                                        // per-channel entries keep the same positions as the
                                        // source list.
                                        channelsList.add(null);
                                    }
                                    channelDeviceInfo.setChannels(channelsList);
                                    deviceList.add(channelDeviceInfo);

                                }

                            }


                        }


                    }
                    // Integer.parseInt throws on a non-numeric organisation ID. The outer catch
                    // then resets the launch guard and answers with error "Bye".
                    String orgID = args.get(3).toString();
                    CommUtils.getInstant().setOrgID(Integer.parseInt(orgID));

                    // The saved language is read and applied again just before launch, so the new
                    // activity uses the current language setting.
                    MultiLanguageUtil.init(MyApplication.getContext());
                    int languageID = MultiLanguageUtil.getInstance().getLanguageType();
                    MultiLanguageUtil.getInstance().updateLanguage(languageID);
                    // The list is serialised to JSON and then cleared. The intent extra carries
                    // the only copy, under the key deviceInfo.
                    String strDeviceList = CommUtils.getInstant().getGson().toJson(deviceList);
                    deviceList.clear();

                    Intent intent = null;
                    // Device types 14, 18 and 123 open PandaDeviceActivity; any other type opens
                    // MainActivity. Both activities receive the same deviceInfo extra.
                    if (deviceInfo.getDeviceType() == 14 || deviceInfo.getDeviceType() == 18||deviceInfo.getDeviceType() == 123) {
                        intent = new Intent(cordova.getActivity(), PandaDeviceActivity.class);
                    } else {
                        intent = new Intent(cordova.getActivity(), MainActivity.class);
                    }
                    intent.putExtra("deviceInfo", strDeviceList);
                    // Registering this plugin as the result receiver routes the activity's result
                    // codes (3, 5 to 9) to onActivityResult, which answers through
                    // m_callbackContext.
                    cordova.startActivityForResult(this, intent, 0);
                }
                // Returns true without calling the callback. The answer, if any, comes from
                // onActivityResult once the launched activity finishes.
                return true;
            } else if (method.equals("setUnreadToRead")) {
                // Thread-pool pattern used by most commands below: the native call runs off the
                // calling thread, and the reply uses the captured callbackContext parameter rather
                // than m_callbackContext. When anything inside throws, the empty catch ends the
                // task without calling callbackContext, so the page gets nothing for that call.
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int nRet = inview4_SDK.setUnreadToRead();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("value", nRet);
                            // With org.json, putting null removes the key, so replies built this
                            // way have no result field at all rather than a null one.
                            jsonObject.put("result", null);
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("deleteAllAlarm")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The native return code is passed to the page unchanged as value,
                            // with no check on whether it means success.
                            int nRet = inview4_SDK.deleteAllAlarm();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("value", nRet);
                            jsonObject.put("result", null);
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });

                return true;
            } else if (method.equals("Inview_Login")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Argument layout: args[1] user, args[2] password, args[3] server
                            // address, args[4] port as an int. Login takes the server address
                            // first. An empty login string answers -1 with no result.
                            String user = args.get(1).toString();
                            String pwd = args.get(2).toString();
                            String serverIP = args.get(3).toString();
                            int port = args.getInt(4);
                            String login = inview4_SDK.Login(serverIP, user, pwd, port);
                            JSONObject jsonObject = new JSONObject();
                            if (login.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", login);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                            // The drop flag in CommUtils is cleared after a login reply and set
                            // again by Inview_Logout. Only JSONException is caught here.
                            CommUtils.getInstant().setDrops(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return true;
            } else if (method.equals("Inview_Logout")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The reply is value 0 whatever LogOut does, since nothing from it is
                            // checked.
                            inview4_SDK.LogOut();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("value", 0);
                            jsonObject.put("result", null);
                            callbackContext.success(jsonObject);
                            CommUtils.getInstant().setDrops(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return true;
            } else if (method.equals("getDevicesByOrgID")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // args[1] is the organisation ID as an int. The native string is
                            // passed through as result with value 0; otherwise value is -1 and
                            // result is absent.
                            int nID = args.getInt(1);
                            String deviceByOrgID = inview4_SDK.getDeviceByOrgID(nID);
                            JSONObject jsonObject = new JSONObject();
                            if (deviceByOrgID != "" && deviceByOrgID != null) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", deviceByOrgID);
                                callbackContext.success(jsonObject);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                                callbackContext.success(jsonObject);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("getUnreadNumber")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Success is reported as value 0 with the count as result, so the
                            // count itself may be 0.
                            int count = inview4_SDK.getUnreadNumber();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("value", 0);
                            jsonObject.put("result", count);
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("gotoAlbum")) {
                // gotoAlbum and selectLocalImage set mode 2, and selectImage sets mode 3.
                // mPermissionGrant reads mode after the grant to pick the photo picker, and mode 2
                // also works when args[1] is missing.
                mode = 2;
                PermissionUtils.requestMultiPermissions(cordova.getActivity(), mPermissionGrant, requestPermissions);
                return true;
            } else if (method.equals("initFaceDataBase")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            args.getString(1);
                            // A native string longer than four characters counts as success. For
                            // example, a two-character reply such as [] gives value -2 with no
                            // result.
                            String s = inview4_SDK.registerFaceDataBase();
                            JSONObject jsonObject = new JSONObject();
                            if (s.length() > 4) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", s);
                            } else {
                                jsonObject.put("value", -2);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("getRQ")) {
                // The PNG name is the current epoch time in milliseconds, so two calls in the same
                // millisecond share a file name. For a time of 12345 the reply is
                // RQPhotoPath/12345.png. RQcode's outcome is not checked before replying.
                String strRQ = args.getString(1);
                long time = Calendar.getInstance().getTime().getTime();
                RQcode.getRQcode(strRQ, RQPhotoPath, time + ".png");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", 0);
                jsonObject.put("result", RQPhotoPath + "/" + time + ".png");
                callbackContext.success(jsonObject);
                return true;
            } else if (method.equals("getNetType")) {
                // NetUtils.getNetworkState returning 1 maps to result 0, and any other state maps
                // to result 1. value is 0 in both cases.
                int networkState = NetUtils.getNetworkState(cordova.getActivity());
                JSONObject jsonObject = new JSONObject();
                if (networkState == 1) {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", 0);
                } else {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", 1);
                }

                callbackContext.success(jsonObject);

                return true;
            } else if (method.equals("selectImage")) {
                mode = 3;
                PermissionUtils.requestMultiPermissions(cordova.getActivity(), mPermissionGrant, requestPermissions);
                return true;
            } else if (method.equals("readAppInfo")) {
                // The folder and then the file are ensured before reading, so on first use an
                // empty file is read and the reply is value -1 with no result.
                FileUtils.createDirs(appInfoFilePath);
                //创建appInfoFile.json
                FileUtils.getFile(appInfoFilePath + "/appInfoFile.json");
                FileUtils.isWriteable(appInfoFilePath + "/appInfoFile.json");
                String nStrResult = objRead_WriteAPPInfo.readAppInfo(appInfoFilePath + "/appInfoFile.json");
                JSONObject jsonObject = new JSONObject();
                if (nStrResult.length() > 0) {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", nStrResult);
                } else {
                    jsonObject.put("value", -1);
                    jsonObject.put("result", null);
                }

                callbackContext.success(jsonObject);

                return true;
            } else if (method.equals("saveAppInfo")) {

                String strAppInfo = args.getString(1);
                // The raw string is written to appInfoFile.json before it is parsed. Malformed
                // JSON is therefore already saved when Gson throws, and the outer catch answers
                // with error "Bye".
                objRead_WriteAPPInfo.writeAppInfo(appInfoFilePath + "/appInfoFile.json", strAppInfo);
                AppInfo appInfo = gson.fromJson(strAppInfo, AppInfo.class);
                saveAppInfo(appInfo);
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("value", 0);
                jsonObject.put("result", null);


                callbackContext.success(jsonObject);

                return true;
            } else if (method.equals("get_AttendanceGroup")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null or empty native string gives value -1; anything else is
                            // passed through with value 0.
                            String attendancePersonGroup = inview4_SDK.getAttendancePersonGroup();
                            JSONObject jsonObject = new JSONObject();
                            if (attendancePersonGroup != null && attendancePersonGroup.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", attendancePersonGroup);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("get_ArchiveGroup")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The archive call gets attendanceImgPath, which initialize empties on
                            // each launch.
                            String archiveGroup = inview4_SDK.getArchiveGroup(attendanceImgPath);
                            JSONObject jsonObject = new JSONObject();
                            if (archiveGroup != null && archiveGroup.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", archiveGroup);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("get_ArchiveStatistics")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // args[1] is handed over as a string; its content is interpreted by
                            // the native side.
                            String info = args.getString(1);
                            String archiveGroup = inview4_SDK.getArchiveStatistics(info);
                            JSONObject jsonObject = new JSONObject();
                            if (archiveGroup != null && archiveGroup.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", archiveGroup);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("get_AttendanceDetails")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // args[1] is read as an int and passed as the only argument.
                            int num = args.getInt(1);
                            String archiveGroup = inview4_SDK.getAttendanceDetails(num);
                            JSONObject jsonObject = new JSONObject();
                            if (archiveGroup != null && archiveGroup.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", archiveGroup);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("GetAttendanceQuery")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only JSONException is caught in this runnable; other exceptions
                            // leave run() on the pool thread.
                            String info = args.getString(1);
                            String attendanceDetail = inview4_SDK.getAttendanceQuery(info);
                            JSONObject jsonObject = new JSONObject();
                            if (attendanceDetail.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", attendanceDetail);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return true;
            } else if (method.equals("initSunViewT5")) {

                // Sets a seven-day window before opening the database: start is today minus six
                // days and end is today, both as yyyy-MM-dd. It then opens SunViewT5AlarmDevice.db
                // and, when init returns 0, replies with the person groups.
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Calendar sCalendar = Calendar.getInstance();
                            sCalendar.add(Calendar.DATE, -6);
                            Calendar eCalendar = Calendar.getInstance();
                            String sTmime = sdf.format(sCalendar.getTime());
                            String eTmime = sdf.format(eCalendar.getTime());
                            sunViewT5JNI.setTiem(sTmime, eTmime);

                            int nRet = sunViewT5JNI.init(sunviewT5Path + "/db/SunViewT5AlarmDevice.db");
                            JSONObject jsonObject = new JSONObject();
                            // Any non-zero init code becomes value -1, and the native code itself
                            // is not forwarded.
                            if (nRet == 0) {
                                String person_group = sunViewT5JNI.get_person_group();
                                jsonObject.put("value", 0);
                                jsonObject.put("result", person_group);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }

                            callbackContext.success(jsonObject);

                        } catch (Exception e) {

                        }


                    }
                });
                return true;

            } else if (method.equals("get_temperature_statistics_of_group")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Argument layout: args[1] group ID, args[2] start, args[3] end,
                            // args[4] query type, args[5] organisation query type. The native call
                            // takes the query type first and the group ID fourth.
                            int personGroupId = args.getInt(1);
                            String startTime = args.getString(2);
                            String endTime = args.getString(3);
                            int QueryType = args.getInt(4);
                            int OrgQueryType = args.getInt(5);

                            String result_jsonArray = sunViewT5JNI.getTemperatureStatisticsOfGroup(QueryType, startTime, endTime, personGroupId, OrgQueryType);
                            // Native replies are shaped payload~code. Code "0" means success, and
                            // the payload goes back as result. For example, "X~0" gives value 0
                            // and result X, and "X~3" gives value -1. A reply without a tilde
                            // makes split[1] throw, and the empty catch then sends nothing.
                            String[] split = result_jsonArray.split("~");
                            JSONObject jsonObject = new JSONObject();
                            if (split[1].equals("0")) {

                                jsonObject.put("value", 0);
                                jsonObject.put("result", split[0]);
                                callbackContext.success(jsonObject);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                                callbackContext.success(jsonObject);
                            }

                        } catch (Exception e) {

                        }
                    }
                });

                return true;
            } else if (method.equals("get_person_group")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            String organization = sunViewT5JNI.get_person_group();
                            JSONObject jsonObject = new JSONObject();
                            if (organization.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", organization);
                                callbackContext.success(jsonObject);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                                callbackContext.success(jsonObject);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("get_temperature_statistics_of_groups")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            String string = args.getString(1);
                            // args[1] is a PersonGroupInfoList JSON holding query type, times,
                            // organisation query type and group IDs. The IDs are copied into an
                            // int array for the native call. A null parse result or null ID list
                            // sends no reply.
                            PersonGroupInfoList idList = gson.fromJson(string, PersonGroupInfoList.class);
                            if (idList != null) {
                                List<PersonGroupInfo> personGroupInfoList = idList.getIDList();
                                if (personGroupInfoList != null) {
                                    int[] personGroupIDs = new int[personGroupInfoList.size()];
                                    for (int i = 0; i < personGroupInfoList.size(); i++) {
                                        PersonGroupInfo personGroupInfo = personGroupInfoList.get(i);
                                        personGroupIDs[i] = personGroupInfo.getID();
                                    }
                                    String result_jsonArray = sunViewT5JNI.getTemperatureStatisticsOfGroups(idList.getQueryType(), idList.getStartTime(), idList.getEndTime(), personGroupIDs, idList.getOrgQueryType());
                                    String[] split = result_jsonArray.split("~");
                                    JSONObject jsonObject = new JSONObject();
                                    if (split[1].equals("0")) {

                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", split[0]);
                                        callbackContext.success(jsonObject);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                        callbackContext.success(jsonObject);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("get_temperature_statistics_distribution_of_groups")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The JSON object is created outside the try and sent after it. A failure
                        // while reading arguments still produces a reply, holding whatever keys
                        // were put before the exception.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            String personGroupInfo = args.getString(1);
                            String strResult = sunViewT5JNI.getTemperatureStatisticsDistributionOfGroups(personGroupInfo);
                            if (strResult.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", strResult);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                        } catch (Exception e) {

                        }
                        callbackContext.success(jsonObject);
                    }
                });
                return true;
            } else if (method.equals("get_temperature_statistics_of_persons")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            String string = args.getString(1);
                            // args[2] is the page size and args[3] the page number. Only the first
                            // group ID from the list is used, so an empty list throws and sends no
                            // reply.
                            int pageSize = args.getInt(2);
                            int pageNum = args.getInt(3);

                            PersonGroupInfoList idList = gson.fromJson(string, PersonGroupInfoList.class);
                            if (idList != null) {
                                List<PersonGroupInfo> personGroupInfoList = idList.getIDList();
                                if (personGroupInfoList != null) {
                                    String result_jsonArray = sunViewT5JNI.getTemperatureStatisticsOfPersons(idList.getQueryType(), idList.getStartTime(), idList.getEndTime(), personGroupInfoList.get(0).getID(), pageSize, pageNum);
                                    String[] split = result_jsonArray.split("~");
                                    JSONObject jsonObject = new JSONObject();
                                    if (split[1].equals("0")) {

                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", split[0]);
                                        callbackContext.success(jsonObject);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                        callbackContext.success(jsonObject);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("get_temperature_statistics_of_person")) {

                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            int personId = args.getInt(1);
                            String startTime = args.getString(2);
                            String endTime = args.getString(3);
                            int QueryType = args.getInt(4);
                            // Argument layout: args[1] person ID, args[2] start, args[3] end,
                            // args[4] query type. The native call takes the query type first and
                            // the person ID second.
                            String result_jsonArray = sunViewT5JNI.getTemperatureStatisticsOfPerson(QueryType, personId, startTime, endTime);

                            String[] split = result_jsonArray.split("~");
                            JSONObject jsonObject = new JSONObject();
                            if (split[1].equals("0")) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", split[0]);
                                callbackContext.success(jsonObject);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                                callbackContext.success(jsonObject);
                            }
                        } catch (Exception e) {

                        }


                    }
                });
                return true;
            } else if (method.equals("get_snap_compare_result")) {

                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Argument layout: args[1] group, args[2] person type, args[3]
                            // temperature type, args[4] certificate number, args[5] start, args[6]
                            // end, args[7] page number, args[8] page size. Page number comes
                            // before page size here, the reverse of the persons query above.
                            int nPersonGroupID = args.getInt(1);
                            int nPersonType = args.getInt(2);
                            int ntemperatureType = args.getInt(3);
                            String strCertificateNo = args.getString(4);
                            String strStartTime = args.getString(5);
                            String strEndTime = args.getString(6);
                            int nPageNum = args.getInt(7);
                            int nPageSize = args.getInt(8);
                            String result_jsonArray = sunViewT5JNI.get_snap_compare_result(nPersonGroupID, nPersonType, ntemperatureType, strCertificateNo, strStartTime, strEndTime, nPageNum, nPageSize);
                            String[] split = result_jsonArray.split("~");

                            JSONObject jsonObject = new JSONObject();
                            if (split[1].equals("0")) {

                                jsonObject.put("value", 0);
                                jsonObject.put("result", split[0]);
                                callbackContext.success(jsonObject);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                                callbackContext.success(jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
                return true;
            } else if (method.equals("downloadImg")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Synchronising on the DeviceActivityManager instance runs concurrent
                        // downloadImg tasks one at a time. The cached file is named after the last
                        // path segment; for example, a/b/face1.jpg is stored as
                        // sunviewT5Path/pt/face1.jpg and downloaded only when missing or empty.
                        synchronized (DeviceActivityManager.getInstance()) {
                            try {

                                String strDownLoadPath = args.getString(1);
                                int anInt = args.getInt(2);
                                String personGroupID = args.getString(3);
                                String[] split = strDownLoadPath.split("/");
                                JSONObject jsonObject = new JSONObject();

                                // String.split drops trailing empty strings, so only an input made
                                // of slashes alone, such as ///, yields zero parts and the -1
                                // reply. An empty string yields one empty part.
                                if (split.length > 0) {

                                    String strImagPath = sunviewT5Path + "/pt/" + split[split.length - 1];
                                    File file = new File(strImagPath);
                                    if (!file.exists() || file.length() == 0) {
                                        sunViewT5JNI.downloadFileOpen(strImagPath, strDownLoadPath);
                                    }
                                    jsonObject.put("i", anInt);
                                    jsonObject.put("strImagPath", strImagPath);
                                    jsonObject.put("personGroupID", personGroupID);
                                    // args[3] must be a numeric string, because parseInt throws
                                    // otherwise; the catch only prints the stack trace, so no
                                    // reply is sent.
                                    String personGoupName = sunViewT5JNI.getPersonGroupName(Integer.parseInt(personGroupID));

                                    jsonObject.put("PersonGoupName", personGoupName);
                                    jsonObject.put("value", 0);

                                    // result carries the JSON text of the object as built so far
                                    // (i, strImagPath, personGroupID, PersonGoupName, value). The
                                    // same fields therefore appear both as keys and inside the
                                    // result string.
                                    jsonObject.put("result", jsonObject.toString());
                                    callbackContext.success(jsonObject);

                                } else {
                                    jsonObject.put("value", -1);
                                    jsonObject.put("result", null);
                                    callbackContext.success(jsonObject);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                return true;
            } else if (method.equals("SunViewT5getRecentAlarmFromDB")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Locking MyApplication.class serialises concurrent calls of this command,
                        // and any other code that locks the same class.
                        synchronized (MyApplication.class) {
                            JSONObject jsonObject = new JSONObject();

                            try {
                                String strStartTime = args.get(1).toString();
                                int count = args.getInt(2);
                                String recentAlarmFromDB = sunViewT5JNI.getRecentAlarmFromDB(strStartTime, count);
                                // Replies use value parsed from the code after the tilde, with the
                                // payload as result. For example, "rows~2" gives value 2 and
                                // result rows.
                                if (recentAlarmFromDB != null && !recentAlarmFromDB.isEmpty()) {
                                    String[] split = recentAlarmFromDB.split("~");
                                    String result = split[0];
                                    String value = split[1];
                                    if (result != "" && result != null && value != "" && value != null) {
                                        jsonObject.put("value", Integer.valueOf(split[1]));
                                        jsonObject.put("result", split[0]);
                                        callbackContext.success(jsonObject);
                                    }


                                } else {
                                    jsonObject.put("value", -1);
                                    jsonObject.put("result", "");
                                    callbackContext.success(jsonObject);
                                }

                            } catch (Exception e) {
                                // Unlike most commands here, a failure still answers: value -1
                                // with an empty string result. For example, a non-numeric code
                                // after the tilde makes Integer.valueOf throw and ends here.
                                e.printStackTrace();
                                try {
                                    jsonObject.put("value", -1);
                                    jsonObject.put("result", "");
                                    callbackContext.success(jsonObject);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                });
                return true;
            } else if (method.equals("SunViewT5DeleteAllAlarm")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            sunViewT5JNI.deleteAllAlarm();
                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("value", 0);
                            jsonObject.put("result", null);
                            callbackContext.success(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return true;
            } else if (method.equals("isLoaded")) {

                // Only sets the load flag in MyApplication. No callback is sent.
                MyApplication.isLoadOver = true;
                return true;

            } else if (method.equals("getGroupDataBaseForGroupCode")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String string = args.getString(1);
                            // args[1] is the group code. The native payload~code reply is split so
                            // that the code becomes value, for example "data~0" gives value 0.
                            String groupDataBaseForGroupCode = inview4_SDK.getGroupDataBaseForGroupCode(string);
                            JSONObject jsonObject = new JSONObject();
                            if (groupDataBaseForGroupCode.length() > 0) {
                                String[] split = groupDataBaseForGroupCode.split("~");
                                jsonObject.put("value", Integer.valueOf(split[1]));
                                jsonObject.put("result", split[0]);

                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {

                        }
                    }
                });
                return true;

            } else if (method.equals("getLocalFaceImgPath")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Resolves a remote face image to a local file in three steps. First
                            // it looks for a file in the selection folder, then in the search
                            // folder (copying it over), and finally it downloads into the
                            // selection folder. args[1] is the remote path and args[2] the server
                            // type.
                            String remotelyFaceImgPath = args.getString(1);
                            int serverType = args.getInt(2);
                            String[] split = remotelyFaceImgPath.split("/");
                            String faceImgName = split[split.length - 1];
                            File faseDownImgFile = new File(selectImagePath);
                            String[] faseDownImgList = faseDownImgFile.list();

                            JSONObject jsonObject = new JSONObject();
                            if (faseDownImgList != null) {
                                String resultImgPath = "";
                                for (int i = 0; i < faseDownImgList.length; i++) {
                                    // Matching uses contains on the last path segment, so a
                                    // request for 12.jpg also matches a listed 112.jpg. The first
                                    // match in listing order wins.
                                    if (faseDownImgList[i].contains(faceImgName)) {
                                        resultImgPath = selectImagePath + faseDownImgList[i];
                                        break;
                                    }

                                }
                                // The search folder is tried when nothing matched or the match is
                                // an empty file. A zero-length match remains the answer if the
                                // search folder has no candidate, because resultImgPath is then
                                // still non-empty.
                                if (resultImgPath.length() == 0 || (resultImgPath.length() > 0 && new File(resultImgPath).length() == 0)) {
                                    File faseSerchImgFile = new File(faseSearchImgPath);
                                    String[] serchImgList = faseSerchImgFile.list();
                                    for (int i = 0; serchImgList != null && i < serchImgList.length; i++) {
                                        if (serchImgList[i].contains(faceImgName)) {
                                            // The candidate is copied into the selection folder.
                                            // When the copy succeeds the reply points at the file
                                            // in the search folder; when it fails, the result
                                            // stays empty and the download below runs.
                                            boolean bRet = FileUtils.copyFile(faseSearchImgPath + "/" + faceImgName, selectImagePath + faceImgName, false);
                                            if (bRet) {
                                                resultImgPath = faseSearchImgPath + "/" + serchImgList[i];
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Downloads only when both folders gave nothing. A native return
                                // other than 0 leaves the result empty.
                                if (resultImgPath.length() == 0) {
                                    int nRet = inview4_SDK.downPersonFaceImage(selectImagePath + faceImgName, remotelyFaceImgPath, serverType);
                                    if (nRet == 0) {
                                        resultImgPath = selectImagePath + faceImgName;
                                    }
                                }

                                // value is 0 even when every step failed, in which case result is
                                // an empty string.
                                jsonObject.put("value", 0);

                                jsonObject.put("result", resultImgPath);
                                callbackContext.success(jsonObject);

                            } else {
                                // File.list returns null when the selection folder cannot be
                                // listed, for example if it is missing; that case answers value -1
                                // with an empty result.
                                jsonObject.put("value", -1);

                                jsonObject.put("result", "");
                                callbackContext.success(jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return true;
            } else if (method.equals("getPlatFormPerson")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Defaults: page 1 and an empty search name, used when args[2] or
                            // args[3] is JSON null. args[1] must be a JSON array of integer group
                            // IDs.
                            int pageNum = 1;
                            String searchName = "";
                            JSONArray groupIdList = args.getJSONArray(1);
                            int length = groupIdList.length();
                            int[] personGroupIDs = new int[length];
                            for (int i = 0; i < length; i++) {
                                personGroupIDs[i] = groupIdList.getInt(i);
                            }
                            if (!args.isNull(2)) {
                                pageNum = args.getInt(2);
                            }
                            if (!args.isNull(3)) {
                                searchName = args.getString(3);
                            }
                            String strResult = inview4_SDK.getPersonList(personGroupIDs, pageNum, searchName);
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", strResult);

                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("getPersonGroupDataBase")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String personGroupDataBase = inview4_SDK.registerFaceDataBase();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("value", 0);
                            jsonObject.put("result", personGroupDataBase);
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("addPlatFormPerson")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = args.getJSONObject(1);
                            String faceImgPath = jsonObject.getString("faceImgPath");
                            String[] split = faceImgPath.split("/");
                            String romoteImagePath;
                            // A face path inside FaseSearchImg whose name has a dash and a colon
                            // but no space is treated as a timestamp name. It is copied as
                            // <millis>.jpg, and that name is used for the remote path.
                            if (faceImgPath.contains("FaseSearchImg") && (faceImgPath.contains("-") && faceImgPath.contains(":")) && !faceImgPath.contains(" ")) {

                                // The first 10 characters are read as the date and characters 10
                                // to 21 as the time. They are joined with a space and parsed by
                                // simpleDateFormat, which reads up to the seconds and ignores the
                                // rest. A shorter name makes substring throw, and no reply is
                                // sent.
                                String imgDate = split[split.length - 1].substring(0, 10);
                                String imgTime = split[split.length - 1].substring(10, 22);
                                Date parse = simpleDateFormat.parse(imgDate + " " + imgTime);
                                long time = parse.getTime();
                                boolean b_Ret = FileUtils.copyFile(faceImgPath, faseSearchImgPath + "/" + time + ".jpg", false);
                                if (b_Ret) {
                                    faceImgPath = faseSearchImgPath + "/" + time + ".jpg";
                                    jsonObject.put("faceImgPath", faceImgPath);

                                }
                                // The remote name uses the millisecond value even when the copy
                                // failed, while faceImgPath in the JSON is updated only on a
                                // successful copy.
                                romoteImagePath = "register/defaultPackage/" + time + ".jpg";

                            } else {
                                romoteImagePath = "register/defaultPackage/" + split[split.length - 1];

                            }
                            // The person JSON, which may carry the rewritten faceImgPath, goes to
                            // the native call. The same object, with value and result added, is
                            // sent back, so the reply echoes the submitted person fields.
                            String strResult = inview4_SDK.addPerson(jsonObject.toString(), romoteImagePath);
                            if (strResult.length() > 0) {
                                String[] split1 = strResult.split("~");
                                jsonObject.put("value", Integer.valueOf(split1[1]));
                                jsonObject.put("result", split1[0]);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("getGroupDataBaseSelector")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String personGroupDataBaseSelector = inview4_SDK.getGroupDataBaseSelector();
                            JSONObject jsonObject = new JSONObject();
                            if (personGroupDataBaseSelector.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", personGroupDataBaseSelector);

                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("editPlatFormPerson")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONObject jsonObject = args.getJSONObject(1);
                            int isChange = args.getInt(2);
                            if (isChange == 1) {
                                String[] split = jsonObject.getString("faceImgPath").split("/");
                                String romoteImagePath = "register/defaultPackage/" + split[split.length - 1];

                                jsonObject.put("romoteImgPath", romoteImagePath);

                            }
                            // Only a native return of 0 counts as success. As with adding a
                            // person, the reply is the submitted object plus value, and result is
                            // absent.
                            int nRet = inview4_SDK.updatePerson(jsonObject.toString(), isChange);

                            if (nRet == 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", null);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);

                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("deletePlatFormPersons")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            String strDeletePersons = args.getString(1);
                            // args[1] is passed as a string. The payload~code reply makes the code
                            // the value, as in the other face-library calls.
                            String strResult = inview4_SDK.deletePerson(strDeletePersons);
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                String[] split = strResult.split("~");
                                jsonObject.put("value", Integer.valueOf(split[1]));
                                jsonObject.put("result", split[0]);

                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }


                            callbackContext.success(jsonObject);
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("addPlatFormDataBase")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String string = args.getString(1);
                            // Same payload~code handling as deletion: the code after the tilde
                            // becomes value. An empty native string gives -1.
                            String strResult = inview4_SDK.addPersonGroupDataBase(string);
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                String[] split = strResult.split("~");
                                jsonObject.put("value", Integer.valueOf(split[1]));
                                jsonObject.put("result", split[0]);

                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("editPlatFormDataBase")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String string = args.getString(1);
                            // args[1] carries the edited library as a string, and the reply
                            // follows the payload~code convention.
                            String strResult = inview4_SDK.updatePersonGroupDataBase(string);

                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                String[] split = strResult.split("~");
                                jsonObject.put("value", Integer.valueOf(split[1]));
                                jsonObject.put("result", split[0]);

                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("deletePlatFormDataBases")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String strDeletePersons = args.getString(1);
                            // The variable is named strDeletePersons, but here it holds the
                            // libraries to delete, passed through to deletePersonGroupDataBase.
                            String strResult = inview4_SDK.deletePersonGroupDataBase(strDeletePersons);
                            JSONObject jsonObject = new JSONObject();

                            if (strResult.length() > 0) {
                                String[] split = strResult.split("~");
                                jsonObject.put("value", Integer.valueOf(split[1]));
                                jsonObject.put("result", split[0]);

                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);

                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("getPlatFormPersonType")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // No arguments are read. The native payload~code reply becomes value
                            // and result.
                            String strResult = inview4_SDK.getPersonTypeList();
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                String[] split = strResult.split("~");
                                jsonObject.put("value", Integer.valueOf(split[1]));
                                jsonObject.put("result", split[0]);

                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("searchFaceImage")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Searches snapshots by a face image. args[1] is a JSON object with
                            // imageUrl, page, similarity, startTime, endTime, deviceUid and
                            // deviceName. Matching snapshots are downloaded into faseSearchImgPath
                            // and replied as date buckets sorted newest first.
                            JSONObject searchInfo = args.getJSONObject(1);
                            JSONObject jsonObject = new JSONObject();
                            String faceImgPath = searchInfo.getString("imageUrl");

                            String[] split = faceImgPath.split("/");
                            String faceImgName = split[split.length - 1];
                            File faseDownImgFile = new File(faseSearchImgPath);
                            String[] faseDownImgList = faseDownImgFile.list();

                            // When the search folder lists no entries, the selection folder is
                            // searched instead, so a face picked through selectImage can still be
                            // found.
                            if (faseDownImgList.length == 0) {
                                faseDownImgFile = new File(selectImagePath);
                                faseDownImgList = faseDownImgFile.list();
                            }

                            // The first listed name containing the requested name decides the
                            // path. A path that does not exist on disk is redirected to the
                            // selection folder; an existing file is copied there and used if the
                            // copy succeeds. With no match, faceImgPath is left as given.
                            for (int i = 0; i < faseDownImgList.length; i++) {
                                if (faseDownImgList[i].contains(faceImgName)) {
                                    if (!new File(faceImgPath).exists()) {
                                        faceImgPath = selectImagePath + faceImgName;
                                        break;
                                    } else {
                                        boolean bret = FileUtils.copyFile(faceImgPath, selectImagePath + faceImgName, false);
                                        if (bret) {
                                            faceImgPath = selectImagePath + faceImgName;
                                        }
                                    }
                                    break;
                                }
                            }
                            int page = searchInfo.getInt("page");
                            // On page 1 the search folder is emptied and recreated, so later pages
                            // add to the results of one search. The image lookup above already
                            // placed its copy in the selection folder before this wipe.
                            if (page == 1) {
                                boolean bret = FileUtils.deleteDirectory(faseSearchImgPath);
                                if (bret) {
                                    FileUtils.createDirs(faseSearchImgPath);
                                }
                            }
                            // A timestamp name without a space is rebuilt from the 10-character
                            // date and the 12-character slice after it. A name with a space, in
                            // the selection folder, is parsed whole. Either way the copy becomes
                            // <millis>.jpg, and that name is used for the remote path.
                            if ((faceImgPath.contains("FaseSearchImg") || faceImgPath.contains("FaseSelectImg")) && (faceImgPath.contains("-") && faceImgPath.contains(":")) && !faceImgPath.contains(" ")) {

                                String imgDate = faceImgName.substring(0, 10);
                                String imgTime = faceImgName.substring(10, 22);
                                long time = simpleDateFormat.parse(imgDate + " " + imgTime).getTime();
                                boolean b_Ret = FileUtils.copyFile(faceImgPath, selectImagePath + time + ".jpg", false);
                                if (b_Ret) {
                                    faceImgPath = selectImagePath + time + ".jpg";
                                    faceImgName = time + ".jpg";
                                }
                            } else if (faceImgPath.contains("FaseSelectImg") && faceImgPath.contains(" ")) {
                                long time = simpleDateFormat.parse(faceImgName).getTime();
                                boolean b_Ret = FileUtils.copyFile(faceImgPath, selectImagePath + time + ".jpg", false);
                                if (b_Ret) {
                                    faceImgPath = selectImagePath + time + ".jpg";
                                    faceImgName = time + ".jpg";

                                }
                            }
                            // The face image is sent under register/tmp/ with the possibly renamed
                            // file name. Results are written into faseSearchImgPath.
                            String romoteFileURL = "register/tmp/" + faceImgName;
                            String strResult = inview4_SDK.searchSnapFace(searchInfo.getInt("similarity"), searchInfo.getString("startTime"), searchInfo.getString("endTime"), faceImgPath, romoteFileURL, faseSearchImgPath, searchInfo.getString("deviceUid"), searchInfo.getString("deviceName"), searchInfo.getInt("page"));

                            // Only an exact "0" counts as success. The folder is then reread
                            // through PhotoVideoManager and grouped and sorted by getTmgVideoList.
                            if (strResult.equals("0")) {
                                PhotoVideoManager.getInstanst().setIsImgInitDate(false);
                                List<Imagevideo> imgBucketList = PhotoVideoManager.getInstanst().getImgBucketList(faseSearchImgPath);
                                String tmgVideoList = getTmgVideoList(imgBucketList);
                                jsonObject.put("value", 0);
                                jsonObject.put("result", tmgVideoList);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);

                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("getFaceSearchResultImgDetail")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String imgUrl = args.getString(1);
                            // args[1] is the image URL. The payload~code reply becomes value and
                            // result, as in the face-library calls.
                            String strResult = inview4_SDK.getFaceSearchResultImgDetail(imgUrl);
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                String[] split = strResult.split("~");
                                jsonObject.put("value", Integer.valueOf(split[1]));
                                jsonObject.put("result", split[0]);

                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            } else if (method.equals("selectLocalImage")) {
                // Same permission path as gotoAlbum: mode 2 opens PhotoActivity with args[1] as
                // the photo mode, or 0 when that argument is absent or not an int.
                mode = 2;
                PermissionUtils.requestMultiPermissions(cordova.getActivity(), mPermissionGrant, requestPermissions);
                return true;
            } else if (method.equals("downloadUpgradeFile")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String strPath = args.getString(1);
                            String strFileName = upgradePackage + "/" + args.getString(2);
                            // The target name is args[2] inside upgradePackage, and the
                            // canonical-path check must pass before downloading. For example, ../x
                            // resolves outside the folder, so the && short-circuits, nothing is
                            // downloaded and the reply is -1.
                            boolean isSuccess = isInsideDirectory(new File(upgradePackage), new File(strFileName))
                                    && NetUtils.downloadImg(strPath, strFileName);
                            JSONObject jsonObject = new JSONObject();
                            if (isSuccess) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", strFileName);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);

                            }
                            callbackContext.success(jsonObject);


                        } catch (Exception e) {
                            e.printStackTrace();
                            // Unlike most commands, an exception still answers: value -1 with no
                            // result.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                                callbackContext.success(jsonObject);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }


                        }

                    }
                });
                return true;
            } else if (method.equals("AlarmComnfirmationSure")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String strAlarmInfo = args.getString(1);
                            // args[1] is handed to the native call as a string, and its int return
                            // becomes value directly.
                            int nRet = sunViewT5JNI.SetOverTemperatureAlarmMessage(strAlarmInfo);
                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("value", nRet);
                            jsonObject.put("result", null);
                            callbackContext.success(jsonObject);


                        } catch (Exception e) {

                        }

                    }
                });
                return true;
            } else if (method.equals("OverTemperatureAlarmQuery")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String strTemperatureAlarmInfo = args.getString(1);
                            // args[1] is passed through as a string. A non-empty native string is
                            // success; an empty one gives -1.
                            String strResult = sunViewT5JNI.OverTemperatureAlarmQuery(strTemperatureAlarmInfo);
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", strResult);

                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);


                        } catch (Exception e) {

                        }

                    }
                });
                return true;
            } else if (method.equals("getAllFaceDevice")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // No arguments are read. A null or empty native string gives value -1.
                            String faceDevice = inview4_SDK.getAllFaceDevice();
                            JSONObject jsonObject = new JSONObject();
                            if (faceDevice != null && faceDevice.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", faceDevice);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {

                        }
                    }
                });
                return true;

            } else if (method.equals("getHealthArchive")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Argument layout: args[1] JSON array of group IDs, args[2] person ID,
                            // args[3] last-update type, args[4] page, args[5] name filter, args[6]
                            // time query type, args[7] search time.
                            JSONArray groupIDJsonArray = args.getJSONArray(1);
                            int length = groupIDJsonArray.length();
                            int[] groupIdList = new int[length];
                            for (int i = 0; i < length; i++) {
                                groupIdList[i] = groupIDJsonArray.getInt(i);
                            }
                            int personID = args.getInt(2);
                            // The page's -1 person ID is replaced with -99999 before the native
                            // call. Other IDs pass through unchanged.
                            if (personID == -1) {
                                personID = -99999;
                            }
                            int lastUpdatType = args.getInt(3);
                            int page = args.getInt(4);
                            String nameStr = args.getString(5);
                            int timequeryType = args.getInt(6);
                            String searchTime = args.getString(7);
                            String strResult = inview4_SDK.getHealthArchive(groupIdList, personID, lastUpdatType, page, nameStr, timequeryType, searchTime);
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", strResult);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("getTemperatureFilterParam")) {

                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // No arguments are read. A non-empty native string is success, and an
                            // empty one gives -1.
                            String strResult = inview4_SDK.getTemperatureFilterParam();
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", strResult);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("getPersonTempTrend")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Argument layout: args[1] person ID, args[2] type, args[3] start
                            // time, args[4] end time, passed in that order.
                            int paID = args.getInt(1);
                            int type = args.getInt(2);
                            String startTime = args.getString(3);
                            String endTime = args.getString(4);
                            String strResult = inview4_SDK.getPersonTempTrend(paID, type, startTime, endTime);
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", strResult);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("getOverTempDiagnosis")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // args[1] is the person ID and args[2] the page number.
                            int paID = args.getInt(1);
                            int page = args.getInt(2);
                            String strResult = inview4_SDK.getOverTempDiagnosis(paID, page);
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", strResult);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("addHealthArchive")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = args.getJSONObject(1);
                            // args[1] is a JSON object. paid, height and weight are read as
                            // numbers, with height and weight narrowed from double to float.
                            int paid = jsonObject.getInt("paid");
                            float height = (float) jsonObject.getDouble("height");
                            float weight = (float) jsonObject.getDouble("weight");
                            // Vision values arrive as strings and go through Float.parseFloat. For
                            // example, "4.8" parses, while an empty string throws and sends no
                            // reply.
                            float leftEyeVision = Float.parseFloat(jsonObject.getString("leftEyeVision"));
                            float rightEyeVision = Float.parseFloat(jsonObject.getString("rightEyeVision"));
                            String pastMedical = jsonObject.getString("pastMedical");
                            String familyMedical = jsonObject.getString("familyMedical");
                            int nRet = inview4_SDK.addHealthArchive(paid, height, weight, leftEyeVision, rightEyeVision, pastMedical, familyMedical);
                            JSONObject obj = new JSONObject();
                            if (nRet == 0) {
                                obj.put("value", 0);
                                obj.put("result", null);
                            } else {
                                obj.put("value", -1);
                                obj.put("result", null);
                            }

                            callbackContext.success(obj);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("saveImageToPhotoAlbum")) {
                String strPath = args.getString(1);
                // Asks the media scanner to index the file at args[1]. The reply is value 0 at
                // once, without checking that the file exists.
                MyApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(strPath))));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", 0);
                jsonObject.put("result", null);
                callbackContext.success(jsonObject);
                return true;
            } else if (method.equals("setAlarmShock")) {
                Vibrator vibrator = (Vibrator) cordova.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                // Four phases of 100, 400, 100 and 400 ms make one second in total. The repeat
                // index of -1 plays the pattern once.
                long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启
                vibrator.vibrate(pattern, -1);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", 0);
                jsonObject.put("result", null);
                callbackContext.success(jsonObject);
                return true;
            } else if (method.equals("AttendanceGroupSchedule")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // No arguments are read. A non-empty native string is success, and an
                            // empty one gives -1.
                            String strResult = inview4_SDK.getAttendanceGroupSchedule();
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", strResult);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("AttendancePersonScheduleDetails")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // args[1] is the attendance group ID and args[2] the archive ID,
                            // passed in that order.
                            int AttendanceGroupID = args.getInt(1);
                            int ArchiveID = args.getInt(2);
                            String strResult = inview4_SDK.getAttendancePersonScheduleDetails(AttendanceGroupID, ArchiveID);
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", strResult);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("GetAttendanceSchedulePersonalInfo")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // args[1] is the archive ID. The reply follows the same
                            // non-empty-string rule as the other schedule calls.
                            int ArchiveID = args.getInt(1);
                            String strResult = inview4_SDK.getAttendanceSchedulePersonalInfo(ArchiveID);

                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", strResult);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("getTodayTempSnapCountByGroup")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String param = args.getString(1);
                            // args[1] is passed as a string; its content is interpreted by the
                            // native side.
                            String strResult = inview4_SDK.getTodayTempSnapCountByGroup(param);
                            JSONObject jsonObject = new JSONObject();
                            if (strResult.length() > 0) {
                                jsonObject.put("value", 0);
                                jsonObject.put("result", strResult);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("searchFaceImageByLibraryList")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject();
                            // args[1] is a JSON string. It is parsed here only to read page; the
                            // unparsed text itself goes to the native search, which writes images
                            // into faseSearchImgPath.
                            String param = args.getString(1);
                            JSONObject object = new JSONObject(param);
                            int page = object.getInt("page");
                            // Page 1 starts a fresh result set by emptying and recreating the
                            // search folder.
                            if (page == 1) {
                                FileUtils.deleteDirectory(faseSearchImgPath);
                                FileUtils.createDirs(faseSearchImgPath);
                                FileUtils.createDirs(faseSearchImgPath);
                            }
                            String result = inview4_SDK.searchSnapFaceByLibraryList(param, faseSearchImgPath);
                            JSONArray array = new JSONArray(result);
                            HashMap<String, Imagevideo> hashMap = new HashMap<>();
                            List<Imagevideo> objList = new ArrayList<>();
                            // Rows are grouped by their date string. hashMap finds an existing
                            // bucket, and objList keeps buckets in first-seen order until the
                            // sort. For example, rows dated A, B, A give two buckets, A with two
                            // image URLs and B with one.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                String dataTime = jsonObject.getString("date");
                                if (hashMap.containsKey(dataTime)) {
                                    Imagevideo imagevideo = hashMap.get(dataTime);
                                    imagevideo.setDate(dataTime);
                                    imagevideo.setIsDown(true);

                                    Imagevideo.ImgUrl imgUrl = imagevideo.new ImgUrl();
                                    imgUrl.setIsSelect(false);
                                    imgUrl.setImgUrl(jsonObject.getString("localUrl"));

                                    List<Imagevideo.ImgUrl> list = imagevideo.getList();
                                    list.add(imgUrl);
                                } else {
                                    Imagevideo imagevideo = new Imagevideo();
                                    imagevideo.setIsAllSelect(false);
                                    imagevideo.setDate(dataTime);
                                    imagevideo.setIsDown(true);

                                    Imagevideo.ImgUrl imgUrl = imagevideo.new ImgUrl();
                                    imgUrl.setIsSelect(false);
                                    imgUrl.setImgUrl(jsonObject.getString("localUrl"));

                                    List<Imagevideo.ImgUrl> list = imagevideo.getList();
                                    list.add(imgUrl);
                                    hashMap.put(dataTime, imagevideo);
                                    objList.add(imagevideo);
                                }
                            }
                            // Buckets are sorted newest first by getTmgVideoList. The reply has
                            // value 0 even when there are no results.
                            String tmgVideoList = getTmgVideoList(objList);
                            obj.put("value", 0);
                            obj.put("result", tmgVideoList);
                            callbackContext.success(obj);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("getAlarmSearchFromDevice")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // No arguments are read. The native int becomes value directly.
                            int nRet = inview4_SDK.getAlarmSearchInview();

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("value", nRet);
                            jsonObject.put("result", null);
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("getRecentAlarmFromDB")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String strStartTime = args.get(1).toString();
                            int count = args.getInt(2);
                            // Same payload~code shape as the SunViewT5 version. Failures here give
                            // value -1 with no result, and an exception sends nothing.
                            String recentAlarmFromDB = inview4_SDK.getRecentAlarmFromDB(strStartTime, count);
                            JSONObject jsonObject = new JSONObject();
                            if (recentAlarmFromDB != null && !recentAlarmFromDB.isEmpty()) {
                                String[] split = recentAlarmFromDB.split("~");
                                String result = split[0];
                                String value = split[1];
                                if (result != "" && result != null && value != "" && value != null) {
                                    jsonObject.put("value", Integer.valueOf(value));
                                    jsonObject.put("result", result);
                                    callbackContext.success(jsonObject);
                                } else {
                                    jsonObject.put("value", -1);
                                    jsonObject.put("result", null);
                                    callbackContext.success(jsonObject);
                                }
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                                callbackContext.success(jsonObject);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("searchImage")) {

                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Stores the manager in the shared field, which deleteImage later
                            // reads.
                            photoVideoManager = PhotoVideoManager.getInstanst();
                            int selectType = args.getInt(1);
                            String imgList = "";
                            // selectType 1 lists all buckets, 2 only images and 3 only videos. Any
                            // other value leaves imgList as an empty string and still replies
                            // value 0.
                            switch (selectType) {
                                case 1:
                                    List<Imagevideo> imagevideoList = photoVideoManager.getAllBucketList();
                                    imgList = getTmgVideoList(imagevideoList);
                                    break;
                                case 2:
                                    List<Imagevideo> imageList = photoVideoManager.getImgBucketList();
                                    imgList = getTmgVideoList(imageList);
                                    break;
                                case 3:
                                    List<Imagevideo> videoList = photoVideoManager.getVideoBucketList();
                                    imgList = getTmgVideoList(videoList);
                                    break;

                            }
                            jsonObject.put("value", 0);
                            jsonObject.put("result", imgList);
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });


                return true;
            } else if (method.equals("deleteImage")) {
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // args[1] is a JSON array written as text and split by hand between ["
                            // and "]. For example, ["/a.jpg","/b.jpg"] gives /a.jpg and /b.jpg,
                            // and ["/a.jpg"] gives one path. Text without [" makes index 1 throw,
                            // and no reply is sent.
                            String deleteUrl = args.get(1).toString();

                            String[] split1 = deleteUrl.split("\\[\"")[1].split("\"\\]");
                            String[] split;
                            if (deleteUrl.contains("\",\"")) {
                                split = split1[0].split("\",\"");
                            } else {
                                split = new String[1];
                                split[0] = split1[0];
                            }
                            // A true result from deleteImgVideo maps to value 0 and false maps to
                            // -1.
                            boolean bRet = photoVideoManager.deleteImgVideo(split);
                            jsonObject.put("value", bRet ? 0 : -1);
                            jsonObject.put("result", null);

                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            } else if (method.equals("setAlarmNotifyFlag")) {
                // args[1] is the push flag and args[2] the in-app notification flag, stored as 1
                // or 0 under the same AlarmNotif keys that saveAppInfo writes and showAlarmPrompt
                // reads.
                boolean apnsFlag = args.getBoolean(1);
                boolean alarmNotifyFlag = args.getBoolean(2);

                SharedPreferences.Editor Editor = MyApplication.getContext().getSharedPreferences("AlarmNotif", Context.MODE_PRIVATE).edit();
                Editor.putInt("AlarmNotifyFlag", alarmNotifyFlag ? 1 : 0);
                Editor.putInt("AlarmPushFlag", apnsFlag ? 1 : 0);
                Editor.commit();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", 0);
                jsonObject.put("result", null);
                callbackContext.success(jsonObject);
                return true;
            } else if (method.equals("initAppInfo")) {
                // Applies the page's settings through saveAppInfo, resolves the language, and
                // replies with language, version, app label, device name and screenshot folder. An
                // app label that is not a string resource makes getString throw, which ends in the
                // outer catch.
                String strAppInfo = args.getString(1);
                AppInfo appInfo = gson.fromJson(strAppInfo, AppInfo.class);
                int languageID = appInfo.getCurrentLanguage();
                saveAppInfo(appInfo);
                PackageInfo packageInfo = MyApplication.getContext().getPackageManager().getPackageInfo(cordova.getActivity().getPackageName(), 0);
                String versionNum = packageInfo.versionName;
                String appName = MyApplication.getContext().getResources()
                        .getString(packageInfo.applicationInfo.labelRes);

                // A stored language of 0 means following the system locale. The default is 1, and
                // specific language and country codes override it. For example, zh with country CN
                // gives 2, zh elsewhere gives 14, de gives 23, and an unlisted language such as ja
                // stays 1.
                if (languageID == 0) {
                    Locale locale = Locale.getDefault();
                    String language = locale.getLanguage();
                    String country = locale.getCountry();
                    languageID = 1;
                    if (language.equals("zh")) {
                        if (country.equals("CN")) {
                            languageID = 2;
                        } else {
                            languageID = 14;
                        }
                    } else if (language.equals("fr")) {
                        languageID = 4;
                    } else if (language.equals("es")) {
                        languageID = 7;
                    } else if (language.equals("pl")) {
                        languageID = 9;
                    } else if (language.equals("pt")) {
                        languageID = 8;
                    } else if (language.equals("cs")) {
                        languageID = 16;
                    } else if (language.equals("da")) {
                        languageID = 17;
                    } else if (language.equals("nl")) {
                        languageID = 18;
                    } else if (language.equals("it")) {
                        languageID = 26;
                    } else if (language.equals("iw")) {
                        languageID = 40;
                    } else if (language.equals("fi")) {
                        languageID = 22;
                    } else if (language.equals("de")) {
                        languageID = 23;
                    } else if (language.equals("tr")) {
                        languageID = 36;
                    }
                }

                // saveAppInfo already applied the raw stored value. Applying the resolved ID
                // afterwards makes the locale-based choice win when the stored value was 0.
                MultiLanguageUtil.init(MyApplication.getContext());
                MultiLanguageUtil.getInstance().updateLanguage(languageID);

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("languageID", languageID);
                jsonObject.put("version", versionNum);
                jsonObject.put("appname", appName);
                // Build.DEVICE is the device's internal name, not a user-set name.
                jsonObject.put("phoneName", Build.DEVICE);
                jsonObject.put("ScreenshotPath", deviceChannaleIconPath);
                jsonObject.put("value", 0);
                // result holds the JSON text of the object as built so far, so the page receives
                // each field both as a key and inside the result string.
                jsonObject.put("result", jsonObject.toString());
                callbackContext.success(jsonObject);

                return true;
            } else if (method.equals("changeLanguage")) {
                // args[1] is the language ID, applied without any check against the IDs used in
                // initAppInfo.
                MultiLanguageUtil.init(MyApplication.getContext());
                int languageID = args.getInt(1);
                MultiLanguageUtil.getInstance().updateLanguage(languageID);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", 0);
                jsonObject.put("result", null);
                callbackContext.success(jsonObject);
                return true;
            } else if (method.equals("getSSID")) {

                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Reads the SSID only while Wi-Fi is connected; otherwise it answers
                            // -1 with no result.
                            if (isWifiConnect()) {
                                WifiManager wifiManager = (WifiManager) MyApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                String ssid = wifiInfo.getSSID();
                                // WifiInfo.getSSID returns a UTF-8 name wrapped in double quotes,
                                // and the first and last characters are removed. For example,
                                // "Office" with its quotes becomes Office.
                                String substring = ssid.substring(1, ssid.length() - 1);

                                jsonObject.put("value", 0);
                                jsonObject.put("result", substring);
                            } else {
                                jsonObject.put("value", -1);
                                jsonObject.put("result", null);
                            }

                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                });

                return true;
            } else if (method.equals("showAlarmPrompt")) {
                // Argument layout: args[1] device nickname, args[2] alarm type, args[3] channel.
                // The callback is not stored, so any pending activity result keeps its own target.
                String nickName = args.getString(1);
                String alarmType = args.getString(2);
                String channel = args.getString(3);


                SharedPreferences Preferences = MyApplication.getContext().getSharedPreferences("AlarmNotif", Context.MODE_PRIVATE);
                // Only a stored 0 suppresses the prompt, returning false, which Cordova reports as
                // an invalid action. An unset value reads as -1 and the prompt is shown.
                int AlarmNotifyFlag = Preferences.getInt("AlarmNotifyFlag", -1);
                if (AlarmNotifyFlag == 0) return false;

                ArrayList<MainActivity> mainList = MainActivityManager.getInstance().getMainActivityList();
                ArrayList<PandaDeviceActivity> pandaList = PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList();
                int mainListSize = mainList.size();
                int pandaListSize = pandaList.size();
                // Both managers are checked independently, so when a MainActivity and a
                // PandaDeviceActivity are both tracked, the first of each shows the prompt.
                if (mainListSize != 0) {
                    MainActivity mainActivity = mainList.get(0);
                    mainActivity.showPAopuwindow(nickName, alarmType, channel);

                }
                if (pandaListSize != 0) {
                    PandaDeviceActivity pandaDeviceActivity = pandaList.get(0);
                    pandaDeviceActivity.showPAopuwindow(nickName, alarmType, channel);
                }

                // Returns true without calling the callback; the page receives no reply for a
                // shown prompt.
                return true;
            }

        } catch (Exception e) {
            // Only failures on the calling thread reach here. The launch guard is reset so
            // goVideoView can be tried again, and the page receives error "Bye".
            MyApplication.isStartActivity = false;
            callbackContext.error("Bye");

        }


        // Unmatched commands and the error path above end here. The base CordovaPlugin execute
        // returns false, which Cordova reports as an invalid action.
        return super.execute(action, args, callbackContext);
    }

    /**
     * Copies AppInfo fields into SharedPreferences and CommUtils. Several of its string fields are
     * compared with equals or endsWith directly, so a null field throws out to the caller.
     */
    private void saveAppInfo(AppInfo appInfo) {
        //隐藏视频画面的状态栏
        SharedPreferences.Editor Editor_isShowText = MyApplication.getContext().getSharedPreferences("ShowText", Context.MODE_PRIVATE).edit();
        // Any text other than exactly "false" counts as on, the comparison is case-sensitive, so
        // "False" stores true. The same rule applies to hardware decoding and the video flow
        // notice.
        Editor_isShowText.putBoolean("isShowText", !appInfo.getVideoBottomBarText().equals("false"));
        Editor_isShowText.commit();
        //硬解与软解
        SharedPreferences.Editor Editor_hardDecodFlag = MyApplication.getContext().getSharedPreferences("hardDecod", Context.MODE_PRIVATE).edit();
        Editor_hardDecodFlag.putBoolean("hardDecodFlag", !appInfo.getIsHardDecod().equals("false"));
        Editor_hardDecodFlag.commit();
        //开启或关闭app的通知
        boolean m_bAPPNotifyFlag = true;
        // endsWith is used here, so "false" or any text ending in it turns app notifications off
        // and is stored as 0.
        if (appInfo.getAlarmNotify().getAppNotify().endsWith("false")) {
            m_bAPPNotifyFlag = false;
        }
        SharedPreferences.Editor Editor_AlarmNotifyFlag = MyApplication.getContext().getSharedPreferences("AlarmNotif", Context.MODE_PRIVATE).edit();
        Editor_AlarmNotifyFlag.putInt("AlarmNotifyFlag", m_bAPPNotifyFlag ? 1 : 0);
        // Push is stored as 1 only for exactly "true"; any other text stores 0. This is the
        // opposite default to the flags above.
        Editor_AlarmNotifyFlag.putInt("AlarmPushFlag", appInfo.getAlarmNotify().getApnsPush().equals("true") ? 1 : 0);
        Editor_AlarmNotifyFlag.commit();
        //视频流量提示
        SharedPreferences.Editor Editor_videoFlowShow = MyApplication.getContext().getSharedPreferences("VideoFlow", Context.MODE_PRIVATE).edit();
        Editor_videoFlowShow.putBoolean("videoFlowShow", !appInfo.getVideoFlowShow().equals("false"));
        Editor_videoFlowShow.commit();
        //当前使用的是华氏度还是摄氏度
        CommUtils.getInstant().setCurrentTemperatureType(appInfo.getCurrentTemperatureType());
        MultiLanguageUtil.init(MyApplication.getContext());
        MultiLanguageUtil.getInstance().updateLanguage(appInfo.getCurrentLanguage());

    }

    /**
     * Resolves both paths with getCanonicalPath, which removes . and .. segments and follows
     * symbolic links, then checks the prefix. getCanonicalPath can throw IOException, which
     * propagates to the caller.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Adding the separator keeps sibling names out. For example, base /u/Up accepts
        // /u/Up/a.zip but rejects /u/Up2/a.zip and the base folder itself.
        return filePath.startsWith(basePath + File.separator);
    }

    public boolean isWifiConnect() {
        // Asks ConnectivityManager for the Wi-Fi network entry and reports whether it is
        // connected. A device with no Wi-Fi entry makes this throw, and getSSID's empty catch then
        // sends nothing.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) MyApplication.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifiInfo.isConnected();
    }

    /**
     * Sorts the buckets in place, newest day first, using a bubble sort on sdf-parsed dates, then
     * serialises them with Gson. The caller's list is reordered, and a date that does not start
     * with yyyy-MM-dd throws ParseException.
     */
    private String getTmgVideoList(List<Imagevideo> imagevideoList) throws ParseException, JSONException {

        for (int j = 1; j < imagevideoList.size(); j++) {
            for (int i = 0; i < imagevideoList.size() - j; i++) {

                Date d1 = sdf.parse(imagevideoList.get(i).getDate());
                Date d2 = sdf.parse(imagevideoList.get(i + 1).getDate());
                // Swapping only when the left date is strictly earlier keeps buckets with the same
                // day in their original order. For example, days d1 before d2 in that order are
                // swapped so d2 comes first.
                if (d1.getTime() < d2.getTime()) {

                    Collections.swap(imagevideoList, i, i + 1);

                }

            }

        }
        return gson.toJson(imagevideoList);
    }

    /**
     * Picker mode read by mPermissionGrant: 1 opens the QR scanner with request code 1, while 2
     * and 3 open PhotoActivity with request code 4. The initial 0 launches nothing.
     */
    private int mode = 0;

    /**
     * Handles message code 0 by sending its JSONObject to m_callbackContext. The field is read
     * when the message is handled, not when it was posted, so the reply goes to whatever callback
     * is stored at that moment.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    JSONObject strResult = (JSONObject) msg.obj;
                    m_callbackContext.success(strResult);
                    break;
            }
        }
    };
    /**
     * Reassigned to a new Message each time onActivityResult posts one. It is not reused between
     * posts.
     */
    private Message msg;

    /**
     * Called by PermissionUtils once the camera permission is granted. It uses mode and m_args
     * from the latest execute call, so a newer call that changed them decides what opens.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            try {
                if (mode == 1) {
                    Intent intent = new Intent(cordova.getActivity(),
                            CaptureActivity.class);
                    cordova.startActivityForResult(nativeSDK.this, intent, 1);
                } else if (mode == 2) {
                    int photoType = 0;
                    try {
                        // Mode 2 tolerates a missing or non-integer args[1] and falls back to
                        // photo mode 0.
                        photoType = m_args.getInt(1);
                    } catch (Exception e) {
                        photoType = 0;
                    }
                    //选择本地照片
                    Intent intent = new Intent(cordova.getActivity(), PhotoActivity.class);
                    intent.putExtra("mode", photoType);
                    cordova.startActivityForResult(nativeSDK.this, intent, 4);
                } else if (mode == 3) {
                    // Mode 3 requires args[1]. getInt throws without it, and the empty catch below
                    // launches nothing and sends no reply.
                    int photoType = m_args.getInt(1);
                    Intent intent = new Intent(cordova.getActivity(), PhotoActivity.class);
                    intent.putExtra("mode", photoType);
                    cordova.startActivityForResult(nativeSDK.this, intent, 4);

                }
            } catch (Exception e) {

            }

        }
    };

    /**
     * Dispatches on resultCode, not requestCode, so the same codes mean the same thing whichever
     * activity returned them. Replies go through m_callbackContext; result codes without a case
     * send nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        JSONObject jsonObject = new JSONObject();
        switch (resultCode) {
            case 3:
                //获取设备列表资源
                String devicesList = intent.getStringExtra("devicesList");
                if (devicesList == null || devicesList.isEmpty()) {

                } else {
                    try {
                        jsonObject.put("value", 0);
                        jsonObject.put("result", devicesList);
                        msg = new Message();
                        msg.what = 0;
                        msg.arg1 = 0;
                        msg.obj = jsonObject;
                        mHandler.sendMessage(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case 1:
                //扫码，获取UUID字符串
                String UUIDStringResult = intent.getExtras().getString("UUIDStringResult");
                try {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", UUIDStringResult);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                // Code 2 carries no data, so the reply is value 0 with no result key.
                try {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", null);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case PhotoActivity.RESULT_PHOTO:
                //获取本地照片路径
                String photoPath = intent.getStringExtra("photoPath");
                if (photoPath == null || photoPath.isEmpty()) {

                } else {
                    try {
                        jsonObject.put("value", 0);
                        jsonObject.put("result", photoPath);
                        m_callbackContext.success(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5:
                try {
                    // Codes 5 to 8 each forward the currentDeviceId extra, with value equal to the
                    // code minus 4. For example, result code 6 gives value 2.
                    String deviceId = intent.getStringExtra("currentDeviceId");
                    jsonObject.put("value", 1);
                    jsonObject.put("result", deviceId);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    String deviceId = intent.getStringExtra("currentDeviceId");
                    jsonObject.put("value", 2);
                    jsonObject.put("result", deviceId);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    String deviceId = intent.getStringExtra("currentDeviceId");
                    jsonObject.put("value", 3);
                    jsonObject.put("result", deviceId);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    String deviceId = intent.getStringExtra("currentDeviceId");
                    jsonObject.put("value", 4);
                    jsonObject.put("result", deviceId);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    // Code 9 maps to value 5 with no device ID and no result key.
                    jsonObject.put("value", 5);
                    jsonObject.put("result", null);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }


    }


}
