package com.pushwoosh.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the Pushwoosh 5 SDK's notification factory, which is not served. The app names its
 * subclass in the manifest; PushReceiver has it build the notification for each push it shows,
 * with the helpers below for the channel, text, picture, sound, vibration and auto-cancel.
 */
public abstract class PushwooshNotificationFactory {

    private Context applicationContext;

    void attach(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The app's context; null for a factory that PushReceiver did not make. */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The notification for the push, or null to show none. */
    public abstract Notification onGenerateNotification(PushMessage pushMessage);

    /**
     * Makes sure the push's channel ("pw_channel", else the app's name) exists and returns its id.
     */
    public String addChannel(PushMessage pushMessage) {
        String channel = pushMessage.getData().getString("pw_channel");
        if (TextUtils.isEmpty(channel)) {
            channel = applicationContext.getApplicationInfo().loadLabel(applicationContext.getPackageManager()).toString();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        return channel;
    }

    @SuppressWarnings("deprecation")
    public CharSequence getContentFromHtml(String html) {
        if (html == null) {
            return null;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    /** The push's picture, fetched from its address; null when it cannot be had. */
    public Bitmap getBigPicture(PushMessage pushMessage) {
        try (InputStream in = new URL(pushMessage.getBigPictureUrl()).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** A raw resource of the app by that name, else the default sound; no sound named, none. */
    public void addSound(Notification notification, String sound) {
        if (TextUtils.isEmpty(sound)) {
            return;
        }
        String name = sound.contains(".") ? sound.substring(0, sound.lastIndexOf('.')) : sound;
        int id = applicationContext.getResources().getIdentifier(name, "raw", applicationContext.getPackageName());
        if (id != 0) {
            notification.sound = Uri.parse("android.resource://" + applicationContext.getPackageName() + "/" + id);
        } else {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
    }

    public void addVibration(Notification notification, boolean vibration) {
        if (vibration) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
    }

    /** A tap removes the notification. */
    public void addCancel(Notification notification) {
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }
}
