/*
 * Wraps InviteFrienddDetailActivity so that the injected helpers are set before the base onCreate
 * runs, and so that each setContentView call finds the pager and calls initResources. This class's
 * notifier is installed only during init_ and the base onCreate, so the listener registration
 * lands on it. Every setContentView then notifies it, which reaches onViewChanged. The dialog
 * overrides route the parent's dialog code through the UI thread.
 */
package com.elladex.qutie.ui.invitefriends;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that injects dependencies, sets the layout, binds the pager and moves the
 * progress dialog onto the UI thread. Start this one, not InviteFrienddDetailActivity.
 */
public final class InviteFrienddDetailActivity_
    extends InviteFrienddDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this one is swapped in
        // first. The previous one is restored afterwards, which keeps any outer notifier intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The base onCreate has made the pager adapter, so initResources can use it once the
        // layout is set.
        setContentView(R.layout.activity_invite_friend_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // These are set before super.onCreate, so they are ready by the time the base onCreate and
        // initResources run.
        prefHelper = new PreferenceHelper_(this);
        mQutieAppInstance = QutieApplication_.getInstance();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each setContentView override calls this, so the pager field is refreshed and
        // initResources runs again on every content change, not only once.
        mPager = hasViews.internalFindViewById(R.id.pager);
        initResources();
    }

    @Override
    public void showProgressDialog(final CharSequence message) {
        // Hands the parent's call to the UI thread with no delay, so callers on background threads
        // can show the dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFrienddDetailActivity_.super.showProgressDialog(message);
            }

        }
        , 0L);
    }

    @Override
    public void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFrienddDetailActivity_.super.dismissProgressDialog();
            }

        }
        , 0L);
    }

}
