package com.BRARITIA.baoquanplatform.HTML5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.BRARITIA.baoquanplatform.activity.DeviceManagerActivity;
import com.BRARITIA.baoquanplatform.nativeFuntion.StandIns;

import org.apache.cordova.PageBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Calls nativeSDK as the page does, through the launcher's Cordova bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    protected DeviceManagerActivity activity;
    protected PageBridge page;

    @Before
    public void startLauncher() throws Exception {
        StandIns.reset();
        activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the storage permission request the launcher makes
        }
        page = new PageBridge(activity);
        // The plugin starts on its first call, and on the app's first start it empties the app's folders.
        call("getNetType");
    }

    /** Calls a method and returns what the page receives, which must be a success. */
    protected JSONObject call(Object... args) throws Exception {
        String[] result = page.exec(args);
        assertNotNull("no answer to " + args[0], result);
        assertEquals("status of " + args[0] + ": " + result[1], "1", result[0]);
        return new JSONObject(result[1]);
    }

    /** The result of a call that must answer value 0. */
    protected String result(Object... args) throws Exception {
        JSONObject answer = call(args);
        assertEquals(answer.toString(), 0, answer.getInt("value"));
        return answer.optString("result");
    }

    protected JSONArray array(Object... args) throws Exception {
        return new JSONArray(result(args));
    }

    protected void login() throws Exception {
        result("Inview_Login", "admin", "admin123", "127.0.0.1", 8080);
    }

    protected int addLibrary(String name, String groupCode) throws Exception {
        return new JSONObject(result("addPlatFormDataBase", new JSONObject().put("Name", name).put("GroupCode", groupCode).toString())).getInt("ID");
    }

    /** Adds a person to a face library, with a face image of their own. */
    protected JSONObject addPerson(String name, int library, int type) throws Exception {
        String face = writeFile(appDir("FaseSelectImg/" + name + ".jpg"), "face of " + name);
        JSONObject person = new JSONObject().put("Name", name).put("GroupID", library).put("PersonType", type).put("faceImgPath", face);
        return new JSONObject(result("addPlatFormPerson", person));
    }

    /** A folder of the app on external storage. */
    protected static String appDir(String name) {
        return Environment.getExternalStorageDirectory() + "/com.BRARITIA.baoquanplatform/" + name;
    }

    protected static String writeFile(String path, String content) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file.getAbsolutePath();
    }
}
