/*
 * Adds lifecycle wiring to the event detail fragment. onCreate builds the preference and REST
 * helpers and registers this fragment for view notification. onCreateView keeps the root view, and
 * onViewCreated triggers onViewChanged, which binds the widget fields, attaches click handlers and
 * then calls initResources and onViewsCreated. Fetch, delete, like and attend operations are moved
 * onto a background executor, while the failure, setup and delete-result callbacks are posted to
 * the main thread before the superclass body runs. onDestroyView clears every bound view, so the
 * fields are only usable between onViewCreated and onDestroyView, and instances should come from
 * builder().
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.Event;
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

public final class EventDetailFragmentNew_
        extends EventDetailFragmentNew
        implements
        BeanHolder,
        HasViews,
        OnViewChangedListener {

    /**
     * Root view returned from onCreateView and searched by internalFindViewById; it is null before
     * creation and again after onDestroyView.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment: the registration made inside init_ attaches to it, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry keyed by class, holding one object per class; a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's notifier the current one so the registration inside init_ lands on
        // it, keeping the previous notifier to put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so mPref, pref and mRestUtil are already set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back the notifier that was current before, so registrations made elsewhere
        // afterwards are not routed to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Read once into a local so the null check and the lookup use the same reference; with no
        // root, every lookup yields null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view supplied by the superclass wins; the event_details layout is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment's container adds the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.event_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drop the root and all bound widgets so the fragment, which can outlive its view, does
        // not hold the destroyed hierarchy; onViewChanged binds them again on the next
        // onViewCreated.
        contentView_ = null;
        mTvFbShare = null;
        mTvDate = null;
        mTvMonth = null;
        mTvDay = null;
        mTvAttend = null;
        mTvTiming = null;
        mTvEventTitle = null;
        mTvLike = null;
        mTvLiked = null;
        mTvComment = null;
        mIvEventDetail = null;
        mTvEventDesc = null;
        mTvError = null;
        location = null;
        loginButton = null;
        sponsoredLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Two separate helper instances are built from the hosting activity, one for mPref and one
        // for pref.
        mPref = new PreferenceHelper_(getActivity());
        pref = new PreferenceHelper_(getActivity());
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the superclass's onViewCreated has finished; it leads to
        // onViewChanged(this), which searches under contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Use this instead of the constructor so the fragment created is this subclass and carries the
     * builder's arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for the class; the cast is unchecked.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id, which is why every listener below
        // is attached only after a null check.
        mTvFbShare = (TextView) hasViews.internalFindViewById(R.id.facebook_id);
        mTvDate = (TextView) hasViews.internalFindViewById(R.id.date);
        mTvMonth = (TextView) hasViews.internalFindViewById(R.id.month);
        mTvDay = (TextView) hasViews.internalFindViewById(R.id.day);
        mTvAttend = (TextView) hasViews.internalFindViewById(R.id.tvAttend);
        mTvTiming = (TextView) hasViews.internalFindViewById(R.id.timings);
        mTvEventTitle = (TextView) hasViews.internalFindViewById(R.id.title);
        mTvLike = (TextView) hasViews.internalFindViewById(R.id.like);
        mTvLiked = (TextView) hasViews.internalFindViewById(R.id.eventLike);
        mTvComment = (TextView) hasViews.internalFindViewById(R.id.comments);
        mIvEventDetail = (ImageView) hasViews.internalFindViewById(R.id.ivEventDetail);
        mTvEventDesc = (TextView) hasViews.internalFindViewById(R.id.eventDesc);
        mTvError = (TextView) hasViews.internalFindViewById(R.id.tvError);
        location = (TextView) hasViews.internalFindViewById(R.id.location);
        loginButton = (LoginButton) hasViews.internalFindViewById(R.id.actualLogin);
        sponsoredLayout = (LinearLayout) hasViews.internalFindViewById(R.id.sponsored_layout_id);
        // These two containers are needed only for their click handlers, so they are kept in
        // locals rather than fields.
        View commentContainer = hasViews.internalFindViewById(R.id.comment_ctr);
        View likeContainer = hasViews.internalFindViewById(R.id.like_ctr);
        if (commentContainer != null) {
            commentContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragmentNew_.this.onComment();
                }

            }
            );
        }
        if (mIvEventDetail != null) {
            mIvEventDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragmentNew_.this.onImageClick();
                }

            }
            );
        }
        if (likeContainer != null) {
            likeContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragmentNew_.this.onLike();
                }

            }
            );
        }
        // The like text and the like container both route to onLike, so a tap on either runs the
        // same handler.
        if (mTvLike != null) {
            mTvLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragmentNew_.this.onLike();
                }

            }
            );
        }
        if (mTvAttend != null) {
            mTvAttend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragmentNew_.this.onAttendNew();
                }

            }
            );
        }
        if (mTvFbShare != null) {
            mTvFbShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragmentNew_.this.onFBShare();
                }

            }
            );
        }
        if (mTvComment != null) {
            mTvComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailFragmentNew_.this.onCommentClick();
                }

            }
            );
        }
        // Called only once every field is bound and every listener is set, so initResources and
        // then onViewsCreated can use any widget found above.
        initResources();
        onViewsCreated();
    }

    @Override
    protected void onCallbackFailure(final String message) {
        // Callers may be on a background thread, so the superclass body is posted to the main
        // thread with no delay, where it can touch views; this method returns before that body
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EventDetailFragmentNew_.super.onCallbackFailure(message);
            }
        }, 0L);
    }

    @Override
    protected void setUpEventDetail() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EventDetailFragmentNew_.super.setUpEventDetail();
            }
        }, 0L);
    }

    @Override
    protected void onDeleteResponse(final boolean success) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EventDetailFragmentNew_.super.onDeleteResponse(success);
            }
        }, 0L);
    }

    @Override
    protected void fetchEventDetail(final String eventId) {
        // The superclass body runs on a background executor thread and this call returns at once,
        // so its outcome has to come back through the main-thread callbacks above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventDetailFragmentNew_.super.fetchEventDetail(eventId);
                } catch (Throwable e) {
                    // Any Throwable from the task is handed to the process-wide default handler,
                    // so it surfaces as an uncaught exception instead of being lost inside the
                    // executor.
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
                    EventDetailFragmentNew_.super.deleteEvent();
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
                    EventDetailFragmentNew_.super.doApiForLike(isLiked);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The event is captured as a final local so the background task can call the superclass with
     * it.
     */
    @Override
    protected void doApiCallForAttendOrCancel(final Event event) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventDetailFragmentNew_.super.doApiCallForAttendOrCancel(event);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void doApiCallForAttend(final boolean isAttend) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventDetailFragmentNew_.super.doApiCallForAttend(isAttend);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects arguments into args through the FragmentBuilder base; build hands that bundle to a
     * new fragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EventDetailFragmentNew> {

        @Override
        public EventDetailFragmentNew build() {
            // Always instantiates the subclass, even though the declared return type is the base
            // fragment, so the wiring above takes effect.
            EventDetailFragmentNew_ fragment_ = new EventDetailFragmentNew_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
