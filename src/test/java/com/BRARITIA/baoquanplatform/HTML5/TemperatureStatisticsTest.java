/*
 * Drives the temperature plugin calls through the page with a fixed set of readings and checks the
 * counts they return. snapshots() logs in, makes two person libraries holding three people, and
 * pushes four readings over three days through SunViewT5JNI. It also stores the Staff and Visitors
 * library IDs and ann's person ID in fields that both tests read afterwards, so it has to run
 * first. query() builds the group request body that several calls share. The second test adds one
 * more reading and follows an alarm from listing through image download and confirmation to
 * deletion.
 */
package com.BRARITIA.baoquanplatform.HTML5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BRARITIA.baoquanplatform.nativeFuntion.SunViewT5JNI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

/** Temperature statistics over the cameras' snapshots, and over-temperature alarms. */
public class TemperatureStatisticsTest extends PluginTestBase {
    /**
     * Library and person IDs that snapshots() fills in and the tests pass back into the page
     * calls.
     */
    private int staff;
    private int visitors;
    private int ann;

    /**
     * Each reading comes from camera TH-300 on channel 1; the temperature goes in unquoted as a
     * JSON number and the time as a string.
     */
    private static void snapshot(int person, double temperature, String time) throws Exception {
        SunViewT5JNI.getInstant().pushSnapshot("{\"UID\":\"TH-300\",\"Channel\":1,\"Temperature\":" + temperature
                + ",\"PersonID\":" + person + ",\"Time\":\"" + time + "\"}");
    }

    /**
     * ann and bob are added to Staff with 1, and cid to Visitors with 2. Staff gets three readings
     * over the first two days, and only 37.9 of them is above the threshold. cid's single 38.4
     * reading falls on the third day, which is outside the range that query() asks for.
     */
    private void snapshots() throws Exception {
        login();
        staff = addLibrary("Staff", "S1");
        visitors = addLibrary("Visitors", "V1");
        ann = addPerson("ann", staff, 1).getInt("ID");
        int bob = addPerson("bob", staff, 1).getInt("ID");
        int cid = addPerson("cid", visitors, 2).getInt("ID");
        snapshot(ann, 36.5, "2026-04-01 08:00:00");
        snapshot(ann, 37.9, "2026-04-02 08:00:00");
        snapshot(bob, 35.8, "2026-04-02 09:00:00");
        snapshot(cid, 38.4, "2026-04-03 10:00:00");
    }

    /**
     * For ids {staff, visitors} and type 0 this yields IDList [{ID:staff},{ID:visitors}] with
     * OrgQueryType 0, and a range that covers only the first two days.
     */
    private static String query(int[] ids, int queryType) throws Exception {
        JSONArray list = new JSONArray();
        for (int id : ids) {
            list.put(new JSONObject().put("ID", id));
        }
        return new JSONObject().put("IDList", list).put("QueryType", queryType).put("OrgQueryType", 0)
                .put("StartTime", "2026-04-01").put("EndTime", "2026-04-02").toString();
    }

    @Test
    public void statisticsCountTheSnapshotsOfTheRangeAndGroups() throws Exception {
        snapshots();
        assertEquals(2, array("initSunViewT5").length());
        assertEquals(2, array("get_person_group").length());
        // Staff over all three days: ann's two readings plus bob's one make Total 3, and only 37.9
        // counts as Over.
        JSONObject group = new JSONObject(result("get_temperature_statistics_of_group", staff, "2026-04-01", "2026-04-03", 0, 0));
        assertEquals(3, group.getInt("Total"));
        assertEquals(1, group.getInt("Over"));
        assertEquals(37.9, group.getDouble("MaxTemperature"), 0.001);
        // A fourth argument of 2 narrows the same range down to one of the three readings.
        assertEquals(1, new JSONObject(result("get_temperature_statistics_of_group", staff, "2026-04-01", "2026-04-03", 2, 0)).getInt("Total"));

        JSONArray groups = array("get_temperature_statistics_of_groups", query(new int[]{staff, visitors}, 0));
        assertEquals(3, groups.getJSONObject(0).getInt("Total"));
        assertEquals("the visitor came after the range", 0, groups.getJSONObject(1).getInt("Total"));
        // bob's 35.8, ann's 36.5 and ann's 37.9 each land in a different bucket.
        JSONObject distribution = array("get_temperature_statistics_distribution_of_groups", query(new int[]{staff}, 0)).getJSONObject(0);
        assertEquals(1, distribution.getInt("Below36"));
        assertEquals(1, distribution.getInt("From36To37"));
        assertEquals(1, distribution.getInt("Over"));

        // The List holds one row per person in Staff, which makes two rows; the row returned first
        // is ann's, the only person with two readings.
        JSONArray persons = new JSONObject(result("get_temperature_statistics_of_persons", query(new int[]{staff}, 0), 10, 1)).getJSONArray("List");
        assertEquals(2, persons.length());
        assertEquals(2, persons.getJSONObject(0).getInt("Total"));
        assertEquals(2, new JSONObject(result("get_temperature_statistics_of_person", ann, "2026-04-01", "2026-04-30", 0)).getInt("Total"));

        // The counts depend on the group and the next two arguments. Group -1 with 0 and 2 matches
        // two readings. With 2 and 0, Visitors matches cid's one reading and Staff matches none;
        // its members were added with 1, not 2.
        assertEquals(2, new JSONObject(result("get_snap_compare_result", -1, 0, 2, "", "2026-04-01", "2026-04-30", 1, 10)).getInt("Total"));
        assertEquals(1, new JSONObject(result("get_snap_compare_result", visitors, 2, 0, "", "2026-04-01", "2026-04-30", 1, 10)).getInt("Total"));
        assertEquals(0, new JSONObject(result("get_snap_compare_result", staff, 2, 0, "", "2026-04-01", "2026-04-30", 1, 10)).getInt("Total"));
    }

    @Test
    public void overTemperatureAlarmsAreListedConfirmedAndDeleted() throws Exception {
        snapshots();
        // This reading arrives last but is older than cid's, so the alarm list below shows it is
        // ordered by reading time.
        snapshot(ann, 38.0, "2026-04-02 12:00:00");
        // page.exec returns an array whose second element is a JSON object; its result string is
        // the alarm array itself, here asked for one alarm since the start of the first day.
        JSONArray alarms = new JSONArray(new JSONObject(page.exec("SunViewT5getRecentAlarmFromDB", "2026-04-01 00:00:00", 1)[1]).getString("result"));
        assertEquals(1, alarms.length());
        JSONObject newest = alarms.getJSONObject(0);
        assertEquals("the newest by time, not by arrival", 38.4, newest.getDouble("Temperature"), 0.001);

        JSONObject image = new JSONObject(result("downloadImg", newest.getString("DetailImageURL"), 3, String.valueOf(visitors)));
        assertTrue(new File(image.getString("strImagPath")).length() > 0);
        assertEquals("Visitors", image.getString("PersonGoupName"));

        assertEquals(0, call("AlarmComnfirmationSure", "{\"ID\":" + newest.getInt("ID") + ",\"Result\":\"fever\"}").getInt("value"));
        // A request with ID 1 and no Result is refused with -1.
        assertEquals(-1, call("AlarmComnfirmationSure", "{\"ID\":1}").getInt("value"));
        JSONObject confirmed = new JSONObject(result("OverTemperatureAlarmQuery", "{\"Confirmed\":1,\"Name\":\"\"}"));
        assertEquals(1, confirmed.getInt("Total"));
        assertEquals("fever", confirmed.getJSONArray("List").getJSONObject(0).getJSONObject("Confirmation").getString("Result"));
        // Unconfirmed alarms whose name contains an: ann's 37.9 and 38.0, her two readings above
        // the threshold.
        assertEquals(2, new JSONObject(result("OverTemperatureAlarmQuery", "{\"Confirmed\":0,\"Name\":\"an\"}")).getInt("Total"));

        assertEquals(0, call("SunViewT5DeleteAllAlarm").getInt("value"));
        // An empty start time with a limit of 10 still finds nothing after the delete.
        assertEquals(0, new JSONArray(new JSONObject(page.exec("SunViewT5getRecentAlarmFromDB", "", 10)[1]).getString("result")).length());
    }
}
