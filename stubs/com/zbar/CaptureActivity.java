/*
 * Stand-in for the ZBar scanner's CaptureActivity (the camera scanner library cannot be had here;
 * nothing in the app starts it). It finishes at once with no result.
 */
package com.zbar;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
