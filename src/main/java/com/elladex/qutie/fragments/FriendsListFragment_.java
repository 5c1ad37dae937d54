/*
 * Subclass of FriendsListFragment that supplies its dependencies and threading. It creates the
 * preference helper and REST client in onCreate and inflates fragment_qlicks when the parent
 * returns no view. After onViewCreated it binds the tab and pager views and calls initResources.
 * fetchListFromAPI, doApiForInviteOrDecline and onInviteAccept are moved to a background executor,
 * while the callbacks that change views are posted to the UI thread. Instances come from
 * builder(), which passes the builder's argument bundle to the fragment.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.Friend;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.views.SlidingTabLayout;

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

public final class FriendsListFragment_
    extends FriendsListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so the registration inside init_ goes
        // to this fragment's own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only when the parent returns null is the default layout inflated, without attaching it
        // to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_qlicks, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references, so initResources must not run between onDestroyView and the
        // next onCreateView.
        this.contentView_ = null;
        this.mTabs = null;
        this.mPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged, which binds the views and runs initResources.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Objects are stored by class; a class that was never put returns null.
     */
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and initResources would then fail on mPager.
        mTabs = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.sliding_tabs));
        mPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        initResources();
    }

    /**
     * Posted to the UI thread because it shows a toast and closes a dialog but is called from the
     * background request.
     */
    @Override
    protected void onInviteDeclineFailure() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FriendsListFragment_.super.onInviteDeclineFailure();
            }

        }
        , 0L);
    }

    /**
     * Results come from the background fetch, so the view update is posted to the UI thread with
     * no delay.
     */
    @Override
    protected void onCallbackFailure(final int pos) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FriendsListFragment_.super.onCallbackFailure(pos);
            }

        }
        , 0L);
    }

    /**
     * Also posted to the UI thread; it may run after the user changed tabs, which the parent's tag
     * check handles.
     */
    @Override
    protected void onCallbackSuccess(final List<Friend> friends, final int pos) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FriendsListFragment_.super.onCallbackSuccess(friends, pos);
            }

        }
        , 0L);
    }

    /**
     * Runs the parent's handler off the UI thread. Its call to doApiForInviteOrDecline is itself
     * overridden and queued again as a separate background task. Errors go to the default
     * uncaught-exception handler.
     */
    @Override
    public void onInviteAccept(final int pos) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FriendsListFragment_.super.onInviteAccept(pos);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void doApiForInviteOrDecline(final int pos, final boolean isAccepted) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FriendsListFragment_.super.doApiForInviteOrDecline(pos, isAccepted);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Each fetch is its own background task, and its result returns through the UI-thread
     * callbacks above.
     */
    @Override
    protected void fetchListFromAPI(final int pos) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FriendsListFragment_.super.fetchListFromAPI(pos);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Creates the concrete subclass with the builder's argument bundle; initResources reads
     * "user_id" and "isFriendReq" from it.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FriendsListFragment>
    {


        @Override
        public FriendsListFragment build() {
            FriendsListFragment_ fragment_ = new FriendsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
