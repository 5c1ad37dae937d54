/*
 * Deserializes a settings answer: an email, a membership, a notifications object and three flags
 * read from "isEnable", "ghost_mode" and "killAds".
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Membership;
import com.elladex.qutie.modals.Notifications;

public class SettingsResponse extends BaseResponse
{
    @SerializedName("email")
    String email;
    /**
     * The three flags are primitives, so any missing key reads as false.
     */
    @SerializedName("isEnable")
    boolean isEnabled;
    @SerializedName("membership")
    Membership membership;
    @SerializedName("ghost_mode")
    boolean isGhostMode;
    @SerializedName("notifications")
    Notifications notifications;
    @SerializedName("killAds")
    boolean isSkipAds;

    /**
     * The only setter here; it lets a caller replace the notifications object after Gson has
     * filled it.
     */
    public void setNotifications(Notifications notifications)
    {
        this.notifications = notifications;
    }

    public Notifications getNotifications()
    {
        return notifications;
    }

    public Membership getMembership()
    {
        return membership;
    }

    public boolean getIsEnabled()
    {
        return isEnabled;
    }

    public String getEmail()
    {
        return email;
    }

    public boolean isGhostMode() {
        return isGhostMode;
    }

    public boolean isSkipAdsEnabled()
    {
        return isSkipAds;
    }
}
