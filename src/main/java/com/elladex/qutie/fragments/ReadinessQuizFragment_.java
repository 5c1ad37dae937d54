/*
 * Extends ReadinessQuizFragment to create its helpers, find its views and split its work between
 * threads. onCreate builds mPref and mRest and registers the fragment for the view callback. Once
 * the view exists, onViewChanged assigns every view field, hooks the skip button to onSkipQuiz and
 * then calls onViewsCreated. fetchQuestions and updateAnswers run on a background executor. The
 * result and dialog methods they reach are posted to the UI thread.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.Question;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.ReadinessQuizAnswerResponse;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.views.ExtendedViewPageIndicator;
import com.elladex.qutie.views.IndeterminateProgressView;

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

public final class ReadinessQuizFragment_ extends ReadinessQuizFragment implements
        BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Owned by this instance; init_ registers the fragment on it while onCreate has made it the
     * current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this notifier current for init_'s registration; the previous one is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mPref and mRest are set before the base onCreate builds
        // the adapter.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Only a null root from the base class inflates quiz_fragment; attachToRoot is false
        // because the fragment manager attaches it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.quiz_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and every view field so none outlives the destroyed view; the adapter and
        // dialog fields are kept.
        contentView_ = null;
        mProgress = null;
        mRootCtr = null;
        mViewPager = null;
        mTvErr = null;
        footer = null;
        label = null;
        mCirclePageIndicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRest = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the view exists and the base onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a class that was never put returns null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mProgress = (IndeterminateProgressView) hasViews.internalFindViewById(R.id.progressBar);
        mRootCtr = (RelativeLayout) hasViews.internalFindViewById(R.id.container);
        mViewPager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
        mTvErr = (TextView) hasViews.internalFindViewById(R.id.err);
        footer = hasViews.internalFindViewById(R.id.footerCtr);
        label = hasViews.internalFindViewById(R.id.textView6);
        mCirclePageIndicator = (ExtendedViewPageIndicator) hasViews.internalFindViewById(R.id.pager_indicator);
        // When the layout has no skip view, no click handler is set.
        View view_skip = hasViews.internalFindViewById(R.id.skipquiz);
        if (view_skip != null) {
            view_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSkipQuiz();
                }
            });
        }
        // Runs after every field above is assigned, since it binds the pager, indicator, footer
        // and label.
        onViewsCreated();
    }

    @Override
    public void showCustomProgressDialog(final CharSequence string) {
        // Posted to the UI thread because updateAnswers and onAnswerReceived may call it from any
        // thread; the zero delay still defers it to a later pass of the UI loop.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReadinessQuizFragment_.super.showCustomProgressDialog(string);
            }
        }, 0L);
    }

    @Override
    public void dismissCustomProgressDialog() {
        // Posted so a dismiss requested from the background upload reaches the dialog on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReadinessQuizFragment_.super.dismissCustomProgressDialog();
            }
        }, 0L);
    }

    @Override
    protected void onFetchFailed(final String string) {
        // Posted because the background fetch reports failure; the base method itself skips view
        // changes when detached.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReadinessQuizFragment_.super.onFetchFailed(string);
            }
        }, 0L);
    }

    @Override
    protected void showQuestions(final ArrayList<Question> questionList) {
        // Posted because the fetched list arrives on the background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReadinessQuizFragment_.super.showQuestions(questionList);
            }
        }, 0L);
    }

    @Override
    protected void onUpdateFailure(final String string) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReadinessQuizFragment_.super.onUpdateFailure(string);
            }
        }, 0L);
    }

    @Override
    protected void onUpdateSuccess(final ReadinessQuizAnswerResponse response) {
        // Runs the whole success path on the UI thread, including finish and its fragment
        // transaction or activity start.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReadinessQuizFragment_.super.onUpdateSuccess(response);
            }
        }, 0L);
    }

    @Override
    protected void fetchQuestions() {
        // The network fetch runs off the UI thread; any Throwable is handed to the default
        // uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReadinessQuizFragment_.super.fetchQuestions();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void updateAnswers() {
        // The upload runs in the background the same way, so onAnswerReceived and onSkipQuiz
        // return while it may still be in progress.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReadinessQuizFragment_.super.updateAnswers();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ReadinessQuizFragment> {
        @Override
        public ReadinessQuizFragment build() {
            // Creates the subclass rather than ReadinessQuizFragment, so the view lookup and
            // threading are active, and attaches the builder's arguments.
            ReadinessQuizFragment_ fragment_ = new ReadinessQuizFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
