/*
 * Reacts to each incoming push from the push SDK. In the foreground, onMessageReceived posts
 * handlePush to the main looper and returns true, so the push is not displayed and its "u" payload
 * goes to the screen registered on QutieNotificationFactory, if that screen accepts it. In the
 * background it reads the "type" inside "u", adds one to the matching counter in
 * PreferenceHelper_, and returns false so the push is displayed. Tapping a displayed push reaches
 * startActivityForPushMessage, which runs the default handling and then hands the same payload to
 * the registered screen.
 */
package com.elladex.qutie.utils;

import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.listeners.HandleNotificationListener;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import org.json.JSONException;

public class NotificationServiceSample extends NotificationServiceExtension {

    @Override
    public boolean onMessageReceived(final PushMessage pushData) {
        // will be called on every push notification

        Log.d("tag", "NotificationService.onMessageReceived: " + pushData.toJson().toString());

        // In the foreground the push goes to the screen registered on QutieNotificationFactory
        // instead of being shown, so the badge counters below are not bumped for it.
        if (isAppOnForeground()) {
            // The Handler runs handlePush later on the main thread, not on the thread that called
            // onMessageReceived, and this method returns true before that happens.
            new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handlePush(pushData);
                }
            });

            // do not display this message
            return true;
        }

        Log.e("NotificationFactory", "onPushReceived: "+pushData);
        // A null helper skips the counting, and the push is still displayed.
        PreferenceHelper_ prefHelper = QutieApplication_.getInstance().getPrefHelper();
        if (prefHelper != null) {
            String data = null;
            try {
                // JSONObject.get throws when "u" is absent, which leaves data null, so a push
                // without "u" is displayed without being counted.
                data = pushData.toJson().get("u").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("Notification", "data is " + data);
            if (data != null) {
                JsonParser jsonParser = new JsonParser();
                // Whatever "u" holds is turned into text and parsed, and the cast requires that
                // text to be a JSON object.
                JsonObject uData = (JsonObject) jsonParser.parse(data);
                if (uData.has("type")) {
                    String type = uData.get("type").getAsString();
                    // Types match case-insensitively, so "Mutual" and "mutual" bump the same
                    // counter, while a type matching none of the eight leaves every counter
                    // unchanged.
                    if (type.equalsIgnoreCase("qlickd")) {
                        // Each branch reads, adds one and writes back with apply: for example, a
                        // qlickdCount of 3 becomes 4, and a counter never written reads 0 and
                        // becomes 1.
                        int qlickdCount = prefHelper.qlickdCount().get();
                        qlickdCount = qlickdCount + 1;
                        prefHelper.edit().qlickdCount().put(qlickdCount).apply();
                    } else if (type.equalsIgnoreCase("mutual")) {
                        int mutualCount = prefHelper.mutualCount().get();
                        mutualCount = mutualCount + 1;
                        prefHelper.edit().mutualCount().put(mutualCount).apply();
                    } else if (type.equalsIgnoreCase("visitor")) {
                        int visitorCount = prefHelper.visitorCount().get();
                        visitorCount = visitorCount + 1;
                        prefHelper.edit().visitorCount().put(visitorCount).apply();
                    } else if (type.equalsIgnoreCase("message")) {
                        int messageCount = prefHelper.messageCount().get();
                        messageCount = messageCount + 1;
                        prefHelper.edit().messageCount().put(messageCount).apply();
                    } else if (type.equalsIgnoreCase("request")) {
                        int requestCount = prefHelper.requestCount().get();
                        requestCount = requestCount + 1;
                        prefHelper.edit().requestCount().put(requestCount).apply();
                    } else if (type.equalsIgnoreCase("event")) {
                        int eventCount = prefHelper.eventCount().get();
                        eventCount = eventCount + 1;
                        prefHelper.edit().eventCount().put(eventCount).apply();
                    } else if (type.equalsIgnoreCase("blog")) {
                        int blogCount = prefHelper.blogCount().get();
                        blogCount = blogCount + 1;
                        prefHelper.edit().blogCount().put(blogCount).apply();
                    } else if (type.equalsIgnoreCase("news")) {
                        int newsCount = prefHelper.newsCount().get();
                        newsCount = newsCount + 1;
                        prefHelper.edit().newsCount().put(newsCount).apply();
                    }
                    // Every background path that completes returns false, counted or not, so the
                    // push is displayed.
                    return false;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void startActivityForPushMessage(final PushMessage message) {
        // The default handling runs first, and the registered screen then gets the same "u"
        // payload that a foreground push would deliver.
        super.startActivityForPushMessage(message);
        Log.e("NotificationFactory", "onPushHandle: called");
        handlePush(message);
    }

    /**
     * Hands the push's own data ("u", where its type is) to the screen registered on the factory,
     * when that screen takes pushes of its type.
     */
    private void handlePush(final PushMessage message) {
        HandleNotificationListener screen = QutieNotificationFactory.getInstance().getCallBack();
        // Nothing happens when no screen is registered or the push lacks a "u" key, and the has
        // check keeps optString from handing an empty string to the parser.
        if (screen != null && message.toJson().has("u")) {
            JsonObject data = (JsonObject) new JsonParser().parse(message.toJson().optString("u"));
            if (screen.shouldHandleNotification(data)) {
                screen.handleNotification(data, message.getMessage());
            }
        }
    }
}
