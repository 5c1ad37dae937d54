/*
 * Wraps HomeScreen with its creation order and threading. onCreate installs its own view notifier
 * and injects preferences, the application and the REST client, registering itself as listener. It
 * then runs the parent onCreate, restores the previous notifier and sets the layout. Setting any
 * content view fires onViewChanged, which binds the drawer and menu list and then calls
 * onViewsCreated, so view setup can rely on the injected fields. The two network methods run on a
 * background executor, the progress-dialog methods are posted to the main thread, and
 * IntentBuilder_ builds intents that start this screen.
 */
package com.elladex.qutie.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Activity subclass that injects preferences and the application into HomeScreen, sets its layout,
 * binds the drawer and the menu list, and runs its view setup once the layout is in place.
 */
public final class HomeScreen_
    extends HomeScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ and the parent onCreate, so the listener
        // registered in init_ lands on this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the parent onCreate, so the menu receiver is already registered when view
        // setup runs.
        setContentView(R.layout.activity_home_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException at the explicit
        // cast in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefHelper = new PreferenceHelper_(this);
        mQutieAppInstance = QutieApplication_.getInstance();
        // Injected before the layout exists, so onViewsCreated can set the Authorization header on
        // it.
        mRestUtil = new RestUtil_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so replacing the content view again
        // rebinds the views and reruns onViewsCreated.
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

    public static HomeScreen_.IntentBuilder_ intent(Context context) {
        return new HomeScreen_.IntentBuilder_(context);
    }

    public static HomeScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new HomeScreen_.IntentBuilder_(fragment);
    }

    public static HomeScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new HomeScreen_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout ids must match these field names; a view missing from the layout leaves its
        // field null.
        mDrawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.mDrawerLayout));
        mMenuItems = ((LinearLayout) hasViews.internalFindViewById(R.id.mMenuItems));
        onViewsCreated();
    }

    @Override
    public void showProgressDialog(final CharSequence title) {
        // Posted to the main thread so background code may call it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                HomeScreen_.super.showProgressDialog(title);
            }

        }, 0L);
    }

    @Override
    public void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                HomeScreen_.super.dismissProgressDialog();
            }

        }, 0L);
    }

    @Override
    public void sendPushToken(final String token) {
        // Empty id and serial with zero delay: the task runs as soon as a pool thread is free,
        // with no ordering against other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    HomeScreen_.super.sendPushToken(token);
                } catch (final Throwable e) {
                    // Throwables go to the default uncaught-exception handler instead of being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void disconnectPushNotification() {
        // Same dispatch as sendPushToken, so logout carries on before the server call is made.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    HomeScreen_.super.disconnectPushNotification();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomeScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HomeScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its activity becomes the context.
            super(fragment.getActivity(), HomeScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HomeScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then the context; only
            // the support-fragment call leaves out the stored options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity cannot receive a result, so the screen is
                    // just started.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
