package com.elladex.qutie.builder;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * Builds one push notification: title, text, icon, ticker, time, colour, an optional big picture
 * and action buttons.
 */
public interface NotificationBuilderInterface {

    void setContentTitle(CharSequence title);

    void setContentText(CharSequence text);

    void setSmallIcon(int icon);

    void setTicker(CharSequence ticker);

    /**
     * The time is in milliseconds since the epoch, as for System.currentTimeMillis().
     */
    void setWhen(long when);

    /**
     * Shows the picture when the notification is expanded, with the text under it.
     */
    void setStyle(Bitmap bigPicture, CharSequence text);

    /**
     * The colour is a packed ARGB int, not a resource id.
     */
    void setColor(int color);

    /**
     * Each call adds one more button.
     */
    void addAction(int icon, CharSequence title, PendingIntent intent);

    Notification build();
}
