/*
 * Adds lifecycle wiring to the events list fragment. onCreate creates two preference helpers and a
 * REST helper and registers for view notification. onViewCreated leads to onViewChanged, which
 * binds the tab strip, pager and login button and then calls initResources. List fetching,
 * attending and deleting are run on a background executor, and the success and failure callbacks,
 * which carry the event list and a position, are posted to the main thread before the superclass
 * handles them.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.facebook.login.widget.LoginButton;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.Event;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventsFragment_
        extends EventsFragment
        implements
        BeanHolder,
        HasViews,
        OnViewChangedListener {

    /**
     * Root view kept for id lookups; it is null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    /**
     * Fragment-local notifier that the registration made during onCreate attaches to.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier for the length of init_ routes the registration to this
        // fragment; the prior notifier is saved.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mPref, pref and mRestUtil exist by the time the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // fragment_qlicks is inflated unattached, and only when the superclass returns no
            // view.
            contentView_ = inflater.inflate(R.layout.fragment_qlicks, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the tabs, pager and login button releases the destroyed view tree;
        // onViewChanged binds them again later.
        contentView_ = null;
        mTabs = null;
        mPager = null;
        loginButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        pref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass's onViewCreated, so onViewChanged sees a set contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Gives null for a class with no stored bean.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields become null when an id is absent from the layout; initResources runs after all
        // three are bound, so it can use any of them.
        mTabs = (SlidingTabLayout) hasViews.internalFindViewById(R.id.sliding_tabs);
        mPager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
        loginButton = (LoginButton) hasViews.internalFindViewById(R.id.actualLogin);
        initResources();
    }

    @Override
    protected void onCallbackFailure(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EventsFragment_.super.onCallbackFailure(message);
            }
        }, 0L);
    }

    @Override
    protected void onCallbackSuccess(final ArrayList<Event> eventsList, final int position) {
        // Posted to the main thread with no delay so the superclass can update the list views;
        // eventsList and position are handed through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EventsFragment_.super.onCallbackSuccess(eventsList, position);
            }
        }, 0L);
    }

    @Override
    protected void onCallbackSuccessForMyEvents(final ArrayList<Event> eventsList, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EventsFragment_.super.onCallbackSuccessForMyEvents(eventsList, position);
            }
        }, 0L);
    }

    @Override
    protected void onCallbackSuccessForAttendingEvent(final ArrayList<Event> eventsList, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EventsFragment_.super.onCallbackSuccessForAttendingEvent(eventsList, position);
            }
        }, 0L);
    }

    @Override
    protected void fetchListFromAPI(final int position) {
        // Runs the superclass fetch for the given position on a background thread and returns at
        // once; its results come back through the main-thread callbacks above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventsFragment_.super.fetchListFromAPI(position);
                } catch (Throwable e) {
                    // Exceptions from the task are routed to the default uncaught-exception
                    // handler instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void doApiCallForAttendOrCancel(final Event event) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventsFragment_.super.doApiCallForAttendOrCancel(event);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void deleteEvent(final Event event) {
        // Deletion runs in the background with the event captured as a final local.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventsFragment_.super.deleteEvent(event);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void doApiCallForAttend(final Event event) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventsFragment_.super.doApiCallForAttend(event);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EventsFragment> {

        @Override
        public EventsFragment build() {
            // Builds this subclass so the overrides apply, and gives it the arguments collected by
            // the builder.
            EventsFragment_ fragment_ = new EventsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
