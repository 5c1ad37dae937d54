/*
 * Adds the wiring for the membership purchase screen. onCreate builds the preference and REST
 * helpers and registers for view notification. onViewCreated then fires onViewChanged, which finds
 * the pager, progress bar and plan list and calls initViews. Fetching plans, starting a payment
 * and confirming one are moved onto BackgroundExecutor threads. Delivering plans, launching the
 * in-app purchase and reporting its outcome are posted to the UI thread. onDestroyView clears
 * every view field, and builder() creates instances that carry an argument bundle.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.MembershipPlan;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.util.Purchase;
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
 * Subclass that binds the purchase screen's views and helpers, runs the plan fetch and the
 * payment calls on a background thread and their results on the UI thread.
 */
public final class GoRainbowFragment_ extends GoRainbowFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listener that init_ registers; onViewCreated fires it once the root view
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView; it is null before that and after onDestroyView, and
     * internalFindViewById relies on that.
     */
    private View contentView_;

    public GoRainbowFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current, so the registration inside init_ lands on it.
        // The previous notifier is restored afterwards so later registrations elsewhere are not
        // captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mPref and mRestUtil are already set when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view (before onCreateView or after onDestroyView), every lookup yields null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass's view if it returns one; only a null result inflates
        // fragment_go_rainbow. That view is not attached (false), because the fragment manager
        // attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_go_rainbow, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes later lookups return null, and clearing the bound views keeps
        // none alive after the view hierarchy is gone.
        contentView_ = null;
        pager = null;
        progressBar = null;
        planList = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notified after super so that contentView_ is already set when onViewChanged looks views
        // up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder whose build() returns this subclass with the collected argument bundle.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GoRainbowFragment> {

        @Override
        public GoRainbowFragment build() {
            // Instantiates the subclass rather than the base, so the view binding and thread
            // switching apply.
            GoRainbowFragment_ fragment_ = new GoRainbowFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Bean registry keyed by class: getBean returns null for a class never put, and putBean
     * replaces an earlier bean of the same class.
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
        // A lookup yields null if the layout lacks that id; initViews runs only after all three
        // fields are assigned.
        pager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        planList = (LinearLayout) hasViews.internalFindViewById(R.id.planList);
        initViews();
    }

    @Override
    void onPlansFetched(final ArrayList<MembershipPlan> plans) {
        // Posted with an empty id and zero delay, so the superclass body always runs on the main
        // thread, whichever thread called this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoRainbowFragment_.super.onPlansFetched(plans);
            }
        }
        , 0L);
    }

    @Override
    void launchInAppPurchase(final MembershipPlan plan) {
        // Same main-thread hand-off for starting the purchase flow.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoRainbowFragment_.super.launchInAppPurchase(plan);
            }
        }
        , 0L);
    }

    @Override
    void onPurchaseFinished(final boolean paid, final String message) {
        // The paid flag and message reach the superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoRainbowFragment_.super.onPurchaseFinished(paid, message);
            }
        }
        , 0L);
    }

    @Override
    void fetchPlans() {
        // Returns at once; the superclass fetch runs on a BackgroundExecutor thread with empty id
        // and serial and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoRainbowFragment_.super.fetchPlans();
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler, so it
                    // surfaces as a crash report instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void startPayment(final MembershipPlan plan) {
        // Starting a payment is moved off the calling thread the same way as fetching plans.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoRainbowFragment_.super.startPayment(plan);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void confirmPayment(final MembershipPlan plan, final Purchase purchase, final String message) {
        // The plan, purchase and message are captured as finals so the background task can pass
        // them on unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoRainbowFragment_.super.confirmPayment(plan, purchase, message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
