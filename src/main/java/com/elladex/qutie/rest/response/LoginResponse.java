/*
 * Deserializes a login answer: a token, an isNotActive flag and a nested "user" object. Getters
 * reach into that user and use fixed fallbacks when it is absent, so callers need not null-check
 * the user themselves. Most strings fall back to "", but the id falls back to null; objects fall
 * back to null, the float to 0 and booleans to false. UserInfo and its Review are inner,
 * non-static classes, so each instance belongs to an enclosing instance.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Membership;

import java.io.Serializable;

public class LoginResponse extends BaseResponse
{
    @SerializedName("token")
    String token;
    @SerializedName("user")
    UserInfo mUser;
    @SerializedName("isNotActive")
    boolean isNotActive;

    public String getToken()
    {
        return token;
    }

    public String getUserName()
    {
        if (mUser != null)
        {
            return mUser.username;
        }
        return "";
    }

    public String getLastLogin()
    {
        if (mUser != null)
        {
            return mUser.last_login;
        }
        return "";
    }

    public String getInterestedIn()
    {
        if (mUser != null)
        {
            return mUser.interestedIn;
        }
        return "";
    }

    public String getDefaultImage()
    {
        if (mUser != null)
        {
            return mUser.default_image;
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

    /**
     * Unlike the other string getters, this one falls back to null instead of "".
     */
    public String getUserId()
    {
        if (mUser != null)
        {
            return mUser.id;
        }
        return null;
    }

    public Membership getMembership()
    {
        if (mUser != null)
        {
            return mUser.membership;
        }
        return null;
    }

    public UserInfo.Review getReview() {
        if (mUser != null)
        {
            return mUser.mReview;
        }
        return null;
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
     * Mirrors the JSON key "killAds" and is false both when the user is absent and when the key is
     * missing.
     */
    public boolean isSkipAdsEnabled()
    {
        if (mUser != null)
        {
            return mUser.isSkipAds;
        }
        return false;
    }

    public String getPaymentMethod()
    {
        if (mUser != null)
        {
            return mUser.payment_method;
        }
        return "";
    }

    /**
     * Read from the top level of the answer rather than from the user object, so it is filled even
     * when "user" is absent.
     */
    public boolean isNotActive() {
        return isNotActive;
    }

    /**
     * Read from the JSON key "signup_complete"; an answer without it counts as complete.
     */
    public boolean isSignUpComplete() {
        // The null checks must come before the last operand, because unboxing a null Boolean would
        // throw a NullPointerException.
        return mUser == null || mUser.signUpComplete == null || mUser.signUpComplete;
    }

    /**
     * Unannotated public fields match JSON keys spelled exactly like the field names, for example
     * "profile_completeness" and "last_login".
     */
    public class UserInfo implements Serializable
    {
        @SerializedName("_id")
        public String id;

        public String interestedIn;
        public String profile_name;
        public String username;
        public String last_login;
        public String default_image;
        /**
         * A primitive float, so a missing key reads as 0.0.
         */
        public float profile_completeness;
        @SerializedName("membership")
        Membership membership;
        @SerializedName("promotion")
        boolean promotion;

        @SerializedName("killAds")
        boolean isSkipAds;

        @SerializedName("payment_method")
        String payment_method;

        @SerializedName("review")
        Review mReview;

        /**
         * Boxed rather than primitive, so that an absent key stays distinguishable from false.
         */
        @SerializedName("signup_complete")
        Boolean signUpComplete;

        UserInfo() {}

        /**
         * All three fields are boxed, so each stays null when its key is missing; text has a
         * getter but no setter.
         */
        public class Review implements Serializable{

            public Boolean getIsGiven() {
                return isGiven;
            }

            public void setIsGiven(Boolean isGiven) {
                this.isGiven = isGiven;
            }

            public Float getRating() {
                return rating;
            }

            public void setRating(Float rating) {
                this.rating = rating;
            }

            public String getText() {
                return text;
            }

            @SerializedName("is_given")
            private Boolean isGiven;

            @SerializedName("rating")
            private Float rating;

            @SerializedName("text")
            private String text;

        }
    }
}
