/*
 * Extends BlogDetailFragment to supply its preferences and REST client, find its views, attach
 * three tap handlers and move its work between threads. onCreate runs init_, which creates the
 * helpers and registers this fragment with its own view notifier; onCreateView keeps the root
 * view, and onViewCreated fires the notifier, whose onViewChanged looks up the views, attaches the
 * listeners and calls onViewsCreated. fetchBlogDetail and doApiForLike run the parent's code on
 * the BackgroundExecutor, while setUpBlogDetail and onCallbackFailure run the parent's code on the
 * UI thread. onDestroyView clears the root and every bound view field.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * Subclass of BlogDetailFragment that injects its helpers, binds the post's views and their taps,
 * and runs the requests on a background thread and their answers on the UI thread.
 */
public final class BlogDetailFragment_ extends BlogDetailFragment implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * One notifier per fragment instance; onViewChanged is reached only when this notifier fires
     * in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; entries exist only for classes some caller has put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Root view of the fragment; null before onCreateView and after onDestroyView, and
     * internalFindViewById returns null for any id while it is null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ goes to this fragment's own notifier; the previous one
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs while this fragment's notifier is the current one, so its registration lands
        // here, and it runs before super.onCreate so mPref and mRestUtil are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority; fragment_blog_detail is inflated only when
        // the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_blog_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the parent's onDestroyView; the next onViewCreated binds all of these
        // fields again from the new layout.
        contentView_ = null;
        mTvDate = null;
        mTvEventTitle = null;
        mTvLike = null;
        mTvComment = null;
        mWebView = null;
        mTvLiked = null;
        mProgressBar = null;
        mTvError = null;
        mContent = null;
        imLike = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        // Registers with whichever notifier is current, which onCreate has made this fragment's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, and passes this fragment as the HasViews that
        // onViewChanged searches.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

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
        // Every lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null.
        mTvDate = (TextView) hasViews.internalFindViewById(R.id.tv_date);
        mTvEventTitle = (TextView) hasViews.internalFindViewById(R.id.tv_event_title);
        mTvLike = (TextView) hasViews.internalFindViewById(R.id.tv_like);
        mTvComment = (TextView) hasViews.internalFindViewById(R.id.tv_comment);
        mWebView = (WebView) hasViews.internalFindViewById(R.id.webView);
        mTvLiked = (TextView) hasViews.internalFindViewById(R.id.tv_liked);
        mProgressBar = (IndeterminateProgressView) hasViews.internalFindViewById(R.id.progressBar);
        mTvError = (TextView) hasViews.internalFindViewById(R.id.tv_error);
        mContent = (RelativeLayout) hasViews.internalFindViewById(R.id.content);
        imLike = (ImageView) hasViews.internalFindViewById(R.id.im_like);
        // im_like is looked up again for its listener; the null check skips the listener when the
        // layout lacks that view.
        View likeImage = hasViews.internalFindViewById(R.id.im_like);
        if (likeImage != null) {
            likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlogDetailFragment_.this.onLike();
                }
            });
        }
        View commentView = hasViews.internalFindViewById(R.id.tv_comment);
        if (commentView != null) {
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlogDetailFragment_.this.onComment();
                }
            });
        }
        // A tap on the error text is routed to onCommentClick.
        View errorView = hasViews.internalFindViewById(R.id.tv_error);
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlogDetailFragment_.this.onCommentClick();
                }
            });
        }
        // Called last, so the parent's setup sees every field and listener already in place.
        onViewsCreated();
    }

    @Override
    protected void doApiForLike(final boolean isLiked) {
        // The parent's like request runs off the UI thread; any Throwable it raises is passed to
        // the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BlogDetailFragment_.super.doApiForLike(isLiked);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void fetchBlogDetail(final String blogId) {
        // Same pattern for loading the post: blogId is captured as a final copy and the parent's
        // fetch runs on the background executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BlogDetailFragment_.super.fetchBlogDetail(blogId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void onCallbackFailure(final String error) {
        // Posts the parent's failure handling to the main thread with no delay, so it may touch
        // views even when called from the background request.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BlogDetailFragment_.super.onCallbackFailure(error);
            }
        }, 0L);
    }

    @Override
    protected void setUpBlogDetail() {
        // Same pattern: filling the post's views always runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BlogDetailFragment_.super.setUpBlogDetail();
            }
        }, 0L);
    }

    /**
     * Collects arguments in args, and build creates this subclass rather than the parent, so the
     * injection and thread switching above apply to the result.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BlogDetailFragment> {

        @Override
        public BlogDetailFragment build() {
            BlogDetailFragment_ fragment_ = new BlogDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
