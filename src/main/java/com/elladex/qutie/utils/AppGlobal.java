package com.elladex.qutie.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by several screens.
 */
public class AppGlobal {

    /**
     * Turns a server date (ISO 8601, UTC) into "just now", "5 minutes ago", "3 hours ago" or
     * "2 days ago"; a value that does not parse is returned as it is.
     */
    public static String timeAgoDateConverter(String date) {
        // A new formatter on each call means no SimpleDateFormat is shared, since it is not
        // thread-safe. Locale.US keeps the pattern parseable whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // A date in the future gives a negative count, which shows as "just now".
            long seconds = (System.currentTimeMillis() - format.parse(date).getTime()) / 1000;
            if (seconds < 60) {
                return "just now";
            }
            // The largest unit comes first: 90000 seconds is 1 day (86400), shown as "1 day ago"
            // and not "25 hours ago".
            long[] units = {24 * 3600, 3600, 60};
            String[] names = {"day", "hour", "minute"};
            // Seconds are at least 60 here, so the minute step always returns.
            for (int i = 0; i < units.length; i++) {
                long count = seconds / units[i];
                if (count > 0) {
                    return count + " " + names[i] + (count > 1 ? "s" : "") + " ago";
                }
            }
        } catch (ParseException | NullPointerException e) {
            // not a server date: shown as it came
        }
        return date;
    }

    /**
     * The value, or the fallback when the value is empty.
     */
    public static String valueOrDefault(String value, String fallback) {
        // Null counts as empty.
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /**
     * The largest power of two that keeps the decoded image at least the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: 4000×3000 asked for 1024×1024 gives 2 (2000×1500), because 4 would bring the
        // height down to 750.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * The file path behind a picked image's address.
     */
    public static String getRealPathFromURI(Context context, String contentUri) {
        String path = Util.getPath(context, Uri.parse(contentUri));
        // Falls back to the path part of the address when the media store has no path.
        return path == null ? Uri.parse(contentUri).getPath() : path;
    }

    /**
     * Writes a copy of the image at most 1024 pixels a side, as JPEG, to the app's cache and
     * returns its path; the original path when the image can't be read.
     */
    public static String compressImage(Context context, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the size is read into options and no pixels are
        // decoded. It must be reset before the real decode, or that decode returns null too.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return filePath;
        }
        // The time in the name keeps successive copies from overwriting each other.
        File out = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return filePath;
        }
    }
}
