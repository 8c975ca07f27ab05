/*
 * Drives a pager of video windows for a device screen. It sizes the grid by how many devices are
 * listed, builds or refreshes a row of page dots, and opens or stops each window's video by its
 * numeric status. Incoming events go to every window whose device and channel match. The touch
 * handler lets a floating view be dragged, clamped to the screen and snapped to a side edge. Drag
 * state is kept in fields between touch events, so each ACTION_DOWN must precede the MOVE and UP
 * events it pairs with.
 */
package com.BRARITIA.baoquanplatform.mvp.presenter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.PandaDeviceActivityManager;
import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.bean.DeviceInfo;
import com.BRARITIA.baoquanplatform.bean.EventInfo;
import com.BRARITIA.baoquanplatform.factory.PandaDeviceFragmentFactory;
import com.BRARITIA.baoquanplatform.mvp.view.PandaDeviceActivityInterface;
import com.BRARITIA.baoquanplatform.view.PandaGridViewPager;
import com.BRARITIA.baoquanplatform.view.PandaVideoWindow;

import java.util.List;

public class PandaDeviceActivityPre {
    private PandaDeviceActivityInterface					mPandaDeviceActivityInterface;
    /**
     * Set on ACTION_DOWN: MOVE measures its delta from downX/downY, and UP compares downViewX with
     * the view's x to tell a tap from a drag.
     */
    private float											downX, downY, downViewX;
    public  PandaDeviceActivityPre(Context context,PandaDeviceActivityInterface p_PandaDeviceActivityInterface) {
        mPandaDeviceActivityInterface = p_PandaDeviceActivityInterface;
    }

    /**
     * With exactly two devices, three dots are kept; otherwise the row is cleared and one focused
     * dot is added. When three dots already exist they are recoloured instead of added. pageCount
     * 1 focuses dot 0; pageCount 2 focuses dot 1 for position 0 and dot 2 for position 1. For
     * example, two devices, pageCount 2 and position 1 give unfocused, unfocused, focused.
     */
    public void setPointNum(LinearLayout panda_point, Context context, int pageCount, int position, List<DeviceInfo> deviceInfoList) {
        int num ;
        if (deviceInfoList.size() == 2 )
        {
            num = 3;
        }
        else
        {
            num = 1;
            panda_point.removeAllViews();
        }
        for (int i = 0; i < num; i++)
        {
            // Once three dots exist, every later pass recolours rather than adds, so the row never
            // grows past three.
            if(panda_point.getChildCount() == 3)
            {
                int childCount = panda_point.getChildCount();
                for (int j=0 ; j<childCount ; j++)
                {
                    panda_point.getChildAt(j).setBackgroundResource(R.mipmap.livepreview_unfocused);
                    if(pageCount == 1 && j == 0)
                    {
                        panda_point.getChildAt(j).setBackgroundResource(R.mipmap.livepreview_focused);
                    }
                    else if(pageCount == 2)
                    {
                        if(position == 0 && j ==1)
                        {
                            panda_point.getChildAt(j).setBackgroundResource(R.mipmap.livepreview_focused);
                        }
                        else if (position == 1 && j == 2)
                        {
                            panda_point.getChildAt(j).setBackgroundResource(R.mipmap.livepreview_focused);
                        }
                    }
                }
            }
            else
            {
                // New dots get a 10px left margin; only the dot added at i == 0 starts focused.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 0, 0, 0);
                ImageView objImageView = new ImageView(context);
                objImageView.setLayoutParams(lp);
                panda_point.addView(objImageView);
                if (i == 0)
                {
                    objImageView.setBackgroundResource(R.mipmap.livepreview_focused);
                }
                else
                {
                    objImageView.setBackgroundResource(R.mipmap.livepreview_unfocused);
                }
            }
        }
    }
    /**
     * Two devices give two columns, any other count one; the row and page counts are always 1.
     * Device i is bound to child i, so the pager needs at least as many PandaVideoWindow children
     * as there are devices.
     */
    public void initVideoPlayWindow(PandaGridViewPager panda_scroll_view, List<DeviceInfo> deviceInfoList) {
        if (deviceInfoList.size() == 2 )
        {
            panda_scroll_view.setColCount(2);
        }
        else
        {
            panda_scroll_view.setColCount(1);
        }

        panda_scroll_view.setRowCount(1);
        panda_scroll_view.setPageCount(1);
        int viewChildWidth = panda_scroll_view.getViewChildWidth();

        for (int i=0 ; i<deviceInfoList.size() ; i++)
        {
            PandaVideoWindow childAt = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
            if (deviceInfoList.size() == 2 )
            {
                // In the two-device layout each window gets top and bottom padding of a sixth of
                // the child width, e.g. 600 gives 100 on each side.
                childAt.setPadding(0, viewChildWidth / 6, 0, viewChildWidth / 6);
            }
            DeviceInfo deviceInfo = deviceInfoList.get(i);
            // A null entry ends the loop, so later devices are not set up either.
            if (deviceInfo == null)
                break;
            int size = deviceInfo.getChannels().size();
            for (int j=0 ; j<size ; j++)
            {
                // One player is initialised per channel on the same window, in channel order.
                childAt.initPlayer(deviceInfo, deviceInfo.getChannels().get(j));
            }
            for (int k=0 ; k<size ; k++)
            {
                // The window is opened only if its status is 11 or 15 when checked.
                if (childAt!=null && (childAt.getVideoStatus() == 11 || childAt.getVideoStatus() == 15))
                    childAt.openVideo();
            }
        }
    }

    /**
     * With one page, every window in status 15 or 11 is opened. With two pages, only the child at
     * position is opened, and any other child in status 13 is stopped. Any other page count does
     * nothing.
     */
    public void openVideo(int position, PandaGridViewPager panda_scroll_view)
    {
        int pageCount = panda_scroll_view.getPageCount();
        if(pageCount == 1)
        {
            int childCount = panda_scroll_view.getChildCount();
            for (int i=0 ; i<childCount ; i++)
            {
                PandaVideoWindow childAt = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
                if (childAt.getVideoStatus() == 15 || childAt.getVideoStatus() == 11)
                {
                    childAt.openVideo();
                }
            }
        }
        else if (pageCount == 2)
        {
            int childCount = panda_scroll_view.getChildCount();
            for (int i=0 ; i<childCount ; i++)
            {
                PandaVideoWindow childAt = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
                if (i == position)
                {
                    if (childAt.getVideoStatus() == 15 || childAt.getVideoStatus() == 11)
                    {
                        childAt.openVideo();
                    }
                }
                else
                {
                    if (childAt.getVideoStatus() == 13)
                    {
                        childAt.stopVideo();
                    }
                }
            }
        }
    }

    /**
     * Only windows in status 13 are stopped; windows in other states are left as they are.
     */
    public void stopVideo(PandaGridViewPager panda_scroll_view)
    {
        int childCount = panda_scroll_view.getChildCount();
        for (int i=0 ; i<childCount ; i++)
        {
            PandaVideoWindow childAt = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
            if (childAt.getVideoStatus() == 13)
            {
                childAt.stopVideo();
            }
        }
    }

    /**
     * Unlike stopVideo, every window is stopped regardless of status. The native teardown follows,
     * then the start flag is reset, the fragment cache is cleared and the activity is removed.
     */
    public void closeAllVideo(PandaGridViewPager panda_scroll_view)
    {
        int childCount = panda_scroll_view.getChildCount();
        for (int i=0 ; i<childCount ; i++)
        {
            PandaVideoWindow childAt = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
            childAt.stopVideo();
        }
        closeAllVideo();
        MyApplication.isStartActivity = false;
        PandaDeviceFragmentFactory.mCacheFramgents.clear();
        PandaDeviceActivityManager.getInstance().deletePandaDeviceActivity();
    }

    /**
     * Native overload with no Java body; the pager overload calls it after stopping each window.
     */
    public native void closeAllVideo();

    /**
     * Both device ID and channel ID must match. Every matching window receives the event, and none
     * does if nothing matches. Each window's device ID must be non-null, because equals is called
     * on it.
     */
    public void eventToPandaVideoWindow(PandaGridViewPager panda_scroll_view, EventInfo messageEvent) {
        int childCount = panda_scroll_view.getChildCount();
        for (int i=0 ; i<childCount ; i++)
        {
            PandaVideoWindow childAt = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
            String deviceId = childAt.getDeviceId();
            int channelId = childAt.getChannelId();
            if(deviceId.equals(messageEvent.getDeviceID())  && channelId == messageEvent.getChannelID())
            {
                childAt.ChangeVideoStatus(messageEvent);
            }
        }
    }

    /**
     * Returns true for down, move and a release after a horizontal drag. Returns false for a
     * release with no horizontal change, which also asks the view interface to pause refresh, and
     * for any other action.
     */
    public boolean viewOnTouch(View view, MotionEvent event, int screen_width, int scrren_height) {
        boolean isMove = false;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downViewX = view.getX();
                isMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                float viewX = view.getX();
                float viewY = view.getY();
                int viewHeigth = view.getHeight();
                int viewWidth = view.getWidth();
                // The view is clamped inside the screen. For example, width 1080, view width 200,
                // x 900 and moveX 50 give 1150 > 1080, so x becomes 880.
                if(viewX + moveX + viewWidth > screen_width)
                {
                    view.setX(screen_width - viewWidth);
                }
                else if( viewX + moveX <= 0.0f)
                {
                    view.setX(0.0f);
                }
                else
                {
                    view.setX(viewX + moveX);
                }

                if(viewY + moveY + viewHeigth > scrren_height)
                {
                    view.setY(scrren_height - viewHeigth);
                }
                else if(viewY + moveY <= 0)
                {
                    view.setY(0);
                }
                else
                {
                    view.setY(viewY + moveY);
                }
                isMove = true;
                break;
            case MotionEvent.ACTION_UP:
                float upX = view.getX();
                // The halving is integer division before conversion, so a width of 1081 gives 540.
                float half = screen_width / 2;
                // Snap the view to the nearest horizontal edge, by the side its centre is on
                if (view.getX() + view.getWidth() / 2 > half)
                {
                    view.setX(screen_width - view.getWidth());
                }
                else
                {
                    view.setX(0);
                }
                // This compares the pre-snap x with the x captured at down using exact float
                // equality. Any horizontal drift counts as a drag, while a purely vertical move
                // still counts as a tap.
                if (downViewX == upX)
                {
                    mPandaDeviceActivityInterface.setIsPauseRefresh();
                    isMove = false;
                }
                else
                {
                    isMove = true;
                }
                break;
            default:
                isMove = false;
                break;
        }
        return isMove;
    }

    public void setQuality(PandaGridViewPager panda_scroll_view, String deviceID, int channelID, int quality) {
        // The first child always receives the call whatever IDs are passed; the IDs are forwarded
        // to it.
        PandaVideoWindow childAt = (PandaVideoWindow) panda_scroll_view.getChildAt(0);
        childAt.setQuality(deviceID,channelID,quality);
    }
}
