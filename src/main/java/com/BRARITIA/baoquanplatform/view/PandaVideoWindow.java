/*
 * Puts a SurfaceView under the focus frame and hands every player call to a PandaoDeviceWindowPre
 * built with this view as its view interface. initPlayer stores the device and channel ids that
 * openVideo, stopVideo, getQuality and getStreamNumber pass on, so it has to come first. Before it
 * runs, those methods pass the initial deviceId and channel 0. videoStatus changes only when
 * ChangeVideoStatus is called.
 */
package com.BRARITIA.baoquanplatform.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.BRARITIA.baoquanplatform.bean.DeviceInfo;
import com.BRARITIA.baoquanplatform.bean.EventInfo;
import com.BRARITIA.baoquanplatform.mvp.presenter.PandaoDeviceWindowPre;
import com.BRARITIA.baoquanplatform.mvp.view.PandaDeviceWindowInterfase;

/**
 * One thermal camera's video: a surface the player draws on and a frame shown while the window
 * has the focus. Its status follows the player's reports: 11 registered, 13 playing, 15 stopped.
 */
public class PandaVideoWindow extends FrameLayout implements PandaDeviceWindowInterfase {
    private final PandaoDeviceWindowPre pandaoDeviceWindowPre;
    private final SurfaceView surfaceView;
    private final View focusFrame;
    private String deviceId = "";
    private int channelId;
    /**
     * Zero until the first ChangeVideoStatus.
     */
    private int videoStatus;

    public PandaVideoWindow(Context context) {
        super(context);
        pandaoDeviceWindowPre = new PandaoDeviceWindowPre(this, context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        focusFrame = addFocusFrame(this);
    }

    /** Adds to a video window, on a black ground, the frame shown while it has the focus. */
    static View addFocusFrame(FrameLayout window) {
        View frame = new View(window.getContext());
        GradientDrawable stroke = new GradientDrawable();
        // A 4 px border with no fill, so the video stays visible inside it.
        stroke.setStroke(4, Color.rgb(255, 193, 7));
        frame.setBackground(stroke);
        // Hidden until focuseWindow(true); because it is added last, it draws above whatever the
        // window added before it.
        frame.setVisibility(GONE);
        window.addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // VideoPlayWindow calls this too, so both kinds of window share the frame and the black
        // ground.
        window.setBackgroundColor(Color.BLACK);
        return frame;
    }

    public void initPlayer(DeviceInfo deviceInfo, DeviceInfo.Channels channel) {
        deviceId = deviceInfo.getID();
        channelId = channel.getID();
        pandaoDeviceWindowPre.initPlayer(deviceId, channelId, surfaceView.getHolder().getSurface());
    }

    public void openVideo() {
        pandaoDeviceWindowPre.openVideo(deviceId, channelId);
    }

    public void stopVideo() {
        pandaoDeviceWindowPre.StopVideo(deviceId, channelId);
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public void ChangeVideoStatus(EventInfo eventInfo) {
        // Stores the status as reported, with no check of its value.
        videoStatus = eventInfo.getStatus();
    }

    public void focuseWindow(boolean focused) {
        focusFrame.setVisibility(focused ? VISIBLE : GONE);
    }

    public int getQuality() {
        return pandaoDeviceWindowPre.getQuality(deviceId, channelId);
    }

    public int getStreamNumber() {
        return pandaoDeviceWindowPre.getStreamNumber(deviceId, channelId);
    }

    /**
     * Uses the ids passed in, not the ones initPlayer stored, so it can target another channel.
     */
    public void setQuality(String deviceID, int channelID, int quality) {
        pandaoDeviceWindowPre.setQuality(deviceID, channelID, quality);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannelId() {
        return channelId;
    }
}
