package com.BRARITIA.baoquanplatform.nativeFuntion;

import com.BRARITIA.baoquanplatform.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the app info file the page saves its settings in.
 */
public class Read_WriteAPPInfo {
    /** The file's text, or "" when it is missing or unreadable. */
    public String readAppInfo(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            FileUtils.copy(in, text);
            return text.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public int writeAppInfo(String path, String appInfo) {
        try (OutputStream out = new FileOutputStream(FileUtils.getFile(path))) {
            out.write(appInfo.getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
