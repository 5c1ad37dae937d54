/*
 * Reads a single "notifications" object, not an array, into a Notifications value that
 * getNotifications returns.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Notifications;

public class NotificationsResponse extends BaseResponse
{
    @SerializedName("notifications")
    Notifications notifications;

    public Notifications getNotifications()
    {
        return notifications;
    }
}
