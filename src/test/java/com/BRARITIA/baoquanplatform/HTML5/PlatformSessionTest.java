/*
 * Tests the platform session, opening a device's video, and alarms. Login fills the organisation's
 * device lists and logout empties them. goVideoView picks the screen by device type, and
 * MyApplication.isStartActivity lets only one screen open until it is cleared. Alarms pushed into
 * Inview4_SDK are counted as unread, listed newest first, marked read and deleted.
 */
package com.BRARITIA.baoquanplatform.HTML5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.BRARITIA.baoquanplatform.activity.MainActivity;
import com.BRARITIA.baoquanplatform.activity.PandaDeviceActivity;
import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.nativeFuntion.Inview4_SDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The platform session and devices, opening a device's video, and alarms. */
public class PlatformSessionTest extends PluginTestBase {

    @Test
    public void loginListsTheOrganisationsDevicesAndLogoutEndsIt() throws Exception {
        // A wrong password answers -1.
        assertEquals(-1, call("Inview_Login", "admin", "wrong", "127.0.0.1", 8080).getInt("value"));
        login();
        // Organisation 1 lists five devices and organisation 2 two, with IPC-200 first.
        JSONArray headOffice = array("getDevicesByOrgID", 1);
        assertEquals(5, headOffice.length());
        JSONArray warehouse = array("getDevicesByOrgID", 2);
        assertEquals(2, warehouse.length());
        assertEquals("IPC-200", warehouse.getJSONObject(0).getString("ID"));
        assertEquals(0, call("Inview_Logout").getInt("value"));
        // After logout the device list is empty, yet the call still answers 0.
        assertEquals(0, array("getDevicesByOrgID", 1).length());
    }

    /** A device of two channels, numbered from 0 on a recorder (type 3) and from 1 otherwise. */
    private static String device(String id, int type, int status) {
        int first = type == 3 ? 0 : 1;
        // For type 14 the channels are 1 and 2; for the recorder they are 0 and 1.
        return "{\"ID\":\"" + id + "\",\"NickName\":\"" + id + "\",\"DeviceType\":" + type + ",\"Status\":" + status
                + ",\"Channels\":[{\"ID\":" + first + ",\"NickName\":\"One\",\"Status\":1},{\"ID\":" + (first + 1)
                + ",\"NickName\":\"Two\",\"Status\":1}]}";
    }

    @Test
    public void goVideoViewOpensTheScreenOfTheDeviceType() throws Exception {
        // A type 14 device opens PandaDeviceActivity, and its deviceInfo holds two entries, the
        // second entry's first channel having ID 2.
        page.call("goVideoView", device("TH-300", 14, 1), "", 1);
        Intent thermal = shadowOf(activity).getNextStartedActivity();
        assertEquals(PandaDeviceActivity.class.getName(), thermal.getComponent().getClassName());
        JSONArray devices = new JSONArray(thermal.getStringExtra("deviceInfo"));
        assertEquals(2, devices.length());
        assertEquals(2, devices.getJSONObject(1).getJSONArray("Channels").getJSONObject(0).getInt("ID"));
        // The flag set on opening blocks further opens: the NVR call below starts nothing.
        assertTrue(MyApplication.isStartActivity);
        page.call("goVideoView", device("NVR-100", 3, 1), "", 1);
        assertNull("one screen at a time", shadowOf(activity).getNextStartedActivity());

        // The test clears the flag by hand so the next open can go ahead.
        MyApplication.isStartActivity = false;
        // The second argument chooses a channel; of the recorder's channels 0 and 1, ID 1 is
        // expected to open MainActivity with that channel only.
        page.call("goVideoView", device("NVR-100", 3, 1), "{\"ID\":1}", 1);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), live.getComponent().getClassName());
        JSONObject only = new JSONArray(live.getStringExtra("deviceInfo")).getJSONObject(0);
        assertEquals("NVR-100 opens the channel of ID 1", 1, only.getJSONArray("Channels").getJSONObject(0).getInt("ID"));
    }

    @Test
    public void goVideoViewRefusesAnOfflineDevice() throws Exception {
        // exec returns the raw status, which must not be "1" for a device of status 0.
        String[] answer = page.exec("goVideoView", device("IPC-201", 1, 0), "", 2);
        assertFalse("refused", "1".equals(answer[0]));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The flag stays false after a refusal, so later opens are not blocked.
        assertFalse(MyApplication.isStartActivity);
    }

    @Test
    public void alarmsAreCountedReadListedAndDeleted() throws Exception {
        login();
        Inview4_SDK.getInstant().pushAlarm("{\"major_type\":1,\"DeviceID\":\"IPC-200\",\"Time\":\"2026-01-02 08:00:00\"}");
        Inview4_SDK.getInstant().pushAlarm("{\"major_type\":2,\"DeviceID\":\"NVR-100\",\"Time\":\"2026-01-03 09:00:00\"}");
        // Both pushed alarms count as unread.
        assertEquals("2", result("getUnreadNumber"));
        // A count of 1 from the earlier start time returns only the NVR-100 alarm, the later one,
        // so the list is newest first.
        String[] recent = page.exec("getRecentAlarmFromDB", "2026-01-01 00:00:00", 1);
        assertEquals("the first answer is the result", "1", recent[0]);
        // The result is a JSON string inside the message, so it is parsed twice.
        JSONArray alarms = new JSONArray(new JSONObject(recent[1]).getString("result"));
        assertEquals(1, alarms.length());
        assertEquals("NVR-100", alarms.getJSONObject(0).getString("DeviceID"));
        // A start time on the later alarm's day leaves one alarm even with a count of 10.
        assertEquals(1, new JSONArray(result("getRecentAlarmFromDB", "2026-01-03 00:00:00", 10)).length());
        assertEquals(0, call("setUnreadToRead").getInt("value"));
        assertEquals("0", result("getUnreadNumber"));
        // getAlarmSearchFromDevice answers 0 while logged in and -1 after logout.
        assertEquals(0, call("getAlarmSearchFromDevice").getInt("value"));
        assertEquals(0, call("deleteAllAlarm").getInt("value"));
        // An empty start time after deleteAllAlarm lists nothing.
        assertEquals(0, array("getRecentAlarmFromDB", "", 10).length());
        call("Inview_Logout");
        assertEquals(-1, call("getAlarmSearchFromDevice").getInt("value"));
    }

    @Test
    public void alarmShockVibrates() throws Exception {
        assertEquals(0, call("setAlarmShock").getInt("value"));
        // The check uses Robolectric's shadow of the Vibrator.
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }
}
