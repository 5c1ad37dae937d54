package com.elladex.qutie.ui.permission_utils;

import android.Manifest;
import android.app.Activity;

/**
 * Asks for the location permissions that the location picker and the current position need.
 */
public class PermissionHelper extends PermissionUtils {

    /**
     * Code 2, unlike ContactHelper's 1. Fine and coarse location are asked for together in one
     * request.
     */
    public static final int REQUEST_LOCATION = 2;

    public PermissionHelper(Activity activity, PermissionResultCallback callback) {
        super(activity, callback);
    }

    public void checkPermission() {
        checkPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }
}
