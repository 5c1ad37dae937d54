/*
 * Extends MembershipInfoFragment to assign its helpers and views and to split the cancellation
 * flow across threads. onCreate runs init_, which creates the two preference helpers and the REST
 * helper and registers this fragment for view callbacks. After onViewCreated, onViewChanged binds
 * the views, attaches clickRenew to the save button and calls initializeViews. cancelSubscription
 * runs the base REST call on a background thread, and its onCancellationResponse result is posted
 * back to the UI thread.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elladex.qutie.R;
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

public final class MembershipInfoFragment_ extends MembershipInfoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public MembershipInfoFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Assigns pref, mPref and mRestUtil before super.onCreate runs.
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates fragment_membership_info only when the superclass returned no view.
            contentView_ = inflater.inflate(R.layout.fragment_membership_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views so a fragment that outlives its view does not keep destroyed widgets.
        contentView_ = null;
        membershipPlan = null;
        membershipExpiryDate = null;
        buttonCtr = null;
        mBtnSave = null;
    }

    private void init_(Bundle savedInstanceState) {
        // pref and mPref get separate PreferenceHelper_ instances.
        pref = new PreferenceHelper_(getActivity());
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged now that contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MembershipInfoFragment> {

        @Override
        public MembershipInfoFragment build() {
            MembershipInfoFragment_ fragment_ = new MembershipInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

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
        // A lookup returns null if the id is missing. initializeViews uses mBtnSave, buttonCtr and
        // membershipExpiryDate directly, so the layout must contain those ids.
        membershipPlan = (TextView) hasViews.internalFindViewById(R.id.membership_type);
        membershipExpiryDate = (TextView) hasViews.internalFindViewById(R.id.membership_expiry_date);
        buttonCtr = hasViews.internalFindViewById(R.id.buttonCtr);
        mBtnSave = (Button) hasViews.internalFindViewById(R.id.save_button);
        if (mBtnSave != null) {
            mBtnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MembershipInfoFragment_.this.clickRenew();
                }
            });
        }
        // Runs after every view field is assigned and the click handler is attached.
        initializeViews();
    }

    @Override
    protected void onCancellationResponse(boolean isSuccess) {
        // Hands the base method to the UI thread, so the button, dialog and toast are updated
        // there even though cancelSubscription reports from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MembershipInfoFragment_.super.onCancellationResponse(isSuccess);
            }
        }
        , 0L);
    }

    @Override
    protected void cancelSubscription() {
        // Moves the REST call off the calling thread. The base method already catches Exception,
        // so only Throwables that escape it reach the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MembershipInfoFragment_.super.cancelSubscription();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
