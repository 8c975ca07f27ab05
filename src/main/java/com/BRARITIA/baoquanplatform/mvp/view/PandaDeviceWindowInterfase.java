package com.BRARITIA.baoquanplatform.mvp.view;

/**
 * The view side of one thermal video window.
 */
public interface PandaDeviceWindowInterfase {
}
