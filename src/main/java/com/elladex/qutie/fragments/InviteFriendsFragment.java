/*
 * Offers an invite screen and a report request for a member. Its send button shares a referral
 * link built from the server base URL. Arguments may carry a "user_id", which is stored in mUserId
 * once the views exist. That id picks both whose id goes into the link and which context the
 * report carries. report() posts a JSON payload off the main thread and passes the parsed
 * response, or null on any exception, to update(). update() then shows toasts on the UI thread.
 * The underscore subclass supplies that thread switching, view binding and injection of restUtil
 * and pref.
 */
package com.elladex.qutie.fragments;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.EndPoint;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.PreferenceHelper_;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.invite_friends)
public class InviteFriendsFragment extends Fragment {
    /**
     * Only set when the arguments carry "user_id"; otherwise it stays null and the invite link
     * carries the logged-in member's id.
     */
    String mUserId;
    @RestService
    RestUtil restUtil;
    @Pref
    PreferenceHelper_ pref;

    @AfterViews
    public void initResources() {
        if (getArguments() != null && getArguments().containsKey("user_id")) {
            // Sets a shared static flag in Constants when a specific member is targeted; other
            // screens may read it.
            Constants.MYPROFILE_RETURN_FLAG = "false";
            mUserId = getArguments().getString("user_id");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Crash reporting is registered on every resume, not only once at creation.
        checkForCrashes();
        BaseActivity activity = (BaseActivity) getActivity();
        if(activity!=null&&activity.getSupportActionBar()!=null){
            activity.getSupportActionBar().setTitle("");
        }
    }

    @Click(R.id.send_button)
    public void send(){
        String shareBody = EndPoint.getBaseURL()+"/ref/"+(TextUtils.isEmpty(mUserId) ? pref.userId().get() : mUserId);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    private void showProgress(int message) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showProgressDialog(getString(message));
        }
    }

    private void hideProgress() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.dismissProgressDialog();
        }
    }

    /**
     * A null response stands for a failed request. If the fragment is detached, nothing is shown.
     */
    @UiThread
    public void update(BaseResponse response) {
        if(getActivity()!=null) {

            hideProgress();
            if (response == null) {
                QutieApplication_.getInstance().showToast("Unable to send report");
            } else {
                if (response.isSuccess()) {
                    QutieApplication_.getInstance().showToast(getActivity().getString(R.string.label_user_reported_success));
                    // Leaves this screen only when the server reports success.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                // Any non-empty server message is toasted as well, so a success can show two
                // toasts in a row.
                if(!TextUtils.isEmpty(response.getMessage()))
                QutieApplication_.getInstance().showToast(response.getMessage());
            }
        }
    }

    /**
     * Runs off the main thread. The title and message must be non-null, since trim() would throw;
     * that failure still ends in update(null).
     */
    @Background
    public void report(String title, String message) {
        try {

            // The bearer token and JSON content type are set on the shared rest client before each
            // call.
            String bearerToken = "Bearer " + pref.accessToken().get();
            restUtil.setHeader("Authorization", bearerToken);
            restUtil.setHeader("Content-Type", "application/json;charset=UTF-8");

            JsonObject payLoad = new JsonObject();
            payLoad.addProperty("title",title.trim());
            payLoad.addProperty("message",message.trim());
            // A targeted member makes the report about a profile; otherwise it is tagged as coming
            // from settings.
            if (!TextUtils.isEmpty(mUserId)) {
                payLoad.addProperty("reported_user_id", mUserId);
                payLoad.addProperty("context", "Other Profile");

            } else {
                payLoad.addProperty("context", "Setting");
            }
            update(restUtil.report(payLoad));
        } catch (Exception e) {
            update(null);
        }
    }

    /**
     * getActivity() is dereferenced without a check, so this must run only while attached, as in
     * onResume.
     */
    private void checkForCrashes() {
        CrashManager.register( getActivity().getApplication().getApplicationContext(), Constants.HOCKEYAPP_APP_ID ,new CrashManagerListener() {

            public String getContact(){
                return Constants.USER_EMAIL;
            }
        });
    }

}
