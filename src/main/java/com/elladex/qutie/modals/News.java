/*
 * Models a news item, read by Gson or built through the constructor, with local setters for its
 * like flag, content and activities. getDate formats the creation time for display.
 */
package com.elladex.qutie.modals;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class News implements Serializable {

    @SerializedName("_id")
    String mId;

    @SerializedName("created_at")
    String mDate;

    @SerializedName("activities")
    Activities mActivities;

    @SerializedName("is_liked")
    boolean mIsLiked;
    @SerializedName("title")
    String mTitle;

    @SerializedName("content")
    String mContent;

    @SerializedName("summary")
    String mSummary;

    /**
     * The arguments come in the order summary, then desc. desc is stored as the content that
     * getDesc returns, so swapping the two at a call site swaps the summary and the body.
     */
    public News(String id, String date, String title, String summary, String desc, Activities acts, boolean isLiked) {
        mId = id;
        mDate = date;
        mTitle = title;
        mContent = desc;
        mSummary = summary;
        mActivities = acts;
        mIsLiked = isLiked;
    }

    /**
     * Takes the first ten characters of created_at as year-month-day and prints them as short
     * month, two-digit day and year. A null value or one of ten characters or fewer is returned
     * unchanged. On a parse failure the raw ten characters are returned, because date already
     * holds them.
     */
    public String getDate() {
        String date = "";
        if (mDate != null && mDate.length() > 10) {
            try {
                //2016-08-22T04:14:06-04:0
                date = mDate.substring(0,10);
                SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat toFormat = new SimpleDateFormat("MMM dd, yyyy");
                date = toFormat.format(fromFormat.parse(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(date) ? mDate : date;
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

    public void setActivities(Activities acts) {
        mActivities = acts;
    }

    public void setLike(boolean liked) {
        mIsLiked = liked;
    }

    public void setDesc(String desc) {
        mContent = desc;
    }
}
