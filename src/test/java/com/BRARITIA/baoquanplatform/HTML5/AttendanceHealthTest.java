/*
 * Tests the attendance and health actions on records pushed into the Inview4_SDK singleton as
 * though devices had sent them. Punches feed the group member counts, per-person statistics,
 * details and schedules. Snapshots carrying temperatures feed the health archives, temperature
 * trends and daily over-threshold counts. Both tests log in and create their libraries and persons
 * first, so the person IDs in each pushed record refer to stored persons.
 */
package com.BRARITIA.baoquanplatform.HTML5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BRARITIA.baoquanplatform.nativeFuntion.Inview4_SDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

/** Attendance, and health and temperature. */
public class AttendanceHealthTest extends PluginTestBase {

    /**
     * Builds an attendance record for one person at one time from device TH-300 and pushes it
     * straight into the SDK.
     */
    private static void punch(int person, String time) throws Exception {
        Inview4_SDK.getInstant().pushAttendance("{\"PersonID\":" + person + ",\"DeviceID\":\"TH-300\",\"Time\":\"" + time + "\"}");
    }

    @Test
    public void attendanceIsCountedFromThePunchesOfTheGroupsMembers() throws Exception {
        login();
        int staff = addLibrary("Staff", "S1");
        // Persons of type 1 are counted as group members and the type 2 person as a visitor.
        int ann = addPerson("ann", staff, 1).getInt("ID");
        int eve = addPerson("eve", staff, 1).getInt("ID");
        int vic = addPerson("vic", staff, 2).getInt("ID");
        punch(ann, "2026-03-02 08:55:00");
        punch(ann, "2026-03-02 18:05:00");
        punch(ann, "2026-03-03 09:20:00");
        punch(ann, "2026-03-03 17:30:00");
        punch(eve, "2026-03-02 08:50:00");
        punch(vic, "2026-03-02 10:00:00");

        JSONObject group = array("get_AttendanceGroup").getJSONObject(0);
        // PersonCount is 2 because the type 2 person is left out.
        assertEquals("visitors are not members", 2, group.getInt("PersonCount"));
        // Archives lists all three persons of the library, and each has a LocalImg file on disk.
        JSONArray archives = array("get_ArchiveGroup").getJSONObject(0).getJSONArray("Archives");
        assertEquals(3, archives.length());
        assertTrue(new File(archives.getJSONObject(0).getString("LocalImg")).isFile());

        // For ann, Days is 2 for two punched days. Late is 1 because her 09:20 first punch on the
        // second day is after WorkStart 09:00. Early is 1: her 17:30 last punch counts as early,
        // while 18:05 on the first day does not.
        JSONArray statistics = array("get_ArchiveStatistics", "{\"GroupID\":1,\"StartTime\":\"2026-03-01\",\"EndTime\":\"2026-03-03\"}");
        JSONObject annStats = statistics.getJSONObject(0);
        assertEquals(ann, annStats.getInt("ArchiveID"));
        assertEquals(2, annStats.getInt("Days"));
        assertEquals(1, annStats.getInt("Late"));
        assertEquals(1, annStats.getInt("Early"));
        assertEquals(1, statistics.getJSONObject(1).getInt("Days"));
        // A range of only the last day leaves ann with 1 day, so the end day is included.
        assertEquals(1, array("get_ArchiveStatistics", "{\"GroupID\":1,\"StartTime\":\"2026-03-03\",\"EndTime\":\"2026-03-03\"}")
                .getJSONObject(0).getInt("Days"));

        // All four of ann's punches are listed.
        assertEquals(4, array("get_AttendanceDetails", ann).length());
        // Name "ev" matches eve by part of her name, and only her punch on that day is returned.
        assertEquals(1, array("GetAttendanceQuery", "{\"GroupID\":1,\"StartTime\":\"2026-03-02\",\"EndTime\":\"2026-03-02\",\"Name\":\"ev\"}").length());
        assertEquals("09:00:00", array("AttendanceGroupSchedule").getJSONObject(0).getString("WorkStart"));
        JSONArray days = new JSONObject(result("AttendancePersonScheduleDetails", 1, ann)).getJSONArray("Days");
        // Days[1] is the second punched day, and First is that day's earliest punch.
        assertEquals("2026-03-03 09:20:00", days.getJSONObject(1).getString("First"));
        // The type 2 person is not in the attendance group, so the schedule details answer -1.
        assertEquals(-1, call("AttendancePersonScheduleDetails", 1, vic).getInt("value"));
        assertEquals(1, new JSONObject(result("GetAttendanceSchedulePersonalInfo", eve)).getJSONArray("AttendanceGroups").length());
    }

    /**
     * Pushes a temperature capture for a person on device TH-300, channel 1.
     */
    private static void snapshot(int person, double temperature, String time) throws Exception {
        Inview4_SDK.getInstant().pushSnapshot("{\"UID\":\"TH-300\",\"Channel\":1,\"Temperature\":" + temperature
                + ",\"PersonID\":" + person + ",\"Time\":\"" + time + "\"}");
    }

    @Test
    public void healthArchivesAndTemperaturesArePerPerson() throws Exception {
        login();
        int staff = addLibrary("Staff", "S1");
        int visitors = addLibrary("Visitors", "V1");
        int ann = addPerson("ann", staff, 1).getInt("ID");
        int bob = addPerson("bob", staff, 1).getInt("ID");
        int cid = addPerson("cid", visitors, 2).getInt("ID");
        // paid holds the ID of the person the archive belongs to.
        JSONObject archive = new JSONObject().put("paid", ann).put("height", 170).put("weight", 61.2)
                .put("leftEyeVision", "4.8").put("rightEyeVision", "4.9").put("pastMedical", "none").put("familyMedical", "none");
        assertEquals(0, call("addHealthArchive", archive).getInt("value"));
        // The same archive with paid changed to 1 is expected to be refused with -1.
        assertEquals(-1, call("addHealthArchive", archive.put("paid", 1)).getInt("value"));

        // ann is snapped twice today, bob on an earlier day, and cid today.
        snapshot(ann, 36.6, TODAY + " 08:00:00");
        snapshot(ann, 38.1, TODAY + " 12:00:00");
        snapshot(bob, 36.4, "2026-01-05 08:00:00");
        snapshot(cid, 37.5, TODAY + " 09:00:00");

        // With the third argument 1, the staff library yields one row, ann's, carrying her archive
        // and her later temperature, 38.1 rather than 36.6.
        JSONObject withArchive = new JSONObject(result("getHealthArchive", new JSONArray().put(staff), -1, 1, 1, "", 0, ""));
        assertEquals(1, withArchive.getInt("Total"));
        JSONObject annRow = withArchive.getJSONArray("List").getJSONObject(0);
        // The weight must read back as the string "61.2", not as a rounded float form.
        assertEquals("61.2 reads back as given", "61.2", annRow.getJSONObject("HealthArchive").getString("weight"));
        assertEquals(38.1, annRow.getDouble("LastTemperature"), 0.001);
        assertEquals(1, new JSONObject(result("getHealthArchive", new JSONArray().put(staff), -1, 2, 1, "", 0, "")).getInt("Total"));
        // With no libraries given, a sixth argument of 1 and a time today, Total is 2: ann and
        // cid. Bob's earlier snapshot does not count, and the same call with an empty time answers
        // -1.
        assertEquals("snapped today", 2, new JSONObject(result("getHealthArchive", new JSONArray(), -1, 0, 1, "", 1, TODAY + " 10:00:00")).getInt("Total"));
        assertEquals("no day given", -1, call("getHealthArchive", new JSONArray(), -1, 0, 1, "", 1, "").getInt("value"));

        // With a 37.3 threshold, 38.1 and 37.5 are over it, while 36.6 and 36.4 are not.
        assertEquals(37.3, new JSONObject(result("getTemperatureFilterParam")).getDouble("OverTemperatureThreshold"), 0.001);
        // A second argument of 0 returns both of ann's readings from today, earliest first; a
        // second argument of 2 returns one.
        JSONArray trend = array("getPersonTempTrend", ann, 0, TODAY, TODAY);
        assertEquals(2, trend.length());
        assertEquals(36.6, trend.getJSONObject(0).getDouble("Temperature"), 0.001);
        assertEquals(1, array("getPersonTempTrend", ann, 2, TODAY, TODAY).length());
        assertEquals(1, new JSONObject(result("getOverTempDiagnosis", ann, 1)).getInt("Total"));

        // Groups come back in the order of IDList. Staff counts ann's two snapshots today, one of
        // them over the threshold, and Visitors counts cid's 37.5 as over.
        JSONArray today = array("getTodayTempSnapCountByGroup", "{\"IDList\":[" + staff + "," + visitors + "]}");
        assertEquals(2, today.getJSONObject(0).getInt("Total"));
        assertEquals(1, today.getJSONObject(0).getInt("Over"));
        assertEquals(1, today.getJSONObject(1).getInt("Over"));
    }
}
