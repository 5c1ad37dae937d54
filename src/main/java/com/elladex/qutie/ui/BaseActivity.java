/*
 * A screen sets its layout, then calls setFragmentContainerId before any loadFragment or
 * addFragment. The progress dialog is created on first use and reused afterwards, each show only
 * replacing its message. prefHelper and mQutieAppInstance are filled by the screen's
 * AndroidAnnotations subclass, as ChatScreen_.init_ does before super.onCreate, so they are usable
 * from onCreate on. mActionBar starts as the window's bar and can be null when the theme has none.
 */
package com.elladex.qutie.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.utils.PreferenceHelper_;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Base of the app's screens: the action bar, fragment loading into the screen's container, a
 * progress dialog and hiding the keyboard.
 */
@EActivity
public class BaseActivity extends AppCompatActivity {

    @Pref
    protected PreferenceHelper_ prefHelper;

    @App
    protected QutieApplication_ mQutieAppInstance;

    public ActionBar mActionBar;

    ProgressDialog mProgressDialog;

    private int mFragmentContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the theme has no action bar; ChatBaseActivity.setToolbar can assign it
        // again later.
        mActionBar = getSupportActionBar();
    }

    /**
     * The view that loadFragment and addFragment put fragments into.
     */
    protected void setFragmentContainerId(int containerId) {
        mFragmentContainerId = containerId;
    }

    private int containerId() {
        // View ids are non-zero, so zero means no container was set; a fragment call made before
        // setFragmentContainerId fails here with an IllegalStateException instead of inside the
        // transaction.
        if (mFragmentContainerId == 0) {
            throw new IllegalStateException(Constants.CHAT_BASE_MESSAGE);
        }
        return mFragmentContainerId;
    }

    /**
     * Replaces the shown fragment; with addToBackStack, back returns to the one before.
     */
    public void loadFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commitAllowingStateLoss lets the change go through even after onSaveInstanceState, but
        // the change can then be lost if the system restores the screen.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Puts a fragment over the shown one; back removes it.
     */
    public void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId(), fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @UiThread
    public void showProgressDialog(CharSequence message) {
        // A dialog is not shown on a finishing screen, since showing one on a window that is going
        // away can throw a bad token error.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // Not cancelable, so back does not close it; each show has to be ended by
            // dismissProgressDialog.
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    @UiThread
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before the window goes, so the dialog does not outlive its screen.
        dismissProgressDialog();
        super.onDestroy();
    }
}
