/*
 * Extends QlicksFragment to supply its helpers, its view lookup and its threading. onCreate builds
 * the preference and REST helpers and registers the fragment for view callbacks. onViewCreated
 * then fires the notifier, and onViewChanged finds the tab strip and pager before calling
 * initResources. The list fetch and the unqlick request run on a background executor. Their result
 * callbacks (updateUnqlick, onCallbackSuccess, onCallbackFailure) are posted back to the UI
 * thread.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.views.SlidingTabLayout;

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

public final class QlicksFragment_ extends QlicksFragment implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Owned by this instance; init_ registers the fragment on it while onCreate has made it the
     * current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this fragment's notifier current so the registration in init_ lands on it; the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs first, so mPref and mRestUtil are already set when the base class's onCreate
        // runs.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Null before onCreateView and after onDestroyView; while it is null, internalFindViewById
     * returns null for every id.
     */
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view returned by the base class is kept. Only a null result inflates
        // fragment_qlicks, with attachToRoot false because the fragment manager adds the view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_qlicks, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and view fields so they do not point at a destroyed view while the
        // fragment instance lives on.
        contentView_ = null;
        mTabs = null;
        mPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the base onViewCreated, so the view fields are filled only
        // once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a class that was never put returns null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTabs = (SlidingTabLayout) hasViews.internalFindViewById(R.id.sliding_tabs);
        mPager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
        // initResources runs last, after both view fields are assigned.
        initResources();
    }

    @Override
    protected void updateUnqlick(final BaseResponse response) {
        // Posted to the UI thread because the background unqlick and fetch tasks call these result
        // methods.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QlicksFragment_.super.updateUnqlick(response);
            }
        }, 0L);
    }

    @Override
    protected void onCallbackFailure(final String errorMsg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QlicksFragment_.super.onCallbackFailure(errorMsg);
            }
        }, 0L);
    }

    @Override
    protected void onCallbackSuccess(final List<UserCard> list, final int index) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QlicksFragment_.super.onCallbackSuccess(list, index);
            }
        }, 0L);
    }

    @Override
    protected void unqlickUser(final UserCard card) {
        // Runs the base request off the UI thread; any Throwable is handed to the default uncaught
        // exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    QlicksFragment_.super.unqlickUser(card);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void fetchListFromAPI(final int subTabPosition) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    QlicksFragment_.super.fetchListFromAPI(subTabPosition);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, QlicksFragment> {
        @Override
        public QlicksFragment build() {
            // Creates the subclass rather than QlicksFragment, so the wiring above is active, and
            // attaches the builder's arguments.
            QlicksFragment_ fragment_ = new QlicksFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
