/*
 * Keeps only the requested permissions not yet held and asks the system for them under request
 * code 100. The callback fires either at once or from requestPermissionsResult, so the activity
 * has to forward its onRequestPermissionsResult arguments there.
 */
package com.BRARITIA.baoquanplatform.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells the caller once all of them are granted.
 */
public class PermissionUtils {
    public static final int CODE_MULTI_PERMISSION = 100;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /** Asks for those not granted yet; with none missing, grants at once. */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // There is nothing to ask, so no dialog is shown and the callback runs synchronously.
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), CODE_MULTI_PERMISSION);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        // Results for other request codes are ignored; an empty array, which Android gives for an
        // interrupted request, counts as no answer.
        if (requestCode != CODE_MULTI_PERMISSION || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // One denial ends it without any callback, so the caller hears nothing on refusal.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        grant.onPermissionGranted(requestCode);
    }
}
