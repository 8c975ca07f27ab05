package com.BRARITIA.baoquanplatform.utils;

import com.google.gson.Gson;

/**
 * App-wide state the page's settings and the session set: organisation, temperature unit, and
 * whether the app is in the background or the live updates are dropped.
 */
public class CommUtils {
    private static final CommUtils instance = new CommUtils();
    private final Gson gson = new Gson();
    private int orgID;
    /** 0 Celsius, 1 Fahrenheit. */
    private int currentTemperatureType;
    private boolean drops;
    private boolean inbackGround;
    private boolean goVideoViewByPreview;
    private boolean videoAdd;

    public static CommUtils getInstant() { return instance; }
    public Gson getGson() { return gson; }
    public int getOrgID() { return orgID; }
    public void setOrgID(int orgID) { this.orgID = orgID; }
    public int getCurrentTemperatureType() { return currentTemperatureType; }
    public void setCurrentTemperatureType(int type) { currentTemperatureType = type; }
    public void setDrops(boolean drops) { this.drops = drops; }
    public void setInbackGround(boolean inbackGround) { this.inbackGround = inbackGround; }
    public void setGoVideoViewByPreview(boolean value) { goVideoViewByPreview = value; }
    public void setVideoAdd(boolean value) { videoAdd = value; }
}
