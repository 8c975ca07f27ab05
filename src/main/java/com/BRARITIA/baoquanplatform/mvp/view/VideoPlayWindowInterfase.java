package com.BRARITIA.baoquanplatform.mvp.view;

/**
 * The view side of one live video window.
 */
public interface VideoPlayWindowInterfase {
}
