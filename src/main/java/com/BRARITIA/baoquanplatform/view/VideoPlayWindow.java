/*
 * Stacks LiveVideoSurface, the name label, the data-use notice and, last, the shared focus frame
 * from PandaVideoWindow.addFocusFrame. All player work goes to a VideoPlayWindowPre presenter
 * together with mRealtimePlayer. The window always plays the first channel of the DeviceInfo it
 * was built with. Touch events go to one mode at a time, PTZ first, then fisheye, then electronic
 * zoom. Every event also reaches a GestureDetector: its confirmed single tap calls the focus
 * listener, and its double tap acts only in fisheye mode.
 */
package com.BRARITIA.baoquanplatform.view;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.bean.DeviceInfo;
import com.BRARITIA.baoquanplatform.mvp.presenter.VideoPlayWindowPre;
import com.BRARITIA.baoquanplatform.mvp.view.VideoPlayWindowInterfase;
import com.BRARITIA.baoquanplatform.nativeFuntion.LiveVideoPlayer;
import com.BRARITIA.baoquanplatform.utils.CommUtils;
import com.BRARITIA.baoquanplatform.utils.NetUtils;

/**
 * One channel's live video: the surface the player draws on, the device and channel names at the
 * bottom (the ShowText setting), a data-use notice on a mobile network (the VideoFlow setting)
 * and a frame while it has the focus. Touches drive the PTZ while its panel is open, the fisheye
 * while that is on, the electronic zoom while that is on, and otherwise focus the window.
 */
public class VideoPlayWindow extends FrameLayout implements VideoPlayWindowInterfase {
    /**
     * One player per window; every presenter call gets this instance.
     */
    public final LiveVideoPlayer mRealtimePlayer = new LiveVideoPlayer();
    private final VideoPlayWindowPre videoPlayWindowPre;
    private final LiveVideoSurface liveVideoSurface;
    private final TextView bottomText;
    private final TextView flowNotice;
    private final View focusFrame;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector zoomDetector;
    private DeviceInfo deviceInfo;
    private DeviceInfo.Channels channelInfo;
    private boolean ptzMode;
    private boolean fishEyeMode;
    private boolean electronicZoomMode;
    /**
     * Cumulative pinch factor, kept at 1 or more and reset to 1 whenever the zoom mode is set.
     */
    private float electronicScale = 1;
    private View.OnClickListener focusListener;

    public VideoPlayWindow(Context context, DeviceInfo deviceInfo) {
        super(context);
        this.deviceInfo = deviceInfo;
        // Needs at least one channel; later channels are never used here.
        this.channelInfo = deviceInfo.getChannels().get(0);
        videoPlayWindowPre = new VideoPlayWindowPre(this, this, context);
        liveVideoSurface = new LiveVideoSurface(context);
        addView(liveVideoSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomText = new TextView(context);
        bottomText.setTextColor(Color.WHITE);
        bottomText.setBackgroundColor(0x88000000);
        bottomText.setText(deviceInfo.getNickName() + " - " + channelInfo.getNickName());
        // Read once here with a default of true, so a later change reaches only windows built
        // after it.
        boolean showText = context.getSharedPreferences("ShowText", Context.MODE_PRIVATE).getBoolean("isShowText", true);
        bottomText.setVisibility(showText ? VISIBLE : GONE);
        addView(bottomText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        flowNotice = new TextView(context);
        flowNotice.setTextColor(Color.WHITE);
        flowNotice.setBackgroundColor(0xCCE65100);
        flowNotice.setText(R.string.TK_VideoFlowNotice);
        flowNotice.setSingleLine(true);
        // Hidden until openVideo decides on it.
        flowNotice.setVisibility(GONE);
        addView(flowNotice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Added last so that the frame draws over both labels.
        focusFrame = PandaVideoWindow.addFocusFrame(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (focusListener != null) {
                    focusListener.onClick(VideoPlayWindow.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Outside fisheye mode a double tap does nothing.
                if (fishEyeMode) {
                    videoPlayWindowPre.doubleClicks(mRealtimePlayer, deviceInfo.getID(), channelInfo.getID());
                }
                return true;
            }
        });
        zoomDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors multiply: a scale of 1.5 and then a pinch factor of 0.5 give 0.75, which
                // is raised back to 1.
                electronicScale = Math.max(1, electronicScale * detector.getScaleFactor());
                // The pinch passes 1 in the slot before the scale, while the mode reset passes 0
                // with focus 0, 0 and scale 1.
                videoPlayWindowPre.electronicAmplification(deviceInfo, channelInfo.getID(), mRealtimePlayer,
                        detector.getFocusX(), detector.getFocusY(), 1, electronicScale);
                return true;
            }
        });
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public DeviceInfo.Channels getChannelInfo() {
        return channelInfo;
    }

    public VideoPlayWindowPre getPresenter() {
        return videoPlayWindowPre;
    }

    public void setFocusListener(View.OnClickListener listener) {
        focusListener = listener;
    }

    public void focuseWindow(boolean focused) {
        focusFrame.setVisibility(focused ? VISIBLE : GONE);
    }

    public void initPlayer() {
        videoPlayWindowPre.initPlayer(deviceInfo, channelInfo.getID(), mRealtimePlayer, liveVideoSurface,
                CommUtils.getInstant().getOrgID());
    }

    /** Opens the video, with the data-use notice first on a mobile network while the setting asks for it. */
    public int openVideo() {
        // Both checks run on every open, so a changed setting or network applies from the next
        // open; any connected non-Wi-Fi network counts as mobile.
        boolean videoFlowShow = getContext().getSharedPreferences("VideoFlow", Context.MODE_PRIVATE)
                .getBoolean("videoFlowShow", true);
        boolean mobile = NetUtils.getNetworkState(getContext()) == NetUtils.NETWORK_MOBILE;
        flowNotice.setVisibility(videoFlowShow && mobile ? VISIBLE : GONE);
        // Returns the presenter's result unchanged.
        return videoPlayWindowPre.openVideo(deviceInfo, channelInfo.getID(), mRealtimePlayer);
    }

    public void stopVideo() {
        videoPlayWindowPre.stopVideo(deviceInfo, channelInfo.getID(), mRealtimePlayer);
    }

    public void setPtzMode(boolean ptzMode) {
        // Only the flag changes; the presenter is not told.
        this.ptzMode = ptzMode;
    }

    public void setFishEyeMode(boolean fishEyeMode) {
        this.fishEyeMode = fishEyeMode;
        videoPlayWindowPre.openFishEye(deviceInfo, channelInfo.getID(), mRealtimePlayer, fishEyeMode);
    }

    public boolean isFishEyeMode() {
        return fishEyeMode;
    }

    public void setElectronicZoomMode(boolean electronicZoomMode) {
        this.electronicZoomMode = electronicZoomMode;
        // Turning the mode on or off both reset the scale and send a reset to the presenter, so
        // zoom never carries over.
        electronicScale = 1;
        videoPlayWindowPre.electronicAmplification(deviceInfo, channelInfo.getID(), mRealtimePlayer, 0, 0, 0, 1);
    }

    public boolean isElectronicZoomMode() {
        return electronicZoomMode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The presenter learns every new size of the window.
        videoPlayWindowPre.setSurfaceWightHeight(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ptzMode || fishEyeMode || electronicZoomMode) {
            // the drag is the window's, not the scrolling list's
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // If several modes are on at once, PTZ wins, then fisheye.
        if (ptzMode) {
            // The presenter's own scale detector sees the event before movePTZ uses it.
            videoPlayWindowPre.mPZTScaleGestureDetector.onTouchEvent(event);
            videoPlayWindowPre.movePTZ(mRealtimePlayer, deviceInfo, channelInfo.getID(), event);
        } else if (fishEyeMode) {
            // Moves are sent with status 1; down, up and every other action are sent with 0.
            int status = event.getActionMasked() == MotionEvent.ACTION_MOVE ? 1 : 0;
            videoPlayWindowPre.changeImageWithCoordParam(mRealtimePlayer, deviceInfo.getID(), channelInfo.getID(),
                    event.getX(), event.getY(), status);
        } else if (electronicZoomMode) {
            zoomDetector.onTouchEvent(event);
        }
        // Runs in every mode, so a single tap focuses the window even while PTZ or zoom is
        // driving.
        gestureDetector.onTouchEvent(event);
        // Consumes everything so that the rest of each gesture comes here.
        return true;
    }
}
