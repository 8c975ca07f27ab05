/*
 * Turns touch gestures on a live video window into camera pan, tilt and zoom commands on a
 * LiveVideoPlayer, and passes other player requests through with the device ID taken from
 * DeviceInfo. movePTZ receives each MotionEvent. A drag past 5 pixels converts tracked velocity
 * into a direction code, and ACTION_UP or ACTION_CANCEL stops the camera through endGesture. A tap
 * or two-finger release with no such drag asks for a three-dimensional location instead. The scale
 * listener sends zoom commands during a pinch and sets isZoom, which suppresses that location
 * request at the next ACTION_UP.
 */
package com.BRARITIA.baoquanplatform.mvp.presenter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

import com.BRARITIA.baoquanplatform.bean.DeviceInfo;
import com.BRARITIA.baoquanplatform.mvp.view.VideoPlayWindowInterfase;
import com.BRARITIA.baoquanplatform.nativeFuntion.LiveVideoPlayer;
import com.BRARITIA.baoquanplatform.utils.CommUtils;
import com.BRARITIA.baoquanplatform.view.LiveVideoSurface;
import com.BRARITIA.baoquanplatform.view.VideoPlayWindow;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds per-gesture state in fields between calls to movePTZ, so the results depend on receiving a
 * window's events in their order, starting with ACTION_DOWN.
 */
public class VideoPlayWindowPre {
    public static final String TAG = "VideoPlayWindowPre";
    /**
     * Minimum distance in pixels between the two fingers at release; below it no zoom location is
     * sent.
     */
    private static final float SPACE_ZOOM = 10.0f;// 距离缩放
    private final VideoPlayWindow mVideoPlayWindow;
    private VideoPlayWindowInterfase mPlayWindowInterface;
    /**
     * With the 1000 below, scales a touch velocity so that 1000 pixels per second becomes speed
     * 64.
     */
    private final int SUNELL_PTZ_SPEED_VALUE_MAX = 64;
    private final int TOUCH_MOVE_SPEED_VALUE_MAX = 1000;
    /**
     * Unit passed to computeCurrentVelocity; 1000 gives velocities in pixels per second.
     */
    private final int COMPUTE_VELOCITY_TIME = 1000;
    /**
     * endGesture recycles this and sets it to null; movePTZ obtains a new one when it finds null.
     */
    private VelocityTracker m_vTracker = VelocityTracker.obtain();
    /**
     * Last direction code sent with MovePTZ, also passed to CtrlStopPTZ. It is not reset between
     * gestures, so a move is only sent when its code differs from the last one sent.
     */
    private int ptzOperation;
    private Timer timer;
    /**
     * True while no move command has been sent in the current gesture; the first qualifying MOVE
     * clears it and endGesture sets it back.
     */
    public boolean mIsPtzOver = true;
    /**
     * Set by the scale listener during a pinch and cleared at ACTION_UP or ACTION_CANCEL; while it
     * is set, the release sends no location.
     */
    private boolean isZoom = false;
    /**
     * Set on the timer's thread one second after ACTION_DOWN, and cleared by endGesture.
     */
    private boolean isLongClickModule = false;
    /**
     * Distance between the first two fingers at ACTION_POINTER_DOWN, compared with their distance
     * at release to choose the zoom sign.
     */
    float oldDistance = 1;
    int nFinger1DownSrcX, nFinger1DownSrcY;
    int nFinger2DownSrcX, nFinger2DownSrcY;
    int nFinger1UpSrcX, nFinger1UpSrcY;
    int nFinger2UpSrcX, nFinger2UpSrcY;
    boolean isSingleFingerTap = false;
    /**
     * Surface size from setSurfaceWightHeight; while it is still zero, a single tap sends no
     * location.
     */
    private int m_ParentWidth = 0, m_ParentHeight = 0;
    /**
     * Stays true until a MOVE produces nonzero speed; only then does ACTION_UP skip the location
     * request.
     */
    private boolean isThreeDimensional = true;
    public final ScaleGestureDetector mPZTScaleGestureDetector;
    /**
     * Pinch factor at the last onScale, reset to 1 at onScaleBegin.
     */
    float m_scaleFactor = 1;  //缩放倍数  
    /**
     * m_In and m_Out record which zoom direction was sent last, so each direction is sent once
     * until the pinch reverses or ends.
     */
    boolean m_In = false;
    boolean m_Out = false;
    /**
     * Pinch start and end times in milliseconds, used by onScaleEnd to decide on a delay.
     */
    long startTime = 0, endTime = 0;


    public VideoPlayWindowPre(VideoPlayWindowInterfase playWindowInterface,
                              VideoPlayWindow  playWindow, Context context) {
        mVideoPlayWindow = playWindow;
        mPlayWindowInterface = playWindowInterface;
        // The listener reaches the player through mVideoPlayWindow, not through movePTZ's
        // parameters.
        mPZTScaleGestureDetector = new ScaleGestureDetector(context, new PZTScaleGestureListener());
    }


    public void setSurfaceWightHeight(int w, int h)
    {
        m_ParentWidth = w;
        m_ParentHeight = h;
    }

    /**
     * Euclidean distance between two points; for example, (0,0) and (3,4) give 5.
     */
    private float spacing(float x0, float y0, float x1, float y1) {
        float x = x0 - x1;
        float y = y0 - y1;
        return   (float)Math.sqrt(x * x + y * y);
    }


    /**
     * Touch-down point; MOVE measures its 5-pixel threshold from here, not from the previous move.
     */
    int x = 0, y = 0;
    /**
     * Last nonzero PTZ speed from a MOVE. It is kept after the gesture ends, and the long-press
     * branch reuses it.
     */
    float mSpeedX = 0.0f, mSpeedY = 0.0f;

    public void movePTZ(final LiveVideoPlayer mRealtimePlayer, final DeviceInfo mDeiviceBaseInfo, final int mChannelId,  MotionEvent event) {
        // endGesture nulls the tracker, so the first event of each new gesture obtains a fresh
        // one.
        if(m_vTracker == null){
            m_vTracker = VelocityTracker.obtain();
        }
        float speedX = 0, speedY = 0;

        // Masked, so a second finger's POINTER_DOWN and POINTER_UP match their cases.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                m_vTracker.clear();//清除上次计算残留的值
                x = (int) event.getX();
                y = (int) event.getY();
                // Cleared by ACTION_POINTER_DOWN, so ACTION_UP can tell a one-finger release from
                // a two-finger one.
                isSingleFingerTap = true;
                isThreeDimensional = true;
                // 按住超过1秒进入长按模式
                timer = new Timer();
                // The task runs on the Timer's own thread. Only endGesture and the long-press
                // branch of MOVE cancel it; an ordinary drag leaves it running.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isLongClickModule = true;
                    }
                }, 1000);

                break;
            case MotionEvent.ACTION_POINTER_DOWN://多点触摸
                //计算两点的长度，也就是两手指的距离长度，用于比较手指在缩小或者放大过程中长度的变化  
                isSingleFingerTap = false;
                nFinger1DownSrcX = (int)event.getX(0);//第一根手指的X坐标
                nFinger1DownSrcY = (int)event.getY(0);//第一根手指的Y坐标  
                nFinger2DownSrcX = (int)event.getX(1);//第二根手指的X坐标  
                nFinger2DownSrcY = (int)event.getY(1);//第二根手指的Y坐标  
                oldDistance = spacing(nFinger1DownSrcX,nFinger1DownSrcY,nFinger2DownSrcX,nFinger2DownSrcY);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //有手指离开屏幕，记录两根手指抬起时的坐标  
                nFinger1UpSrcX = (int)event.getX(0);//第一根手指的X坐标
                nFinger1UpSrcY = (int)event.getY(0);//第一根手指的Y坐标  
                nFinger2UpSrcX = (int)event.getX(1);//第二根手指的X坐标  
                nFinger2UpSrcY = (int)event.getY(1);//第二根手指的Y坐标  
                break;
            case MotionEvent.ACTION_MOVE:                                                 //手指移动，计算方向和速度   
                // The threshold is measured from the down point, so small jitter leaves speed at 0
                // and the event is not added to the tracker.
                if (Math.abs(event.getX() - x) > 5 || Math.abs(event.getY() - y) > 5) {
                    //当手指移动之后，先计算移动的速度
                    // The tracker keeps the gesture's earlier moves, so the velocity spans them.
                    m_vTracker.addMovement(event);//将触摸事件添加
                    m_vTracker.computeCurrentVelocity(COMPUTE_VELOCITY_TIME);//计算出当前的移动速度，计算完后，再获得的X,Y轴上的值才准确

                    float speed_X = m_vTracker.getXVelocity();//得到X轴上移动的速度
                    float speed_Y = m_vTracker.getYVelocity();//得到Y轴上移动的速度

                    // For example, 500 px/s becomes 64 × 500 / 1000 = 32; the sign keeps the
                    // direction.
                    speedX = changeTouchSpeedToSunellPTZSpeed(speed_X);
                    speedY = changeTouchSpeedToSunellPTZSpeed(speed_Y);
                }

                // In long-press mode the speeds stored from an earlier move are sent, not this
                // event's. The smaller axis is zeroed first so the camera moves straight; for
                // example, (20, −5) becomes (20, 0), which gives code 7.
                if(isLongClickModule && (mSpeedX == speedX || mSpeedY == speedY)){
                    if (mIsPtzOver) {
                        mIsPtzOver = false;
                        if (Math.abs(mSpeedX) >= Math.abs(mSpeedY)) {
                            mSpeedY = 0;
                        } else {
                            mSpeedX = 0;
                        }
                        int orgID = CommUtils.getInstant().getOrgID();
                        int oper = getPTZOperation(mSpeedX, mSpeedY);
                        if (ptzOperation != oper) {//控制云台调用摄像头
                            ptzOperation = oper;
                            mRealtimePlayer.MovePTZ(mDeiviceBaseInfo.getID(), mChannelId, ptzOperation, orgID);
                        }
                    }
                    // The long press is consumed here, and break skips the ordinary move step.
                    cancelLongPressTimer();
                    break;
                }

                //速度为0则认为不动
                if (speedX == 0 && speedY == 0)
                    break;
                // Any real drag rules out the location request at release.
                isThreeDimensional = false;
                mSpeedX = speedX;
                mSpeedY = speedY;
                // Only the first nonzero move of a gesture can send a command. Later moves update
                // mSpeedX and mSpeedY but send nothing until endGesture resets mIsPtzOver.
                if (mIsPtzOver) {
                    mIsPtzOver = false;
                    int orgID = CommUtils.getInstant().getOrgID();
                    int oper = getPTZOperation(mSpeedX, mSpeedY);
                    if (ptzOperation != oper) {//控制云台调用摄像头
                        ptzOperation = oper;
                        mRealtimePlayer.MovePTZ(mDeiviceBaseInfo.getID(), mChannelId, ptzOperation, orgID);
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                // 手指离开屏幕，停止云台，并根据点击或双指位置做三维定位
                endGesture(mRealtimePlayer, mDeiviceBaseInfo, mChannelId);

                if (isThreeDimensional)
                {
                    if (isSingleFingerTap)
                    {


                        // Both "fingers" take the tap point, so the midpoint is the tap itself and
                        // the reference box is empty.
                        nFinger1UpSrcX = (int)event.getX(0);//第一根手指的X坐标
                        nFinger1UpSrcY = (int)event.getY(0);//第一根手指的Y坐标  
                        nFinger2UpSrcX = (int)event.getX(0);//第二根手指的X坐标  
                        nFinger2UpSrcY = (int)event.getY(0);//第二根手指的Y坐标  

                        int ReferenceWidth = Math.abs(nFinger2UpSrcX - nFinger1UpSrcX);
                        int ReferenceHeight = Math.abs(nFinger2UpSrcY - nFinger1UpSrcY);

                        if (ReferenceWidth == 0 && ReferenceHeight == 0)
                        {
                            ReferenceWidth = m_ParentWidth;
                            ReferenceHeight = m_ParentHeight;
                        }
                        int nReferenceX = nFinger1UpSrcX + (nFinger2UpSrcX - nFinger1UpSrcX)/2;
                        int nReferenceY = nFinger1UpSrcY + (nFinger2UpSrcY - nFinger1UpSrcY)/2;
                        int nScreenX = m_ParentWidth/2;
                        int nScreenY = m_ParentHeight/2;
                        // Guards the divisions below until setSurfaceWightHeight has given a size.
                        if (nScreenX == 0 || nScreenY == 0)
                            break;
                        // Offsets are a percentage of the half-surface, measured from its center.
                        // On 1080×720, a tap at (810, 180) gives (810−540)×100/540 = 50 and
                        // (180−360)×100/360 = −50.
                        int p_nX = (nReferenceX - nScreenX) * 100 / nScreenX;
                        int p_nY = (nReferenceY - nScreenY) * 100 / nScreenY;
                        int p_nZoomRate = 0;


                        // A pinch during this gesture set isZoom, so no location follows the zoom
                        // commands.
                        if (isZoom == false)
                        {
                            mRealtimePlayer.ThreeDimensionalLocation(mDeiviceBaseInfo.getID(), mChannelId, p_nX, p_nY, p_nZoomRate);

                        }
                    }
                     else
                     {

                         // These finger positions were recorded at ACTION_POINTER_UP, when the
                         // first finger lifted.
                         float newDistance = spacing(nFinger1UpSrcX,nFinger1UpSrcY,nFinger2UpSrcX,nFinger2UpSrcY);


                         int ReferenceWidth = Math.abs(nFinger2UpSrcX - nFinger1UpSrcX);
                         int ReferenceHeight = Math.abs(nFinger2UpSrcY - nFinger1UpSrcY);

                         // A finger box without width or height falls back to the whole surface,
                         // so the zoom rate below never divides by zero.
                         if (ReferenceWidth == 0 || ReferenceHeight == 0)
                         {
                             ReferenceWidth = m_ParentWidth;
                             ReferenceHeight = m_ParentHeight;
                         }
                         int nReferenceX = nFinger1UpSrcX + (nFinger2UpSrcX - nFinger1UpSrcX)/2;
                         int nReferenceY = nFinger1UpSrcY + (nFinger2UpSrcY - nFinger1UpSrcY)/2;
                         int nScreenX = m_ParentWidth/2;
                         int nScreenY = m_ParentHeight/2;


                         int p_nX = (nReferenceX - nScreenX) * 100 / nScreenX;
                         int p_nY = (nReferenceY - nScreenY) * 100 / nScreenY;
                         // Surface area divided by finger-box area. On 1000×600 with fingers at
                         // (300,200) and (500,400), the box is 200×200 and the center (400,300)
                         // gives offsets −20 and 0. The rate is 600000/40000 = 15.
                         int p_nZoomRate = m_ParentWidth * m_ParentHeight / (ReferenceWidth * ReferenceHeight);


                         if (newDistance >= SPACE_ZOOM)
                         {
                             // Fingers that ended closer than they started send a negative rate.
                             if (oldDistance > newDistance ) p_nZoomRate = -p_nZoomRate;

                             if (isZoom == false)
                             {
                                 mRealtimePlayer.ThreeDimensionalLocation(mDeiviceBaseInfo.getID(), mChannelId, p_nX, p_nY, p_nZoomRate);
                             }
                         }

                     }

                }
                // isZoom lasts only one gesture.
                isZoom = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends as ACTION_UP does, without a location, so the next one
                // starts afresh.
                endGesture(mRealtimePlayer, mDeiviceBaseInfo, mChannelId);
                isZoom = false;
                break;
        }
    }

    /**
     * Ends a touch gesture: the tracker is recycled, the long-press and PTZ flags are reset, the
     * long-press timer is cancelled and the camera is stopped.
     */
    private void endGesture(LiveVideoPlayer mRealtimePlayer, DeviceInfo mDeiviceBaseInfo, int mChannelId) {
        if (m_vTracker != null) {
            m_vTracker.clear();//清除上次计算残留的值
            // A recycled tracker must not be used again, hence the null, which movePTZ detects.
            m_vTracker.recycle();
            m_vTracker = null;
        }
        isLongClickModule = false;
        mIsPtzOver = true;
        cancelLongPressTimer();

        int orgID = CommUtils.getInstant().getOrgID();
        // The stop carries ptzOperation, the code of the last move sent.
        mRealtimePlayer.CtrlStopPTZ(mDeiviceBaseInfo.getID(), mChannelId, orgID, ptzOperation);//停止云台
    }

    private void cancelLongPressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * @param p_touchSpeed 设备传回的触摸速度
     * @return 转换成的云台速度
     * @description:根据触摸屏返回的速度来计算云台的速度
     */
    private float changeTouchSpeedToSunellPTZSpeed(float p_touchSpeed) {
        return SUNELL_PTZ_SPEED_VALUE_MAX * p_touchSpeed / TOUCH_MOVE_SPEED_VALUE_MAX;
    }


    /**
     * @param pDeviceInfo
     * @param mChannelId
     * @function 注册播放需要的相关信息
     */
    public void initPlayer(DeviceInfo pDeviceInfo, int mChannelId,  LiveVideoPlayer mRealtimePlayer, LiveVideoSurface mLiveVideoSurface, int orgID) {
        // Binds the surface to the device's channel with the caller's orgID, unlike the PTZ calls
        // that read orgID from CommUtils.
        mRealtimePlayer.registerPlayInfor(mLiveVideoSurface, pDeviceInfo.getID(), mChannelId, orgID);
    }

    /*实时视频*/
    public int openVideo(DeviceInfo deviceBaseInfo, int mChannelId, LiveVideoPlayer mRealtimePlayer) {
        return mRealtimePlayer.OpenVideo(deviceBaseInfo.getID(), mChannelId);
    }


    public void stopVideo(DeviceInfo deviceBaseInfo, int mChannelId, LiveVideoPlayer mRealtimePlayer) {
        mRealtimePlayer.StopVideo(deviceBaseInfo.getID(), mChannelId);
    }

    public int openPTZ(DeviceInfo deviceBaseInfo, int mChannelId, LiveVideoPlayer mRealtimePlayer) {//打开云台
        // orgID is read from the CommUtils singleton rather than passed in.
        int orgID = CommUtils.getInstant().getOrgID();
        return mRealtimePlayer.OpenPTZ(deviceBaseInfo.getID(), mChannelId, orgID);
    }


    public void ClosePTZ(DeviceInfo deviceBaseInfo, int mChannelId,LiveVideoPlayer mRealtimePlayer) {

        mRealtimePlayer.ClosePTZ(deviceBaseInfo.getID(), mChannelId);
    }

    public int getStreamNumber(DeviceInfo deviceBaseInfo, int mChannelId,LiveVideoPlayer mRealtimePlayer) {//获取视频的个数
        // The channel comes before the device ID here, the reverse of OpenVideo. setQuality, the
        // audio calls, stopRecord, getQuality and capture share this order; startRecord puts the
        // device first.
        return  mRealtimePlayer.getStreamNumber(mChannelId,deviceBaseInfo.getID());

    }

    public int setQuality(DeviceInfo deviceBaseInfo, int mChannelId, LiveVideoPlayer mRealtimePlayer, int p_nVideoQuality) {

        return mRealtimePlayer.setQuality(mChannelId, deviceBaseInfo.getID(), p_nVideoQuality);
    }

    public int starAudio(DeviceInfo deviceBaseInfo, int mChannelId, LiveVideoPlayer mRealtimePlayer) {
        return mRealtimePlayer.startAudio(mChannelId, deviceBaseInfo.getID());
    }

    public int stopAudio(DeviceInfo deviceBaseInfo, int mChannelId, LiveVideoPlayer mRealtimePlayer) {//关闭音频
        return mRealtimePlayer.stopAudio(mChannelId, deviceBaseInfo.getID());

    }

    public int startRecord(DeviceInfo mDeiviceBaseInfo, int mChannelId, LiveVideoPlayer mRealtimePlayer, String strFilePath)
    {
        return mRealtimePlayer.startRecord(mDeiviceBaseInfo.getID(), mChannelId, strFilePath);
    }

    public void stopRecord(DeviceInfo mDeiviceBaseInfo, int mChannelId, LiveVideoPlayer mRealtimePlayer) {
        mRealtimePlayer.stopRecord(mChannelId, mDeiviceBaseInfo.getID());
    }

    public int getQuality(DeviceInfo mDeiviceBaseInfo, int mChannelId, LiveVideoPlayer mRealtimePlayer)
    {
        return mRealtimePlayer.getQuality(mChannelId, mDeiviceBaseInfo.getID());
    }

    public int capture(DeviceInfo mDeiviceBaseInfo, int mChannelId, LiveVideoPlayer mRealtimePlayer, String strPath)
    {
        return mRealtimePlayer.capture(mChannelId, mDeiviceBaseInfo.getID(), strPath);
    }

    public void translaXY(DeviceInfo mDeiviceBaseInfo, int channelId, int offsetX, int offsetY, int nType, float fScal)
    {
    }



    /**
     * Forwards the pinch direction flag and scale to the player unchanged.
     */
    public void onPinchGrs(LiveVideoPlayer mRealtimePlayer, DeviceInfo mChannelInfo, int channelId, int nInOut, float fScal)
    {
        mRealtimePlayer.onPinchGrs(mChannelInfo.getID(), channelId, nInOut, fScal);
    }

    public void openFishEye(DeviceInfo mDeiviceBaseInfo, int channelId, LiveVideoPlayer mRealtimePlayer, boolean isOpen)
    {
        mRealtimePlayer.OpenFishEye(mDeiviceBaseInfo.getID(), channelId, isOpen);
    }

    public void setFishDisplayMode(DeviceInfo mDeiviceBaseInfo, int channelId, LiveVideoPlayer mRealtimePlayer, int displaymode)
    {
        mRealtimePlayer.setFishDisplayMode(mDeiviceBaseInfo.getID(), channelId, displaymode);
    }

    public void changeImageWithCoordParam(LiveVideoPlayer mRealtimePlayer, String deviceID, int channeldID, float fx, float fy, int status)
    {
        mRealtimePlayer.changeImageWithCoordParam(deviceID, channeldID, fx,fy, status);
    }

    public void doubleClicks(LiveVideoPlayer mRealtimePlayer, String deviceID,int channeldID)
    {
        mRealtimePlayer.doubleClicks(deviceID, channeldID);
    }

    public void setCruise(DeviceInfo mDeiviceBaseInfo, int channeldID, LiveVideoPlayer mRealtimePlayer, boolean isCruise)
    {
        mRealtimePlayer.setCruise(mDeiviceBaseInfo.getID(), channeldID, isCruise);
    }

    public void electronicAmplification(DeviceInfo mDeiviceBaseInfo, int channeldID, LiveVideoPlayer mRealtimePlayer, float nSX, float nSY, int nType, float fScal)
    {
        mRealtimePlayer.ElectronicAmplification(mDeiviceBaseInfo.getID(), channeldID, nSX, nSY, nType, fScal);
    }

    /**
     * Queries the current quality first and passes it as the stream value, so the parameters
     * returned belong to the stream in use.
     */
    public String getVideoParam(DeviceInfo mDeiviceBaseInfo, int id, LiveVideoPlayer mRealtimePlayer) {// 获取视频参数
        int p_nStream = mRealtimePlayer.getQuality(id, mDeiviceBaseInfo.getID());
        return mRealtimePlayer.GetVideoParam(mDeiviceBaseInfo.getID(),id, p_nStream);
    }

    /**
     * Takes the device ID as a string, unlike the methods above that take DeviceInfo.
     */
    public int setVideoParam(String p_strDeviceID,int p_nChannelID,String p_strSetParam, LiveVideoPlayer mRealtimePlayer) {//设置视频参数

        return mRealtimePlayer.SetVideoParam(p_strDeviceID, p_nChannelID, p_strSetParam);
    }

    public int getDeviceAlarmNum(String p_strDeviceID,int p_nChannelID, LiveVideoPlayer mRealtimePlayer)
    {
        return mRealtimePlayer.GetDeviceAlarmNum(p_strDeviceID, p_nChannelID);
    }

    public int controlAlarmOutPut(String p_strDeviceID,int p_nChannelID,int alarmout_id,int control_flag, LiveVideoPlayer mRealtimePlayer)
    {

        return mRealtimePlayer.ControlAlarmOutPut(p_strDeviceID, p_nChannelID, alarmout_id, control_flag);
    }

    public void setPanoramicMode(LiveVideoPlayer mRealtimePlayer, String p_strDeviceID, int channelId, int p_nPanoramaMode) {

        mRealtimePlayer.setPanoramicMode(p_strDeviceID, channelId, p_nPanoramaMode);
    }

    /**
     * Forwards the start angle unchanged.
     */
    public void set_auto_rotate(LiveVideoPlayer mRealtimePlayer, String p_strDeviceID, int channelId, int nStartPointAngle) {

        mRealtimePlayer.set_auto_rotate(p_strDeviceID, channelId, nStartPointAngle);

    }


    /**
     * Sends zoom commands from a pinch to mVideoPlayWindow's player for its current device and
     * channel.
     */
    public class PZTScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Because onScale returns false, the detector keeps accumulating from the last handled
            // event. The factor therefore grows from onScaleBegin rather than per event.
            float scaleFactor = detector.getScaleFactor();
            int nSpeedValue = 0;
            //伸缩  
            Log.d("ptzdev", "ptzdev_nSpeedValue2 = " + scaleFactor);

            if (scaleFactor != 1.0) {
                // Example: a factor rising from 1.00 to 1.05 differs by more than 0.01, so zoom
                // +32 is sent once. m_Out then blocks repeats until the factor falls by more than
                // 0.01.
                if (m_scaleFactor > scaleFactor && !m_In && Math.abs(m_scaleFactor - scaleFactor) > 0.01f)
                {


                    nSpeedValue = -32;
                    mVideoPlayWindow.mRealtimePlayer.zoom(mVideoPlayWindow.getDeviceInfo().getID(), mVideoPlayWindow.getChannelInfo().getID(), nSpeedValue);


                    m_Out = false;
                    m_In = true;

                    Log.d("ptzdev", "ptzdev_onScale1");
                }
                else if (m_scaleFactor < scaleFactor && !m_Out && Math.abs(m_scaleFactor - scaleFactor) > 0.01f)
                {

                    nSpeedValue = 32;
                    mVideoPlayWindow.mRealtimePlayer.zoom(mVideoPlayWindow.getDeviceInfo().getID(), mVideoPlayWindow.getChannelInfo().getID(), nSpeedValue);

                    m_Out = true;
                    m_In = false;

                    Log.d("ptzdev", "ptzdev_onScale2");
                }
                else if (Math.abs(m_scaleFactor - scaleFactor) <= 0.01f)
                {
                    Log.d("ptzdev", "ptzdev_onScale3");
                }
                // Set for every factor other than 1, even when no zoom command was sent.
                isZoom = true;



            // Updated only when the factor differs from 1.
            m_scaleFactor = scaleFactor;
            }
            return false;

        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            Log.d("ptzdev", "ptzdev_nSpeedValue1 = " + detector.getScaleFactor());

            // Start time that onScaleEnd compares against.
            startTime = System.currentTimeMillis();
            m_scaleFactor = 1;

            int orgID = CommUtils.getInstant().getOrgID();
            // Stops any pan the first finger started before the pinch, using operation code 17.
            mVideoPlayWindow.mRealtimePlayer.CtrlStopPTZ(mVideoPlayWindow.getDeviceInfo().getID(), mVideoPlayWindow.getChannelInfo().getID(), orgID, 17);//停止云台

            return true;
        }


        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            endTime = System.currentTimeMillis();

            // Runs on a new thread so the optional one-second wait does not block the caller.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // 缩放手势过短时，延时后再停止云台
                    if (endTime - startTime < 600) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reads the detector after the wait, only for the log.
                    float scaleFactor = detector.getScaleFactor();
                    Log.d("ptzdev", "ptzdev_nSpeedValue3 = " + scaleFactor);
                    int orgId = CommUtils.getInstant().getOrgID();
                    mVideoPlayWindow.mRealtimePlayer.CtrlStopPTZ(mVideoPlayWindow.getDeviceInfo().getID(), mVideoPlayWindow.getChannelInfo().getID(), orgId, 17);//停止云台
                    // Also clears the direction flags so the next pinch can zoom either way from
                    // scratch. isZoom stays set until the gesture's ACTION_UP clears it.
                    m_Out = false;
                    m_In = false;
                    Log.d("ptzdev", "ptzdev_onScale4");
                }
            }).start();

        }

    }


    /**
     * @function 获取云台控制方向
     */
    public int getPTZOperation(double p_speedX, double p_speedY) {
        // Tangents of 22.5° and 67.5°; they split the plane into eight 45° sectors by the ratio
        // speedY/speedX.
        double TAN_22 = 0.414;
        double TAN_67 = 2.414;

        // With positive X, the codes run 1, 8, 7, 6, 5 as the ratio falls; with negative X, they
        // run 1, 2, 3, 4, 5 as it rises. Example: (10, 10) gives ratio 1 and code 8, while (−10,
        // 10) gives −1 and code 2.
        if (p_speedX > 0) {
            double nTan = p_speedY / p_speedX;
            if (nTan > TAN_67) {  //up
                return 1; //云台操作命令
            } else if (nTan <= TAN_67 && nTan > TAN_22) {
                return 8;
            } else if (nTan <= TAN_22 && nTan > -TAN_22) {
                return 7;
            } else if (nTan < -TAN_22 && nTan >= -TAN_67) {
                return 6;
            } else if (nTan < -TAN_67) { //down
                return 5;
            }
        } else if (p_speedX < 0) {
            double nTan = p_speedY / p_speedX;
            if (nTan < -TAN_67) { //up
                return 1;
            } else if (nTan >= -TAN_67 && nTan < -TAN_22) {
                return 2;
            } else if (nTan >= -TAN_22 && nTan < TAN_22) {
                return 3;
            } else if (nTan >= TAN_22 && nTan < TAN_67) {
                return 4;
            } else if (nTan > TAN_67) { //down
                return 5;
            }
        } else {
            // Pure vertical motion gives code 1 for positive Y and 5 for negative Y.
            if (p_speedY > 0) { //up
                return 1;
            } else if (p_speedY < 0) { //down
                return 5;
            }
        }
        // Reached when both speeds are 0 and for any ratio that no branch above catches.
        return 1;
    }

    


}
