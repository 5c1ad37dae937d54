package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Standalone body, not a BaseResponse; "success" arrives here as a string.
 */
public class ProfileCompleteness {
    @SerializedName("user")
    UserInfo mUser;

    @SerializedName("success")
    private String success;

    public void setSuccess( String  success  ) {
        this.success =  success ;
    }

    /**
     * Returns the raw string despite the boolean-style name.
     */
    public  String  isSuccess() {
        return success;
    }

    /**
     * Returns the "_id" value, since UserInfo.username is mapped from that key; it is "" without a
     * user.
     */
    public String getUserName()
    {
        if (mUser != null)
        {
            return mUser.username;
        }
        return "";
    }

    public float getProfileCompleteness()
    {
        if (mUser != null)
        {
            return mUser.profile_completeness;
        }
        return 0.0f;
    }

    public boolean getPromotion()
    {
        if (mUser != null)
        {
            return mUser.promotion;
        }
        return  false;
    }

    class UserInfo implements Serializable
    {

        /**
         * Mapped from "_id", so this holds the user id, not a display name.
         */
        @SerializedName("_id")
        public String username;
        public String profile_name;
        public float profile_completeness;
        @SerializedName("promotion")
        boolean promotion;
    }
}
