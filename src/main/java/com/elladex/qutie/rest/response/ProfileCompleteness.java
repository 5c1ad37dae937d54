/*
 * Deserializes an answer with a "success" value and a nested "user". Unlike the other answers it
 * does not extend BaseResponse, and it keeps "success" itself, as a string.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileCompleteness {
    @SerializedName("user")
    UserInfo mUser;

    @SerializedName("success")
    private String success;

    public void setSuccess( String  success  ) {
        this.success =  success ;
    }

    /**
     * Returns the raw string rather than a boolean, and null if the key was absent.
     */
    public  String  isSuccess() {
        return success;
    }

    /**
     * Returns the "_id" value; it is "" without a user.
     */
    public String getUserId()
    {
        if (mUser != null)
        {
            return mUser.id;
        }
        return "";
    }

    public float getProfileCompleteness()
    {
        if (mUser != null)
        {
            // Without a user the fallbacks are 0.0 here and false for promotion, the same as in
            // LoginResponse.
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

    /**
     * A package-private UserInfo separate from the one in LoginResponse, holding only the id,
     * name, completeness and promotion fields.
     */
    class UserInfo implements Serializable
    {

        @SerializedName("_id")
        public String id;
        public String profile_name;
        public float profile_completeness;
        @SerializedName("promotion")
        boolean promotion;
    }
}
