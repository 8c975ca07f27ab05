/*
 * Tests the settings and utility actions. These include saveAppInfo and readAppInfo, plus the
 * SharedPreferences and locale they apply; initAppInfo's language choice; the alarm flags; QR code
 * generation; the network type and SSID; and upgrade downloads served by a local HTTP server.
 * GraphicsMode NATIVE makes Robolectric draw real pixels, which the QR test needs to decode the
 * image that getRQ writes.
 */
package com.BRARITIA.baoquanplatform.HTML5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.utils.CommUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;

/** App settings and info, and the utilities. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSettingsTest extends PluginTestBase {

    /**
     * Reads a private preference file by name from the application context; the assertions expect
     * the plugin to write to these same stores.
     */
    private static SharedPreferences prefs(String name) {
        return MyApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void savedAppInfoIsReadBackAndApplied() throws Exception {
        // The settings are strings holding booleans: videoBottomBarText "false" is expected to
        // clear isShowText, appNotify "false" to store AlarmNotifyFlag 0, and apnsPush "true" to
        // store AlarmPushFlag 1.
        String info = "{\"currentLanguage\":4,\"currentTemperatureType\":1,\"videoBottomBarText\":\"false\","
                + "\"isHardDecod\":\"true\",\"videoFlowShow\":\"false\",\"alarmNotify\":{\"appNotify\":\"false\",\"apnsPush\":\"true\"}}";
        assertEquals(0, call("saveAppInfo", info).getInt("value"));
        // readAppInfo must return the saved string unchanged, key order included.
        assertEquals(info, result("readAppInfo"));
        assertFalse(prefs("ShowText").getBoolean("isShowText", true));
        assertFalse(prefs("VideoFlow").getBoolean("videoFlowShow", true));
        assertEquals(0, prefs("AlarmNotif").getInt("AlarmNotifyFlag", -1));
        assertEquals(1, prefs("AlarmNotif").getInt("AlarmPushFlag", -1));
        assertEquals(1, CommUtils.getInstant().getCurrentTemperatureType());
        // currentLanguage 4 is expected to switch the app's resources to French.
        assertEquals("fr", MyApplication.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void initAppInfoFollowsTheSystemLanguageForZero() throws Exception {
        // Locale.setDefault changes the whole JVM, so the finally block restores it for the tests
        // that follow.
        Locale system = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            // currentLanguage 0 follows the default locale: a German default is expected to give
            // languageID 23 and a Taiwan default 14, while a nonzero value such as 9 comes back
            // unchanged.
            JSONObject answer = new JSONObject(result("initAppInfo", "{\"currentLanguage\":0}"));
            assertEquals(23, answer.getInt("languageID"));
            assertEquals("Baoquan Platform", answer.getString("appname"));
            Locale.setDefault(Locale.TAIWAN);
            assertEquals(14, new JSONObject(result("initAppInfo", "{\"currentLanguage\":0}")).getInt("languageID"));
            assertEquals(9, new JSONObject(result("initAppInfo", "{\"currentLanguage\":9}")).getInt("languageID"));
        } finally {
            Locale.setDefault(system);
        }
    }

    @Test
    public void languageAndAlarmFlagsAreStored() throws Exception {
        // changeLanguage 2 is expected to set the resources' first locale to simplified Chinese.
        assertEquals(0, call("changeLanguage", 2).getInt("value"));
        assertEquals(Locale.SIMPLIFIED_CHINESE, MyApplication.getContext().getResources().getConfiguration().getLocales().get(0));
        // Passing false then true is expected to store AlarmNotifyFlag 1 and AlarmPushFlag 0.
        call("setAlarmNotifyFlag", false, true);
        assertEquals(1, prefs("AlarmNotif").getInt("AlarmNotifyFlag", -1));
        assertEquals(0, prefs("AlarmNotif").getInt("AlarmPushFlag", -1));
        // isLoaded's callback must be answered at once, leaving nothing pending, and the call sets
        // MyApplication.isLoadOver.
        page.call("isLoaded");
        assertTrue("isLoaded is answered as a known action", page.pending().isEmpty());
        assertTrue(MyApplication.isLoadOver);
    }

    @Test
    public void qrCodeDecodesBackToTheText() throws Exception {
        // getRQ answers with the path of an image file; decoding it with the ZXing QRCodeReader
        // checks the encoded text, not the image's size or format.
        String path = result("getRQ", "device:IPC-200");
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertNotNull(bitmap);
        // getPixels fills ARGB ints row after row with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("device:IPC-200", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void netTypeAndSsidFollowTheNetwork() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow's active network is what getNetType is expected to read: a connected Wi-Fi
        // network answers "0".
        shadowOf(manager).setActiveNetworkInfo(wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertEquals("0", result("getNetType"));
        // With no active network the answer is "1".
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("1", result("getNetType"));
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // Once the Wi-Fi network reports disconnected, getSSID answers -1.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        assertEquals(-1, call("getSSID").getInt("value"));
    }

    @Test
    public void upgradeFileIsDownloadedOnlyIntoUpgradePackage() throws Exception {
        // Port 0 asks the system for a free port, read back from getAddress; a backlog of 0 means
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            byte[] body = "package-bytes".getBytes("UTF-8");
            // The length is declared up front and matches the body, so the client reads exactly
            // those bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            String path = result("downloadUpgradeFile", url, "app.apk");
            assertEquals("package-bytes", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
            // A file name containing ../ must be refused with -1, and no file may appear one level
            // up in the app's folder.
            assertEquals(-1, call("downloadUpgradeFile", url, "../escaped.apk").getInt("value"));
            assertFalse(new File(appDir("escaped.apk")).exists());
            // The server has no handler for /missing.apk, so it answers 404, and the download must
            // answer -1.
            assertEquals(-1, call("downloadUpgradeFile", url.replace("app.apk", "missing.apk"), "other.apk").getInt("value"));
        } finally {
            // The server is stopped inside finally so that a failed assertion does not leave the
            // port open.
            server.stop(0);
        }
    }
}
