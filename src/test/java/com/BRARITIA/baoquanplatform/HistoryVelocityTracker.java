package com.BRARITIA.baoquanplatform;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVelocityTracker;

/**
 * A VelocityTracker shadow that also takes a move's batched history, as Android's does (the
 * default shadow keeps only the current sample of each event).
 */
@Implements(VelocityTracker.class)
public class HistoryVelocityTracker extends ShadowVelocityTracker {
    @Implementation
    @Override
    protected void addMovement(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getHistorySize(); i++) {
                MotionEvent sample = MotionEvent.obtain(event.getDownTime(), event.getHistoricalEventTime(i),
                        MotionEvent.ACTION_MOVE, event.getHistoricalX(i), event.getHistoricalY(i), 0);
                super.addMovement(sample);
                sample.recycle();
            }
        }
        super.addMovement(event);
    }
}
