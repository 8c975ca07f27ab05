package com.BRARITIA.baoquanplatform.bean.SunViewT5;

/**
 * A person group picked on the temperature statistics page.
 */
public class PersonGroupInfo {
    private int ID;

    public int getID() { return ID; }
}
