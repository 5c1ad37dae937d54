package com.elladex.qutie.instagram;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the Instagram sign-in and photo import, whose service is not here: signing in is
 * refused, so no access token is ever stored and no photos are fetched.
 */
public class InstagramApp {

    /**
     * Told once a sign-in or photo fetch has finished or failed.
     */
    public interface OAuthAuthenticationListener {
        void onSuccess();

        void onFail(String error);
    }

    private static final String PREFS = "Instagram_Preferences";
    private static final String KEY_TOKEN = "access_token";

    private final SharedPreferences mPrefs;
    private final ArrayList<String> mImageUrls = new ArrayList<>();
    private OAuthAuthenticationListener mListener;

    /**
     * The id, secret and redirect URI are not kept; only the preference file is opened, because a
     * token would be read from it.
     */
    public InstagramApp(Context context, String clientId, String clientSecret, String redirectUri) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setListener(OAuthAuthenticationListener listener) {
        mListener = listener;
    }

    public boolean hasAccessToken() {
        // A token counts as present whenever the key holds any value.
        return mPrefs.getString(KEY_TOKEN, null) != null;
    }

    /**
     * The sign-in is refused: Instagram is not reachable from here.
     */
    public void authorize() {
        fail("Instagram sign-in is not available.");
    }

    /**
     * Without a token there is nothing to fetch from.
     */
    public void fetchUserPhotos() {
        // Both branches fail, and the message only tells a signed-in user from one who is not.
        fail(hasAccessToken() ? "Instagram is not available." : "Please sign in to Instagram first.");
    }

    /**
     * Nothing here adds to this list, so callers always get the same empty instance.
     */
    public ArrayList<String> getImageURLs() {
        return mImageUrls;
    }

    private void fail(final String error) {
        // Without a listener the failure is dropped.
        if (mListener != null) {
            // Posted to the main thread, so onFail runs after this call returns and may touch
            // views.
            new Handler(Looper.getMainLooper()).post(() -> mListener.onFail(error));
        }
    }
}
