package com.BRARITIA.baoquanplatform.manager;

import android.os.Environment;

import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.bean.Imagevideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists the app's photo album (where the live screen's captures and recordings go), or a folder
 * given, as Imagevideo groups by the yyyy-MM-dd date that the file names start with; images and
 * videos are told apart by their extension.
 */
public class PhotoVideoManager {
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "bmp");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "avi", "3gp", "mkv", "mov");
    private static PhotoVideoManager instance;
    private boolean isImgInitDate = false;
    private String imgPath;
    private List<Imagevideo> imgBucketList;

    public static synchronized PhotoVideoManager getInstanst() {
        if (instance == null) {
            instance = new PhotoVideoManager();
        }
        return instance;
    }

    public static String getPhotoAlbumPath() {
        return Environment.getExternalStorageDirectory().toString() + "/"
                + MyApplication.getContext().getPackageName() + "/PhotoAlbum/";
    }

    /** false makes the next getImgBucketList(path) read the folder again. */
    public synchronized void setIsImgInitDate(boolean isImgInitDate) {
        this.isImgInitDate = isImgInitDate;
    }

    public List<Imagevideo> getImgBucketList() {
        return getBucketList(getPhotoAlbumPath(), IMAGE_TYPES);
    }

    /** The images of the folder, read once until setIsImgInitDate(false). */
    public synchronized List<Imagevideo> getImgBucketList(String path) {
        if (!isImgInitDate || imgBucketList == null || !path.equals(imgPath)) {
            imgBucketList = getBucketList(path, IMAGE_TYPES);
            imgPath = path;
            isImgInitDate = true;
        }
        return new ArrayList<>(imgBucketList);
    }

    public List<Imagevideo> getVideoBucketList() {
        return getBucketList(getPhotoAlbumPath(), VIDEO_TYPES);
    }

    public List<Imagevideo> getAllBucketList() {
        List<String> types = new ArrayList<>(IMAGE_TYPES);
        types.addAll(VIDEO_TYPES);
        return getBucketList(getPhotoAlbumPath(), types);
    }

    /** Deletes the files; true when every one was there and is gone. */
    public boolean deleteImgVideo(String[] paths) {
        boolean all = true;
        for (String path : paths) {
            File file = new File(path);
            all &= file.isFile() && file.delete();
        }
        return all;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The files of the types in the folder, one group per date, newest file first in each. */
    private static List<Imagevideo> getBucketList(String path, List<String> types) {
        List<Imagevideo> buckets = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files == null) {
            return buckets;
        }
        Arrays.sort(files, Collections.reverseOrder());
        Map<String, Imagevideo> byDate = new HashMap<>();
        for (File file : files) {
            String name = file.getName();
            if (!file.isFile() || name.length() < 10 || !name.substring(0, 10).matches("\\d{4}-\\d{2}-\\d{2}")
                    || !types.contains(extension(name))) {
                continue;
            }
            String date = name.substring(0, 10);
            Imagevideo bucket = byDate.get(date);
            if (bucket == null) {
                bucket = new Imagevideo();
                bucket.setDate(date);
                bucket.setIsDown(true);
                bucket.setIsAllSelect(false);
                byDate.put(date, bucket);
                buckets.add(bucket);
            }
            Imagevideo.ImgUrl imgUrl = bucket.new ImgUrl();
            imgUrl.setIsSelect(false);
            imgUrl.setImgUrl(file.getAbsolutePath());
            bucket.getList().add(imgUrl);
        }
        return buckets;
    }
}
