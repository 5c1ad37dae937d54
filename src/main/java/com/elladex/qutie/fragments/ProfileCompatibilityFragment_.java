/*
 * Adds the runtime wiring for ProfileCompatibilityFragment. onCreate builds the preference and
 * REST helpers and registers for view binding; onViewCreated triggers onViewChanged, which binds
 * the title, both lists and the progress and error views, wires the header and quiz clicks, and
 * calls initResources. Both fetches are moved to background tasks and the three result methods are
 * queued on the main thread, which lets the base class do network calls and view updates from
 * plain method calls. onDestroyView clears every bound field, which the base class's null checks
 * rely on.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.CompatibilityCategory;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.CompatibilityQuestionsAnswersResponse;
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
 * Adds the injected helpers, view binding, the quiz and category-title clicks and thread dispatch
 * to ProfileCompatibilityFragment: fetches run in the background, the lists fill on the UI thread.
 */
public final class ProfileCompatibilityFragment_ extends ProfileCompatibilityFragment implements
        BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Notifier that onCreate makes current while init_ registers this fragment, so
     * notifyViewChanged later calls this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store: putBean replaces an earlier value for the class, and getBean returns
     * null for one never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the static current notifier for ours around init_ and restores the previous one,
        // so the registration stays with this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null without a current view, which makes the click wiring in onViewChanged skip every
        // view.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The compatibility layout is inflated, unattached, only when the superclass supplies no
        // view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_compatibility, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling these is what makes the base class's showCategories, showQuestions and
        // onFetchFailed drop results that arrive after the view is gone.
        contentView_ = null;
        mCategoryTitle = null;
        mCategoriesList = null;
        mQuestionsList = null;
        mProgress = null;
        mErr = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The REST helper and preferences are ready before super.onCreate, and so before any fetch
        // can start.
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after super.onViewCreated, so the lists exist when initResources sets their
        // listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mCategoryTitle = (TextView) hasViews.internalFindViewById(R.id.category_title);
        mCategoriesList = (ListView) hasViews.internalFindViewById(R.id.categories);
        mQuestionsList = (ListView) hasViews.internalFindViewById(R.id.questions);
        mProgress = hasViews.internalFindViewById(R.id.progress);
        mErr = hasViews.internalFindViewById(R.id.err);
        // The category title is both a bound field and a click target; the two lookups return the
        // same view.
        View view_category_title = hasViews.internalFindViewById(R.id.category_title);
        if (view_category_title != null) {
            view_category_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileCompatibilityFragment_.this.onCategoryTitle();
                }
            });
        }
        View view_readiness_quiz = hasViews.internalFindViewById(R.id.readiness_quiz);
        if (view_readiness_quiz != null) {
            view_readiness_quiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileCompatibilityFragment_.this.onReadinessQuiz();
                }
            });
        }
        // Since initResources calls fetchCategories, each newly created view, such as one rebuilt
        // when coming back from the back stack, starts a fresh categories fetch.
        initResources();
    }

    @Override
    void showCategories(final ArrayList<CompatibilityCategory> categories) {
        // Queues the base method on the main thread with no delay, so it can be called from the
        // fetchCategories worker.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileCompatibilityFragment_.super.showCategories(categories);
            }
        }, 0L);
    }

    @Override
    void showQuestions(final CompatibilityQuestionsAnswersResponse response) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileCompatibilityFragment_.super.showQuestions(response);
            }
        }, 0L);
    }

    @Override
    void onFetchFailed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileCompatibilityFragment_.super.onFetchFailed();
            }
        }, 0L);
    }

    @Override
    void fetchCategories() {
        // Runs the base fetch on the background executor and returns at once; results come back
        // through the queued methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileCompatibilityFragment_.super.fetchCategories();
                } catch (Throwable e) {
                    // A throwable is passed to the default uncaught-exception handler rather than
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchQuestions(final String categoryId) {
        // categoryId is captured and passed to the base method inside a new task, so each tap
        // starts its own fetch and each posts its own result.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileCompatibilityFragment_.super.fetchQuestions(categoryId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileCompatibilityFragment> {
        @Override
        public ProfileCompatibilityFragment build() {
            // Builds the wiring subclass rather than the base class and attaches the arguments
            // collected by the builder.
            ProfileCompatibilityFragment_ fragment_ = new ProfileCompatibilityFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
