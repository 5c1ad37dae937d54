package com.pushwoosh.notification;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Pushwoosh 5 SDK's received push, which is not served: the push's fields as they
 * arrive ("header" the title, "title" the text, "u" the app's own JSON payload, "b" a picture
 * address, "ci" an icon colour, "s" a sound, "vib" "1" to vibrate).
 */
public class PushMessage {

    private final Bundle data;

    public PushMessage(Bundle data) {
        this.data = data;
    }

    Bundle getData() {
        return data;
    }

    public String getHeader() {
        return data.getString("header");
    }

    public String getMessage() {
        return data.getString("title");
    }

    /** The text shown in the status bar as the push arrives: its message. */
    public String getTicker() {
        return getMessage();
    }

    public String getBigPictureUrl() {
        return data.getString("b");
    }

    /** The colour behind the icon, 0 when the push names none. */
    public int getIconBackgroundColor() {
        String color = data.getString("ci");
        return TextUtils.isEmpty(color) ? 0 : Color.parseColor(color);
    }

    public String getSound() {
        return data.getString("s");
    }

    public boolean getVibration() {
        return "1".equals(data.getString("vib"));
    }

    /** Every field of the push, by its name. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (String key : data.keySet()) {
            try {
                json.put(key, String.valueOf(data.get(key)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return json;
    }
}
