/*
 * Extends ProfilePhotosFragment with AndroidAnnotations wiring. onCreate builds the preference
 * helper and RestUtil_ and registers this object for view callbacks, onCreateView inflates the
 * layout, and onViewCreated leads to onViewChanged, which binds views and click listeners and then
 * runs onViewsCreated. The four request methods are overridden to run the parent's body on
 * BackgroundExecutor, and onPhotosUpdated to run the parent's body on the UI thread, so the
 * parent's calls from one to the other cross threads. The nested builder creates an instance of
 * this subclass that carries the given arguments.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.elladex.qutie.R;
import com.elladex.qutie.rest.response.AboutResponse;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;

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

/**
 * Subclass that wires views, injected helpers and thread hops around ProfilePhotosFragment.
 */
public final class ProfilePhotosFragment_ extends ProfilePhotosFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and notifies them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public ProfilePhotosFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so registerOnViewChangedListener attaches
        // to this fragment's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so mPref and mRestUtil exist before the parent reads its arguments.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup gives null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent supplies no view of its own, so the layout is inflated here; attachToRoot is
        // false because the fragment manager adds the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_photos, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped with the view; the parent checks getView before redrawing
        // after a late reply.
        contentView_ = null;
        mGrid = null;
        mEmpty = null;
        mActions = null;
        mProceed = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity, which is available here because onCreate runs after the fragment is
        // attached.
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds views and runs onViewsCreated each time a view is created, including when the
        // fragment returns from the back stack.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Puts the accumulated arguments Bundle on a new instance of this subclass, so the wiring
     * above takes effect.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfilePhotosFragment> {

        @Override
        public ProfilePhotosFragment build() {
            ProfilePhotosFragment_ fragment_ = new ProfilePhotosFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Per-instance store behind the BeanHolder interface; nothing in this file puts anything into
     * it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id, and an id missing from the layout leaves its field null.
        mGrid = (GridView) hasViews.internalFindViewById(R.id.photos_grid);
        mEmpty = (TextView) hasViews.internalFindViewById(R.id.photos_empty);
        mActions = hasViews.internalFindViewById(R.id.photos_actions);
        mProceed = (Button) hasViews.internalFindViewById(R.id.photos_proceed);
        // A clickable view that is missing simply gets no listener.
        View view_photos_empty = hasViews.internalFindViewById(R.id.photos_empty);
        if (view_photos_empty != null) {
            view_photos_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfilePhotosFragment_.this.onEmpty();
                }
            });
        }
        View view_photos_default = hasViews.internalFindViewById(R.id.photos_default);
        if (view_photos_default != null) {
            view_photos_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfilePhotosFragment_.this.onSetDefault();
                }
            });
        }
        View view_photos_delete = hasViews.internalFindViewById(R.id.photos_delete);
        if (view_photos_delete != null) {
            view_photos_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfilePhotosFragment_.this.onDelete();
                }
            });
        }
        View view_photos_proceed = hasViews.internalFindViewById(R.id.photos_proceed);
        if (view_photos_proceed != null) {
            view_photos_proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfilePhotosFragment_.this.onProceed();
                }
            });
        }
        // Runs last, so the parent's setup code sees views that are already bound.
        onViewsCreated();
    }

    @Override
    void onPhotosUpdated(final AboutResponse response) {
        // Posts the parent's body to the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfilePhotosFragment_.super.onPhotosUpdated(response);
            }
        }, 0L);
    }

    @Override
    void loadAbout() {
        // Runs the parent's body on a background thread; any Throwable that escapes it is passed
        // to the default uncaught exception handler rather than being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfilePhotosFragment_.super.loadAbout();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setDefault(final String url) {
        // Same background dispatch as loadAbout.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfilePhotosFragment_.super.setDefault(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void delete(final ArrayList<String> urls) {
        // Same background dispatch; the list passed in is already a copy of the selection.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfilePhotosFragment_.super.delete(urls);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void importPhotos(final ArrayList<String> urls) {
        // Same background dispatch; the import and an optional default-image call both run on this
        // one background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfilePhotosFragment_.super.importPhotos(urls);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
