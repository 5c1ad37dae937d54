/*
 * Wraps a NotificationCompat.Builder for one notification channel behind
 * NotificationBuilderInterface, so callers set title, text, icon, ticker, time, colour, big
 * picture and action buttons through the interface and then call build. Each setter forwards
 * straight to the wrapped builder, so the setters may be called in any order before build;
 * addAction adds one more button on each call, while the other setters replace their earlier
 * value.
 */
package com.elladex.qutie.builder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

/**
 * Hands out the notification builder for a channel; it works on every Android version the app
 * runs on.
 */
public class NotificationBuilderManager {

    /**
     * Each call returns a new, empty builder; the channel id goes to NotificationCompat, which
     * applies it on Android versions that have notification channels.
     */
    public NotificationBuilderInterface createNotificationBuilder(Context context, String channelId) {
        return new CompatBuilder(new NotificationCompat.Builder(context, channelId));
    }

    private static class CompatBuilder implements NotificationBuilderInterface {
        private final NotificationCompat.Builder builder;

        CompatBuilder(NotificationCompat.Builder builder) {
            this.builder = builder;
        }

        @Override
        public void setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
        }

        @Override
        public void setContentText(CharSequence text) {
            builder.setContentText(text);
        }

        @Override
        public void setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
        }

        @Override
        public void setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
        }

        @Override
        public void setWhen(long when) {
            builder.setWhen(when);
        }

        @Override
        public void setStyle(Bitmap bigPicture, CharSequence text) {
            // The summary text is the line shown under the picture when the notification is
            // expanded, and this style replaces any style set earlier.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(text));
        }

        @Override
        public void setColor(int color) {
            builder.setColor(color);
        }

        @Override
        public void addAction(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
        }

        @Override
        public Notification build() {
            return builder.build();
        }
    }
}
