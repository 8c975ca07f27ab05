package com.BRARITIA.baoquanplatform.mvp.view;

/**
 * What the thermal screen's presenter asks of the screen.
 */
public interface PandaDeviceActivityInterface {
    /** Switches between refreshing and pausing the temperature records. */
    void setIsPauseRefresh();
}
