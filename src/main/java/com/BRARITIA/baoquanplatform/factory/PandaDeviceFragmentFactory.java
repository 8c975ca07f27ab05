package com.BRARITIA.baoquanplatform.factory;

import android.support.v4.app.Fragment;

import com.BRARITIA.baoquanplatform.fragment.OverTemCaptureFragment;
import com.BRARITIA.baoquanplatform.fragment.TemRecordFragment;

import java.util.HashMap;

/**
 * Makes the thermal screen's tab fragments, one per position, and keeps them until the screen
 * closes.
 */
public class PandaDeviceFragmentFactory {
    public static final HashMap<Integer, Fragment> mCacheFramgents = new HashMap<>();

    public static Fragment createFragment(int position) {
        Fragment fragment = mCacheFramgents.get(position);
        if (fragment == null) {
            fragment = position == 0 ? new TemRecordFragment() : new OverTemCaptureFragment();
            mCacheFramgents.put(position, fragment);
        }
        return fragment;
    }
}
