/*
 * Holds a like: the liking user's id, image, name and date.
 */
package com.elladex.qutie.modals;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Like implements Serializable{
    @SerializedName("user_id")
    String userId;

    @SerializedName("date")
    String mDate;

    String userImage;

    String userName;

    public Like(String userId, String userImage, String userName,String date){
        this.userId = userId;
         this.userImage = userImage;
        this.userName = userName;
        mDate = date;
    }

    public String getUserImage(){
        return userImage;
    }

    public String getUserName(){
        return userName;
    }

    /**
     * Cuts a date longer than 16 characters down to characters 11 to 15, its hours and minutes,
     * and stores that back in mDate, so later calls return the shortened value unchanged.
     */
    public String getTime(){
        if(mDate != null && mDate.length() > 16){
            //2016-08-22T04:14:06-04:00
            mDate = mDate.substring(11,16);
        }
        return TextUtils.isEmpty("") ? mDate : "";
    }

}
