package com.elladex.qutie.listeners;

import com.google.gson.JsonObject;

/**
 * A screen that takes over pushes it can show itself instead of a notification.
 */
public interface HandleNotificationListener {
    /**
     * Returns true when this screen shows the push itself, so no notification is posted.
     */
    boolean shouldHandleNotification(JsonObject data);

    void handleNotification(JsonObject data, String message);
}
