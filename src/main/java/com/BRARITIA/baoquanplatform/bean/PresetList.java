/*
 * Groups one channel's presets under its DeviceID and ChannelID; each MessageList entry repeats
 * the device and channel IDs and adds the preset number, its name and an IsDelete flag. The outer
 * list starts empty and getMessageList returns it itself, so entries are added through it.
 */
package com.BRARITIA.baoquanplatform.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The PTZ presets of one device channel.
 */
public class PresetList {
    private String DeviceID;
    private int ChannelID;
    private List<MessageList> MessageList = new ArrayList<>();

    public String getDeviceID() { return DeviceID; }
    public void setDeviceID(String deviceID) { DeviceID = deviceID; }
    public int getChannelID() { return ChannelID; }
    public void setChannelID(int channelID) { ChannelID = channelID; }
    public List<MessageList> getMessageList() { return MessageList; }

    /**
     * Inner class built as presetList.new MessageList(); nothing here keeps its IDs equal to the
     * outer ones, so callers set both.
     */
    public class MessageList {
        private String DeviceID;
        private int ChannelID;
        private int PresetId;
        private String PresetName;
        private boolean IsDelete;

        public String getDeviceID() { return DeviceID; }
        public void setDeviceID(String deviceID) { DeviceID = deviceID; }
        public int getChannelID() { return ChannelID; }
        public void setChannelID(int channelID) { ChannelID = channelID; }
        public int getPresetId() { return PresetId; }
        public void setPresetId(int presetId) { PresetId = presetId; }
        public String getPresetName() { return PresetName; }
        public void setPresetName(String presetName) { PresetName = presetName; }
        /**
         * Named getIsDelete rather than isDelete, so JavaBeans-style tools see the property as
         * isDelete.
         */
        public boolean getIsDelete() { return IsDelete; }
        public void setIsDelete(boolean isDelete) { IsDelete = isDelete; }
    }
}
