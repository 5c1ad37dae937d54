/*
 * Logs an error message, or a throwable's message with its stack trace, under one fixed tag.
 */
package com.elladex.qutie.rest;

import android.util.Log;

public class L {

    private static final String TAG = "ImageZoomCrop";

    public static void e(String msg) {
            Log.e(TAG, msg);
    }

    public static void e(Throwable tr) {
            Log.e(TAG, tr.getMessage(), tr);
    }
}
