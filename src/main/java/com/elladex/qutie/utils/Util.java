/*
 * Keeps the measured screen size in two public static fields any class can read. The other helpers
 * are stateless: rainbow text, file deletion, resolving a content address to a file path and
 * hiding the keyboard.
 */
package com.elladex.qutie.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * Screen size measured at launch, and small helpers for files, text and the keyboard.
 */
public class Util {

    /**
     * Zero until the setters run; callers that read them earlier see 0.
     */
    public static int mResolvedHeight = 0;
    public static int mResolvedWidth = 0;

    private static final int[] RAINBOW = {Color.rgb(228, 3, 3), Color.rgb(255, 140, 0), Color.rgb(255, 237, 0),
            Color.rgb(0, 128, 38), Color.rgb(0, 77, 255), Color.rgb(117, 7, 135)};

    public static void setResolvedHeight(int height) {
        mResolvedHeight = height;
    }

    public static void setResolvedWidth(int width) {
        mResolvedWidth = width;
    }

    /**
     * Paints the letters from index start on in the rainbow's colours, one colour a letter.
     */
    public static CharSequence colorifyString(String text, int start) {
        SpannableString spannable = new SpannableString(text);
        // The colour index advances only for painted letters, so spaces use up no colour. "Hi yo"
        // from 0 paints H, i, y and o in the first four colours, and the seventh letter takes the
        // first colour again.
        int colour = 0;
        for (int i = start; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                spannable.setSpan(new ForegroundColorSpan(RAINBOW[colour++ % RAINBOW.length]), i, i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * The file path behind a content or file address, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file address already holds the path; only other schemes are looked up through the
        // content resolver.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Query failures (a bad address, no DATA column, no access) fall to the catch and give
        // null; AppGlobal.getRealPathFromURI then uses the address's own path.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            // not a media address
        }
        return null;
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
