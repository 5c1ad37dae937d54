/*
 * Models an event parsed by Gson and formats its date and its start and end times for display.
 * Each date getter takes the first ten characters of held_at as year-month-day and prints them
 * with its own pattern, falling back to the raw string when formatting is not possible. getFrom
 * and getTo parse ISO-style times from the nested Timings object, reading them as GMT or in the
 * device zone depending on a global flag. The like and attend flags, title, content and activities
 * can be changed locally through setters.
 */
package com.elladex.qutie.modals;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.rest.Constants;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Event implements Serializable {

    @SerializedName("_id")
    String mId;

    @SerializedName("held_at")
    String mDate;

    @SerializedName("activities")
    Activities mActivities;

    @SerializedName("is_liked")
    boolean mIsLiked;

    @SerializedName("time")
    private Timings mTimings;

    @SerializedName("event_poster")
    String mEventPoster;

    @SerializedName("is_to_attend")
    boolean mIsAttending;

    @SerializedName("created_by")
    UserCard mHost;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("location")
    private String location;

    @SerializedName("timezone")
    private String timezone;

    @SerializedName("title")
    String mTitle;

    @SerializedName("content")
    String mContent;

    @SerializedName("summary")
    String mSummary;

    /**
     * The location, timezone and timestamp setters return the value they were given, so a call can
     * be used inline.
     */
    public String setLocation(String location) {
        this.location = location;
        return location;
    }

    public String getLocation() {
        return location;
    }

    public String setTimezone(String timezone) {
        this.timezone = timezone;
        return timezone;
    }

    public String getTimezone() {
        return timezone;
    }

    public String setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getId() {
        return mId;
    }

    public String getEventPoster() {
        return mEventPoster;
    }

    public boolean isAttending() {
        return mIsAttending;
    }

    /**
     * Only strings longer than ten characters are reformatted. A null value returns null, and a
     * string of ten characters or fewer is returned unchanged. If parsing fails, the raw first ten
     * characters are returned, because date already holds them when the exception is thrown. The
     * parser is lenient by default, so a month of 13 rolls over into January of the next year
     * instead of failing.
     */
    public String getDate() {
        String date = "";
        if (mDate != null && mDate.length() > 10) {
            try {
                date = mDate.substring(0, 10);
                // Both formats use the device's default locale and zone, so month and weekday
                // names follow the device language.
                SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat toFormat = new SimpleDateFormat("MMM dd, yyyy");
                date = toFormat.format(fromFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(date) ? mDate : date;
    }

    /**
     * Same steps as getDate with a weekday-first pattern: a three-letter weekday, two-digit day,
     * short month and four-digit year.
     */
    public String getDateNew() {
        String date = "";
        if (mDate != null && mDate.length() > 10) {
            try {
                date = mDate.substring(0, 10);
                SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat toFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
                date = toFormat.format(fromFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(date) ? mDate : date;
    }


    /**
     * Same fallbacks as getDate; the pattern keeps only the short month name.
     */
    public String getMonth() {
        String date = "";
        if (mDate != null && mDate.length() > 10) {
            try {
                date = mDate.substring(0, 10);
                SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat toFormat = new SimpleDateFormat("MMM");
                date = toFormat.format(fromFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(date) ? mDate : date;
    }


    /**
     * Returns the day of the month as two digits, so day 5 prints as 05.
     */
    public String getDayAsNumber() {
        String date = "";
        if (mDate != null && mDate.length() > 10) {
            try {
                date = mDate.substring(0, 10);
                SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat toFormat = new SimpleDateFormat("dd");
                date = toFormat.format(fromFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(date) ? mDate : date;
    }


    /**
     * EEE gives the short weekday name, while getDetailedDay below uses EEEE for the full name.
     */
    public String getDay() {
        String day = "";
        if (mDate != null && mDate.length() > 10) {
            try {
                day = mDate.substring(0, 10);
                SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat toFormat = new SimpleDateFormat("EEE");
                day = toFormat.format(fromFormat.parse(day));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(day) ? mDate : day;
    }

    public String getDetailedDay() {
        String day = "";
        if (mDate != null && mDate.length() > 10) {
            try {
                day = mDate.substring(0, 10);
                SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat toFormat = new SimpleDateFormat("EEEE");
                day = toFormat.format(fromFormat.parse(day));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(day) ? mDate : day;
    }

    /**
     * MMMM gives the full month name. The variable is called day but holds the month text.
     */
    public String getDetailedMonth() {
        String day = "";
        if (mDate != null && mDate.length() > 10) {
            try {
                day = mDate.substring(0, 10);
                SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat toFormat = new SimpleDateFormat("MMMM");
                day = toFormat.format(fromFormat.parse(day));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(day) ? mDate : day;
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    /**
     * Parses the start time as an ISO-style UTC string ending in a literal Z. The zone is set to
     * GMT only when MY_EVENTS_FLAG is "true". Otherwise the Z is ignored and the time is read in
     * the device zone. It returns "" if there are no timings, no start time or parsing fails.
     */
    public String getFrom() {
        String time = "";
        if (mTimings != null && mTimings.mFrom != null) {
            try {
                // The Z in the pattern is a quoted literal, so any other zone suffix or a missing
                // millisecond part makes parse throw and leaves time empty.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                if (Constants.MY_EVENTS_FLAG.equalsIgnoreCase("true")) {
                    sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
                }
                Date date = sdf1.parse(mTimings.mFrom);
                // The output uses the device zone with a 12-hour clock and an AM/PM marker, so a
                // GMT start of 15:30 shows as 03:30 PM on a device set to GMT.
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM EEE yyyy hh:mm a");
                time = formatter.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Mirrors getFrom for the end time, with the same flag-dependent zone and the same empty
     * result on missing or unparseable input.
     */
    public String getTo() {
        String time = "";
        if (mTimings != null && mTimings.mTo != null) {
            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                if (Constants.MY_EVENTS_FLAG.equalsIgnoreCase("true")) {
                    sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
                }
                Date date = sdf1.parse(mTimings.mTo);
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM EEE yyyy hh:mm a");
                time = formatter.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Returns an empty string rather than null when no creator was parsed; otherwise returns the
     * creator card's getName value.
     */
    public String getHost() {
        return mHost != null ? mHost.getName() : "";
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mContent;
    }

    public String getSummary() {
        return mSummary;
    }

    public Activities getActivities() {
        return mActivities;
    }

    public void setAttending(boolean attending) {
        mIsAttending = attending;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setActivities(Activities acts) {
        mActivities = acts;
    }

    public void setLike(boolean liked) {
        mIsLiked = liked;
    }

    public void setDesc(String desc) {
        mContent = desc;
    }

    /**
     * {
     * "to": "time",
     * "from": "time"
     * }
     */
    class Timings implements Serializable {

        /**
         * Both times stay as raw strings; getFrom and getTo parse them again on every call.
         */
        @SerializedName("to")
        public String mTo;

        @SerializedName("from")
        public String mFrom;
    }
}
