/*
 * Subclass generated by AndroidAnnotations that carries out what the annotations on
 * LocationPickerScreen ask for. onCreate installs its own view notifier and injects preferences,
 * the application instance and the default_value extra. It then lets the parent's setContentView
 * trigger onViewChanged, which binds views and click handlers and finally calls initResources.
 * Each @Background method is overridden to run the parent's body on BackgroundExecutor, and each
 * @UiThread method posts it through UiThreadExecutor. IntentBuilder_ starts the screen from a
 * context or from either fragment type and sets the default_value extra.
 */
package com.elladex.qutie.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;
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

public final class LocationPickerScreen_ extends LocationPickerScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key read by injectExtras_ and written by IntentBuilder_.default_value; both must use the
     * same text.
     */
    public final static String DEFAULT_VALUE_EXTRA = "default_value";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current so that registerOnViewChangedListener
        // attaches this activity to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate calls setContentView, which fires onViewChanged and therefore
        // initResources before onCreate returns, with the injected fields already set.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefHelper = new PreferenceHelper_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mQutieAppInstance = QutieApplication_.getInstance();
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners, so views are rebound whichever
        // overload the parent uses.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null for any class never passed to putBean.
        return((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up again after each setContentView. A missing id yields null, and the
        // click handler for that view is skipped.
        searchResultsList = hasViews.internalFindViewById(R.id.search_results_list);
        etSearch = hasViews.internalFindViewById(R.id.et_search);
        errorContainer = hasViews.internalFindViewById(R.id.error_indicator);
        errorText = hasViews.internalFindViewById(R.id.error_text);
        currLocText = hasViews.internalFindViewById(R.id.current_location);
        View view_ivSearch = hasViews.internalFindViewById(R.id.ivSearch);
        if (view_ivSearch!= null) {
            view_ivSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LocationPickerScreen_.this.onSearch();
                }
            }
            );
        }
        if (currLocText!= null) {
            currLocText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LocationPickerScreen_.this.onCurrentLocationSelected();
                }
            }
            );
        }
        // Called last because initResources reads etSearch, currLocText and searchResultsList and
        // replaces their listeners.
        initResources();
    }

    /**
     * Overwrites default_value only when the key is present, so an intent without it keeps the
     * earlier value.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DEFAULT_VALUE_EXTRA)) {
                default_value = extras_.getString(DEFAULT_VALUE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so default_value follows the newest intent.
        injectExtras_();
    }

    @Override
    public void showProgressDialog(final CharSequence message) {
        // Hands the parent call to UiThreadExecutor with no delay, which lets background code call
        // it safely off the main thread; the same pattern follows for every @UiThread method
        // below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LocationPickerScreen_.super.showProgressDialog(message);
            }
        }, 0);
    }

    @Override
    public void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LocationPickerScreen_.super.dismissProgressDialog();
            }
        }, 0);
    }

    @Override
    public void updateLocationList(final ArrayList<LocationPickerScreen.Location> list) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LocationPickerScreen_.super.updateLocationList(list);
            }
        }, 0);
    }

    @Override
    public void updateError(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LocationPickerScreen_.super.updateError(text);
            }
        }, 0);
    }

    @Override
    public void updateLocation(final LocationPickerScreen.Location location, final String[] latLong) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LocationPickerScreen_.super.updateLocation(location, latLong);
            }
        }, 0);
    }

    @Override
    public void showCurrentLocation(final String location) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LocationPickerScreen_.super.showCurrentLocation(location);
            }
        }, 0);
    }

    @Override
    public void fetchLatLongFailed() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LocationPickerScreen_.super.fetchLatLongFailed();
            }
        }, 0);
    }

    @Override
    public void getLocations(final String query) {
        // Runs the parent body on BackgroundExecutor. Any Throwable that escapes it goes to the
        // default uncaught-exception handler, so it is not lost on the executor thread; the same
        // pattern follows for getLocation and fetchDefaultCurrentLoc.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LocationPickerScreen_.super.getLocations(query);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        }
        );
    }

    @Override
    public void getLocation(final LocationPickerScreen.Location locationObject) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LocationPickerScreen_.super.getLocation(locationObject);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        }
        );
    }

    @Override
    protected void fetchDefaultCurrentLoc() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LocationPickerScreen_.super.fetchDefaultCurrentLoc();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        }
        );
    }

    /**
     * Each constructor sets at most one fragment field. startForResult prefers the support
     * fragment, then the platform fragment, then an Activity context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LocationPickerScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LocationPickerScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LocationPickerScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity can only start the screen, so
                        // requestCode is dropped and no result returns to the caller.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ default_value(String default_value) {
            // Stores the value under the same key that injectExtras_ reads.
            return super.extra("default_value", default_value);
        }

    }

}
