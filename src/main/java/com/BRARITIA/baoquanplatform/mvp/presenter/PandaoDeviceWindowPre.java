/*
 * Backs one video window. initPlayer registers the window's surface with device, channel and the
 * organisation ID from CommUtils, and the other methods forward device and channel IDs to the same
 * player instance, created with the presenter.
 */
package com.BRARITIA.baoquanplatform.mvp.presenter;

import android.content.Context;
import android.view.Surface;

import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.mvp.view.PandaDeviceWindowInterfase;
import com.BRARITIA.baoquanplatform.nativeFuntion.PandaDeviceVideoPlayer;
import com.BRARITIA.baoquanplatform.utils.CommUtils;

public class PandaoDeviceWindowPre {
    private PandaDeviceWindowInterfase mPlayWindowInterface;
    /**
     * One player per presenter; final, so every call from this window reaches the same instance.
     */
    private final PandaDeviceVideoPlayer	pandaDeviceVideoPlayer						= new PandaDeviceVideoPlayer();
    private Context mContext ;

    public  PandaoDeviceWindowPre(PandaDeviceWindowInterfase playWindowInterface, Context p_context)
    {
        mPlayWindowInterface = playWindowInterface;
        mContext = p_context;
    }
    public void initPlayer(String p_strDeviceId, int p_nChannelId, Surface p_objSurface)
    {
        int orgID = CommUtils.getInstant().getOrgID();
        pandaDeviceVideoPlayer.registerDeviceInfo(p_objSurface, p_strDeviceId, p_nChannelId, orgID);
    }

    public void openVideo(String p_strDeviceId, int p_nChannellId)
    {
        // The decode flag is read from private preferences on every open and defaults to true when
        // unset, so a changed setting applies from the next open.
        boolean hardDecodeFlag = MyApplication.getContext().getSharedPreferences("hardDecod", Context.MODE_PRIVATE).getBoolean("hardDecodFlag",true);

        pandaDeviceVideoPlayer.openVideo(p_strDeviceId, p_nChannellId, hardDecodeFlag);
    }

    public void StopVideo(String strDeviceID, int nChannelId) {
        pandaDeviceVideoPlayer.stopVideo(strDeviceID, nChannelId);
    }

    public void setQuality(final String deviceID, final int channelID, final int quality) {
        pandaDeviceVideoPlayer.setQuality(deviceID,channelID,quality);
    }

    public int getQuality(final String deviceID, final int channelID) {
        return pandaDeviceVideoPlayer.getQuality(deviceID,channelID);
    }

    public int getStreamNumber(final String deviceID, final int channelID) {
        return pandaDeviceVideoPlayer.getStreamNumber(deviceID,channelID);
    }
}
