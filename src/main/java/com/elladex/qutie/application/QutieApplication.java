package com.elladex.qutie.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elladex.qutie.utils.PreferenceHelper_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * The application: toasts from any thread, screen and event tracking, and the stored membership
 * that decides who is a paid ("rainbow") member.
 */
@EApplication
public class QutieApplication extends Application {

    private static final String TAG = "QutieApplication";
    public static final String RAINBOW = "rainbow";

    @Pref
    PreferenceHelper_ prefHelper;

    public PreferenceHelper_ getPrefHelper() {
        return prefHelper;
    }

    /**
     * Toasts are posted to the main thread, so background REST calls may show them too; the toast
     * is made with the application running when it shows.
     */
    public void showToast(final String message) {
        // A null or empty message shows nothing and posts nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // A toast must be made on a thread with a looper, so it is posted to the main looper and
        // this may be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // getInstance() is set in onCreate, so this needs the application to have started.
                Toast.makeText(QutieApplication_.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int messageId) {
        // The id must name a string resource, or getString throws before anything is posted.
        showToast(getString(messageId));
    }

    /**
     * Records that a screen was shown; no analytics service is configured, so the log keeps it.
     */
    public void updateEventTracker(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void updateEventTracker(String category, String action) {
        Log.i(TAG, "event: " + category + " / " + action);
    }

    public void callAnalyticsCustomEvent(String eventName, String value) {
        Log.i(TAG, "custom event: " + eventName + " = " + value);
    }

    /**
     * The stored expiry of the membership, or null when there is none or it does not parse.
     */
    public Date getExpiryDate() {
        String expiry = prefHelper.expiry().get();
        if (TextUtils.isEmpty(expiry)) {
            return null;
        }
        // The stored text must be UTC with milliseconds and a literal Z, as in
        // yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. Any other form gives null, and the member counts as
        // unpaid. A new format is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(expiry);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A paid member holds a "rainbow" membership whose expiry is still ahead.
     */
    public boolean isPaidUser() {
        Date expiry = getExpiryDate();
        // The type is compared ignoring case. An expiry that is missing, does not parse, or is
        // exactly now or earlier means not paid.
        return RAINBOW.equalsIgnoreCase(prefHelper.membershipType().get())
                && expiry != null && expiry.after(new Date());
    }

    /**
     * Stores a renewed paid membership as the server reported it.
     */
    public void updatePaidUserSettings(String expiryDate, boolean autoRenewal) {
        // All three values go in one apply, which returns at once and writes to disk in the
        // background. The expiry must be in the format getExpiryDate parses.
        prefHelper.edit().membershipType().put(RAINBOW)
                .expiry().put(expiryDate)
                .autoRenewal().put(autoRenewal).apply();
    }
}
