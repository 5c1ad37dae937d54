/*
 * Wires the older event detail fragment into its lifecycle. onCreate sets up a preference helper
 * and a REST helper and registers for view notification. onCreateView records or inflates the
 * root, and onViewCreated leads to onViewChanged, which binds date, month, like, comment, progress
 * and error views, hooks taps on comments, image, like and attend to their handlers, and finishes
 * with onViewsCreated. Result callbacks are posted to the main thread, while fetch, delete, like
 * and attend calls are run on a background executor. All view fields are cleared again in
 * onDestroyView.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elladex.qutie.R;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.views.IndeterminateProgressView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventDetailFragment_
        extends EventDetailFragment
        implements
        BeanHolder,
        HasViews,
        OnViewChangedListener {

    /**
     * Root of the inflated hierarchy; lookups go through it, and it is null outside the span from
     * onCreateView to onDestroyView.
     */
    private View contentView_;

    /**
     * Receives this fragment's registration during onCreate and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One stored object per class key; a repeated put overwrites, and a missing key reads back as
     * null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this fragment's notifier is the current one, so the listener
        // registration targets it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Helpers are created before super.onCreate so the superclass can already use mPref and
        // mRestUtil there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The earlier notifier is restored so this fragment's notifier does not stay current
        // beyond its own onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Before the view exists or after it is destroyed, every id lookup returns null.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only when the superclass supplies no view is fragment_event_detail inflated, without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_event_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the root and bound widgets keeps the dead view tree from being retained by the
        // fragment; they are bound again on the next onViewCreated.
        contentView_ = null;
        mTvDate = null;
        mTvMonth = null;
        mTvLike = null;
        mTvLiked = null;
        mTvComment = null;
        mProgressBar = null;
        mTvError = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        // Goes to the notifier that onCreate made current, so the notification in onViewCreated
        // reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notification happens after the superclass's onViewCreated, when contentView_ is set, so
        // the lookups in onViewChanged can find the widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; it yields this subclass rather than
     * the plain base class.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Missing ids leave the matching field null; views are cast without type checks, so a
        // mismatched widget type in the layout fails here.
        mTvDate = (TextView) hasViews.internalFindViewById(R.id.date);
        mTvMonth = (TextView) hasViews.internalFindViewById(R.id.month);
        mTvLike = (TextView) hasViews.internalFindViewById(R.id.like);
        mTvLiked = (TextView) hasViews.internalFindViewById(R.id.eventLike);
        mTvComment = (TextView) hasViews.internalFindViewById(R.id.comments);
        mProgressBar = (IndeterminateProgressView) hasViews.internalFindViewById(R.id.progressBar);
        mTvError = (TextView) hasViews.internalFindViewById(R.id.tvError);
        View commentContainer = hasViews.internalFindViewById(R.id.comment_ctr);
        // The image and attend views are used only for click handling, so they are not stored in
        // fields.
        View eventImage = hasViews.internalFindViewById(R.id.ivEventDetail);
        View likeContainer = hasViews.internalFindViewById(R.id.like_ctr);
        View attendView = hasViews.internalFindViewById(R.id.tvAttend);
        if (commentContainer != null) {
            commentContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragment_.this.onComment();
                }

            }
            );
        }
        if (eventImage != null) {
            eventImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragment_.this.onImageClick();
                }

            }
            );
        }
        if (likeContainer != null) {
            likeContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragment_.this.onLike();
                }

            }
            );
        }
        // Taps on the like text and on the like container both reach onLike.
        if (mTvLike != null) {
            mTvLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragment_.this.onLike();
                }

            }
            );
        }
        if (attendView != null) {
            attendView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragment_.this.onAttend();
                }

            }
            );
        }
        if (mTvComment != null) {
            mTvComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragment_.this.onCommentClick();
                }

            }
            );
        }
        // Runs last, after all fields and listeners are in place.
        onViewsCreated();
    }

    @Override
    protected void onCallbackFailure(final String message) {
        // Posted to the main thread with zero delay so the superclass can update views even when
        // called from a background task; the call returns before the body runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EventDetailFragment_.super.onCallbackFailure(message);
            }
        }, 0L);
    }

    @Override
    protected void setUpEventDetail() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EventDetailFragment_.super.setUpEventDetail();
            }
        }, 0L);
    }

    @Override
    protected void onDeleteResponse(final boolean success) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EventDetailFragment_.super.onDeleteResponse(success);
            }
        }, 0L);
    }

    @Override
    protected void fetchEventDetail(final String eventId) {
        // The fetch runs off the main thread and returns immediately; its results reach the UI
        // only through the main-thread callbacks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventDetailFragment_.super.fetchEventDetail(eventId);
                } catch (Throwable e) {
                    // Failures inside the task are passed to the default uncaught-exception
                    // handler rather than being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void deleteEvent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventDetailFragment_.super.deleteEvent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void doApiForLike(final boolean isLiked) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventDetailFragment_.super.doApiForLike(isLiked);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * isAttend is final so the background task can pass it on to the superclass.
     */
    @Override
    protected void doApiCallForAttend(final boolean isAttend) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventDetailFragment_.super.doApiCallForAttend(isAttend);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EventDetailFragment> {

        @Override
        public EventDetailFragment build() {
            // The subclass is created so the lifecycle overrides apply, and the builder's args
            // bundle becomes its arguments.
            EventDetailFragment_ fragment_ = new EventDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
