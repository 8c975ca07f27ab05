package com.BRARITIA.baoquanplatform.nativeFuntion;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes the app info file the page saves its settings in.
 */
public class Read_WriteAPPInfo {
    /** The file's text, or "" when it is missing or unreadable. */
    public String readAppInfo(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public int writeAppInfo(String path, String appInfo) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), appInfo.getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
