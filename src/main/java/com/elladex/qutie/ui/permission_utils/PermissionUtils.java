package com.elladex.qutie.ui.permission_utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for a set of runtime permissions and reports the outcome through PermissionResultCallback:
 * all granted, some granted, denied, or denied with "never ask again". The helpers name the set.
 */
public class PermissionUtils {

    /**
     * The outcome of a permission check; request_code is the one the helper asked with.
     */
    public interface PermissionResultCallback {
        /**
         * Every permission of the set is held, either at the check or in the user's answer.
         */
        void PermissionGranted(int request_code);

        /**
         * At least one permission was granted but not all of them, and the list holds only the
         * granted ones.
         */
        void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

        void PermissionDenied(int request_code);

        /**
         * Nothing was granted, and at least one refusal came with "never ask again", so asking
         * again shows no dialog.
         */
        void NeverAskAgain(int request_code);
    }

    protected final Activity activity;
    private final PermissionResultCallback callback;
    /**
     * Set through setPermissionGranted; while it is true, checkPermission never asks.
     */
    private boolean permissionGranted;

    public PermissionUtils(Activity activity, PermissionResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Reports PermissionGranted at once when every permission is held (or was marked granted);
     * otherwise asks the user for the missing ones.
     */
    protected void checkPermission(String[] permissions, int requestCode) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (permissionGranted || missing.isEmpty()) {
            if (callback != null) {
                callback.PermissionGranted(requestCode);
            }
        } else {
            // Only the missing permissions are asked for. The answer reaches the activity's
            // onRequestPermissionsResult, which has to pass it on to this class.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Turns the answer to a permission request into one callback.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty answer means the request was interrupted, so no callback is made.
        if (callback == null || permissions.length == 0) {
            return;
        }
        ArrayList<String> granted = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                neverAskAgain = true;
            }
        }
        // If grantResults is shorter than permissions, the unanswered ones count as not granted.
        if (granted.size() == permissions.length) {
            callback.PermissionGranted(requestCode);
        } else if (!granted.isEmpty()) {
            callback.PartialPermissionGranted(requestCode, granted);
        } else if (neverAskAgain) {
            callback.NeverAskAgain(requestCode);
        } else {
            callback.PermissionDenied(requestCode);
        }
    }

    /**
     * Marks the permissions as held, so later checks report PermissionGranted without asking.
     */
    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }
}
