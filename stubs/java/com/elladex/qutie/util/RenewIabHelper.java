package com.elladex.qutie.util;

import android.app.Activity;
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

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    boolean mDebugLog = false;
    boolean mSetupDone = false;

    public RenewIabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        IabResult result = unavailable();
        if (mDebugLog) {
            Log.d("RenewIabHelper", result.getMessage());
        }
        listener.onIabSetupFinished(result);
    }

    /**
     * Whether billing was set up and purchases can be made.
     */
    public boolean isSetupDone() {
        return mSetupDone;
    }

    /**
     * Buys a subscription: without Play billing every purchase ends unpaid, with no purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(unavailable(), null);
    }

    private IabResult unavailable() {
        return new IabResult(IabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing service unavailable on device.");
    }
}
