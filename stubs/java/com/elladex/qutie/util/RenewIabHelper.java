package com.elladex.qutie.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Play in-app billing helper. Play billing is not on this machine, so
 * setup always reports billing as unavailable and nothing is ever bought through it.
 */
public class RenewIabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    boolean mDebugLog = false;

    public RenewIabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        IabResult result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing service unavailable on device.");
        if (mDebugLog) {
            Log.d("RenewIabHelper", result.getMessage());
        }
        listener.onIabSetupFinished(result);
    }
}
