/*
 * Represents another user as a card whose fields Gson fills from JSON, including the friendship
 * and like flags and an About block of profile details. Display values are derived with fallbacks:
 * getName prefers the About profile name over the username, getDefaultImageUrl returns null
 * without About, and getOnlineStatus maps the status text to an enum. The setters let callers
 * change the flags locally after an action.
 */
package com.elladex.qutie.modals;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserCard extends Card {

    /**
     * These key strings repeat the SerializedName values of is_invited, is_friend and isQlicked
     * below.
     */
    public static final String KEY_PROFILE_INVITED = "friendship_is_requested";
    public static final String KEY_PROFILE_IS_FRIEND = "are_friends";
    public static final String KEY_PROFILE_QLICKD = "qlickd";

    public enum STATUS {
        ONLINE, OFFLINE, GHOST
    }

    @SerializedName("conversation_id")
    String conversation_id;

    @SerializedName("username")
    String mUsername;

    @SerializedName("_id")
    String id;

    @SerializedName("about")
    About moreDetails;

    @SerializedName("distance")
    String mDistance;

    @SerializedName("status")
    String online_status;

    @SerializedName("friendship_is_requested")
    boolean is_invited;

    @SerializedName("are_friends")
    boolean is_friend;

    @SerializedName("qlickd")
    boolean isQlicked;


    public void setAbout(About moreDetails) {
        this.moreDetails = moreDetails;
    }

    public UserCard() {
        super();
        // Gson uses a no-argument constructor when one exists, so deserialized cards are also
        // typed as USER.
        mCardType = CARD_TYPE.USER;
    }

    public UserCard(String Id, String name, String interestedIn,
                    String cityName, String gender, String age, String orientation) {
        super();
        mCardType = CARD_TYPE.USER;
        // The first argument becomes the username, not the id, so id stays null until setId is
        // called.
        this.mUsername = Id;
        moreDetails = new About(Id, interestedIn, name, gender, cityName, age, orientation);
    }

    public boolean isFriend() {
        return is_friend;
    }

    public boolean isFriendReqSent() {
        return is_invited;
    }

    public void setInvited(boolean is_invited) {
        this.is_invited = is_invited;
    }

    public void setFriend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getUsername() {

        return mUsername;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public String getName() {
        String name = mUsername;
        // Example: username "sam" with About profileName "Sam Lee" returns "Sam Lee", while an
        // empty profile name falls back to "sam".
        if (moreDetails != null && !TextUtils.isEmpty(moreDetails.profileName)) {
            name = moreDetails.profileName;
        }
        return name;
    }

    public String getDefaultImageUrl() {
        return moreDetails != null ? moreDetails.getDefaultImage() : null;
    }

    public void setDistance(String distance) {

        this.mDistance = distance;
    }


    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }

    public String getDistance() {

        return mDistance;
    }

    public About getMoreDetails() {
        return moreDetails;
    }

    public boolean isQlicked() {
        return isQlicked;
    }

    public void setQlicked(boolean isQlicked) {
        this.isQlicked = isQlicked;
    }

    public STATUS getOnlineStatus() {
        // Matching ignores case, so "Online" gives ONLINE, and null, empty or any other text such
        // as "away" gives OFFLINE.
        if (!TextUtils.isEmpty(online_status)) {
            if (online_status.equalsIgnoreCase("online")) {
                return STATUS.ONLINE;
            } else if (online_status.equalsIgnoreCase("ghost")) {
                return STATUS.GHOST;
            } else {
                return STATUS.OFFLINE;
            }
        } else {
            return STATUS.OFFLINE;
        }
    }


}
