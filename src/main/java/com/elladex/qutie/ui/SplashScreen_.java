/*
 * Extends SplashScreen so that its preference and REST helper fields are set before the parent's
 * onCreate runs, and so that the splash layout is installed after it. It also moves
 * notificationCounter and checkPaymentStatus onto BackgroundExecutor threads. onCreate makes this
 * instance's OnViewChangedNotifier the current one only while init_ and the parent's onCreate run,
 * and every setContentView overload then reports the new views through it. IntentBuilder_ starts
 * this screen from a Context, a platform Fragment or an AndroidX Fragment, and picks which of them
 * issues the start call.
 */
package com.elladex.qutie.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.elladex.qutie.R;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashScreen_
    extends SplashScreen
    implements BeanHolder, HasViews
{

    /**
     * Made the static current notifier while init_ and the parent's onCreate run, so listeners
     * registered then end up here; each setContentView overload calls notifyViewChanged on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class: putBean with a class already present replaces
     * the old bean, and getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be restored afterwards. init_ runs before
        // super.onCreate so that mPref and mRestUtil are already set if the parent's onCreate
        // reads them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, yet the overridden setContentView still reports
        // the views through onViewChangedNotifier_.
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Builds both helpers against this activity; savedInstanceState is not read here.
     */
    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(this);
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

    /**
     * Static entry points for building the intent; the fragment variants use the fragment's host
     * activity as the context.
     */
    public static SplashScreen_.IntentBuilder_ intent(Context context) {
        return new SplashScreen_.IntentBuilder_(context);
    }

    public static SplashScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SplashScreen_.IntentBuilder_(fragment);
    }

    public static SplashScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SplashScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T > T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void notificationCounter() {
        // Runs the parent's notificationCounter on a background thread and returns without waiting
        // for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashScreen_.super.notificationCounter();
                } catch (Throwable e) {
                    // Any failure in the parent's method, checked or not, goes to the default
                    // uncaught-exception handler on the worker thread instead of escaping the
                    // task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void checkPaymentStatus() {
        // Same background hand-off as notificationCounter; checkPaymentStatus returns before the
        // parent's work has finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashScreen_.super.checkPaymentStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Remembers at most one fragment, so that a result goes back to the fragment that started the
     * screen rather than to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SplashScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SplashScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // An AndroidX fragment is tried first, then a platform fragment, then an Activity
            // context. A plain Context cannot receive results, so it only starts the activity and
            // requestCode is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned on every path, built on the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
