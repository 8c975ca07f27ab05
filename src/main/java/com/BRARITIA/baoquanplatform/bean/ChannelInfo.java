package com.BRARITIA.baoquanplatform.bean;

/**
 * The channel the page picked when it opens a device's video.
 */
public class ChannelInfo {
    private int ID;

    public int getID() { return ID; }
}
