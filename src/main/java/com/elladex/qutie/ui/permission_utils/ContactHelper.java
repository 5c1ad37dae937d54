package com.elladex.qutie.ui.permission_utils;

import android.Manifest;
import android.app.Activity;

/**
 * Asks for access to the phone's contacts, which the invite screen lists.
 */
public class ContactHelper extends PermissionUtils {

    /**
     * Code 1, unlike PermissionHelper's 2, so permission results can be told apart by request
     * code.
     */
    public static final int REQUEST_CONTACTS = 1;

    public ContactHelper(Activity activity, PermissionResultCallback callback) {
        super(activity, callback);
    }

    public void checkPermission() {
        checkPermission(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
    }
}
