/*
 * Holds a name and a checked flag that are both fixed at construction, so changing a choice means
 * making a new object.
 */
package com.BRARITIA.baoquanplatform.bean;

/**
 * One choice of a video parameter row.
 */
public class ChildModel {
    private final String name;
    private final boolean checked;

    public ChildModel(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() { return name; }
    public boolean isChecked() { return checked; }
}
