package com.pushwoosh.notification;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Stand-in for the Pushwoosh 5 SDK's hook into push handling, which is not served. The app names
 * its subclass in the manifest; PushReceiver asks it first about each push and opens the app for a
 * tapped one.
 */
public class NotificationServiceExtension {

    private Context applicationContext;

    void attach(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** Whether the app's process is the one the user is looking at. */
    public boolean isAppOnForeground() {
        ActivityManager manager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if ((process.pid == Process.myPid() || applicationContext.getPackageName().equals(process.processName))
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called for every push; true means the app took it over and no notification is shown.
     */
    public boolean onMessageReceived(PushMessage message) {
        return false;
    }

    /** Opens the app's launch screen with the push's fields as extras. */
    protected void startActivityForPushMessage(PushMessage message) {
        applicationContext.startActivity(launchIntent(applicationContext, message));
    }

    static Intent launchIntent(Context context, PushMessage message) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(message.getData());
        return intent;
    }
}
