// Stands in for the Pushwoosh 5 SDK's entry point (com.pushwoosh.Pushwoosh), which is not served, nor is Pushwoosh's service.
package com.pushwoosh;

import android.os.Handler;
import android.os.Looper;

import com.pushwoosh.exception.RegisterForPushNotificationsException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

import java.security.SecureRandom;

/**
 * Registers the device for pushes. As Pushwoosh's service would, it gives the device a token, made
 * at the first registration and the same at every later one, and answers on the main thread.
 */
public class Pushwoosh {

    private static final Pushwoosh INSTANCE = new Pushwoosh();

    private String deviceToken;

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    /**
     * Never fails here, unlike the SDK, whose callback can carry a
     * RegisterForPushNotificationsException.
     */
    public void registerForPushNotifications(Callback<String, RegisterForPushNotificationsException> callback) {
        if (deviceToken == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder token = new StringBuilder("pw-");
            for (byte b : bytes) {
                token.append(String.format("%02x", b));
            }
            deviceToken = token.toString();
        }
        Result<String, RegisterForPushNotificationsException> result = new Result<>(deviceToken, null);
        new Handler(Looper.getMainLooper()).post(() -> callback.process(result));
    }
}
