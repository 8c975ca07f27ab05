/*
 * Reports the kind of the active network as one of the three constants and downloads a URL into a
 * file with HttpURLConnection. Both methods are static and keep no state. The download reports
 * failure as false instead of throwing, and it releases its connection in finally.
 */
package com.BRARITIA.baoquanplatform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and plain HTTP downloads.
 */
public class NetUtils {
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    /** -1 no network, 0 mobile, 1 Wi-Fi. */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, not only cellular, yields NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** Fetches a URL over HTTP into a file; false when anything fails. */
    public static boolean downloadImg(String url, String filePath) {
        HttpURLConnection connection = null;
        File file = new File(filePath);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits at most 10 s to connect and 20 s between reads; a timeout throws and lands in
            // the catch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any status other than 200, such as 204 or 404, returns false before the file or its
            // folders are created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                FileUtils.copy(in, out);
            }
            return true;
        } catch (Exception e) {
            // Removes what was written so that a failed copy leaves no partial file at the path.
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
