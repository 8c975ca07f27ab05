package com.BRARITIA.baoquanplatform.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and folder helpers for the app's storage folders.
 */
public class FileUtils {
    /** Deletes a folder with all it holds; true when it is gone. */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        deleteRecursively(dir);
        return !dir.exists();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        return deleteDirectory(path);
    }

    public static boolean createDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the file, and its folder, when it does not exist yet. */
    public static File getFile(String path) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static boolean isWriteable(String path) {
        File file = new File(path);
        return file.canWrite() || file.setWritable(true);
    }

    /** Copies a file; an existing target is kept unless overwrite is true. */
    public static boolean copyFile(String from, String to, boolean overwrite) {
        File source = new File(from);
        File target = new File(to);
        if (!source.isFile()) {
            return false;
        }
        if (target.exists() && !overwrite) {
            return true;
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
