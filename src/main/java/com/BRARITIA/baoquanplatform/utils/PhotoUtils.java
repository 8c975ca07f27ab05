package com.BRARITIA.baoquanplatform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Local image loading.
 */
public class PhotoUtils {
    /** The image at the path, or null when there is none or it cannot be read. */
    public static Bitmap getLoacalBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
