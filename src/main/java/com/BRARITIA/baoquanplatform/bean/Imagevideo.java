/*
 * One date group: the date string, two UI flags (isDown, isAllSelect) and a list of entries, each
 * ImgUrl holding a file path and a selection flag. The list starts empty and getList returns it
 * itself, so entries are added through it.
 */
package com.BRARITIA.baoquanplatform.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of local images or videos, as the album page lists them.
 */
public class Imagevideo {
    private String date;
    private boolean isDown;
    private boolean isAllSelect;
    private List<ImgUrl> list = new ArrayList<>();

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public void setIsDown(boolean isDown) { this.isDown = isDown; }
    public void setIsAllSelect(boolean isAllSelect) { this.isAllSelect = isAllSelect; }
    public List<ImgUrl> getList() { return list; }

    /**
     * Inner class, so entries are made as group.new ImgUrl(), tying each one to its group.
     */
    public class ImgUrl {
        private String imgUrl;
        private boolean isSelect;

        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
        public void setIsSelect(boolean isSelect) { this.isSelect = isSelect; }
    }
}
