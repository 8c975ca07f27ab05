/*
 * On each broadcast it asks NetUtils for the current network state and passes that value to the
 * one registered listener. With no listener set the broadcast is ignored, and setting a listener
 * replaces any earlier one.
 */
package com.BRARITIA.baoquanplatform.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.BRARITIA.baoquanplatform.utils.NetUtils;

/**
 * Tells its listener the network state (-1 none, 0 mobile, 1 Wi-Fi) on every network change.
 */
public class NetWorkChangReceiver extends BroadcastReceiver {
    private NetEvevt netEvevt;

    public interface NetEvevt {
        void onMobileChange(int netMobile);
    }

    public void setNetEvevtListener(NetEvevt netEvevt) {
        this.netEvevt = netEvevt;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (netEvevt != null) {
            netEvevt.onMobileChange(NetUtils.getNetworkState(context));
        }
    }
}
