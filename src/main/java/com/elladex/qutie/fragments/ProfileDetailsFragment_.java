/*
 * The concrete details fragment. onCreate creates the preference and rest helpers and registers
 * for binding, and onCreateView supplies fragment_profile_details. onViewCreated then triggers
 * onViewChanged, which binds the list, progress and error views and calls initResources.
 * fetchDetails is moved onto a background worker, while showDetails and onFetchFailed are queued
 * onto the main thread, so the fetch can call them directly from the worker.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.Details;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds the injected helpers, view binding and thread dispatch to ProfileDetailsFragment: the fetch
 * runs in the background, the rows are built on the UI thread.
 */
public final class ProfileDetailsFragment_ extends ProfileDetailsFragment implements
        BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's own notifier is current only while init_ registers, and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class gives no view, the layout is inflated unattached for the fragment
        // manager to add.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields makes the base class's null check on mDetailsList skip drawing
        // into a destroyed view, while a late result is still cached.
        contentView_ = null;
        mDetailsList = null;
        mProgress = null;
        mErr = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the helpers exist before the first fetch.
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once the view is attached to the fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mDetailsList = (LinearLayout) hasViews.internalFindViewById(R.id.details_list);
        mProgress = hasViews.internalFindViewById(R.id.progress);
        mErr = hasViews.internalFindViewById(R.id.err);
        // Called after all three views are bound, since it may draw into them at once.
        initResources();
    }

    @Override
    void onFetchFailed() {
        // Reached from the worker after a failed fetch; the base body runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDetailsFragment_.super.onFetchFailed();
            }
        }, 0L);
    }

    @Override
    void showDetails(final Details details) {
        // Called from the worker after a fetch and from initResources with cached details; in both
        // cases the base body runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDetailsFragment_.super.showDetails(details);
            }
        }, 0L);
    }

    @Override
    void fetchDetails() {
        // Returns at once; the base fetch runs later on a BackgroundExecutor worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileDetailsFragment_.super.fetchDetails();
                } catch (Throwable e) {
                    // Errors that escape the fetch go to the default uncaught handler instead of
                    // being lost with the worker.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileDetailsFragment> {
        @Override
        public ProfileDetailsFragment build() {
            ProfileDetailsFragment_ fragment_ = new ProfileDetailsFragment_();
            // Settings come from setProfileId and setIsMyProfile on the built fragment, not from
            // these arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
