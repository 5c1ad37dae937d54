package com.pushwoosh.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Stand-in for the Pushwoosh 5 SDK's push delivery, which is not served (nor is Pushwoosh's
 * service): takes a received push where the SDK's messaging service would. The extension and the
 * factory that the manifest's meta-data name decide whether and how it is shown; a tap on the
 * notification opens the launch screen with the push's fields, as startActivityForPushMessage
 * does.
 */
public final class PushReceiver {

    static final String EXTENSION = "com.pushwoosh.notification_service_extension";
    static final String FACTORY = "com.pushwoosh.notification_factory";

    private static int lastId;

    private PushReceiver() {
    }

    public static void onPushReceived(Context context, Bundle push) {
        Context app = context.getApplicationContext();
        PushMessage message = new PushMessage(push);
        NotificationServiceExtension extension = create(app, EXTENSION);
        if (extension == null) {
            extension = new NotificationServiceExtension();
        }
        extension.attach(app);
        if (extension.onMessageReceived(message)) {
            return;
        }
        PushwooshNotificationFactory factory = create(app, FACTORY);
        if (factory == null) {
            return;
        }
        factory.attach(app);
        Notification notification = factory.onGenerateNotification(message);
        if (notification == null) {
            return;
        }
        int id = ++lastId;
        if (notification.contentIntent == null) {
            notification.contentIntent = PendingIntent.getActivity(app, id,
                    NotificationServiceExtension.launchIntent(app, message),
                    PendingIntent.FLAG_UPDATE_CURRENT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        }
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    /** A new instance of the class the manifest's meta-data names, null when none is named. */
    @SuppressWarnings("unchecked")
    private static <T> T create(Context app, String key) {
        try {
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String name = metaData == null ? null : metaData.getString(key);
            return name == null ? null : (T) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Cannot make " + key, e);
        }
    }
}
