/*
 * Checks the user's membership with the server on IntentService's worker thread and applies the
 * result to stored preferences. While auto renewal is on, it polls the status endpoint until it
 * gets a successful response. It then posts the handling to the handler made in onCreate, which
 * runs on the main thread. For in-app purchases, a "rainbow" membership updates the paid settings;
 * any other result clears the stored expiry and auto renewal, after showing the server's message
 * if an expiry was stored.
 */
package com.elladex.qutie.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.Membership;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.PaymentResponse;
import com.elladex.qutie.utils.PreferenceHelper_;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

@EService
public class MembershipCheckerService extends IntentService {

    @Pref
    PreferenceHelper_ mPref;
    @RestService
    RestUtil mRestUtil;

    /**
     * Made in onCreate on the main thread, so posted runnables run there rather than on
     * onHandleIntent's worker thread.
     */
    Handler mHandler;

    public MembershipCheckerService() {
        super("MembershipCheckerService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String authorization = "Bearer " + (String) mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", authorization);
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");

            PaymentResponse paymentResponse = null;
            int count = 0;
            // The first attempt runs at once and later ones follow a 300 ms pause; a success on
            // the third try comes after about 600 ms of sleeping plus request time. With auto
            // renewal off the loop runs once without calling the server, and turning it off
            // elsewhere ends the polling.
            do {
                if (count != 0) {
                    SystemClock.sleep(300);
                }

                if (mPref.autoRenewal().get()) {
                    paymentResponse = mRestUtil.checkMembershipStatus();
                }

                count++;
            } while (mPref.autoRenewal().get() && (paymentResponse == null || !paymentResponse.isSuccess()));

            // Checked again because the loop can also end by auto renewal being turned off. When
            // it is still on here, paymentResponse is non-null and successful.
            if (mPref.autoRenewal().get()) {
                final PaymentResponse finalPaymentResponse = paymentResponse;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Membership membership = finalPaymentResponse.getMembership();

                        if (finalPaymentResponse.isPromotion()) {
                            mPref.edit().promotion().put(true).apply();
                        } else {
                            mPref.edit().promotion().put(false).apply();
                        }

                        if (mPref.paymentMethod().get().equalsIgnoreCase("iap")) {
                            if (membership != null && !TextUtils.isEmpty(membership.getType()) && membership.getType().equalsIgnoreCase("rainbow")) {
                                QutieApplication_.getInstance().updatePaidUserSettings(membership.getExpiryDate(), membership.isIsAutoRenewed());
                            } else {
                                // The server's message is shown only when an expiry was stored,
                                // before both values are removed.
                                if (!TextUtils.isEmpty(mPref.expiry().get())) {
                                    QutieApplication_.getInstance().showToast(finalPaymentResponse.getMessage());
                                }
                                mPref.edit().expiry().remove().apply();
                                mPref.edit().autoRenewal().remove().apply();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
