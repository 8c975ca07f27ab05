/*
 * Stand-in for the Java face of the maker's native thermal-camera video player (the library,
 * the cameras and the renderer cannot be had here). It keeps each device channel's state
 * (playing, quality, stream count) and reports status as the native library does, as
 * EventInfo on EventBus: 11 registered, 13 playing, 15 stopped. It loads the small JNI library
 * built from stubs/native/panda_device_video_player.c, which implements the app's native
 * PandaDeviceActivityPre.closeAllVideo() by calling closeAll() here.
 */
package com.BRARITIA.baoquanplatform.nativeFuntion;

import android.view.Surface;

import com.BRARITIA.baoquanplatform.bean.EventInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

public class PandaDeviceVideoPlayer {
    public static final int STATUS_REGISTERED = 11;
    public static final int STATUS_PLAYING = 13;
    public static final int STATUS_STOPPED = 15;
    private static final String LIBRARY = "PandaDeviceVideoPlayer";

    static {
        loadLibrary();
    }

    /** Loads the library; a second class loader of this JVM (another test sandbox) loads a private copy. */
    private static void loadLibrary() {
        try {
            System.loadLibrary(LIBRARY);
        } catch (UnsatisfiedLinkError e) {
            if (e.getMessage() == null || !e.getMessage().contains("already loaded")) {
                throw e;
            }
            String name = System.mapLibraryName(LIBRARY);
            for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
                File library = new File(dir, name);
                if (library.isFile()) {
                    try {
                        File copy = File.createTempFile(LIBRARY, ".so");
                        copy.deleteOnExit();
                        Files.copy(library.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        System.load(copy.getAbsolutePath());
                        return;
                    } catch (java.io.IOException io) {
                        throw new UnsatisfiedLinkError(io.toString());
                    }
                }
            }
            throw e;
        }
    }

    static final class Channel {
        boolean playing;
        int quality = 1;
        int streamNumber;
    }

    private static final Map<String, Channel> channels = new HashMap<>();

    private static synchronized Channel channel(String deviceId, int channelId) {
        String key = deviceId + "#" + channelId;
        Channel channel = channels.get(key);
        if (channel == null) {
            channel = new Channel();
            JSONObject device = PlatformStore.get().device(deviceId);
            channel.streamNumber = device == null ? 1 : device.optInt("StreamCount", 2);
            channels.put(key, channel);
        }
        return channel;
    }

    private static void report(String deviceId, int channelId, int status) {
        EventBus.getDefault().post(new EventInfo(deviceId, channelId, status));
    }

    public void registerDeviceInfo(Surface surface, String deviceId, int channelId, int orgID) {
        Channel channel = channel(deviceId, channelId);
        synchronized (PandaDeviceVideoPlayer.class) {
            channel.playing = false;
        }
        report(deviceId, channelId, STATUS_REGISTERED);
    }

    public int openVideo(String deviceId, int channelId, boolean hardDecode) {
        Channel channel = channel(deviceId, channelId);
        synchronized (PandaDeviceVideoPlayer.class) {
            channel.playing = true;
        }
        report(deviceId, channelId, STATUS_PLAYING);
        return 0;
    }

    public int stopVideo(String deviceId, int channelId) {
        Channel channel = channel(deviceId, channelId);
        synchronized (PandaDeviceVideoPlayer.class) {
            channel.playing = false;
        }
        report(deviceId, channelId, STATUS_STOPPED);
        return 0;
    }

    /** Sets the stream (1 to the stream count) the channel plays: 0, or -1 for no such stream. */
    public int setQuality(String deviceId, int channelId, int quality) {
        Channel channel = channel(deviceId, channelId);
        synchronized (PandaDeviceVideoPlayer.class) {
            if (quality < 1 || quality > channel.streamNumber) {
                return -1;
            }
            channel.quality = quality;
            return 0;
        }
    }

    public int getQuality(String deviceId, int channelId) {
        return channel(deviceId, channelId).quality;
    }

    public int getStreamNumber(String deviceId, int channelId) {
        return channel(deviceId, channelId).streamNumber;
    }

    public static synchronized boolean isPlaying(String deviceId, int channelId) {
        Channel channel = channels.get(deviceId + "#" + channelId);
        return channel != null && channel.playing;
    }

    /** Closes every player: called by the native closeAllVideo(). */
    public static void closeAll() {
        Map<String, Channel> open;
        synchronized (PandaDeviceVideoPlayer.class) {
            open = new HashMap<>(channels);
            channels.clear();
        }
        for (Map.Entry<String, Channel> entry : open.entrySet()) {
            if (entry.getValue().playing) {
                String[] key = entry.getKey().split("#");
                report(key[0], Integer.parseInt(key[1]), STATUS_STOPPED);
            }
        }
    }
}
