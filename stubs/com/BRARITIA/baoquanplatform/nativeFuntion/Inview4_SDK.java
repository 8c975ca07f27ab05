/*
 * Stand-in for the Java face of the maker's native Inview4 SDK and the video/face/temperature
 * platform server behind it (neither can be had here). Answers are computed from the arguments
 * and from PlatformStore; results use the shapes nativeSDK parses ("result~code" where it splits
 * on "~"). The push* and endSession calls are the stand-in's own: they play the server, and make
 * the callbacks the native library makes on the registered DeviceManagerActivity.
 */
package com.BRARITIA.baoquanplatform.nativeFuntion;

import com.BRARITIA.baoquanplatform.activity.ActivityManager.DeviceActivityManager;
import com.BRARITIA.baoquanplatform.activity.DeviceManagerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class Inview4_SDK {
    private static final int PAGE_SIZE = 20;
    private static final Inview4_SDK instance = new Inview4_SDK();
    private JSONObject loginUser;
    private String attendanceNotifyImgPath;

    public static Inview4_SDK getInstant() {
        return instance;
    }

    private static PlatformStore store() {
        return PlatformStore.get();
    }

    /** Makes a callback on the registered launcher, as the native library does; none without one. */
    private static void toPage(Consumer<DeviceManagerActivity> callback) {
        List<DeviceManagerActivity> list = DeviceActivityManager.getInstance().getVideoWindowList();
        if (!list.isEmpty()) {
            callback.accept(list.get(list.size() - 1));
        }
    }

    public synchronized int init(String dbPath) {
        store();
        return 0;
    }

    public synchronized void setAttendanceNotifyImgPath(String path) {
        attendanceNotifyImgPath = path;
    }

    /** The user's session as JSON, or "" for an unknown user or a wrong password. */
    public synchronized String Login(String serverIP, String user, String pwd, int port) {
        JSONObject account = PlatformStore.find(PlatformStore.list(store().array("Users")), "User", user);
        if (account == null || !account.optString("Password").equals(pwd)) {
            return "";
        }
        try {
            loginUser = new JSONObject().put("User", user).put("Name", account.optString("Name"))
                    .put("OrgID", account.optInt("OrgID")).put("Server", serverIP + ":" + port)
                    .put("Organizations", store().array("Organizations"));
            return loginUser.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public synchronized void LogOut() {
        loginUser = null;
    }

    /** Devices of the organisation and of the organisations below it, as DeviceInfo JSON; none without a session. */
    public synchronized String getDeviceByOrgID(int orgID) {
        if (loginUser == null) {
            return "[]";
        }
        List<JSONObject> organizations = PlatformStore.list(store().array("Organizations"));
        JSONArray result = new JSONArray();
        for (JSONObject device : PlatformStore.list(store().array("Devices"))) {
            int org = device.optInt("OrgID");
            while (org != 0 && org != orgID) {
                JSONObject organization = PlatformStore.find(organizations, "ID", org);
                org = organization == null ? 0 : organization.optInt("ParentID");
            }
            if (org == orgID) {
                result.put(device);
            }
        }
        return result.toString();
    }

    // ---- alarms ----

    public synchronized int getUnreadNumber() {
        int count = 0;
        for (JSONObject alarm : store().alarms) {
            count += alarm.optInt("IsRead") == 0 ? 1 : 0;
        }
        return count;
    }

    public synchronized int setUnreadToRead() {
        try {
            for (JSONObject alarm : store().alarms) {
                alarm.put("IsRead", 1);
            }
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    public synchronized int deleteAllAlarm() {
        store().alarms.clear();
        return 0;
    }

    /** Asks the devices for their alarms: 0 in a session, -1 without one. */
    public synchronized int getAlarmSearchInview() {
        return loginUser == null ? -1 : 0;
    }

    /** Up to count alarms from startTime on, newest first: "json~0". */
    public synchronized String getRecentAlarmFromDB(String startTime, int count) {
        List<JSONObject> alarms = new ArrayList<>();
        for (JSONObject alarm : store().alarms) {
            if (PlatformStore.inRange(alarm.optString("Time"), startTime, null)) {
                alarms.add(0, alarm);
            }
        }
        PlatformStore.newestFirst(alarms);
        return PlatformStore.toArray(alarms.subList(0, Math.min(count, alarms.size()))) + "~0";
    }

    /** Stand-in only: the server pushes an alarm (a JSON object with major_type). */
    public void pushAlarm(String alarmJson) throws JSONException {
        JSONObject alarm = new JSONObject(alarmJson);
        synchronized (this) {
            alarm.put("AlarmID", store().nextId++).put("IsRead", 0);
            if (!alarm.has("Time")) {
                alarm.put("Time", PlatformStore.now());
            }
            store().alarms.add(alarm);
        }
        toPage(activity -> activity.CCallJavaAlarmInfo(alarm.toString()));
    }

    /**
     * Stand-in only: the platform pushes a temperature snapshot of a camera (UID, Channel,
     * Temperature, optional PersonID, Time and FaceImage, the local path of the captured face).
     */
    public void pushSnapshot(String snapshotJson) throws JSONException {
        JSONObject snapshot = addSnapshot(snapshotJson, attendanceNotifyImgPath);
        toPage(activity -> activity.CCallJavaAlarmInfo(snapshot.toString()));
    }

    static JSONObject addSnapshot(String snapshotJson, String imgPath) throws JSONException {
        PlatformStore store = store();
        JSONObject snapshot = new JSONObject(snapshotJson);
        synchronized (instance) {
            int id = store.nextId++;
            double temperature = snapshot.getDouble("Temperature");
            snapshot.put("ID", id).put("Overed", temperature >= store.threshold() ? 1 : 0)
                    .put("ServerUID", snapshot.optString("ServerUID", "platform"))
                    .put("DetailImageURL", "/snap/" + id + ".jpg")
                    .put("TemperatureImgLocalPath", imgPath + "/" + id + ".jpg");
            if (!snapshot.has("Time")) {
                snapshot.put("Time", PlatformStore.now());
            }
            JSONObject person = store.person(snapshot.optInt("PersonID", -1));
            if (person != null) {
                JSONObject library = store.library(person.optInt("GroupID"));
                snapshot.put("Name", person.optString("Name")).put("PersonGroupID", person.optInt("GroupID"))
                        .put("PersonGoupName", library == null ? "" : library.optString("Name"))
                        .put("PersonType", person.optInt("PersonType")).put("CertificateNo", person.optString("CertificateNo"));
            }
            byte[] face = PlatformStore.read(snapshot.optString("FaceImage", null));
            if (face != null) {
                store.files.put("snap/" + id, face);
            }
            snapshot.remove("FaceImage");
            store.snapshots.add(snapshot);
        }
        return snapshot;
    }

    /** Fetches a snapshot's temperature image to the local path: 0, or -1 for an unknown URL. */
    public synchronized int downTemperatureImg(String serverUID, String localPath, String url) {
        for (JSONObject snapshot : store().snapshots) {
            if (snapshot.optString("DetailImageURL").equals(url)) {
                return PlatformStore.writeImage(localPath, snapshot.optInt("Overed") == 1) ? 0 : -1;
            }
        }
        return -1;
    }

    /** Stand-in only: the session ends (event 1) or is replaced by another login (event 11). */
    public void endSession(int eventID, String info) {
        synchronized (this) {
            loginUser = null;
        }
        toPage(activity -> activity.handleInviewSDK(eventID, info));
    }

    // ---- favourites ----

    /** The platform's favourite groups: [{ID, Name, Channels: [{DeviceID, ChannelID}]}]. */
    public synchronized String getFavoriteGroups() {
        return PlatformStore.toArray(store().favoriteGroups).toString();
    }

    /** Adds a favourite group: "group~0"; "~-1" without a name, "~-2" for a name in use. */
    public String addFavoriteGroup(String name) {
        JSONObject group;
        synchronized (this) {
            if (name == null || name.trim().length() == 0) {
                return "~-1";
            }
            if (PlatformStore.find(store().favoriteGroups, "Name", name) != null) {
                return "~-2";
            }
            try {
                group = new JSONObject().put("ID", store().nextId++).put("Name", name).put("Channels", new JSONArray());
            } catch (JSONException e) {
                return "~-1";
            }
            store().favoriteGroups.add(group);
        }
        groupsChanged();
        return group + "~0";
    }

    /** Adds a device channel to a favourite group: 0; -1 for no such group, -2 when it is there already. */
    public int addFavoriteChannel(int groupId, String deviceId, int channelId) {
        synchronized (this) {
            JSONObject group = PlatformStore.find(store().favoriteGroups, "ID", groupId);
            if (group == null) {
                return -1;
            }
            try {
                JSONArray channels = group.optJSONArray("Channels");
                if (channels == null) {
                    channels = new JSONArray();
                    group.put("Channels", channels);
                }
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject channel = channels.getJSONObject(i);
                    if (channel.optString("DeviceID").equals(deviceId) && channel.optInt("ChannelID") == channelId) {
                        return -2;
                    }
                }
                channels.put(new JSONObject().put("DeviceID", deviceId).put("ChannelID", channelId));
            } catch (JSONException e) {
                return -1;
            }
        }
        groupsChanged();
        return 0;
    }

    private void groupsChanged() {
        toPage(activity -> activity.updateGroupList(getFavoriteGroups()));
    }

    // ---- face libraries ----

    /** The face libraries with their person counts; "" without a session. */
    public synchronized String registerFaceDataBase() {
        if (loginUser == null) {
            return "";
        }
        JSONArray result = new JSONArray();
        try {
            for (JSONObject library : store().libraries) {
                int count = 0;
                for (JSONObject person : store().persons) {
                    count += person.optInt("GroupID") == library.optInt("ID") ? 1 : 0;
                }
                result.put(PlatformStore.copy(library).put("PersonCount", count));
            }
        } catch (JSONException e) {
            return "";
        }
        return result.toString();
    }

    public synchronized String getGroupDataBaseSelector() {
        JSONArray result = new JSONArray();
        try {
            for (JSONObject library : store().libraries) {
                result.put(new JSONObject().put("ID", library.optInt("ID")).put("Name", library.optString("Name")));
            }
        } catch (JSONException e) {
            return "";
        }
        return result.toString();
    }

    public synchronized String getGroupDataBaseForGroupCode(String groupCode) {
        JSONObject library = PlatformStore.find(store().libraries, "GroupCode", groupCode);
        return library == null ? "~-1" : library + "~0";
    }

    /** Adds a library ({Name, GroupCode, Remark}): "library~0"; "~-1" without a name, "~-2" for a name in use. */
    public synchronized String addPersonGroupDataBase(String libraryJson) {
        try {
            JSONObject library = new JSONObject(libraryJson);
            String name = library.optString("Name");
            if (name.length() == 0) {
                return "~-1";
            }
            if (PlatformStore.find(store().libraries, "Name", name) != null) {
                return "~-2";
            }
            library.put("ID", store().nextId++);
            store().libraries.add(library);
            return library + "~0";
        } catch (JSONException e) {
            return "~-1";
        }
    }

    public synchronized String updatePersonGroupDataBase(String libraryJson) {
        try {
            JSONObject changes = new JSONObject(libraryJson);
            JSONObject library = store().library(changes.optInt("ID"));
            if (library == null) {
                return "~-1";
            }
            PlatformStore.merge(library, changes);
            return library + "~0";
        } catch (JSONException e) {
            return "~-1";
        }
    }

    /** Deletes the libraries of a JSON id list, with their persons: "count~0". */
    public synchronized String deletePersonGroupDataBase(String ids) {
        try {
            int[] libraryIds = PlatformStore.ints(new JSONArray(ids));
            int count = 0;
            for (int id : libraryIds) {
                JSONObject library = store().library(id);
                if (library != null) {
                    store().libraries.remove(library);
                    count++;
                    for (JSONObject person : new ArrayList<>(store().persons)) {
                        if (person.optInt("GroupID") == id) {
                            store().persons.remove(person);
                        }
                    }
                }
            }
            return count + "~0";
        } catch (JSONException e) {
            return "~-1";
        }
    }

    // ---- persons ----

    /** Adds a person ({Name, GroupID, PersonType, CertificateNo, faceImgPath, ...}) and uploads the face. */
    public synchronized String addPerson(String personJson, String remoteImagePath) {
        try {
            JSONObject person = new JSONObject(personJson);
            if (person.optString("Name").length() == 0 || store().library(person.optInt("GroupID")) == null) {
                return "~-1";
            }
            person.put("ID", store().nextId++).put("romoteImgPath", remoteImagePath);
            person.remove("value");
            person.remove("result");
            byte[] face = PlatformStore.read(person.optString("faceImgPath", null));
            if (face != null) {
                store().files.put(remoteImagePath, face);
            }
            store().persons.add(person);
            return person + "~0";
        } catch (JSONException e) {
            return "~-1";
        }
    }

    /** Changes a person; with isChange 1 the face at faceImgPath is uploaded again. */
    public synchronized int updatePerson(String personJson, int isChange) {
        try {
            JSONObject changes = new JSONObject(personJson);
            JSONObject person = store().person(changes.optInt("ID"));
            if (person == null) {
                return -1;
            }
            PlatformStore.merge(person, changes);
            if (isChange == 1) {
                byte[] face = PlatformStore.read(person.optString("faceImgPath", null));
                if (face == null) {
                    return -1;
                }
                store().files.put(person.optString("romoteImgPath"), face);
            }
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    public synchronized String deletePerson(String ids) {
        try {
            int count = 0;
            for (int id : PlatformStore.ints(new JSONArray(ids))) {
                JSONObject person = store().person(id);
                if (person != null) {
                    store().persons.remove(person);
                    store().healthArchives.remove(id);
                    count++;
                }
            }
            return count + "~0";
        } catch (JSONException e) {
            return "~-1";
        }
    }

    /** A page of the persons of the libraries (all with an empty list) whose name holds searchName. */
    public synchronized String getPersonList(int[] groupIds, int pageNum, String searchName) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject person : store().persons) {
            if ((groupIds.length == 0 || PlatformStore.contains(groupIds, person.optInt("GroupID")))
                    && (searchName == null || person.optString("Name").contains(searchName))) {
                found.add(person);
            }
        }
        try {
            return PlatformStore.paged(found, pageNum, PAGE_SIZE).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public synchronized String getPersonTypeList() {
        return store().array("PersonTypes") + "~0";
    }

    /** Downloads a registered face to the local path: 0, or -1 when the server has no such file. */
    public int downPersonFaceImage(String localPath, String remotePath, int serverType) {
        byte[] face;
        synchronized (this) {
            face = store().files.get(remotePath);
        }
        if (face == null || !PlatformStore.writeBytes(localPath, face)) {
            return -1;
        }
        toPage(activity -> activity.handleInviewSDK(6, ""));
        return 0;
    }

    // ---- face search ----

    /**
     * Searches the snapshots of the time range (and of the device, unless deviceUid is empty) for
     * the face at faceImgPath; a face matches (similarity 100) when it is the same image. One page
     * of matches is saved in saveDir, each named by its date and time: "0", or "-1" without a session.
     */
    public String searchSnapFace(int similarity, String startTime, String endTime, String faceImgPath, String remoteURL,
                                 String saveDir, String deviceUid, String deviceName, int page) {
        byte[] face = PlatformStore.read(faceImgPath);
        List<JSONObject> matches = new ArrayList<>();
        synchronized (this) {
            if (loginUser == null) {
                return "-1";
            }
            store().files.put(remoteURL, face);
            for (JSONObject snapshot : store().snapshots(startTime, endTime, 0)) {
                int score = PlatformStore.sameImage(face, store().snapshotFace(snapshot)) ? 100 : 0;
                if (score >= similarity && (deviceUid == null || deviceUid.length() == 0 || deviceUid.equals(snapshot.optString("UID")))) {
                    matches.add(snapshot);
                }
            }
            saveResults(PlatformStore.page(matches, page, PAGE_SIZE), saveDir);
        }
        searchFinished();
        return "0";
    }

    /** Snapshots of persons of the libraries in param ({page, LibraryIDs, StartTime, EndTime}), saved in saveDir. */
    public String searchSnapFaceByLibraryList(String param, String saveDir) throws JSONException {
        JSONObject query = new JSONObject(param);
        int[] libraryIds = PlatformStore.ints(query.optJSONArray("LibraryIDs"));
        JSONArray result = new JSONArray();
        synchronized (this) {
            List<JSONObject> matches = new ArrayList<>();
            for (JSONObject snapshot : store().snapshots(query.optString("StartTime"), query.optString("EndTime"), 0)) {
                if (snapshot.has("PersonGroupID") && PlatformStore.contains(libraryIds, snapshot.optInt("PersonGroupID"))) {
                    matches.add(snapshot);
                }
            }
            for (JSONObject saved : saveResults(PlatformStore.page(matches, query.optInt("page", 1), PAGE_SIZE), saveDir)) {
                result.put(saved);
            }
        }
        searchFinished();
        return result.toString();
    }

    private List<JSONObject> saveResults(List<JSONObject> matches, String saveDir) {
        List<JSONObject> saved = new ArrayList<>();
        for (JSONObject snapshot : matches) {
            String time = snapshot.optString("Time");
            String path = saveDir + "/" + time.replace(" ", "") + "_" + snapshot.optInt("ID") + ".jpg";
            byte[] face = store().snapshotFace(snapshot);
            boolean written = face != null ? PlatformStore.writeBytes(path, face) : PlatformStore.writeImage(path, snapshot.optInt("Overed") == 1);
            if (written) {
                try {
                    saved.add(PlatformStore.copy(snapshot).put("date", time.substring(0, 10)).put("localUrl", path));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return saved;
    }

    private void searchFinished() {
        toPage(activity -> activity.handleInviewSDK(5, ""));
    }

    /** The snapshot a saved search result image shows: "snapshot~0", or "~-1". */
    public synchronized String getFaceSearchResultImgDetail(String imgUrl) {
        String name = new File(imgUrl).getName();
        int id;
        try {
            id = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.')));
        } catch (RuntimeException e) {
            return "~-1";
        }
        JSONObject snapshot = PlatformStore.find(store().snapshots, "ID", id);
        return snapshot == null ? "~-1" : snapshot + "~0";
    }

    /** The devices of the face-capable types the data file lists. */
    public synchronized String getAllFaceDevice() {
        int[] types = PlatformStore.ints(store().data.optJSONArray("FaceDeviceTypes"));
        JSONArray result = new JSONArray();
        for (JSONObject device : PlatformStore.list(store().array("Devices"))) {
            if (PlatformStore.contains(types, device.optInt("DeviceType"))) {
                result.put(device);
            }
        }
        return result.toString();
    }

    // ---- attendance ----

    private List<JSONObject> members(JSONObject group) {
        int[] types = PlatformStore.ints(group.optJSONArray("PersonTypes"));
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject person : store().persons) {
            if (PlatformStore.contains(types, person.optInt("PersonType"))) {
                members.add(person);
            }
        }
        return members;
    }

    private JSONObject attendanceGroup(int id) {
        return PlatformStore.find(PlatformStore.list(store().array("AttendanceGroups")), "ID", id);
    }

    /** The attendance groups with their member counts. */
    public synchronized String getAttendancePersonGroup() {
        JSONArray result = new JSONArray();
        try {
            for (JSONObject group : PlatformStore.list(store().array("AttendanceGroups"))) {
                result.put(new JSONObject().put("ID", group.optInt("ID")).put("Name", group.optString("Name"))
                        .put("PersonCount", members(group).size()));
            }
        } catch (JSONException e) {
            return "";
        }
        return result.toString();
    }

    /** The face libraries with their persons, each person's face saved under imgPath as LocalImg. */
    public synchronized String getArchiveGroup(String imgPath) {
        JSONArray result = new JSONArray();
        try {
            for (JSONObject library : store().libraries) {
                JSONArray archives = new JSONArray();
                for (JSONObject person : store().persons) {
                    if (person.optInt("GroupID") == library.optInt("ID")) {
                        JSONObject archive = PlatformStore.copy(person);
                        byte[] face = store().files.get(person.optString("romoteImgPath"));
                        String local = imgPath + "/" + person.optInt("ID") + ".jpg";
                        if (face != null && PlatformStore.writeBytes(local, face)) {
                            archive.put("LocalImg", local);
                        }
                        archives.put(archive);
                    }
                }
                result.put(PlatformStore.copy(library).put("Archives", archives));
            }
        } catch (JSONException e) {
            return "";
        }
        return result.toString();
    }

    /** Stand-in only: a camera reports an attendance punch ({PersonID, Time, DeviceID}). */
    public void pushAttendance(String punchJson) throws JSONException {
        JSONObject punch = new JSONObject(punchJson);
        synchronized (this) {
            JSONObject person = store().person(punch.getInt("PersonID"));
            if (person == null) {
                return;
            }
            if (!punch.has("Time")) {
                punch.put("Time", PlatformStore.now());
            }
            punch.put("Name", person.optString("Name"));
            store().punches.add(punch);
        }
        toPage(activity -> activity.CCallJavaAlarmInfo(punch.toString()));
    }

    private List<JSONObject> punches(int personID, String start, String end) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject punch : store().punches) {
            if ((personID < 0 || punch.optInt("PersonID") == personID) && PlatformStore.inRange(punch.optString("Time"), start, end)) {
                found.add(punch);
            }
        }
        return found;
    }

    /** Per day of a person's punches: first and last punch, late and early against the group's hours. */
    private JSONArray days(JSONObject group, List<JSONObject> punches) throws JSONException {
        List<String> dates = new ArrayList<>();
        for (JSONObject punch : punches) {
            String date = punch.optString("Time").substring(0, 10);
            if (!dates.contains(date)) {
                dates.add(date);
            }
        }
        Collections.sort(dates);
        JSONArray days = new JSONArray();
        for (String date : dates) {
            String first = null;
            String last = null;
            for (JSONObject punch : punches) {
                String time = punch.optString("Time");
                if (time.startsWith(date)) {
                    first = first == null || time.compareTo(first) < 0 ? time : first;
                    last = last == null || time.compareTo(last) > 0 ? time : last;
                }
            }
            days.put(new JSONObject().put("Date", date).put("First", first).put("Last", last)
                    .put("Late", first.substring(11).compareTo(group.optString("WorkStart")) > 0 ? 1 : 0)
                    .put("Early", last.substring(11).compareTo(group.optString("WorkEnd")) < 0 ? 1 : 0));
        }
        return days;
    }

    /** Per member of an attendance group ({GroupID, StartTime, EndTime}): days present, late and early. */
    public synchronized String getArchiveStatistics(String info) throws JSONException {
        JSONObject query = new JSONObject(info);
        JSONObject group = attendanceGroup(query.optInt("GroupID"));
        if (group == null) {
            return "";
        }
        JSONArray result = new JSONArray();
        for (JSONObject person : members(group)) {
            JSONArray days = days(group, punches(person.optInt("ID"), query.optString("StartTime"), query.optString("EndTime")));
            int late = 0;
            int early = 0;
            for (int i = 0; i < days.length(); i++) {
                late += days.getJSONObject(i).getInt("Late");
                early += days.getJSONObject(i).getInt("Early");
            }
            result.put(new JSONObject().put("ArchiveID", person.optInt("ID")).put("Name", person.optString("Name"))
                    .put("Days", days.length()).put("Late", late).put("Early", early));
        }
        return result.toString();
    }

    /** The punches of one archive (person), oldest first. */
    public synchronized String getAttendanceDetails(int archiveID) {
        return store().person(archiveID) == null ? "" : PlatformStore.toArray(punches(archiveID, null, null)).toString();
    }

    /** Punches of an attendance group's members ({GroupID, StartTime, EndTime, Name}). */
    public synchronized String getAttendanceQuery(String info) throws JSONException {
        JSONObject query = new JSONObject(info);
        JSONObject group = attendanceGroup(query.optInt("GroupID"));
        JSONArray result = new JSONArray();
        if (group != null) {
            for (JSONObject person : members(group)) {
                if (person.optString("Name").contains(query.optString("Name"))) {
                    for (JSONObject punch : punches(person.optInt("ID"), query.optString("StartTime"), query.optString("EndTime"))) {
                        result.put(punch);
                    }
                }
            }
        }
        return result.toString();
    }

    public synchronized String getAttendanceGroupSchedule() {
        return store().array("AttendanceGroups").toString();
    }

    /** One member's days in an attendance group; "" when the person is not a member. */
    public synchronized String getAttendancePersonScheduleDetails(int groupID, int archiveID) throws JSONException {
        JSONObject group = attendanceGroup(groupID);
        JSONObject person = store().person(archiveID);
        if (group == null || person == null || !members(group).contains(person)) {
            return "";
        }
        return new JSONObject().put("Group", group).put("Days", days(group, punches(archiveID, null, null))).toString();
    }

    /** A person with the attendance groups they belong to. */
    public synchronized String getAttendanceSchedulePersonalInfo(int archiveID) throws JSONException {
        JSONObject person = store().person(archiveID);
        if (person == null) {
            return "";
        }
        JSONArray groups = new JSONArray();
        for (JSONObject group : PlatformStore.list(store().array("AttendanceGroups"))) {
            if (members(group).contains(person)) {
                groups.put(group);
            }
        }
        return PlatformStore.copy(person).put("AttendanceGroups", groups).toString();
    }

    // ---- health and temperature ----

    /**
     * A page of the persons of the libraries (all with an empty list; one person unless personID is
     * -99999) whose name holds name, with their health archive and last temperature.
     * lastUpdateType 1 keeps those with an archive, 2 those without; timeQueryType 1 keeps those
     * with a snapshot on searchTime's day.
     */
    public synchronized String getHealthArchive(int[] groupIds, int personID, int lastUpdateType, int page, String name,
                                                int timeQueryType, String searchTime) throws JSONException {
        if (timeQueryType == 1 && searchTime.length() < 10) {
            return "";
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject person : store().persons) {
            int id = person.optInt("ID");
            JSONObject archive = store().healthArchives.get(id);
            List<JSONObject> snaps = personSnapshots(id, timeQueryType == 1 ? searchTime.substring(0, 10) : null,
                    timeQueryType == 1 ? searchTime.substring(0, 10) : null, 0);
            if ((groupIds.length == 0 || PlatformStore.contains(groupIds, person.optInt("GroupID")))
                    && (personID == -99999 || personID == id) && person.optString("Name").contains(name)
                    && (lastUpdateType != 1 || archive != null) && (lastUpdateType != 2 || archive == null)
                    && (timeQueryType != 1 || !snaps.isEmpty())) {
                JSONObject item = PlatformStore.copy(person).put("HealthArchive", archive == null ? JSONObject.NULL : archive);
                if (!snaps.isEmpty()) {
                    item.put("LastTemperature", snaps.get(0).optDouble("Temperature")).put("LastTime", snaps.get(0).optString("Time"));
                }
                found.add(item);
            }
        }
        return PlatformStore.paged(found, page, PAGE_SIZE).toString();
    }

    public synchronized int addHealthArchive(int paid, float height, float weight, float leftEyeVision, float rightEyeVision,
                                             String pastMedical, String familyMedical) {
        if (store().person(paid) == null) {
            return -1;
        }
        try {
            store().healthArchives.put(paid, new JSONObject().put("paid", paid).put("height", asGiven(height))
                    .put("weight", asGiven(weight)).put("leftEyeVision", asGiven(leftEyeVision))
                    .put("rightEyeVision", asGiven(rightEyeVision))
                    .put("pastMedical", pastMedical).put("familyMedical", familyMedical).put("UpdateTime", PlatformStore.now()));
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    /** The float as its decimal text reads, not widened: 61.2f is 61.2. */
    private static double asGiven(float value) {
        return Double.parseDouble(Float.toString(value));
    }

    public synchronized String getTemperatureFilterParam() {
        try {
            return new JSONObject().put("OverTemperatureThreshold", store().threshold())
                    .put("Groups", new JSONArray(getGroupDataBaseSelector())).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private List<JSONObject> personSnapshots(int personID, String start, String end, int temperatureType) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject snapshot : store().snapshots(start, end, temperatureType)) {
            if (snapshot.optInt("PersonID", -1) == personID) {
                found.add(snapshot);
            }
        }
        return found;
    }

    /** A person's temperatures in the range, oldest first (type 1 normal, 2 over-temperature only). */
    public synchronized String getPersonTempTrend(int paID, int type, String startTime, String endTime) throws JSONException {
        List<JSONObject> snaps = personSnapshots(paID, startTime, endTime, type);
        Collections.reverse(snaps);
        JSONArray result = new JSONArray();
        for (JSONObject snapshot : snaps) {
            result.put(new JSONObject().put("Time", snapshot.optString("Time")).put("Temperature", snapshot.optDouble("Temperature")));
        }
        return result.toString();
    }

    /** A page of a person's over-temperature snapshots, newest first. */
    public synchronized String getOverTempDiagnosis(int paID, int page) throws JSONException {
        return PlatformStore.paged(personSnapshots(paID, null, null, 2), page, PAGE_SIZE).toString();
    }

    /** Today's snapshot counts of the libraries in param ({IDList: [ids]}). */
    public synchronized String getTodayTempSnapCountByGroup(String param) throws JSONException {
        int[] ids = PlatformStore.ints(new JSONObject(param).optJSONArray("IDList"));
        String today = PlatformStore.now().substring(0, 10);
        JSONArray result = new JSONArray();
        for (int id : ids) {
            List<JSONObject> snaps = new ArrayList<>();
            for (JSONObject snapshot : store().snapshots(today, today, 0)) {
                if (snapshot.optInt("PersonGroupID", -1) == id) {
                    snaps.add(snapshot);
                }
            }
            result.put(PlatformStore.statistics(snaps).put("GroupID", id));
        }
        return result.toString();
    }
}
