/*
 * Runs the account-deactivation form: nine mutually exclusive reasons, email and password fields,
 * and the request that follows confirmation. clickSend validates the input, asks for confirmation,
 * shows progress and calls doDeactivate, which posts a JSON body with a bearer token built from
 * the stored access token. onSuccess and onFailure dismiss the progress dialog and show a toast. A
 * successful response clears the preferences, disconnects push, opens the login screen as a new
 * task, stops the chat service and deletes the chat database.
 */
package com.elladex.qutie.fragments;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.database.ChatDatabase;
import com.elladex.qutie.listeners.OnDialogResponseListener;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.DisableResponse;
import com.elladex.qutie.service.ChatService_;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.ui.LoginScreen_;
import com.elladex.qutie.utils.PreferenceHelper_;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class DisableAccountFragment extends Fragment {

	/**
	 * These views, pref and restUtil are assigned by DisableAccountFragment_; this class only
	 * reads them.
	 */
	EditText email;
	View password_ctr;
	EditText password;

	CheckedTextView reason_1;

	CheckedTextView reason_2;

	CheckedTextView reason_3;

	CheckedTextView reason_4;

	CheckedTextView reason_5;

	CheckedTextView reason_6;

	CheckedTextView reason_7;

	CheckedTextView reason_8;
	
	CheckedTextView reason_9;

	PreferenceHelper_ pref;

	/**
	 * The address the typed email must match, ignoring case; while it is null every entry is
	 * rejected, because equalsIgnoreCase(null) is false.
	 */
	String emailId;

	RestUtil restUtil;

	/**
	 * Text of the checked reason, or null when none is checked.
	 */
	String reason;

	/**
	 * Acts like a radio group: tapping an unchecked item unchecks all nine, checks it and stores
	 * its label, while tapping the checked item unchecks it and clears reason, so at most one
	 * reason is ever checked.
	 */
	void toggle(View v) {

		CheckedTextView tv = (CheckedTextView) v;
		if (!tv.isChecked()) {
			reason_1.setChecked(false);
			reason_2.setChecked(false);
			reason_3.setChecked(false);
			reason_4.setChecked(false);
			reason_5.setChecked(false);
			reason_6.setChecked(false);
			reason_7.setChecked(false);
			reason_8.setChecked(false);
			reason_9.setChecked(false);
			tv.setChecked(true);
			reason = tv.getText().toString();
		} else {
			tv.setChecked(false);
			reason = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		checkForCrashes();
		BaseActivity context = (BaseActivity) getActivity();
		if (context != null && context.getSupportActionBar() != null) {
			context.getSupportActionBar().setTitle(
					R.string.label_settings_write_to_admin);
		}

	}

	private void checkForCrashes() {
		CrashManager.register(getActivity().getApplication()
				.getApplicationContext(), Constants.HOCKEYAPP_APP_ID,
				new CrashManagerListener() {
					@Override
					public String getContact() {
						return Constants.USER_EMAIL;
					}
				});
	}

	public void onSuccess(DisableResponse response) {
		BaseActivity context = (BaseActivity) getActivity();
		if (context != null) {
			context.dismissProgressDialog();
		}

		QutieApplication_.getInstance().showToast(response.getMessage());
		if (response.isSuccess()) {

			// Clearing the preferences first removes the access token and other stored values
			// before the login screen starts.
			pref.edit().clear().apply();

			if (context != null) {
				((HomeScreen_) context).disconnectPushNotification();
			}

			// the user may have left the form meanwhile; the application then opens the login
			Context host = context != null ? context : QutieApplication_.getInstance();
			Intent intent = new Intent(host, LoginScreen_.class);
			// NEW_TASK with CLEAR_TASK starts the login as the root of a fresh task and finishes
			// the activities already in it; NEW_TASK is also required when host is the application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			host.startActivity(intent);

			ChatService_.intent(host).stop();
			ChatDatabase.deleteDB(host);

		}

	}

	public void onFailure(String message) {
		BaseActivity context = (BaseActivity) getActivity();
		if (context != null) {
			context.dismissProgressDialog();
		}

		QutieApplication_.getInstance().showToast(message);
	}

	public void doDeactivate(String email, String password, String reason) {
		try {
			restUtil.setHeader("Content-Type",
					"application/json;charset=UTF-8");
			// The token is read when the request runs, not when the form was filled in.
			String authorization = "Bearer " + pref.accessToken().get();
			restUtil.setHeader("Authorization", authorization);
			restUtil.setHeader("Content-Type", "application/json");

			JsonObject data = new JsonObject();
			data.addProperty("email", email);
			data.addProperty("password", password);
			data.addProperty("reason", reason);

			// Only a non-null response reaches onSuccess, which checks isSuccess itself.
			DisableResponse response = restUtil.disableAccount(data);
			if (response != null) {
				onSuccess(response);
			}
		} catch (Exception exception) {
			// the application's resources, as the fragment may be detached by now
			onFailure(QutieApplication_.getInstance().getString(
					R.string.failed_deactive));
		}
	}

	public void setEmail(String emailId) {
		this.emailId = emailId;

	}

	public void clickSend() {

		// The checks run in order and stop at the first failure with a toast: empty email, email
		// different from emailId, empty password, then no reason.
		final String emailStr = email.getText().toString();
		if (TextUtils.isEmpty(emailStr)) {
			QutieApplication_.getInstance().showToast(R.string.error_enter_email);
			return;
		}

		if (!emailStr.equalsIgnoreCase(emailId)) {
			QutieApplication_.getInstance().showToast(
					R.string.error_enter_logged_email);
			return;
		}

		final String passwordStr = password.getText().toString();
		if (TextUtils.isEmpty(passwordStr)) {
			QutieApplication_.getInstance().showToast(R.string.error_password);
			return;
		}

		if (TextUtils.isEmpty(reason)) {
			QutieApplication_.getInstance().showToast(
					R.string.error_leaving_reason);
			return;
		}

		// The confirmation appears only while the fragment has an activity.
		final BaseActivity context = (BaseActivity) getActivity();
		if (context != null) {
			final ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
			dialogFragment
					.setListener(new OnDialogResponseListener() {

						@Override
						public void onConfirmResponse() {
							dialogFragment.dismiss();
							// The activity is read again because the fragment may have been
							// detached while the dialog was open.
							BaseActivity context = (BaseActivity) getActivity();
							if (context != null) {
								context.showProgressDialog(
										getActivity()
												.getResources()
												.getString(
														R.string.delete_account));
							}
							// reason is read when the user confirms, not when clickSend ran, and
							// the request is sent even if the progress dialog could not be shown.
							doDeactivate(emailStr, passwordStr, reason);
						}

						@Override
						public void onDeclineResponse() {
							dialogFragment.dismiss();
						}

					});
			dialogFragment.show(context.getSupportFragmentManager(), "disable");
		}

	}
}
