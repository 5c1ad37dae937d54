/*
 * Builds a report form from a string array of reasons and sends the chosen reason and the typed
 * message to the server, or blocks the member named by the "user_id" argument. initResources reads
 * that argument and adds one radio button per reason. With no member it hides the block button;
 * otherwise checkBlocked asks the server whether the member is already blocked. report,
 * checkBlocked and block are marked to run off the UI thread, and they pass their results to
 * update and onBlockState. Both of those return early once the fragment has lost its activity. The
 * shared mUserId decides the report's context and whether blocking is offered.
 */
package com.elladex.qutie.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.BlockUserModel;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.rest.response.IsBlockUserResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.PreferenceHelper_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Reports a member (argument "user_id") to us with a reason and a message, or, without one, a
 * report from the settings; the member can also be blocked here.
 */
@EFragment(R.layout.fragment_report)
public class ReportFragment extends Fragment {

    @ViewById(R.id.report_reasons)
    RadioGroup mReasons;
    @ViewById(R.id.report_message)
    EditText mMessage;
    @ViewById(R.id.block_button)
    Button mBlockButton;

    @Pref
    PreferenceHelper_ pref;

    @RestService
    RestUtil restUtil;

    /**
     * Null or empty means the report comes from the settings rather than from a member's profile.
     */
    String mUserId;

    @AfterViews
    void initResources() {
        // Arguments can be missing when the fragment is built without a bundle; mUserId then stays
        // null.
        if (getArguments() != null && getArguments().containsKey("user_id")) {
            mUserId = getArguments().getString("user_id");
        }
        // RadioGroup gives each added button without an id its own id, which is what
        // getCheckedRadioButtonId in onSend returns.
        for (String reason : getResources().getStringArray(R.array.report_reasons)) {
            RadioButton button = new RadioButton(getActivity());
            button.setText(reason);
            mReasons.addView(button);
        }
        // Hidden when there is no member to block; otherwise the server's answer may turn the
        // button into a disabled "Blocked" label.
        if (TextUtils.isEmpty(mUserId)) {
            mBlockButton.setVisibility(View.GONE);
        } else {
            checkBlocked();
        }
    }

    @Click(R.id.send_button)
    void onSend() {
        // With nothing checked, getCheckedRadioButtonId returns -1, findViewById finds no view and
        // the report is sent with an empty title.
        String title = "";
        RadioButton reason = mReasons.findViewById(mReasons.getCheckedRadioButtonId());
        if (reason != null) {
            title = reason.getText().toString();
        }
        // The dialog is closed only by hideProgress in update, which report reaches on success and
        // on any exception alike.
        showProgress(R.string.please_wait);
        report(title, mMessage.getText().toString());
    }

    @Click(R.id.block_button)
    void onBlock() {
        // block calls onBlockState on every path, and onBlockState closes this dialog.
        showProgress(R.string.please_wait);
        block();
    }

    private void showProgress(int message) {
        // The cast assumes the host is a BaseActivity; getActivity is null once the fragment is
        // detached, so the dialog call is skipped then.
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

    private void setHeaders() {
        // The token is read again before each request, so a token stored since the screen opened
        // is used, and the headers are set on the shared restUtil.
        restUtil.setHeader("Authorization", "Bearer " + pref.accessToken().get());
        restUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
    }

    @Background
    void report(String title, String message) {
        try {
            setHeaders();
            JsonObject payLoad = new JsonObject();
            payLoad.addProperty("title", title.trim());
            payLoad.addProperty("message", message.trim());
            // With user id "42" the body carries reported_user_id "42" and context "Other
            // Profile"; without one it carries only context "Setting" beside title and message.
            if (!TextUtils.isEmpty(mUserId)) {
                payLoad.addProperty("reported_user_id", mUserId);
                payLoad.addProperty("context", "Other Profile");
            } else {
                payLoad.addProperty("context", "Setting");
            }
            // Any exception, including a network failure, becomes update(null), which shows
            // unable_send_report.
            update(restUtil.report(payLoad));
        } catch (Exception e) {
            update(null);
        }
    }

    /**
     * A sent report closes the screen; a refused one shows the server's reason.
     */
    @UiThread
    void update(BaseResponse response) {
        // A response can arrive after the fragment has left its activity; returning here avoids
        // touching a missing activity and its fragment manager.
        if (getActivity() == null) {
            return;
        }
        hideProgress();
        if (response == null) {
            QutieApplication_.getInstance().showToast(R.string.unable_send_report);
        } else if (response.isSuccess()) {
            QutieApplication_.getInstance().showToast(R.string.label_user_reported_success);
            // Leaves the report screen by popping it off the back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            QutieApplication_.getInstance().showToast(response.getMessage());
        }
    }

    @Background
    void checkBlocked() {
        try {
            setHeaders();
            IsBlockUserResponse response = restUtil.isUserBlocked(mUserId);
            // Only a success answer changes the button; a failure or an exception leaves it
            // enabled and shows nothing.
            if (response != null && response.isSuccess()) {
                onBlockState(true, null);
            }
        } catch (Exception e) {
        }
    }

    @Background
    void block() {
        try {
            setHeaders();
            BlockUserModel response = restUtil.blockUser(mUserId);
            // A failed or refused block shows Constants.UNABLE_TO_SYNC_MESSAGE and leaves the
            // button usable for another try.
            if (response != null && response.isSuccess()) {
                onBlockState(true, response.getMessage());
            } else {
                onBlockState(false, Constants.UNABLE_TO_SYNC_MESSAGE);
            }
        } catch (Exception e) {
            onBlockState(false, Constants.UNABLE_TO_SYNC_MESSAGE);
        }
    }

    /**
     * A blocked member's button reads "Blocked" and can't be tapped again; a message, if any, is
     * shown.
     */
    @UiThread
    void onBlockState(boolean blocked, String message) {
        if (getActivity() == null) {
            return;
        }
        hideProgress();
        // With blocked false, only the dialog and the toast change.
        if (blocked) {
            mBlockButton.setText(R.string.report_blocked);
            mBlockButton.setEnabled(false);
        }
        QutieApplication_.getInstance().showToast(message);
    }
}
