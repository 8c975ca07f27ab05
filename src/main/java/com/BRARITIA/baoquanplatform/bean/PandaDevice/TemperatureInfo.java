/*
 * Holds one measurement: identifiers, a detail image URL and a local image path, the temperature,
 * time, person name, group and ID, and an Overed flag. Temperature is the only field with a
 * setter.
 */
package com.BRARITIA.baoquanplatform.bean.PandaDevice;

/**
 * A temperature snapshot of a thermal camera, as the SDK reports it.
 */
public class TemperatureInfo {
    private String UID;
    private String ServerUID;
    private String DetailImageURL;
    private String TemperatureImgLocalPath;
    /**
     * No unit is stored with the value.
     */
    private double Temperature;
    private String Time;
    private String Name;
    private String PersonGoupName;
    /**
     * OverTemCaptureFragment keeps a record only when this equals 1.
     */
    private int Overed;
    private String PersonID;

    public String getUID() { return UID; }
    public String getServerUID() { return ServerUID; }
    public String getDetailImageURL() { return DetailImageURL; }
    public String getTemperatureImgLocalPath() { return TemperatureImgLocalPath; }
    public double getTemperature() { return Temperature; }
    public void setTemperature(double temperature) { Temperature = temperature; }
    public String getTime() { return Time; }
    public String getName() { return Name; }
    public String getPersonGoupName() { return PersonGoupName; }
    public int getOvered() { return Overed; }
    public String getPersonID() { return PersonID; }
}
