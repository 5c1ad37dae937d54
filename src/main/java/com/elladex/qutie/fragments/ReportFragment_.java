/*
 * Subclass that supplies ReportFragment's preferences, REST client and views, and runs its marked
 * methods on the right threads. onCreate calls init_ first, which creates pref and restUtil and
 * registers this fragment with its view notifier. onCreateView inflates fragment_report.
 * onViewCreated then fires onViewChanged, which binds the three views, attaches the send and block
 * listeners and finally calls initResources. Each overridden request method queues the
 * ReportFragment body on BackgroundExecutor, and each result method posts the body to
 * UiThreadExecutor. Instances come from builder(), which passes the argument bundle through.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elladex.qutie.R;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.BaseResponse;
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
 * Adds the injected helpers, view binding, the send and block clicks and thread dispatch to
 * ReportFragment: the report and block requests run in the background, their results on the UI
 * thread.
 */
public final class ReportFragment_ extends ReportFragment implements
        BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Installed as the current notifier during onCreate, so that registerOnViewChangedListener in
     * init_ attaches this fragment to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs the BeanHolder lookups; only getBean and putBean use it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Set in onCreateView and cleared in onDestroyView; view lookups return null while it is null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier in use before, which is restored afterwards so
        // other components created later are not registered on this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists and after it is destroyed, so onViewChanged then
        // binds nulls and skips the listeners.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ReportFragment supplies no view of its own, so the layout is inflated here with
        // attachToRoot false, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_report, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the view references while the fragment may sit on the back stack; the next
        // onViewCreated binds fresh ones.
        super.onDestroyView();
        contentView_ = null;
        mReasons = null;
        mMessage = null;
        mBlockButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Both helpers are built from getActivity, so init_ needs the fragment to be attached.
        pref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged through the notifier this fragment registered with in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Arguments put on the builder, such as "user_id", reach initResources through setArguments in
     * build.
     */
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
        // Any lookup can be null; a listener is attached only to a view that was found.
        mReasons = (RadioGroup) hasViews.internalFindViewById(R.id.report_reasons);
        mMessage = (EditText) hasViews.internalFindViewById(R.id.report_message);
        mBlockButton = (Button) hasViews.internalFindViewById(R.id.block_button);
        View view_send_button = hasViews.internalFindViewById(R.id.send_button);
        if (view_send_button != null) {
            view_send_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportFragment_.this.onSend();
                }
            });
        }
        if (mBlockButton != null) {
            mBlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportFragment_.this.onBlock();
                }
            });
        }
        // Runs after all views are bound, so initResources can fill mReasons and hide or query for
        // mBlockButton.
        initResources();
    }

    @Override
    void update(final BaseResponse response) {
        // Results from background tasks are posted to the main thread, where the superclass body
        // touches views and toasts.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReportFragment_.super.update(response);
            }
        }, 0L);
    }

    @Override
    void onBlockState(final boolean blocked, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReportFragment_.super.onBlockState(blocked, message);
            }
        }, 0L);
    }

    @Override
    void report(final String title, final String message) {
        // ReportFragment.report already catches Exception, so only other throwables, such as an
        // Error, reach the thread's default uncaught exception handler here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReportFragment_.super.report(title, message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void checkBlocked() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The superclass body swallows its exceptions; anything else is passed to the
                    // default uncaught exception handler.
                    ReportFragment_.super.checkBlocked();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void block() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Runs the block request off the main thread; its result comes back through
                    // onBlockState.
                    ReportFragment_.super.block();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ReportFragment> {
        @Override
        public ReportFragment build() {
            // Returns the subclass, because a plain ReportFragment would have no pref, restUtil or
            // bound views.
            ReportFragment_ fragment_ = new ReportFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
