/*
 * Blog post model mapped from JSON by Gson, with an Activities object holding its likes and
 * comments and a mutable liked flag. getDate reformats the raw timestamp for display and falls
 * back to the raw text when it cannot be parsed.
 */
package com.elladex.qutie.modals;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Blog implements Serializable {
    @SerializedName("_id")
    String mId;

    @SerializedName("created_at")
    String mDate;

    @SerializedName("title")
    String mTitle;
    @SerializedName("content")
    String mContent;
    @SerializedName("summary")
    String mSummary;
    @SerializedName("activities")
    Activities mActivities;
    @SerializedName("is_liked")
    boolean mIsLiked;

    public Blog(String id, String date, String title, String summary, String content, Activities activity,boolean isLiked) {
        mId = id;
        mDate = date;
        mTitle = title;
        mContent=content;
        mSummary=summary;
        mActivities=activity;
        mIsLiked=isLiked;
    }

    public String getDate() {
        String convertedDate = "";
        if (mDate != null) {
            try {
                // 'Z' is quoted as a literal, so the time is read in the device's default zone
                // rather than as UTC, and the output below uses that same zone, so the calendar
                // date shown matches the date in the string.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date date = sdf.parse(mDate);
                // e.g. Apr 20, 2018
                SimpleDateFormat output = new SimpleDateFormat("MMM dd, yyyy");
                convertedDate = output.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // On a null or unparseable date convertedDate stays empty, so the raw mDate comes back
        // (null when it was null).
        return TextUtils.isEmpty(convertedDate) ? mDate : convertedDate;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isLiked() {
        return mIsLiked;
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

    public void setActivities(Activities activities) {
        mActivities=activities;
    }

    public void setLike(boolean liked) {
        mIsLiked=liked;
    }

    public void setDesc(String content) {
        mContent = content;
    }

    @Override
    public String toString() {
        return "{" +
                "mId='" + mId + '\'' +
                ", mDate='" + mDate + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mSummary='" + mSummary + '\'' +
                ", mActivities=" + mActivities +
                ", mIsLiked=" + mIsLiked +
                '}';
    }
}
