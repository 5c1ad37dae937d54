/*
 * Extends CreateEventFragment to bind its form views, build its helpers and move its work between
 * threads. onCreate makes this instance's notifier current while init_ creates the preference and
 * REST helpers and registers this fragment as a view listener. onCreateView falls back to the
 * create_event_new layout, and onViewCreated then fires onViewChanged, which binds the widgets,
 * attaches click handlers and ends with onViewsCreated. createEvent runs on a background thread,
 * while addPosterImage, onCreateSuccess and onCreateFailure are routed to the UI thread.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elladex.qutie.R;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.loopj.android.http.RequestParams;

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
 * BeanHolder gives a per-fragment cache keyed by class, HasViews lets the notifier look views up
 * through this fragment's root, and OnViewChangedListener receives the callback that binds them.
 */
public final class CreateEventFragment_
    extends CreateEventFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it collects the listener registered in init_ and fires it once the
     * view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, which is when
     * internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * getBean for a class that was never put returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means that registerOnViewChangedListener inside init_ adds
        // this fragment to onViewChangedNotifier_; init_ must run before the previous notifier is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs after init_, so mPref, mRest and mRestUtil are already set when the
        // parent's onCreate code runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked: if the caller picks the wrong T, the ClassCastException is thrown
        // at the caller's assignment, not here.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is preferred; create_event_new is inflated only when the parent
        // returns null, with attachToRoot false so the fragment manager does the attaching.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.create_event_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and every bound widget makes view lookups return null until a new view
        // is created and onViewChanged binds the fields again.
        contentView_ = null;
        mEtEventTitle = null;
        mEtSummary = null;
        mEtStartTime = null;
        mEtEndTime = null;
        mEtEventDesc = null;
        mIvAddPoster = null;
        mIvPoster = null;
        mTvPosterLabel = null;
        spinner = null;
        location = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRest = new RestUtil_(getActivity());
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after super.onViewCreated, so the parent's setup finishes before
        // the fields are bound and onViewsCreated runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout has no such id; the click bindings below check
        // for null, but these field assignments do not.
        mEtEventTitle = ((EditText) hasViews.internalFindViewById(R.id.et_event_title));
        mEtSummary = ((EditText) hasViews.internalFindViewById(R.id.et_event_summary));
        mEtStartTime = ((TextView) hasViews.internalFindViewById(R.id.et_start_time));
        mEtEndTime = ((TextView) hasViews.internalFindViewById(R.id.et_end_time));
        mEtEventDesc = ((EditText) hasViews.internalFindViewById(R.id.et_event_desc));
        mIvAddPoster = ((ImageView) hasViews.internalFindViewById(R.id.add_poster));
        mIvPoster = ((ImageView) hasViews.internalFindViewById(R.id.poster_image));
        mTvPosterLabel = ((TextView) hasViews.internalFindViewById(R.id.posterLabel));
        spinner = ((Spinner) hasViews.internalFindViewById(R.id.timezone_spinner));
        location = ((EditText) hasViews.internalFindViewById(R.id.et_event_location));
        // current_location and upload_id are not kept in fields; they only receive click handlers.
        View view_current = hasViews.internalFindViewById(R.id.current_location);
        View view_upload = hasViews.internalFindViewById(R.id.upload_id);
        if (view_current!= null) {
            view_current.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CreateEventFragment_.this.onCurrentLocationSelected();
                }

            }
            );
        }
        if (view_upload!= null) {
            view_upload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CreateEventFragment_.this.showGallery();
                }

            }
            );
        }
        if (mIvAddPoster!= null) {
            // Tapping the add-poster image opens the camera, whereas upload_id opens the gallery.
            mIvAddPoster.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CreateEventFragment_.this.showCamera();
                }

            }
            );
        }
        if (mEtStartTime!= null) {
            mEtStartTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CreateEventFragment_.this.showStartTimeDialog();
                }

            }
            );
        }
        if (mEtEndTime!= null) {
            mEtEndTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CreateEventFragment_.this.showEndTimeDialog();
                }

            }
            );
        }
        // Called last, so the parent sees all fields and click handlers in place.
        onViewsCreated();
    }

    @Override
    protected void addPosterImage() {
        // Runs the parent's addPosterImage on the UI thread, so it can be called from a background
        // thread such as the one createEvent uses.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateEventFragment_.super.addPosterImage();
            }

        }
        , 0L);
    }

    @Override
    protected void onCreateSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateEventFragment_.super.onCreateSuccess();
            }

        }
        , 0L);
    }

    @Override
    protected void onCreateFailure(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateEventFragment_.super.onCreateFailure(message);
            }

        }
        , 0L);
    }

    @Override
    public void createEvent(final RequestParams params, final String authorization) {
        // The parent's createEvent runs in a BackgroundExecutor task with no delay, so the caller
        // returns at once; any Throwable goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CreateEventFragment_.super.createEvent(params, authorization);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CreateEventFragment>
    {


        @Override
        public CreateEventFragment build() {
            // The arguments collected by the builder are set on a new instance of this class, so
            // the view binding and threading above apply.
            CreateEventFragment_ fragment_ = new CreateEventFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
