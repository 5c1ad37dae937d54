/*
 * Supplies FastTrackFragment with its preference and REST helpers, its login button and six button
 * clicks, and moves its work between threads. onCreate sets the helpers before the base onCreate
 * and registers for view notification. onViewCreated then triggers onViewChanged, which binds the
 * views and ends in onViewsCreated. The card fetches, the swipe answer upload, the delay count and
 * the interest save run the base code on a background executor. The card and ad results, the
 * failures, the adapter clearing and the save outcome are moved to the main thread. Only the login
 * button is released when the view is destroyed.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.About;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;

/**
 * Subclass that wires the fragment_fast_track layout, the injected helpers, the button clicks and the thread
 * hops around FastTrackFragment: card fetches, swipe uploads and the interest save run in the
 * background, their results on the UI thread.
 */
public final class FastTrackFragment_ extends FastTrackFragment implements BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that registerOnViewChangedListener inside init_
        // binds this fragment to its own notifier, and restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so both helpers exist when the base class's onCreate starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No content view exists before onCreateView or after onDestroyView, so lookups give null
        // and bindClick then skips every button.
        if (contentView_ == null) {
            return null;
        }
        // The return type is inferred from the caller, so the unchecked cast takes effect at the
        // caller's assignment; asking for the wrong view type fails there with a
        // ClassCastException.
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is kept if the base returns one; otherwise fragment_fast_track is inflated
        // without attaching, since the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fast_track, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The login button is the only view field here, so it is the one reference dropped with
        // the view.
        mLoginButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on the listener registered in init_ once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // One bean per class key: unknown keys give null, and a second put for the same class
        // replaces the first.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Resolved by the id actualLogin; the field stays null when the layout lacks that id.
        mLoginButton = hasViews.internalFindViewById(R.id.actualLogin);
        // Each of the six buttons calls its own base handler; bindClick wraps the Runnable in a
        // click listener.
        bindClick(hasViews, R.id.btnQlick, new Runnable() {
            @Override
            public void run() {
                FastTrackFragment_.this.onQlickButton();
            }
        });
        bindClick(hasViews, R.id.btnDecline, new Runnable() {
            @Override
            public void run() {
                FastTrackFragment_.this.onDeclineButton();
            }
        });
        bindClick(hasViews, R.id.btnUndo, new Runnable() {
            @Override
            public void run() {
                FastTrackFragment_.this.onUndo();
            }
        });
        bindClick(hasViews, R.id.btnQlickList, new Runnable() {
            @Override
            public void run() {
                FastTrackFragment_.this.onQlickList();
            }
        });
        bindClick(hasViews, R.id.btnSearchForMore, new Runnable() {
            @Override
            public void run() {
                FastTrackFragment_.this.onSearchForMore();
            }
        });
        bindClick(hasViews, R.id.btnLocation, new Runnable() {
            @Override
            public void run() {
                FastTrackFragment_.this.onClickLocation();
            }
        });
        // Runs after the login button and every listener are in place.
        onViewsCreated();
    }

    /**
     * A view missing from the layout gets no listener.
     */
    private static void bindClick(HasViews hasViews, int id, final Runnable handler) {
        View view = hasViews.internalFindViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.run();
                }
            });
        }
    }

    @Override
    protected void onCallbackSuccess(final ArrayList<UserCard> cards, final JSONObject adJsonObj) {
        // Cards and the ad object are captured and passed to the base code on the main thread with
        // zero delay, so the base method can update views whichever thread reports the result.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FastTrackFragment_.super.onCallbackSuccess(cards, adJsonObj);
            }
        }, 0L);
    }

    @Override
    protected void onCallbackFailure(final String errString) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FastTrackFragment_.super.onCallbackFailure(errString);
            }
        }, 0L);
    }

    @Override
    protected void clearFlingAdapter() {
        // Adapter changes belong on the main thread, so a clear request from a background caller
        // is moved there too.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FastTrackFragment_.super.clearFlingAdapter();
            }
        }, 0L);
    }

    @Override
    protected void onUpdateFailure(final String errString) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FastTrackFragment_.super.onUpdateFailure(errString);
            }
        }, 0L);
    }

    @Override
    public void saveComplete(final About about) {
        // Both save outcomes are moved to the main thread, while save itself runs in the
        // background.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FastTrackFragment_.super.saveComplete(about);
            }
        }, 0L);
    }

    @Override
    public void saveFailed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FastTrackFragment_.super.saveFailed();
            }
        }, 0L);
    }

    @Override
    protected void fetchFastTrackCards() {
        // The task has an empty id and serial and no delay, so it starts on the executor's pool
        // with no cancel key and no queueing behind other tasks. Any throwable goes to the default
        // uncaught handler rather than vanishing in the pool.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FastTrackFragment_.super.fetchFastTrackCards();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void fetchDefaultCards() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FastTrackFragment_.super.fetchDefaultCards();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void updateUserResponse(final boolean closing) {
        // The closing flag is captured as passed and reaches the base upload unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FastTrackFragment_.super.updateUserResponse(closing);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void updateDelayCount() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FastTrackFragment_.super.updateDelayCount();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void save(final List<String> values) {
        // The base save receives the list passed in, not a copy, so changes the caller makes
        // afterwards can be seen by the background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FastTrackFragment_.super.save(values);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the concrete subclass so the injection and threading overrides above are in effect.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FastTrackFragment> {
        @Override
        public FastTrackFragment build() {
            // Arguments collected on the builder are set before the fragment is handed out.
            FastTrackFragment_ fragment_ = new FastTrackFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
