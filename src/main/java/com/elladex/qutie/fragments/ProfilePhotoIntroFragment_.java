/*
 * The concrete photo-intro fragment. onCreate creates pref and restUtil and registers for binding,
 * and onCreateView supplies fragment_profile_photo_intro. onViewCreated then triggers
 * onViewChanged, which attaches the two tap handlers and calls onViewsCreated. doDelete and
 * setAvatar are moved onto a background worker, while the delete, update and photo-loading
 * callbacks are queued onto the main thread. The base class can therefore report request results
 * straight from the worker.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elladex.qutie.R;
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
 * Subclass that wires the layout, injected helpers, the add and clear taps and thread hops around
 * ProfilePhotoIntroFragment; its own onViewsCreated looks the views up.
 */
public final class ProfilePhotoIntroFragment_ extends ProfilePhotoIntroFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public ProfilePhotoIntroFragment_() {
    }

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
        // contentView_ is null before onCreateView and after onDestroyView, so lookups in those
        // states return null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated unattached when the base class supplies no view; the fragment manager adds
            // it.
            contentView_ = inflater.inflate(R.layout.fragment_profile_photo_intro, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root is dropped, since no view fields are bound here.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, under the base class's field names pref and
        // restUtil.
        pref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged fires only after the view is attached to the fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfilePhotoIntroFragment> {

        @Override
        public ProfilePhotoIntroFragment build() {
            ProfilePhotoIntroFragment_ fragment_ = new ProfilePhotoIntroFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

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
        View view_add = hasViews.internalFindViewById(R.id.add_button);
        View view_clear = hasViews.internalFindViewById(R.id.clear);
        // A missing add_button or clear view leaves that tap unbound instead of failing.
        if (view_add != null) {
            view_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfilePhotoIntroFragment_.this.clickAdd();
                }
            });
        }
        if (view_clear != null) {
            view_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfilePhotoIntroFragment_.this.clear();
                }
            });
        }
        // Runs after both listeners are set.
        onViewsCreated();
    }

    @Override
    protected void onDeleteSuccess() {
        // Queued onto the main thread, so the worker that ran the delete can call it directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfilePhotoIntroFragment_.super.onDeleteSuccess();
            }
        }, 0L);
    }

    @Override
    protected void onUpdateSuccess(final String imgPath) {
        // The path is captured and handed unchanged to the base method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfilePhotoIntroFragment_.super.onUpdateSuccess(imgPath);
            }
        }, 0L);
    }

    @Override
    protected void onUpdateFailure(final String msg) {
        // The message is captured and passed unchanged to the base method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfilePhotoIntroFragment_.super.onUpdateFailure(msg);
            }
        }, 0L);
    }

    @Override
    protected void loadProfilePhotoFragment(final ArrayList<String> imgUrls, final String type) {
        // The same list object the caller passed reaches the base method; nothing here copies it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfilePhotoIntroFragment_.super.loadProfilePhotoFragment(imgUrls, type);
            }
        }, 0L);
    }

    @Override
    protected void doDelete() {
        // Returns at once; the base delete runs later on a BackgroundExecutor worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfilePhotoIntroFragment_.super.doDelete();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setAvatar(final String imgPath) {
        // The path is captured for the worker, and setAvatar returns before the base body runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfilePhotoIntroFragment_.super.setAvatar(imgPath);
                } catch (Throwable e) {
                    // Errors that escape the base method go to the default uncaught handler
                    // instead of being lost with the worker.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
