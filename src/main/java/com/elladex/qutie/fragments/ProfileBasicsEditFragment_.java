/*
 * Supplies the runtime wiring for ProfileBasicsEditFragment. onCreate creates the preference and
 * REST helpers and registers for view binding; onViewCreated triggers onViewChanged, which binds
 * the view fields, attaches ten row and button clicks through one small helper, and then calls
 * initResources. getAbout, updateBirthday and updateLocation are sent to a background thread,
 * while setAboutUser, updateSuccess and updateFailed are queued on the main thread, so network
 * calls and view updates each run on their own thread.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.About;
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
 * Subclass that wires views, injected helpers and thread hops around ProfileBasicsEditFragment;
 * besides the annotated clicks it wires the age row to the date dialog and the location row to
 * the location picker.
 */
public final class ProfileBasicsEditFragment_ extends ProfileBasicsEditFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Made current only during onCreate, so init_ registers this fragment with it and
     * notifyViewChanged later reaches this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Public no-argument constructor, which the fragment framework needs in order to recreate the
     * fragment after a configuration change or process restart.
     */
    public ProfileBasicsEditFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the static current notifier for ours around init_ and restores the previous one
        // afterwards, keeping the registration scoped to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no view before onCreateView or after onDestroyView, so every lookup then yields
        // null and the guarded onClick helper skips it.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass is asked first; the edit layout is inflated unattached only when it
        // supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_basics_edit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are kept: edits that finish while this fragment is on the back stack
        // still redraw into them, and the next view replaces them.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The helpers are created before super.onCreate, so base-class code run from then on finds
        // them set.
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after super.onViewCreated, so the fields and clicks are set on the finished
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileBasicsEditFragment> {

        @Override
        public ProfileBasicsEditFragment build() {
            // Creates the wiring subclass and attaches the arguments gathered by the builder.
            ProfileBasicsEditFragment_ fragment_ = new ProfileBasicsEditFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Class-keyed bean store: putBean replaces any earlier value for the class, and getBean
     * returns null for one never stored.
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
        // Each field is reassigned whenever a new view is created, replacing whatever the previous
        // view left in it.
        photosCtr = hasViews.internalFindViewById(R.id.photos_layout);
        layout_location = hasViews.internalFindViewById(R.id.layout_location);
        buttonCtr = hasViews.internalFindViewById(R.id.buttonCtr);
        label = hasViews.internalFindViewById(R.id.label);
        avatarLayout = hasViews.internalFindViewById(R.id.profile_avatar_layout);
        profileAvatar = (ImageView) hasViews.internalFindViewById(R.id.profile_avatar);
        fastrack = (TextView) hasViews.internalFindViewById(R.id.fastrack_title);
        age = (TextView) hasViews.internalFindViewById(R.id.value_age);
        lookingFor = (TextView) hasViews.internalFindViewById(R.id.value_looking_for);
        orientation = (TextView) hasViews.internalFindViewById(R.id.value_orientation);
        status = (TextView) hasViews.internalFindViewById(R.id.value_status);
        gender = (TextView) hasViews.internalFindViewById(R.id.value_gender);
        name = (TextView) hasViews.internalFindViewById(R.id.value_name);
        value_location = (TextView) hasViews.internalFindViewById(R.id.value_location);
        error_indicator = hasViews.internalFindViewById(R.id.error_indicator);
        root = hasViews.internalFindViewById(R.id.root);
        progress = hasViews.internalFindViewById(R.id.progress);
        toolbar = hasViews.internalFindViewById(R.id.actionBarLayout);
        // Each row goes through the onClick helper as a method reference; a row missing from the
        // layout gets no listener and raises no error.
        onClick(hasViews, R.id.layout_orientation, this::clickOrientation);
        onClick(hasViews, R.id.layout_looking_for, this::clickLookFor);
        onClick(hasViews, R.id.layout_status, this::clickStatus);
        onClick(hasViews, R.id.layout_fastTrack, this::clickFastTrackPhotos);
        onClick(hasViews, R.id.profile_avatar_layout, this::clickAvatar);
        onClick(hasViews, R.id.layout_gender, this::clickGender);
        onClick(hasViews, R.id.layout_name, this::clickName);
        onClick(hasViews, R.id.btnProceed, this::clickProceed);
        onClick(hasViews, R.id.layout_age, this::showDateDialog);
        onClick(hasViews, R.id.layout_location, this::checkPermissionAndCallLocationPicker);
        // Called last so that every field above is already bound when it runs.
        initResources();
    }

    /**
     * Adapts a Runnable to View.OnClickListener so each binding is one line; the clicked view is
     * not passed on to the action.
     */
    private static void onClick(HasViews hasViews, int id, final Runnable action) {
        View view = hasViews.internalFindViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    action.run();
                }
            });
        }
    }

    @Override
    protected void setAboutUser(final About about) {
        // Queues the base method on the main thread with no delay, so a caller on the getAbout
        // worker thread does not touch views directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileBasicsEditFragment_.super.setAboutUser(about);
            }
        }, 0L);
    }

    @Override
    void updateSuccess(final About about) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileBasicsEditFragment_.super.updateSuccess(about);
            }
        }, 0L);
    }

    @Override
    void updateFailed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileBasicsEditFragment_.super.updateFailed();
            }
        }, 0L);
    }

    @Override
    protected void getAbout() {
        // Runs the base request on the background executor and returns at once; any result must
        // come back through the main-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileBasicsEditFragment_.super.getAbout();
                } catch (Throwable e) {
                    // A throwable is passed to the default uncaught-exception handler rather than
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateBirthday(final String text) {
        // The new text is captured as a final parameter and handed unchanged to the base method on
        // a worker thread; the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileBasicsEditFragment_.super.updateBirthday(text);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateLocation(final String zip) {
        // Same pattern as updateBirthday: the zip is captured and passed unchanged to the base
        // method in its own background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileBasicsEditFragment_.super.updateLocation(zip);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
