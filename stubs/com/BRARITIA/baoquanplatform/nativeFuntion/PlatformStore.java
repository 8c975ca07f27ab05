/*
 * Part of the stand-in for the maker's native SDK (Inview4_SDK, SunViewT5JNI): the video, face and
 * temperature platform server behind it, which cannot be had here. It holds what the app stores
 * (face libraries, persons and their face images, health archives, alarm confirmations,
 * favourites) and what the server and cameras push (alarms, temperature snapshots, attendance
 * punches); platform contents (users, organisations, devices, person types, attendance groups,
 * favourite groups, the over-temperature threshold) come from the data file that the system
 * property "inview.platform.data" names (stubs/platform-sample.json by default).
 */
package com.BRARITIA.baoquanplatform.nativeFuntion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class PlatformStore {
    static final String DATA_PROPERTY = "inview.platform.data";
    private static PlatformStore instance;

    final JSONObject data;
    final List<JSONObject> libraries = new ArrayList<>();
    final List<JSONObject> persons = new ArrayList<>();
    final Map<Integer, JSONObject> healthArchives = new HashMap<>();
    final List<JSONObject> snapshots = new ArrayList<>();
    final List<JSONObject> alarms = new ArrayList<>();
    final List<JSONObject> punches = new ArrayList<>();
    final List<JSONObject> favoriteGroups = new ArrayList<>();
    /** Over-temperature alarms deleted from the alarm list, by snapshot id, and the alarm confirmations. */
    final List<Integer> deletedAlarms = new ArrayList<>();
    final Map<Integer, JSONObject> confirmations = new HashMap<>();
    /** Server-side files (face images), by their remote path. */
    final Map<String, byte[]> files = new HashMap<>();
    int nextId = 1000;

    private PlatformStore(JSONObject data) {
        this.data = data;
        JSONArray groups = data.optJSONArray("FavoriteGroups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            favoriteGroups.add(groups.optJSONObject(i));
        }
    }

    static synchronized PlatformStore get() {
        if (instance == null) {
            String path = System.getProperty(DATA_PROPERTY, "stubs/platform-sample.json");
            try {
                instance = new PlatformStore(new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("platform data file " + path + " cannot be read", e);
            }
        }
        return instance;
    }

    /** Forgets everything the app stored and the pushes, and reads the data file again. */
    static synchronized void reset() {
        instance = null;
    }

    JSONArray array(String key) {
        JSONArray array = data.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    static JSONObject find(List<JSONObject> items, String key, Object value) {
        for (JSONObject item : items) {
            if (String.valueOf(value).equals(item.opt(key) == null ? null : String.valueOf(item.opt(key)))) {
                return item;
            }
        }
        return null;
    }

    JSONObject person(int id) {
        return find(persons, "ID", id);
    }

    JSONObject library(int id) {
        return find(libraries, "ID", id);
    }

    /** A device of the data file by its id, or null. */
    JSONObject device(String id) {
        return find(list(array("Devices")), "ID", id);
    }

    /** Puts every value of changes into target. */
    static void merge(JSONObject target, JSONObject changes) throws JSONException {
        for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            target.put(key, changes.get(key));
        }
    }

    static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONArray toArray(List<JSONObject> items) {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            array.put(item);
        }
        return array;
    }

    static int[] ints(JSONArray array) {
        int[] values = new int[array == null ? 0 : array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optInt(i);
        }
        return values;
    }

    static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time lies in the range; empty bounds are open, a bare date ends at its last second. */
    static boolean inRange(String time, String start, String end) {
        if (time == null) {
            return false;
        }
        if (start != null && start.length() > 0 && time.compareTo(start) < 0) {
            return false;
        }
        if (end != null && end.length() == 10) {
            end = end + " 23:59:59";
        }
        return end == null || end.length() == 0 || time.compareTo(end) <= 0;
    }

    /** One page (from 1) of the items. */
    static List<JSONObject> page(List<JSONObject> items, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        return from >= items.size() ? new ArrayList<JSONObject>() : items.subList(from, Math.min(items.size(), from + pageSize));
    }

    static JSONObject paged(List<JSONObject> items, int pageNum, int pageSize) throws JSONException {
        return new JSONObject().put("Total", items.size()).put("PageNum", pageNum).put("PageSize", pageSize)
                .put("List", toArray(page(items, pageNum, pageSize)));
    }

    double threshold() {
        return data.optDouble("OverTemperatureThreshold", 37.3);
    }

    /** Snapshots in the time range, newest first; temperatureType 1 normal only, 2 over-temperature only. */
    List<JSONObject> snapshots(String start, String end, int temperatureType) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = snapshots.size() - 1; i >= 0; i--) {
            JSONObject snapshot = snapshots.get(i);
            int overed = snapshot.optInt("Overed");
            if (inRange(snapshot.optString("Time"), start, end)
                    && (temperatureType != 1 || overed == 0) && (temperatureType != 2 || overed == 1)) {
                result.add(snapshot);
            }
        }
        newestFirst(result);
        return result;
    }

    /** Sorts items by their Time, newest first; items of one time keep their order. */
    static void newestFirst(List<JSONObject> items) {
        items.sort((a, b) -> b.optString("Time").compareTo(a.optString("Time")));
    }

    /** Count, over-temperature count, highest and average temperature of snapshots. */
    static JSONObject statistics(List<JSONObject> items) throws JSONException {
        int over = 0;
        double max = 0;
        double sum = 0;
        for (JSONObject item : items) {
            over += item.optInt("Overed");
            max = Math.max(max, item.optDouble("Temperature"));
            sum += item.optDouble("Temperature");
        }
        return new JSONObject().put("Total", items.size()).put("Normal", items.size() - over).put("Over", over)
                .put("MaxTemperature", max).put("AverageTemperature", items.isEmpty() ? 0 : Math.round(sum / items.size() * 10) / 10.0);
    }

    /** Writes a small real JPEG, red for an over-temperature or alarm image, green otherwise. */
    static boolean writeImage(String path, boolean alarm) {
        return write(path, solid(64, 64, alarm ? new Color(211, 47, 47) : new Color(67, 160, 71)));
    }

    static BufferedImage solid(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = color.getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    static boolean writeBytes(String path, byte[] bytes) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static boolean write(String path, BufferedImage image) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            return ImageIO.write(image, "jpg", file);
        } catch (IOException e) {
            return false;
        }
    }

    static byte[] read(String path) {
        try {
            return path == null ? null : Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** The face image of a snapshot: its own capture, or else the registered face of its person. */
    byte[] snapshotFace(JSONObject snapshot) {
        byte[] face = files.get("snap/" + snapshot.optInt("ID"));
        if (face == null) {
            JSONObject person = person(snapshot.optInt("PersonID", -1));
            face = person == null ? null : files.get(person.optString("romoteImgPath"));
        }
        return face;
    }

    static boolean sameImage(byte[] a, byte[] b) {
        return a != null && b != null && Arrays.equals(a, b);
    }
}
