/*
 * Wraps ProfileAboutFragment with the wiring its annotations ask for. onCreate builds the
 * preference and REST helpers and registers for view binding, onCreateView inflates the layout,
 * and onViewCreated fires the binding that fills the view fields, attaches two click handlers and
 * then calls initResources. fetchAbout is moved to a background thread, while onAboutLoaded and
 * onFetchFailed are queued back onto the main thread, so the request runs off the UI thread and
 * view work runs on it. onDestroyView drops every view reference.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.About;
import com.elladex.qutie.modals.UserCard;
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
 * Adds the injected helpers, view binding, the qlick and decline clicks and thread dispatch to
 * ProfileAboutFragment: the fetch runs in the background, its result on the UI thread.
 */
public final class ProfileAboutFragment_ extends ProfileAboutFragment implements
        BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Private notifier that onCreate makes current while init_ registers this fragment, so the
     * later notifyViewChanged reaches this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder, keyed by class: a second putBean for the same class replaces the
     * first, and getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is a static slot, so ours is swapped in before init_ registers and
        // the previous one is restored after super.onCreate; otherwise the registration could land
        // on another component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, which is why onViewChanged checks each
        // clickable view before attaching a listener.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass is asked first; only when it supplies no view is the fragment layout
        // inflated, unattached, for the container to add.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_about, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and every bound field so the fragment keeps no reference to the
        // discarded view hierarchy; the next onViewChanged binds them again.
        contentView_ = null;
        mRoot = null;
        mProgress = null;
        mErr = null;
        mImagePager = null;
        mTvName = null;
        mTvAge = null;
        mTvLocation = null;
        mTvGender = null;
        mTvOrientation = null;
        mTvStatus = null;
        mTvLookingFor = null;
        mTvSummary = null;
        mFastrackCtr = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The helpers are built from the host activity before super.onCreate runs, so they exist
        // before any base-class code can use them.
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so binding, click wiring and initResources all see the
        // finished view.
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
        mRoot = hasViews.internalFindViewById(R.id.root);
        mProgress = hasViews.internalFindViewById(R.id.progress);
        mErr = hasViews.internalFindViewById(R.id.err);
        mImagePager = (ViewPager) hasViews.internalFindViewById(R.id.image_pager);
        mTvName = (TextView) hasViews.internalFindViewById(R.id.value_name);
        mTvAge = (TextView) hasViews.internalFindViewById(R.id.value_age);
        mTvLocation = (TextView) hasViews.internalFindViewById(R.id.value_location);
        mTvGender = (TextView) hasViews.internalFindViewById(R.id.value_gender);
        mTvOrientation = (TextView) hasViews.internalFindViewById(R.id.value_orientation);
        mTvStatus = (TextView) hasViews.internalFindViewById(R.id.value_status);
        mTvLookingFor = (TextView) hasViews.internalFindViewById(R.id.value_looking_for);
        mTvSummary = (TextView) hasViews.internalFindViewById(R.id.value_summary);
        mFastrackCtr = hasViews.internalFindViewById(R.id.fastrack_ctr);
        // A view the layout lacks comes back null and gets no listener, without an error.
        View view_qlick_card = hasViews.internalFindViewById(R.id.qlick_card);
        if (view_qlick_card != null) {
            view_qlick_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileAboutFragment_.this.onQlickCard();
                }
            });
        }
        View view_decline = hasViews.internalFindViewById(R.id.decline);
        if (view_decline != null) {
            view_decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileAboutFragment_.this.onDeclineCard();
                }
            });
        }
        // Called only after every field above is assigned, so its code can use them.
        initResources();
    }

    @Override
    void onAboutLoaded(final UserCard user, final About about) {
        // Queues the base method on the main thread with no delay, so it can be called from the
        // background thread that fetchAbout uses.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileAboutFragment_.super.onAboutLoaded(user, about);
            }
        }, 0L);
    }

    @Override
    void onFetchFailed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileAboutFragment_.super.onFetchFailed();
            }
        }, 0L);
    }

    @Override
    void fetchAbout() {
        // Runs the base fetch on the background executor with no id, delay or serial key; the
        // caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileAboutFragment_.super.fetchAbout();
                } catch (Throwable e) {
                    // A throwable from the fetch is handed to the default uncaught-exception
                    // handler instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileAboutFragment> {
        @Override
        public ProfileAboutFragment build() {
            // Builds the subclass rather than the base class, so the wiring above applies, and
            // attaches the arguments collected by the builder.
            ProfileAboutFragment_ fragment_ = new ProfileAboutFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
