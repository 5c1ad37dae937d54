/*
 * The concrete edit fragment, made through builder() or directly. onCreate creates the preference
 * and rest helpers and registers for view binding, and onCreateView supplies the layout.
 * onViewCreated then triggers onViewChanged, which binds mTitle, mList and the save button before
 * calling onViewsCreated. save is moved onto BackgroundExecutor, while onSaved and onSaveFailed
 * are queued onto the main thread, so the request and the UI steps each run on the thread they
 * need.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.About;
import com.elladex.qutie.modals.Details;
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
 * Subclass that wires views, injected helpers and thread hops around ProfileDetailsEditFragment.
 */
public final class ProfileDetailsEditFragment_ extends ProfileDetailsEditFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public ProfileDetailsEditFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ registers the listener, and the
        // previous one is restored afterwards. The registration therefore lands on this fragment's
        // own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so a lookup outside
        // that window returns null instead of searching a stale view.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class supplies no view, the layout is inflated without attaching, because
        // the fragment manager adds it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_details_edit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets old views be collected while the fragment waits on the
        // back stack; a new view rebinds them in onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        mTitle = null;
        mList = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so both helpers exist before any view is built or any save
        // is sent.
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the view has been returned and attached to the fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileDetailsEditFragment> {

        @Override
        public ProfileDetailsEditFragment build() {
            ProfileDetailsEditFragment_ fragment_ = new ProfileDetailsEditFragment_();
            // Builder arguments are attached, but the base class takes its settings only from its
            // setters, which still have to be called on the built fragment.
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
        mTitle = (TextView) hasViews.internalFindViewById(R.id.detail_title);
        mList = (ListView) hasViews.internalFindViewById(R.id.detail_list);
        View view_save = hasViews.internalFindViewById(R.id.detail_save);
        // A layout without the save button leaves onSave unreachable instead of throwing.
        if (view_save != null) {
            view_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDetailsEditFragment_.this.onSave();
                }
            });
        }
        // Called last, so mTitle and mList are already bound when the list is built.
        onViewsCreated();
    }

    @Override
    void onSaved(final About about, final Details details) {
        // The result is handed over from the worker and applied on the main thread, where views
        // and the fragment manager may be touched.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDetailsEditFragment_.super.onSaved(about, details);
            }
        }, 0L);
    }

    @Override
    void onSaveFailed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileDetailsEditFragment_.super.onSaveFailed();
            }
        }, 0L);
    }

    @Override
    void save(final JsonObject object) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileDetailsEditFragment_.super.save(object);
                } catch (Throwable e) {
                    // Anything save lets escape goes to the default uncaught handler instead of
                    // vanishing with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
