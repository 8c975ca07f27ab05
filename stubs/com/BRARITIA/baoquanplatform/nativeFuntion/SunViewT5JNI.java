/*
 * Stand-in for the Java face of the maker's native SunViewT5 temperature library and the thermal
 * cameras behind it (neither can be had here). Statistics are computed from the temperature
 * snapshots in PlatformStore; person groups are the face libraries; results are "json~code" where
 * nativeSDK splits on "~". pushSnapshot is the stand-in's own: a camera sends a snapshot, as the
 * native library reports it to PandaDeviceActivity.CCallJavaAlarmInfo.
 *
 * Query arguments: QueryType / temperatureType 0 all snapshots, 1 normal only, 2 over-temperature
 * only; OrgQueryType 1 takes every group instead of the given ones; a group, person type or
 * certificate number of 0, -1 or "" does not filter.
 */
package com.BRARITIA.baoquanplatform.nativeFuntion;

import com.BRARITIA.baoquanplatform.activity.ActivityManager.PandaDeviceActivityManager;
import com.BRARITIA.baoquanplatform.activity.PandaDeviceActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SunViewT5JNI {
    private static final SunViewT5JNI instance = new SunViewT5JNI();
    private String startTime;
    private String endTime;
    private String temperatureImgPath;

    public static SunViewT5JNI getInstant() {
        return instance;
    }

    private static PlatformStore store() {
        return PlatformStore.get();
    }

    /** The default time range of the statistics. */
    public synchronized void setTiem(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public synchronized int init(String dbPath) {
        store();
        return 0;
    }

    public synchronized void setTemperatureImgPath(String path) {
        temperatureImgPath = path;
    }

    public synchronized String get_person_group() {
        return Inview4_SDK.getInstant().getGroupDataBaseSelector();
    }

    public synchronized String getPersonGroupName(int id) {
        JSONObject library = store().library(id);
        return library == null ? "" : library.optString("Name");
    }

    private String start(String start) {
        return start == null || start.length() == 0 ? startTime : start;
    }

    private String end(String end) {
        return end == null || end.length() == 0 ? endTime : end;
    }

    private List<JSONObject> ofGroup(List<JSONObject> snaps, int groupId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject snapshot : snaps) {
            if (groupId <= 0 || snapshot.optInt("PersonGroupID", -1) == groupId) {
                found.add(snapshot);
            }
        }
        return found;
    }

    public synchronized String getTemperatureStatisticsOfGroup(int queryType, String start, String end, int groupId, int orgQueryType) {
        try {
            List<JSONObject> snaps = ofGroup(store().snapshots(start(start), end(end), queryType), orgQueryType == 1 ? 0 : groupId);
            return PlatformStore.statistics(snaps).put("GroupID", groupId).put("GroupName", getPersonGroupName(groupId)) + "~0";
        } catch (JSONException e) {
            return "~-1";
        }
    }

    public synchronized String getTemperatureStatisticsOfGroups(int queryType, String start, String end, int[] ids, int orgQueryType) {
        JSONArray result = new JSONArray();
        List<JSONObject> snaps = store().snapshots(start(start), end(end), queryType);
        try {
            if (orgQueryType == 1) {
                ids = PlatformStore.ints(idsOf(store().libraries));
            }
            for (int id : ids) {
                result.put(PlatformStore.statistics(ofGroup(snaps, id)).put("GroupID", id).put("GroupName", getPersonGroupName(id)));
            }
            return result + "~0";
        } catch (JSONException e) {
            return "~-1";
        }
    }

    private static JSONArray idsOf(List<JSONObject> items) {
        JSONArray ids = new JSONArray();
        for (JSONObject item : items) {
            ids.put(item.optInt("ID"));
        }
        return ids;
    }

    /** Per group of {IDList, StartTime, EndTime}: snapshot counts below 36, 36 to 37, 37 to the threshold, and above it. */
    public synchronized String getTemperatureStatisticsDistributionOfGroups(String json) {
        try {
            JSONObject query = new JSONObject(json);
            JSONArray groups = query.optJSONArray("IDList");
            List<JSONObject> snaps = store().snapshots(start(query.optString("StartTime")), end(query.optString("EndTime")), 0);
            JSONArray result = new JSONArray();
            for (int i = 0; groups != null && i < groups.length(); i++) {
                Object entry = groups.get(i);
                int id = entry instanceof JSONObject ? ((JSONObject) entry).optInt("ID") : groups.optInt(i);
                int[] buckets = new int[4];
                for (JSONObject snapshot : ofGroup(snaps, id)) {
                    double t = snapshot.optDouble("Temperature");
                    buckets[t < 36 ? 0 : t < 37 ? 1 : t < store().threshold() ? 2 : 3]++;
                }
                result.put(new JSONObject().put("GroupID", id).put("GroupName", getPersonGroupName(id))
                        .put("Below36", buckets[0]).put("From36To37", buckets[1]).put("From37", buckets[2]).put("Over", buckets[3]));
            }
            return result.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** A page of the group's persons with their snapshot statistics. */
    public synchronized String getTemperatureStatisticsOfPersons(int queryType, String start, String end, int groupId, int pageSize, int pageNum) {
        try {
            List<JSONObject> snaps = ofGroup(store().snapshots(start(start), end(end), queryType), groupId);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject person : store().persons) {
                if (groupId > 0 && person.optInt("GroupID") != groupId) {
                    continue;
                }
                List<JSONObject> own = new ArrayList<>();
                for (JSONObject snapshot : snaps) {
                    if (snapshot.optInt("PersonID", -1) == person.optInt("ID")) {
                        own.add(snapshot);
                    }
                }
                rows.add(PlatformStore.statistics(own).put("PersonID", person.optInt("ID")).put("Name", person.optString("Name")));
            }
            return PlatformStore.paged(rows, pageNum, pageSize) + "~0";
        } catch (JSONException e) {
            return "~-1";
        }
    }

    public synchronized String getTemperatureStatisticsOfPerson(int queryType, int personId, String start, String end) {
        try {
            List<JSONObject> own = new ArrayList<>();
            for (JSONObject snapshot : store().snapshots(start(start), end(end), queryType)) {
                if (snapshot.optInt("PersonID", -1) == personId) {
                    own.add(snapshot);
                }
            }
            return PlatformStore.statistics(own).put("PersonID", personId).put("List", PlatformStore.toArray(own)) + "~0";
        } catch (JSONException e) {
            return "~-1";
        }
    }

    public synchronized String get_snap_compare_result(int groupID, int personType, int temperatureType, String certificateNo,
                                                       String start, String end, int pageNum, int pageSize) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject snapshot : ofGroup(store().snapshots(start(start), end(end), temperatureType), groupID)) {
            if ((personType <= 0 || snapshot.optInt("PersonType", -1) == personType)
                    && (certificateNo == null || certificateNo.length() == 0 || certificateNo.equals(snapshot.optString("CertificateNo")))) {
                found.add(snapshot);
            }
        }
        try {
            return PlatformStore.paged(found, pageNum, pageSize) + "~0";
        } catch (JSONException e) {
            return "~-1";
        }
    }

    /** Fetches a snapshot image by its URL to the local path: 0, or -1 for an unknown URL. */
    public synchronized int downloadFileOpen(String localPath, String url) {
        return Inview4_SDK.getInstant().downTemperatureImg("", localPath, url);
    }

    private List<JSONObject> overTemperatureAlarms(String start, String end) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject snapshot : store().snapshots(start, end, 2)) {
            if (!store().deletedAlarms.contains(snapshot.optInt("ID"))) {
                found.add(withConfirmation(snapshot));
            }
        }
        return found;
    }

    private JSONObject withConfirmation(JSONObject snapshot) {
        JSONObject confirmation = store().confirmations.get(snapshot.optInt("ID"));
        try {
            return PlatformStore.copy(snapshot).put("Confirmed", confirmation == null ? 0 : 1)
                    .put("Confirmation", confirmation == null ? JSONObject.NULL : confirmation);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Up to count over-temperature alarms from startTime on, newest first: "json~0". */
    public synchronized String getRecentAlarmFromDB(String startTime, int count) {
        List<JSONObject> alarms = overTemperatureAlarms(startTime, null);
        return PlatformStore.toArray(alarms.subList(0, Math.min(count, alarms.size()))) + "~0";
    }

    public synchronized int deleteAllAlarm() {
        for (JSONObject snapshot : store().snapshots(null, null, 2)) {
            store().deletedAlarms.add(snapshot.optInt("ID"));
        }
        return 0;
    }

    /** Confirms an over-temperature alarm ({ID, Result, Remark}): 0, or -1 for no such alarm. */
    public synchronized int SetOverTemperatureAlarmMessage(String alarmJson) {
        try {
            JSONObject confirmation = new JSONObject(alarmJson);
            JSONObject snapshot = PlatformStore.find(store().snapshots, "ID", confirmation.optInt("ID"));
            if (snapshot == null || snapshot.optInt("Overed") != 1) {
                return -1;
            }
            store().confirmations.put(confirmation.optInt("ID"), confirmation.put("ConfirmTime", PlatformStore.now()));
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    /** Over-temperature alarms of {StartTime, EndTime, Confirmed (-1 any, 0 no, 1 yes), Name, PageNum, PageSize}. */
    public synchronized String OverTemperatureAlarmQuery(String queryJson) {
        try {
            JSONObject query = new JSONObject(queryJson);
            int confirmed = query.optInt("Confirmed", -1);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject alarm : overTemperatureAlarms(query.optString("StartTime"), query.optString("EndTime"))) {
                if ((confirmed < 0 || alarm.optInt("Confirmed") == confirmed) && alarm.optString("Name").contains(query.optString("Name"))) {
                    found.add(alarm);
                }
            }
            return PlatformStore.paged(found, query.optInt("PageNum", 1), query.optInt("PageSize", 20)).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Stand-in only: a thermal camera sends a temperature snapshot (UID, Channel, Temperature,
     * optional PersonID, Time, FaceImage); its image is saved under the temperature image path and
     * the open thermal screen is told.
     */
    public void pushSnapshot(String snapshotJson) throws JSONException {
        String imgPath;
        synchronized (this) {
            imgPath = temperatureImgPath;
        }
        JSONObject snapshot = Inview4_SDK.addSnapshot(snapshotJson, imgPath);
        PlatformStore.writeImage(snapshot.getString("TemperatureImgLocalPath"), snapshot.optInt("Overed") == 1);
        List<PandaDeviceActivity> screens = PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList();
        if (!screens.isEmpty()) {
            screens.get(0).CCallJavaAlarmInfo(snapshot.toString());
        }
    }
}
