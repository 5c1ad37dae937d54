/*
 * Wraps the reply list fragment with its injected helpers, view binding and threading. onCreate
 * installs this fragment's own notifier, builds the preference and REST helpers, and registers for
 * the view-created signal. onViewCreated fires that signal: onViewChanged then binds the list,
 * progress bar, error text and reply box, links the send button to onSend, and calls
 * onViewsCreated. fetchReplies and sendReply move the parent's work to a background thread, and
 * onReplies moves the parent's handling to the UI thread. onDestroyView clears the bound views.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elladex.qutie.R;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.CommentsReplyResponse;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of CommentReplyListFragment that injects its helpers, binds the list and the reply
 * box, and runs the requests on a background thread and their answers on the UI thread.
 */
public final class CommentReplyListFragment_ extends CommentReplyListFragment implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Receives the registrations made during onCreate and notifies them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage for getBean and putBean; only putBean adds to it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * The root view; null outside the span between onCreateView and onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ goes to this fragment's own notifier; the previous one
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The helpers are built before super.onCreate, so they already exist while the parent
        // reads its arguments.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was current before, so only this fragment's own
        // registrations land in onViewChangedNotifier_.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made without a root view return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; otherwise fragment_comments is inflated, not
        // attached, for the fragment manager to place.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_comments, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the views lets them be freed while the fragment lives on; the next
        // onViewChanged sets them again.
        contentView_ = null;
        mRecyclerView = null;
        mProgressBar = null;
        mTvError = null;
        mEtComment = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        // Adds this object to the notifier installed in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, which leads to onViewChanged and then
        // onViewsCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Null when nothing was put for that class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null if its id is not found in the current view.
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
        mProgressBar = (View) hasViews.internalFindViewById(R.id.progressBar);
        mTvError = (TextView) hasViews.internalFindViewById(R.id.tvError);
        mEtComment = (EditText) hasViews.internalFindViewById(R.id.et_comment);
        View sendButton = hasViews.internalFindViewById(R.id.send_comment);
        // onSend is wired only when the layout contains the send button.
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentReplyListFragment_.this.onSend();
                }
            });
        }
        // Runs after every field is bound, since onViewsCreated uses the list right away.
        onViewsCreated();
    }

    @Override
    protected void fetchReplies() {
        // Queues the parent's fetchReplies on a background thread with no delay; the caller does
        // not wait.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CommentReplyListFragment_.super.fetchReplies();
                } catch (Throwable e) {
                    // Errors reach the default uncaught-exception handler rather than being lost
                    // on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void sendReply(final String text) {
        // The parent's sendReply, including the refetch it may start, runs off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CommentReplyListFragment_.super.sendReply(text);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void onReplies(final List<CommentsReplyResponse> replies) {
        // The parent's onReplies touches views, so it is posted to the UI thread without delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommentReplyListFragment_.super.onReplies(replies);
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CommentReplyListFragment> {

        @Override
        public CommentReplyListFragment build() {
            // The builder hands out this subclass so fragments made through it get injection,
            // binding and threading.
            CommentReplyListFragment_ fragment_ = new CommentReplyListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
