package com.BRARITIA.baoquanplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the live video player draws a channel on.
 */
public class LiveVideoSurface extends SurfaceView {
    public LiveVideoSurface(Context context) {
        super(context);
    }

    public LiveVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
