/*
 * Holds one device's login and connection details (user, password, link type, port, address), its
 * status, type, an Expand string and its channel list, each behind a plain getter and setter. Each
 * Channels entry has an ID, nickname, status and a selection flag.
 */
package com.BRARITIA.baoquanplatform.bean;

import java.util.List;

/**
 * A platform device as the page and the SDK describe it, with its channels.
 */
public class DeviceInfo {
    private String ID;
    private String NickName;
    private String User;
    private String Password;
    private int NetLinkType;
    private int LocalPort;
    private String Address;
    private int Status;
    private int DeviceType;
    private String Expand;
    /**
     * Starts null; a device whose list was never set returns null from getChannels, not an empty
     * list.
     */
    private List<Channels> Channels;

    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }
    public String getNickName() { return NickName; }
    public void setNickName(String nickName) { NickName = nickName; }
    public String getUser() { return User; }
    public void setUser(String user) { User = user; }
    public String getPassword() { return Password; }
    public void setPassword(String password) { Password = password; }
    public int getNetLinkType() { return NetLinkType; }
    public void setNetLinkType(int netLinkType) { NetLinkType = netLinkType; }
    public int getLocalPort() { return LocalPort; }
    public void setLocalPort(int localPort) { LocalPort = localPort; }
    public String getAddress() { return Address; }
    public void setAddress(String address) { Address = address; }
    public int getStatus() { return Status; }
    public void setStatus(int status) { Status = status; }
    public int getDeviceType() { return DeviceType; }
    public void setDeviceType(int deviceType) { DeviceType = deviceType; }
    public String getExpand() { return Expand; }
    public void setExpand(String expand) { Expand = expand; }
    /**
     * Returns the stored list itself, so changes made through it change this device's channels.
     */
    public List<Channels> getChannels() { return Channels; }
    public void setChannels(List<Channels> channels) { Channels = channels; }

    /**
     * Non-static inner class, so creating one directly needs an enclosing DeviceInfo, written as
     * device.new Channels().
     */
    public class Channels {
        private int ID;
        private String NickName;
        private int Status;
        private boolean IsSelect;

        public int getID() { return ID; }
        public void setID(int ID) { this.ID = ID; }
        public String getNickName() { return NickName; }
        public void setNickName(String nickName) { NickName = nickName; }
        public int getStatus() { return Status; }
        public void setStatus(int status) { Status = status; }
        public void setIsSelect(boolean isSelect) { IsSelect = isSelect; }
    }
}
