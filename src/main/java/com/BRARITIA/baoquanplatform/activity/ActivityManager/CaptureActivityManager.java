/*
 * Holds one process-wide list of CaptureActivity instances, built eagerly in the static
 * initializer. Adds skip duplicates, and the getter returns the live list rather than a copy.
 */
package com.BRARITIA.baoquanplatform.activity.ActivityManager;

import com.zbar.CaptureActivity;

import java.util.ArrayList;

public class CaptureActivityManager {

    private static CaptureActivityManager instance = null;
   public ArrayList<CaptureActivity> liveVideoWindowList = new ArrayList<>();

    static {
        instance = new CaptureActivityManager();
    }

    private CaptureActivityManager() {

    }

    public static CaptureActivityManager getInstance() {
        return instance;
    }

    public void addLiveVideoPlayer(CaptureActivity video) {
        if(!liveVideoWindowList.contains(video)) {
            liveVideoWindowList.add(video);
        }
    }

    public void deleteWindow(){
        // Stops at index 1, so the first registered entry stays. With three entries, indices 2 and
        // 1 are removed and one remains.
        for (int position = liveVideoWindowList.size() - 1; position >= 1; position--){
            liveVideoWindowList.remove(position);
        }
    }

    public ArrayList<CaptureActivity> getCaptureActivityList() {
        return liveVideoWindowList;
    }

}
