package com.BRARITIA.baoquanplatform.bean;

/**
 * A favourites group of the platform.
 */
public class GroupInfoList {
    private int ID;
    private String Name;

    public int getID() { return ID; }
    public String getName() { return Name; }
}
