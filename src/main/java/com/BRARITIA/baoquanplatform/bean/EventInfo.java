package com.BRARITIA.baoquanplatform.bean;

/**
 * A video status change of one device channel: 11 registered, 13 playing, 15 stopped.
 */
public class EventInfo {
    private final String deviceID;
    private final int channelID;
    private final int status;

    public EventInfo(String deviceID, int channelID, int status) {
        this.deviceID = deviceID;
        this.channelID = channelID;
        this.status = status;
    }

    public String getDeviceID() { return deviceID; }
    public int getChannelID() { return channelID; }
    public int getStatus() { return status; }
}
