/*
 * Holds one process-wide list of DeviceManagerActivity instances, built eagerly in the static
 * initializer so getInstance needs no null check. Adds ignore duplicates, and getVideoWindowList
 * returns the live list.
 */
package com.BRARITIA.baoquanplatform.activity.ActivityManager;

import com.BRARITIA.baoquanplatform.activity.DeviceManagerActivity;

import java.util.ArrayList;

public class DeviceActivityManager {

    private static DeviceActivityManager instance = null;
    public ArrayList<DeviceManagerActivity> liveVideoWindowList = new ArrayList<>();

    static {
        instance = new DeviceActivityManager();
    }

    private DeviceActivityManager() {

    }

    public static DeviceActivityManager getInstance() {
        return instance;
    }

    public void addLiveVideoPlayer(DeviceManagerActivity video) {
        if(!liveVideoWindowList.contains(video)) {
            liveVideoWindowList.add(video);
        }
    }

    public void deleteWindow(){
        // Removes entries from the end down to index 1, keeping the earliest one. An empty or
        // one-entry list is left as is.
        for (int position = liveVideoWindowList.size() - 1; position >= 1; position--){
            liveVideoWindowList.remove(position);
        }
    }

    public ArrayList<DeviceManagerActivity> getVideoWindowList() {
        return liveVideoWindowList;
    }

}
