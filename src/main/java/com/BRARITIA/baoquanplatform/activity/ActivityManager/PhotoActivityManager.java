/*
 * Holds one process-wide list of PhotoActivity instances, built eagerly in the static initializer.
 * Adds ignore duplicates, and getPhotoActivityList returns the live list.
 */
package com.BRARITIA.baoquanplatform.activity.ActivityManager;

import com.BRARITIA.baoquanplatform.activity.PhotoActivity;

import java.util.ArrayList;

public class PhotoActivityManager {

    private static PhotoActivityManager instance = null;
    public ArrayList<PhotoActivity> liveVideoWindowList = new ArrayList<>();

    static {
        instance = new PhotoActivityManager();
    }

    private PhotoActivityManager() {

    }

    public static PhotoActivityManager getInstance() {
        return instance;
    }

    public void addLiveVideoPlayer(PhotoActivity video) {
        if(!liveVideoWindowList.contains(video)) {
            liveVideoWindowList.add(video);
        }
    }

    public void deleteWindow(){
        // Counts down from the last index to 1, so index 0 survives; a list of four ends with one
        // entry.
        for (int position = liveVideoWindowList.size() - 1; position >= 1; position--){
            liveVideoWindowList.remove(position);
        }
    }

    public ArrayList<PhotoActivity> getPhotoActivityList() {
        return liveVideoWindowList;
    }

}
