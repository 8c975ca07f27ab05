/*
 * Keeps a singleton registry of PandaDeviceActivity instances. Adding (without duplicates) and
 * clearing both lock on MyApplication.class, so they serialize with any other code holding that
 * same class lock. The getter takes no lock and returns the live list.
 */
package com.BRARITIA.baoquanplatform.activity.ActivityManager;

import com.BRARITIA.baoquanplatform.activity.PandaDeviceActivity;
import com.BRARITIA.baoquanplatform.base.MyApplication;

import java.util.ArrayList;

public class PandaDeviceActivityManager {

    private static PandaDeviceActivityManager instance = null;
    public ArrayList<PandaDeviceActivity> pandaDeviceActivityList = new ArrayList<>();

    static {
        instance = new PandaDeviceActivityManager();
    }

    private PandaDeviceActivityManager() {

    }

    public static PandaDeviceActivityManager getInstance() {
        return instance;
    }

    public void addPandaDeviceActivity(PandaDeviceActivity pandaDeviceActivity) {
        synchronized (MyApplication.class) {
            if(!pandaDeviceActivityList.contains(pandaDeviceActivity)) {
                pandaDeviceActivityList.add(pandaDeviceActivity);
            }
        }

    }

    public void deletePandaDeviceActivity(){
        synchronized (MyApplication.class) {
            // Empties the whole list, unlike the trim in the other managers, which keeps the first
            // entry.
            pandaDeviceActivityList.clear();
        }
    }

    public ArrayList<PandaDeviceActivity> getPandaDeviceActivityList() {
        return pandaDeviceActivityList;
    }

}
