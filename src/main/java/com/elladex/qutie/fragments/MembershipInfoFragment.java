/*
 * Shows the user's membership expiry date and a single button whose label and action depend on
 * paid status and the auto-renewal preference. The view fields and helpers are assigned by
 * MembershipInfoFragment_ before it calls initializeViews. For a paid user with auto-renewal on,
 * clickRenew shows a progress dialog and calls cancelSubscription. cancelSubscription makes the
 * REST call and reports the outcome through onCancellationResponse, which updates preferences and
 * the button. When the screen was opened with screenType 1, onCancellationResponse then moves on
 * to the disable-account screen.
 */
package com.elladex.qutie.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class MembershipInfoFragment extends Fragment {

    /**
     * View references assigned by MembershipInfoFragment_ and cleared when the view is destroyed.
     */
    TextView membershipExpiryDate, membershipPlan;
    View buttonCtr;
    Button mBtnSave;

    /**
     * Read only in onCancellationResponse, to get the email address; mPref serves every other
     * preference access.
     */
    PreferenceHelper_ pref;
    RestUtil mRestUtil;
    private SharedPreferences.Editor editor;
    PreferenceHelper_ mPref;
    private SharedPreferences sharedPref;

    /**
     * Stays 0 unless the screenType argument says otherwise; a value of 1 makes
     * onCancellationResponse open DisableAccountFragment_ afterwards.
     */
    int screenName = 0;

    void initializeViews() {
        Bundle args = getArguments();
        if (args != null) {
            screenName = args.getInt("screenType", 0);
        }
        // There are three button states: paid with auto-renewal off shows the cancelled label on a
        // flat colour, paid with auto-renewal on offers cancellation, and unpaid shows the
        // colorified "GO RAINBOW" label.
        if (QutieApplication_.getInstance().isPaidUser()) {
            if(!mPref.autoRenewal().get()){
                mBtnSave.setText(getActivity().getResources().getString(R.string.cancelled_auto_renewal));
                mBtnSave.setBackgroundColor(getResources().getColor(R.color.event_sub_text));
            }else {
                mBtnSave.setText(getActivity().getResources().getString(R.string.cancel_auto_renewal));
                mBtnSave.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.login_bg_rectangle));
            }
        } else {
            mBtnSave.setText(Util.colorifyString("GO RAINBOW", 3));
            mBtnSave.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.gorainbow_bg_rectangle));
        }
        Date expiryDate = QutieApplication_.getInstance().getExpiryDate();
        updateActionBar();
        buttonCtr.setVisibility(View.VISIBLE);
        // A null expiry date shows the not_available string instead of a date.
        if (expiryDate != null) {
            // The pattern gives four-digit year, two-digit month and two-digit day, using the
            // default locale and time zone.
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            membershipExpiryDate.setText(date.format(expiryDate));
        } else {
            membershipExpiryDate.setText(getActivity().getResources().getString(R.string.not_available));
        }
    }

    protected void updateActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Skips the action bar changes when the fragment is detached or the activity has no
        // support action bar.
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setTitle(R.string.action_membership);
        }
    }

    void clickRenew() {
        // A paid user whose auto-renewal is already off gets no action from the button. The cast
        // assumes the host activity is HomeScreen_.
        if (QutieApplication_.getInstance().isPaidUser()) {
            if(mPref.autoRenewal().get()){
                ((HomeScreen_) getActivity()).showProgressDialog(getActivity().getResources().getString(R.string.please_wait));
                cancelSubscription();
            }
        } else {
            // Unpaid users are taken to the GoRainbowFragment_ screen instead.
            GoRainbowFragment_ rainbowFragment = new GoRainbowFragment_();
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.addFragment(rainbowFragment);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items contributed by the activity or other fragments before inflating my_profile,
        // so only that menu shows.
        menu.clear();
        inflater.inflate(R.menu.my_profile, menu);
    }

    protected void cancelSubscription() {
        try {
            // Builds the Authorization value by putting "Bearer " before the stored access token.
            final String accessToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", accessToken);
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            BaseResponse baseResponse = mRestUtil.cancelSubscription();
            // The call counts as success only for a non-null response reporting success; any
            // exception counts as failure.
            if (baseResponse != null && baseResponse.isSuccess()) {
                onCancellationResponse(true);
            } else {
                Log.e("rest", "cancel  responseReplyList failure: " + baseResponse.getMessage());
                onCancellationResponse(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCancellationResponse(false);
        }
    }

    protected void onCancellationResponse(boolean isSuccess) {
        // The result can arrive after the fragment has been detached, and in that case no UI or
        // preference update happens.
        if (getActivity() != null) {
            ((HomeScreen_)getActivity()).dismissProgressDialog();
                if (isSuccess) {
                    QutieApplication_.getInstance().showToast(R.string.cancel_auto_renewal_success);
                    // Storing autoRenewal false makes later initializeViews calls show the
                    // cancelled state and makes clickRenew do nothing.
                    mPref.edit().autoRenewal().put(false).apply();
                    mPref.edit().cancelSubscription().put("cancelled").apply();
                    mBtnSave.setText(getActivity().getResources().getString(R.string.cancelled_auto_renewal));
                    mBtnSave.setBackgroundColor(getResources().getColor(R.color.event_sub_text));
                } else {
                    QutieApplication_.getInstance().showToast(R.string.cancel_auto_renewal_fail);
                }

                // Runs after both success and failure.
                if(screenName == 1){
                    BaseActivity activity = (BaseActivity) getActivity();
                    if (activity != null) {
                        DisableAccountFragment_ fragment = new DisableAccountFragment_();
                        String email = pref.emailId().get();
                        // A null or empty stored email is passed on as an empty string.
                        fragment.setEmail(TextUtils.isEmpty(email) ? "" : email);
                        activity.loadFragment(fragment, true, "Settings");
                    }
                }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Crash reporting is registered again on every resume.
        checkForCrashes();
    }

    private void checkForCrashes() {
        // Uses the application context and returns Constants.USER_EMAIL as the contact for crash
        // reports.
        CrashManager.register(getActivity().getApplication().getApplicationContext(), Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }
        });

    }

}
