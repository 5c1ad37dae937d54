/*
 * Extends the invite fragment with lifecycle wiring. onCreate creates the preference helper and
 * rest client, then registers for view-change events on this fragment's own notifier. onCreateView
 * inflates the invite layout when the parent returns no view. onViewCreated then fires the
 * notifier, which binds the send button and calls initResources. update() is posted to the UI
 * thread, and report() is handed to a background executor. The static builder creates instances
 * with their arguments attached.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elladex.qutie.R;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.utils.PreferenceHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteFriendsFragment_
    extends InviteFriendsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the static current notifier so the registration in init_ lands on
        // onViewChangedNotifier_. It is restored afterwards so later registrations elsewhere are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers a view from the parent class and inflates the invite layout only as a fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.invite_friends, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference stops lookups from reaching a destroyed view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        pref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below, so button binding and initResources run each time a view
        // is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InviteFriendsFragment_.FragmentBuilder_ builder() {
        return new InviteFriendsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_send_button = hasViews.internalFindViewById(R.id.send_button);
        // If the layout has no send button, no click listener is set and sharing is unreachable.
        if (view_send_button!= null) {
            view_send_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFriendsFragment_.this.send();
                }
            });
        }
        initResources();
    }

    @Override
    public void update(final BaseResponse response) {
        // Posts the parent's update to the main thread with no delay, since report calls it from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendsFragment_.super.update(response);
            }
        }, 0);
    }

    @Override
    public void report(final String title, final String message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InviteFriendsFragment_.super.report(title, message);
                } catch (Throwable e) {
                    // Errors escaping the background task are passed to the default uncaught
                    // handler instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InviteFriendsFragment_.FragmentBuilder_, InviteFriendsFragment>
    {


        @Override
        public InviteFriendsFragment build() {
            // Arguments are attached before the fragment is returned, so initResources can read
            // "user_id" from them.
            InviteFriendsFragment_ fragment_ = new InviteFriendsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
