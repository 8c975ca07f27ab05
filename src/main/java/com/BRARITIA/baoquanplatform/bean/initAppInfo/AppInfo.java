/*
 * Holds settings whose defaults apply when a value is never set: language and temperature type
 * start at 0, the three display flags and both alarm flags at "true". The flags are Strings, so
 * callers compare them with "true" rather than test a boolean.
 */
package com.BRARITIA.baoquanplatform.bean.initAppInfo;

/**
 * The app settings the page keeps; the flags come as the strings "true" and "false".
 */
public class AppInfo {
    private int currentLanguage;
    private int currentTemperatureType;
    private String videoBottomBarText = "true";
    private String isHardDecod = "true";
    private String videoFlowShow = "true";
    private AlarmNotify alarmNotify = new AlarmNotify();

    public int getCurrentLanguage() { return currentLanguage; }
    public int getCurrentTemperatureType() { return currentTemperatureType; }
    public String getVideoBottomBarText() { return videoBottomBarText; }
    public String getIsHardDecod() { return isHardDecod; }
    public String getVideoFlowShow() { return videoFlowShow; }
    public AlarmNotify getAlarmNotify() { return alarmNotify; }

    /**
     * Static nested class, so it can be made without an AppInfo; the outer field starts with one
     * already made, so getAlarmNotify starts out non-null.
     */
    public static class AlarmNotify {
        private String appNotify = "true";
        private String apnsPush = "true";

        public String getAppNotify() { return appNotify; }
        public String getApnsPush() { return apnsPush; }
    }
}
