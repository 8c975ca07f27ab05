/*
 * Tracks MainActivity instances in a singleton whose list is created lazily on the first add or
 * get and dropped again by release. A list reference taken before release is cleared and is no
 * longer linked to the manager. The next get starts a fresh empty list.
 */
package com.BRARITIA.baoquanplatform.activity.ActivityManager;

import com.BRARITIA.baoquanplatform.activity.MainActivity;

import java.util.ArrayList;

public class MainActivityManager {

    private static MainActivityManager instance = null;
    /**
     * Null until first use, and null again after release.
     */
    public ArrayList<MainActivity> liveVideoWindowList = null;

    static {
        instance = new MainActivityManager();
    }

    private MainActivityManager() {

    }

    public static MainActivityManager getInstance() {
        return instance;
    }

    public void addLiveActivity(MainActivity video) {
        if (liveVideoWindowList == null){
            liveVideoWindowList = new ArrayList<>();
        }
        if(!liveVideoWindowList.contains(video)) {
            liveVideoWindowList.add(video);
        }
    }

    public void release() {
        if (liveVideoWindowList != null){
            liveVideoWindowList.clear();
            liveVideoWindowList = null;
        }
    }

    public ArrayList<MainActivity> getMainActivityList() {
        if (liveVideoWindowList == null){
            liveVideoWindowList = new ArrayList<>();
        }
        return liveVideoWindowList;
    }

}
