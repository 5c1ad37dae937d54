/*
 * Opens a contact picker when set up, shares a referral link through the system chooser, and can
 * post a report to the server and show the outcome. initResources launches the picker for a
 * result, and the chosen contacts come back in onActivityResult under the same request code.
 * report builds a JSON body with bearer-token headers, calls the REST helper on the calling
 * thread, and passes the response to update. update hides the progress dialog, shows toasts and
 * pops the back stack on success. The activity field, set in initResources, gates update and both
 * progress helpers. pref and restUtil stay null here until InviteFriendsDetailActivity_.init_
 * assigns them.
 */
package com.elladex.qutie.ui.invitefriends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.EndPoint;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.wafflecopter.multicontactpicker.ContactResult;
import com.wafflecopter.multicontactpicker.LimitColumn;
import com.wafflecopter.multicontactpicker.MultiContactPicker;

import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class InviteFriendsDetailActivity extends BaseActivity {

    /**
     * Set to this in initResources. update, showProgress and hideProgress do nothing while it is
     * still null.
     */
    Activity activity;
    PreferenceHelper_ pref;
    RestUtil restUtil;

    /**
     * Never assigned in this class. While it is null or empty, report sends context "Setting" and
     * no reported user id.
     */
    String mUserId;

    /**
     * onActivityResult checks this code to recognise the picker's result and ignores any other
     * code.
     */
    private static final int CONTACT_PICKER_REQUEST = 100;

    /**
     * Launches the picker as soon as resources are initialised. Handle and bubble take the app's
     * primary colour, and the title comes from a string resource.
     */
    public void initResources() {

        activity = this;
        new MultiContactPicker.Builder(this) //Activity/fragment context
                .theme(R.style.MyCustomPickerTheme)
                .hideScrollbar(false)
                .showTrack(true)
                .searchIconColor(Color.WHITE)
                .setChoiceMode(0)
                .handleColor(ContextCompat.getColor(activity, R.color.color_primary))
                .bubbleColor(ContextCompat.getColor(activity, R.color.color_primary))
                .bubbleTextColor(Color.WHITE)
                .setTitleText(getResources().getString(R.string.select_contact))
                .setLoadingType(0)
                .limitToColumn(LimitColumn.NONE)
                .setActivityAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out,
                        android.R.anim.fade_in,
                        android.R.anim.fade_out)
                .showPickerForResult(CONTACT_PICKER_REQUEST);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the crash reporter is registered again each time the screen
        // returns to the front.
        checkForCrashes();
    }

    /**
     * Reads the stored user id at click time, so pref must already be assigned. Wrapping the
     * intent in a chooser lets the user pick the app each time.
     */
    public void send() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the base URL, "/ref/" and the logged-in member's id.
        sendIntent.putExtra(Intent.EXTRA_TEXT,EndPoint.getBaseURL()+"/ref/"+pref.userId().get());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share via"));

    }

    /**
     * A null response means report threw. On success both the confirmation and any non-empty
     * server message are toasted, so two toasts can appear.
     */
    public void update(BaseResponse response) {

        if(activity == null){
            return;
        }
        hideProgress();

        if (response == null) {
            QutieApplication_.getInstance().showToast(R.string.unable_send_report);
        } else {
            if (response.isSuccess()) {
                QutieApplication_.getInstance().showToast(getString(R.string.label_user_reported_success));
                getSupportFragmentManager().popBackStack();
            }

            if(!TextUtils.isEmpty(response.getMessage())) {
                QutieApplication_.getInstance().showToast(response.getMessage());
            }
        }
    }


    /**
     * Blocks the calling thread on the network call and ends in exactly one update call, with null
     * if anything throws. A null title or message fails on trim and also ends as update(null).
     */
    public void report(String title, String message) {
        try {
            // The token is read fresh from preferences on each call.
            String authorizationParam = "Bearer " + pref.accessToken().get();

            //adding headers
            restUtil.setHeader("Authorization", authorizationParam);
            restUtil.setHeader("Content-Type", "application/json;charset=UTF-8");

            JsonObject params = new JsonObject();
            params.addProperty("title", title.trim());
            params.addProperty("message", message.trim());
            // With mUserId "17" the body gets reported_user_id "17" and context "Other Profile".
            // With no id it gets only context "Setting".
            if (!TextUtils.isEmpty(mUserId)) {
                params.addProperty("reported_user_id", mUserId);
                params.addProperty("context", "Other Profile");
            } else {
                params.addProperty("context", "Setting");
            }

            BaseResponse response = restUtil.report(params);
            update(response);
        } catch (Exception e) {
            update(null);
        }
    }

    private void showProgress(int message) {
        if(activity!=null) {
            ((BaseActivity) activity).showProgressDialog(getString(message));
        }
    }

    private void hideProgress() {
        if(activity!=null) {
            ((BaseActivity) activity).dismissProgressDialog();
        }

    }

    private void checkForCrashes() {
        // The listener hands Constants.USER_EMAIL to the crash reporter as the contact for
        // reports.
        CrashManager.register(getApplication().getApplicationContext(), Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request is handled. OK reads the picked contacts and logs the first
        // display name, and cancel prints a note. Other result codes do nothing.
        switch(requestCode){
            case (CONTACT_PICKER_REQUEST) :
                if(resultCode == Activity.RESULT_OK) {
                    List<ContactResult> results = MultiContactPicker.obtainResult(data);
                    Log.d("MyTag", results.get(0).getDisplayName());
                } else if(resultCode == Activity.RESULT_CANCELED) {
                    System.out.println("User closed the picker without selecting items.");
                }
                break;
        }
    }
}
