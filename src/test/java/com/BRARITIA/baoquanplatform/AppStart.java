/*
 * Launches DeviceManagerActivity through DeviceManagerActivityTest, wraps it in a PageBridge, then
 * runs the script one line at a time, skipping blank lines and lines starting with #. A push line
 * hands an event to one of the SDK singletons and drains the main looper. Any other line is a JSON
 * array of arguments for page.call. After start-up and after every line, report prints the URLs
 * RecordingWebView recorded. It then starts each activity the launcher asked for and prints that
 * activity's visible texts.
 */
package com.BRARITIA.baoquanplatform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BRARITIA.baoquanplatform.activity.DeviceManagerActivity;
import com.BRARITIA.baoquanplatform.activity.DeviceManagerActivityTest;
import com.BRARITIA.baoquanplatform.nativeFuntion.Inview4_SDK;
import com.BRARITIA.baoquanplatform.nativeFuntion.SunViewT5JNI;

import org.apache.cordova.PageBridge;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the app in Robolectric and plays the page from the script the system property
 * start.script names (see README). Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        DeviceManagerActivity launcher = DeviceManagerActivityTest.launch();
        PageBridge page = new PageBridge(launcher);
        report(launcher);
        // Without the property, start-example.txt is read from the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script", "start-example.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.startsWith("push ")) {
                // A limit of 3 keeps spaces in the payload: push alarm a b gives the kind alarm
                // and the payload a b.
                String[] parts = line.split(" ", 3);
                switch (parts[1]) {
                    case "alarm": Inview4_SDK.getInstant().pushAlarm(parts[2]); break;
                    case "snapshot": Inview4_SDK.getInstant().pushSnapshot(parts[2]); break;
                    case "camera-snapshot": SunViewT5JNI.getInstant().pushSnapshot(parts[2]); break;
                    case "attendance": Inview4_SDK.getInstant().pushAttendance(parts[2]); break;
                    // push session-end 3 bye now ends session 3 with the text bye now; with just a
                    // number, the text is empty.
                    case "session-end": String[] event = parts[2].split(" ", 2);
                        Inview4_SDK.getInstant().endSession(Integer.parseInt(event[0]), event.length > 1 ? event[1] : ""); break;
                    default: System.out.println("unknown push " + parts[1]);
                }
                // Runs the main-thread work the push posted, so its effects show in the report.
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                JSONArray args = new JSONArray(line);
                Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++) {
                    // Elements go in with their JSON types: ["a", 2] gives a String and an
                    // Integer.
                    values[i] = args.get(i);
                }
                String[] result = page.await(page.call(values), 3000);
                // A null from await is printed as no result; otherwise status 1 prints OK, so 1
                // and x give result OK x.
                System.out.println(result == null ? "  (no result yet)" : "  result " + (result[0].equals("1") ? "OK " : "status " + result[0] + " ") + result[1]);
            }
            report(launcher);
        }
    }

    private static void report(Activity launcher) {
        for (String url : RecordingWebView.URLS) {
            System.out.println("  loads " + url);
        }
        // Cleared so that each report lists only new loads.
        RecordingWebView.URLS.clear();
        Intent started;
        while ((started = shadowOf(launcher).getNextStartedActivity()) != null) {
            // An intent with no component, such as the permission request, is printed by its
            // action and not started.
            if (started.getComponent() == null) {
                System.out.println("  asks " + started.getAction());
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    // the user taps Allow
                    DeviceManagerActivityTest.answerPermissions(launcher, started, PackageManager.PERMISSION_GRANTED);
                }
                continue;
            }
            try {
                Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                // setup runs the activity to resumed, and it is then given window focus before its
                // texts are read.
                Activity activity = Robolectric.buildActivity(screen, started).setup().windowFocusChanged(true).get();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("  starts " + screen.getSimpleName() + ", which shows:");
                texts(activity.getWindow().getDecorView());
            } catch (ClassNotFoundException e) {
                System.out.println("  starts " + started);
            }
        }
    }

    private static void texts(View view) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
