package com.elladex.qutie.utils;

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
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long seconds = (System.currentTimeMillis() - format.parse(date).getTime()) / 1000;
            if (seconds < 60) {
                return "just now";
            }
            long[] units = {24 * 3600, 3600, 60};
            String[] names = {"day", "hour", "minute"};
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
}
