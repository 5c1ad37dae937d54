/*
 * Decides for each push whether a registered screen takes it or a system notification is built.
 * getInstance creates one factory on its first call and returns it afterwards, and screens
 * register in its single callBack slot. onGenerateNotification offers the whole push JSON to that
 * screen; if the screen accepts, it handles the push and null is returned. Otherwise a
 * notification is built from the push's header, message, ticker, optional big picture, sound and
 * vibration.
 */
package com.elladex.qutie.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elladex.qutie.R;
import com.elladex.qutie.builder.NotificationBuilderInterface;
import com.elladex.qutie.builder.NotificationBuilderManager;
import com.elladex.qutie.listeners.HandleNotificationListener;
import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.notification.PushwooshNotificationFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QutieNotificationFactory extends PushwooshNotificationFactory {
    private static QutieNotificationFactory factoryInstance;
    private HandleNotificationListener callBack;

    public static QutieNotificationFactory getInstance() {
        if (factoryInstance == null) {
            factoryInstance = new QutieNotificationFactory();
        }
        return factoryInstance;
    }

    @Override
    public Notification onGenerateNotification(PushMessage pushMessage) {
        boolean shouldHandleNotification = false;
        if (callBack != null) {
            JsonParser jsonParser = new JsonParser();
            // The whole push JSON is passed here, not only the "u" value that
            // NotificationServiceSample hands to the same screen.
            JsonObject data = (JsonObject) jsonParser.parse(pushMessage.toJson().toString());
            shouldHandleNotification = callBack.shouldHandleNotification(data);
            if (shouldHandleNotification){
                data = (JsonObject) jsonParser.parse(pushMessage.toJson().toString());
                callBack.handleNotification(data, pushMessage.getMessage());
            }
        }
        // An accepted push produces no notification, and returning null skips the builder
        // entirely.
        if (shouldHandleNotification) {
            return null;
        } else{
            // addChannel runs before the context check, and the channel ID it returns is the one
            // the builder uses.
            final String channelID = addChannel(pushMessage);
            Log.e("robin channelID","channelID ="+channelID);

            if (getApplicationContext() == null) {
                return null;
            }

            // The broadcast goes out before building, so any receiver registered for this action
            // hears of each push that gets a notification.
            final Intent intent = new Intent();
            intent.setAction("com.elladex.qutie.hamburger.update");
            getApplicationContext().sendBroadcast(intent);

            NotificationBuilderInterface nbi = new NotificationBuilderManager().createNotificationBuilder(getApplicationContext(),channelID);
            nbi.setContentTitle(getContentFromHtml(pushMessage.getHeader()));
            nbi.setContentText(getContentFromHtml(pushMessage.getMessage()));
            nbi.setSmallIcon(R.drawable.pw_notification);
            nbi.setTicker(getContentFromHtml(pushMessage.getTicker()));
            nbi.setWhen(System.currentTimeMillis());

            // The big-picture style is set only when the push carries a picture URL.
            if (pushMessage.getBigPictureUrl() != null) {
                nbi.setStyle(getBigPicture(pushMessage), pushMessage.getMessage());
            }
            int color = pushMessage.getIconBackgroundColor();
            nbi.setColor(getApplicationContext().getResources().getColor(R.color.notification_bg_color));
            Notification notification = nbi.build();
            // Sound, vibration and cancel settings are applied to the built Notification, so they
            // come after build() rather than going through the builder.
            addSound(notification, pushMessage.getSound());
            addVibration(notification, pushMessage.getVibration());
            addCancel(notification);
            return notification;
        }
    }

    /**
     * There is one slot only: registering replaces any earlier screen, and unregisterCallBack
     * empties it so that later pushes become notifications again.
     */
    public void registerCallBack(HandleNotificationListener callBack){
        this.callBack = callBack;
    }

    public void unregisterCallBack(){
        this.callBack = null;
    }

    public HandleNotificationListener getCallBack() {
        return callBack;
    }

    private void addRemoteActions(NotificationBuilderInterface nbi, PushMessage pushMessage) {
        try {
            // getString throws JSONException when "my_actions" is absent, which ends in the catch
            // with no actions added.
            String myActions = pushMessage.toJson().getString("my_actions");
            if (myActions != null) {
                JSONArray items = new JSONArray(myActions);

                // Each item needs "title" and "url"; a missing one throws and stops the loop, and
                // actions already added stay in place.
                for (int i = 0; i < items.length(); ++i) {
                    JSONObject jsonObject = items.getJSONObject(i);
                    String title = jsonObject.getString("title");
                    String url = jsonObject.getString("url");

                    Intent startIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    nbi.addAction(0, title, pendingIntent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
