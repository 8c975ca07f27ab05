package org.apache.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the page's side of the Cordova bridge of a CordovaActivity, as cordova.js does: the
 * gap_init handshake, cordova.exec of the nativeSDK plugin, and reading what the page receives.
 */
public final class PageBridge {
    public static final String LAUNCH_URL = "file:///android_asset/www/CommonCode/Launch.html";
    private final CordovaActivity activity;
    private final ShadowWebView shadow;
    private final int secret;
    private int nextCallback = 1;
    private final List<String[]> received = new ArrayList<>();

    public PageBridge(CordovaActivity activity) {
        this.activity = activity;
        shadow = shadowOf(webView(activity));
        JsPromptResult result = new JsPromptResult(r -> { });
        shadow.getWebChromeClient().onJsPrompt(webView(activity), LAUNCH_URL, "", "gap_init:0", result);
        secret = Integer.parseInt(result.getStringResult());
    }

    public static WebView webView(CordovaActivity activity) {
        return (WebView) activity.appView.getView();
    }

    /** Calls the plugin as the page does (args[0] is the method) and returns the callback id. */
    public String call(Object... args) {
        String callbackId = "cb" + nextCallback++;
        activity.appView.getPluginManager().exec("nativeSDK", String.valueOf(args[0]), callbackId, new JSONArray(java.util.Arrays.asList(args)).toString());
        return callbackId;
    }

    /**
     * Calls the plugin and waits (up to 10 s, running the main looper) for the first result the
     * page receives for the call: {status, payload}; status "1" is OK. Null when none came.
     */
    public String[] exec(Object... args) throws Exception {
        return await(call(args));
    }

    public String[] await(String callbackId) throws Exception {
        return await(callbackId, 10000);
    }

    public String[] await(String callbackId, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            readMessages();
            for (String[] message : received) {
                if (message[0].equals(callbackId)) {
                    received.remove(message);
                    return new String[]{message[1], message[2]};
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The results the page has received and not read yet, for any call. */
    public List<String[]> pending() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        readMessages();
        return received;
    }

    private void readMessages() throws Exception {
        String messages = ((ExposedJsApi) shadow.getJavascriptInterface("_cordovaNative")).retrieveJsMessages(secret, false);
        int at = 0;
        while (messages != null && at < messages.length()) {
            int space = messages.indexOf(' ', at);
            int length = Integer.parseInt(messages.substring(at, space));
            String message = messages.substring(space + 1, space + 1 + length);
            at = space + 1 + length;
            if (message.charAt(0) == 'S' || message.charAt(0) == 'F') {
                // "S" or "F", keepCallback digit, status, " callbackId payload"
                int idStart = message.indexOf(' ') + 1;
                int idEnd = message.indexOf(' ', idStart);
                String status = message.substring(2, idStart - 1);
                received.add(new String[]{message.substring(idStart, idEnd), status, message.substring(idEnd + 1)});
            }
        }
    }
}
