/*
 * Stand-in for the Java face of the maker's native live-video player (the library, the cameras
 * and the renderer cannot be had here). It keeps each device channel's state (surface, open,
 * PTZ, zoom, cruise, quality and stream count, presets, video parameters, recording, audio,
 * fisheye, alarm outputs), in the argument order each call of the app uses. Capture writes a real
 * JPEG, and a recording real JPEG frames, at the path given. Devices, their stream counts and
 * alarm outputs come from the platform data file (PlatformStore).
 */
package com.BRARITIA.baoquanplatform.nativeFuntion;

import com.BRARITIA.baoquanplatform.view.LiveVideoSurface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class LiveVideoPlayer {
    private static final int[][] RESOLUTIONS = {{1920, 1080}, {1280, 720}, {704, 576}};

    /** One device channel as the player holds it. */
    public static final class Channel {
        public LiveVideoSurface surface;
        public boolean open;
        public boolean ptzOpen;
        /** The PTZ operation in progress, 0 when stopped. */
        public int ptzOperation;
        public int lastPtzOperation;
        public int[] location;
        public int zoom;
        public boolean cruise;
        public int quality = 1;
        public int streamNumber;
        public final Map<Integer, String> presets = new TreeMap<>();
        public int lastPresetCalled;
        public final Map<Integer, JSONObject> videoParams = new HashMap<>();
        public String recordPath;
        public boolean audio;
        public boolean fishEye;
        public int fishDisplayMode;
        public int panoramicMode;
        public int autoRotateAngle;
        private float lastFishEyeX;
        public float electronicScale = 1;
        public boolean[] alarmOutputs;
    }

    static final Map<String, Channel> channels = new HashMap<>();

    /** The state of a device channel, made on first use. */
    public static synchronized Channel state(String deviceId, int channelId) {
        String key = deviceId + "#" + channelId;
        Channel channel = channels.get(key);
        if (channel == null) {
            channel = new Channel();
            JSONObject device = device(deviceId);
            channel.streamNumber = device == null ? 1 : device.optInt("StreamCount", 2);
            channel.alarmOutputs = new boolean[device == null ? 0 : device.optInt("AlarmOutNum", 0)];
            channels.put(key, channel);
        }
        return channel;
    }

    private static JSONObject device(String deviceId) {
        return PlatformStore.get().device(deviceId);
    }

    public synchronized int registerPlayInfor(LiveVideoSurface surface, String deviceId, int channelId, int orgID) {
        state(deviceId, channelId).surface = surface;
        return 0;
    }

    /** 0, or -1 for a device the platform does not have or that is offline. */
    public synchronized int OpenVideo(String deviceId, int channelId) {
        JSONObject device = device(deviceId);
        if (device == null || device.optInt("Status") == 0) {
            return -1;
        }
        state(deviceId, channelId).open = true;
        return 0;
    }

    public synchronized void StopVideo(String deviceId, int channelId) {
        Channel channel = state(deviceId, channelId);
        channel.open = false;
        channel.audio = false;
        channel.recordPath = null;
    }

    public synchronized int OpenPTZ(String deviceId, int channelId, int orgID) {
        state(deviceId, channelId).ptzOpen = true;
        return 0;
    }

    public synchronized void ClosePTZ(String deviceId, int channelId) {
        Channel channel = state(deviceId, channelId);
        channel.ptzOpen = false;
        channel.ptzOperation = 0;
    }

    public synchronized void MovePTZ(String deviceId, int channelId, int operation, int orgID) {
        Channel channel = state(deviceId, channelId);
        channel.ptzOperation = operation;
        channel.lastPtzOperation = operation;
    }

    public synchronized void CtrlStopPTZ(String deviceId, int channelId, int orgID, int operation) {
        state(deviceId, channelId).ptzOperation = 0;
    }

    public synchronized void ThreeDimensionalLocation(String deviceId, int channelId, int x, int y, int zoomRate) {
        state(deviceId, channelId).location = new int[]{x, y, zoomRate};
    }

    /** Zooms in (a positive speed) or out by one step. */
    public synchronized void zoom(String deviceId, int channelId, int speed) {
        state(deviceId, channelId).zoom += Integer.signum(speed);
    }

    public synchronized void setCruise(String deviceId, int channelId, boolean cruise) {
        state(deviceId, channelId).cruise = cruise;
    }

    public synchronized int getStreamNumber(int channelId, String deviceId) {
        return state(deviceId, channelId).streamNumber;
    }

    /** 0, or -1 for a stream the channel does not have. */
    public synchronized int setQuality(int channelId, String deviceId, int quality) {
        Channel channel = state(deviceId, channelId);
        if (quality < 1 || quality > channel.streamNumber) {
            return -1;
        }
        channel.quality = quality;
        return 0;
    }

    public synchronized int getQuality(int channelId, String deviceId) {
        return state(deviceId, channelId).quality;
    }

    public synchronized int startAudio(int channelId, String deviceId) {
        Channel channel = state(deviceId, channelId);
        if (!channel.open) {
            return -1;
        }
        channel.audio = true;
        return 0;
    }

    public synchronized int stopAudio(int channelId, String deviceId) {
        state(deviceId, channelId).audio = false;
        return 0;
    }

    /** Starts recording the open channel to the path (real JPEG frames): 0, or -1. */
    public synchronized int startRecord(String deviceId, int channelId, String path) {
        Channel channel = state(deviceId, channelId);
        if (!channel.open || !appendFrame(path, channel, false)) {
            return -1;
        }
        channel.recordPath = path;
        return 0;
    }

    public synchronized void stopRecord(int channelId, String deviceId) {
        Channel channel = state(deviceId, channelId);
        if (channel.recordPath != null) {
            appendFrame(channel.recordPath, channel, true);
            channel.recordPath = null;
        }
    }

    /** Saves the open channel's picture as a JPEG at the path: 0, or -1. */
    public synchronized int capture(int channelId, String deviceId, String path) {
        Channel channel = state(deviceId, channelId);
        return channel.open && PlatformStore.write(path, frame(channel)) ? 0 : -1;
    }

    private static BufferedImage frame(Channel channel) {
        int[] size = RESOLUTIONS[Math.min(channel.quality, RESOLUTIONS.length) - 1];
        return PlatformStore.solid(size[0] / 8, size[1] / 8, new Color(30, 136, 229));
    }

    private static boolean appendFrame(String path, Channel channel, boolean append) {
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(frame(channel), "jpg", bytes);
            out.write(bytes.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void onPinchGrs(String deviceId, int channelId, int inOut, float scale) {
        state(deviceId, channelId).electronicScale = scale;
    }

    public synchronized void OpenFishEye(String deviceId, int channelId, boolean open) {
        state(deviceId, channelId).fishEye = open;
    }

    public synchronized void setFishDisplayMode(String deviceId, int channelId, int mode) {
        state(deviceId, channelId).fishDisplayMode = mode;
    }

    public synchronized void setPanoramicMode(String deviceId, int channelId, int mode) {
        state(deviceId, channelId).panoramicMode = mode;
    }

    public synchronized void set_auto_rotate(String deviceId, int channelId, int startPointAngle) {
        state(deviceId, channelId).autoRotateAngle = startPointAngle;
    }

    /** A fisheye drag (status 1 moving) turns the view by the horizontal move, a degree a pixel. */
    public synchronized void changeImageWithCoordParam(String deviceId, int channelId, float fx, float fy, int status) {
        Channel channel = state(deviceId, channelId);
        if (channel.fishEye && status == 1) {
            channel.autoRotateAngle = (int) ((channel.autoRotateAngle + fx - channel.lastFishEyeX) % 360);
        }
        channel.lastFishEyeX = fx;
    }

    /** A fisheye double tap goes back to the whole picture. */
    public synchronized void doubleClicks(String deviceId, int channelId) {
        Channel channel = state(deviceId, channelId);
        channel.autoRotateAngle = 0;
        channel.electronicScale = 1;
    }

    public synchronized void ElectronicAmplification(String deviceId, int channelId, float sx, float sy, int type, float scale) {
        state(deviceId, channelId).electronicScale = Math.max(1, scale);
    }

    /** The stream's parameters: {Width, Hight, Fps, Bps} and the choices of each. */
    public synchronized String GetVideoParam(String deviceId, int channelId, int stream) {
        Channel channel = state(deviceId, channelId);
        try {
            JSONObject param = channel.videoParams.get(stream);
            if (param == null) {
                int[] size = RESOLUTIONS[Math.min(stream, RESOLUTIONS.length) - 1];
                param = new JSONObject().put("Width", size[0]).put("Hight", size[1]).put("Fps", 25).put("Bps", 4096 / stream);
                channel.videoParams.put(stream, param);
            }
            JSONArray resolutions = new JSONArray();
            for (int[] size : RESOLUTIONS) {
                resolutions.put(size[0] + "*" + size[1]);
            }
            return new JSONObject(param.toString()).put("Stream", stream).put("Resolutions", resolutions)
                    .put("FpsList", new JSONArray(new int[]{10, 15, 20, 25}))
                    .put("BpsList", new JSONArray(new int[]{512, 1024, 2048, 4096})).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** Sets parameters ({Stream, Width, Hight, Fps, Bps}, any of them) of a stream: 0, or -1. */
    public synchronized int SetVideoParam(String deviceId, int channelId, String setParam) {
        try {
            JSONObject changes = new JSONObject(setParam);
            int stream = changes.optInt("Stream", getQuality(channelId, deviceId));
            JSONObject param = new JSONObject(GetVideoParam(deviceId, channelId, stream));
            JSONObject kept = state(deviceId, channelId).videoParams.get(stream);
            for (String key : new String[]{"Width", "Hight", "Fps", "Bps"}) {
                if (changes.has(key)) {
                    kept.put(key, changes.getInt(key));
                }
            }
            return param.length() > 0 ? 0 : -1;
        } catch (JSONException e) {
            return -1;
        }
    }

    public synchronized int GetDeviceAlarmNum(String deviceId, int channelId) {
        return state(deviceId, channelId).alarmOutputs.length;
    }

    /** Switches alarm output alarmOutId (from 1) on (flag 1) or off: 0, or -1 for no such output. */
    public synchronized int ControlAlarmOutPut(String deviceId, int channelId, int alarmOutId, int flag) {
        boolean[] outputs = state(deviceId, channelId).alarmOutputs;
        if (alarmOutId < 1 || alarmOutId > outputs.length) {
            return -1;
        }
        outputs[alarmOutId - 1] = flag == 1;
        return 0;
    }

    /** The channel's presets as [{PresetId, PresetName}]. */
    public synchronized String getPresetList(String deviceId, int channelId) {
        JSONArray presets = new JSONArray();
        try {
            for (Map.Entry<Integer, String> preset : state(deviceId, channelId).presets.entrySet()) {
                presets.put(new JSONObject().put("PresetId", preset.getKey()).put("PresetName", preset.getValue()));
            }
        } catch (JSONException e) {
            return "[]";
        }
        return presets.toString();
    }

    /** Stores the camera's position as the next free preset: its id, or -1 while the video is not open. */
    public synchronized int setPreset(String deviceId, int channelId, String name) {
        Channel channel = state(deviceId, channelId);
        if (!channel.open) {
            return -1;
        }
        int id = 1;
        while (channel.presets.containsKey(id)) {
            id++;
        }
        channel.presets.put(id, name);
        return id;
    }

    public synchronized int callPreset(String deviceId, int channelId, int presetId) {
        Channel channel = state(deviceId, channelId);
        if (!channel.presets.containsKey(presetId)) {
            return -1;
        }
        channel.lastPresetCalled = presetId;
        return 0;
    }

    public synchronized int deletePreset(String deviceId, int channelId, int presetId) {
        return state(deviceId, channelId).presets.remove(presetId) == null ? -1 : 0;
    }
}
