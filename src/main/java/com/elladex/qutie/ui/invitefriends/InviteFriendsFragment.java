/*
 * Backs the invite screen. On view setup it reads an optional user_id argument, shows only the
 * first send button, and asks ContactHelper to check the contacts permission. send opens the
 * detail activity when READ_CONTACTS is granted and requests it otherwise. The answer goes through
 * onRequestPermissionsResult to ContactHelper, and the callback field records a grant. report and
 * update follow the same pattern as the detail activity but act on the host activity. pref and
 * restUtil stay null until InviteFriendsFragment_.init_ assigns them.
 */
package com.elladex.qutie.ui.invitefriends;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.permission_utils.ContactHelper;
import com.elladex.qutie.ui.permission_utils.PermissionUtils;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class InviteFriendsFragment extends Fragment {

    PreferenceHelper_ pref;
    RestUtil restUtil;

    /**
     * Filled from the "user_id" argument and used by report to choose the context.
     */
    String mUserId;
    private ContactHelper contactHelper;

    public void initResources() {

        // When a user_id is present, the shared Constants.MYPROFILE_RETURN_FLAG is also set to
        // "false", which other screens can see.
        if(getArguments()!=null && getArguments().containsKey("user_id")) {
            Constants.MYPROFILE_RETURN_FLAG = "false";
            mUserId = getArguments().getString("user_id");


        }
        // getView() is only non-null after onCreateView, so initResources must run after the view
        // exists.
        getView().findViewById(R.id.send_button).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.send_button1).setVisibility(View.GONE);
        getView().findViewById(R.id.ivCloseDialog).setVisibility(View.GONE);


        // A new helper is created on every initResources call, so the permission check runs again
        // each time.
        contactHelper = new ContactHelper(getActivity(),onPermissionResultCallback);
        contactHelper.checkPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkForCrashes();
        // The cast assumes the host is a BaseActivity. The title is cleared on each resume.
        BaseActivity activity =((BaseActivity) getActivity());
        if (activity!=null && activity.getSupportActionBar()!=null)
            activity.getSupportActionBar().setTitle("");
    }

    /**
     * On API 23 and later the permission is checked at click time, and nothing happens while the
     * fragment is detached. The request code ContactHelper.REQUEST_CONTACTS returns through
     * onRequestPermissionsResult.
     */
    public void send() {

        // runtime permission check for reading contacts
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity()!=null) {
                if (getActivity().checkSelfPermission(android.Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), InviteFrienddDetailActivity_.class));
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, ContactHelper.REQUEST_CONTACTS);
                }
            }
        } else {
            // before Android 6.0 the permission is granted at install time
            startActivity(new Intent(getActivity(), InviteFrienddDetailActivity_.class));
        }
    }

    public void update(BaseResponse response) {

        // A result that arrives after the fragment is detached is dropped, because toasts and the
        // back stack need the host.
        if(getActivity()==null){
            return;
        }
        hideProgress();

        if (response == null) {
            QutieApplication_.getInstance().showToast(R.string.unable_send_report);
        } else {
            if (response.isSuccess()) {
                QutieApplication_.getInstance().showToast(getActivity().getString(R.string.label_user_reported_success));
                // Pops the host activity's back stack, not a child stack of this fragment.
                getActivity().getSupportFragmentManager().popBackStack();
            }

            if(!TextUtils.isEmpty(response.getMessage())) {
                QutieApplication_.getInstance().showToast(response.getMessage());
            }
        }
    }

    /**
     * Blocks the calling thread and ends in exactly one update call, with null on any exception,
     * including a null title or message.
     */
    public void report(String title, String message) {
        try {
            String authorizationParam = "Bearer " + pref.accessToken().get();

            //adding headers
            restUtil.setHeader("Authorization", authorizationParam);
            restUtil.setHeader("Content-Type", "application/json;charset=UTF-8");

            JsonObject params = new JsonObject();
            params.addProperty("title", title.trim());
            params.addProperty("message", message.trim());
            // With mUserId "17" the body carries reported_user_id "17" and context "Other
            // Profile". Without it the context is "Setting".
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


    private void checkForCrashes() {
        // Called from onResume, where getActivity() is attached and non-null.
        CrashManager.register(getActivity().getApplication().getApplicationContext(), Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }
        });
    }

    /**
     * Only a full grant is acted on, while the partial, denied and never-ask cases are ignored.
     * contactHelper is read when the callback fires, after initResources has assigned it.
     */
    private PermissionUtils.PermissionResultCallback onPermissionResultCallback = new   PermissionUtils.PermissionResultCallback() {
        @Override
        public void PermissionGranted(int request_code) {
contactHelper.setPermissionGranted(true);
        }

        @Override
        public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

        }

        @Override
        public void PermissionDenied(int request_code) {

        }

        @Override
        public void NeverAskAgain(int request_code) {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Guards against a permission result arriving before initResources has created the helper.
        if (contactHelper!= null)
            contactHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
