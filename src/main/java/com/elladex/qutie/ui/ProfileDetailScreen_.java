/*
 * Before the screen's own onCreate runs, this subclass fills in the preference helper, the
 * application instance and the three launch values mIsFullProfile, mIsMyProfile and mUser, and
 * subscribes itself for view changes. After that, every setContentView call leads to
 * initResources. Callers start it through intent(...), whose IntentBuilder_ writes the same three
 * keys that injectExtras_ reads back. setIntent reads them again when the activity receives a new
 * intent.
 */
package com.elladex.qutie.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Activity subclass that injects launch extras, preferences and main-thread dispatch into
 * ProfileDetailScreen. Its onViewChanged binds no views and only calls initResources.
 */
public final class ProfileDetailScreen_
    extends ProfileDetailScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectExtras_, so a key renamed on only one
     * side would stop that value from arriving.
     */
    public final static String M_IS_FULL_PROFILE_EXTRA = "is_full_profile";
    public final static String M_IS_MY_PROFILE_EXTRA = "is_my_profile";
    public final static String M_USER_EXTRA = "user";
    /**
     * This notifier is private to this activity and holds its listener. It is installed as the
     * current notifier only for the duration of onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * getBean returns null for any class that was never passed to putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current before. It is restored below,
        // so registrations made after this onCreate go to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the preferences, the application and the extras are
        // already set by the time the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. The caller's expected type decides T, and a mismatch fails with
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefHelper = new PreferenceHelper_(this);
        mQutieAppInstance = QutieApplication_.getInstance();
        injectExtras_();
        // This registers with whichever notifier is current, which is onViewChangedNotifier_
        // because of the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is in place means initResources always runs with the new
        // views. Each further setContentView call runs it again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProfileDetailScreen_.IntentBuilder_ intent(Context context) {
        return new ProfileDetailScreen_.IntentBuilder_(context);
    }

    public static ProfileDetailScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new ProfileDetailScreen_.IntentBuilder_(fragment);
    }

    public static ProfileDetailScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ProfileDetailScreen_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries no extras, and then every field keeps its
        // current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey checks mean an absent key leaves the field as it was instead of
            // resetting it to false or null.
            if (extras_.containsKey(M_IS_FULL_PROFILE_EXTRA)) {
                mIsFullProfile = extras_.getBoolean(M_IS_FULL_PROFILE_EXTRA);
            }
            if (extras_.containsKey(M_IS_MY_PROFILE_EXTRA)) {
                mIsMyProfile = extras_.getBoolean(M_IS_MY_PROFILE_EXTRA);
            }
            if (extras_.containsKey(M_USER_EXTRA)) {
                // The serialized value must be a UserCard; any other type throws
                // ClassCastException here.
                mUser = ((UserCard) extras_.getSerializable(M_USER_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only keys present in the new intent overwrite fields. For example, a new intent carrying
        // just "user" changes mUser and leaves both flags unchanged.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initResources();
    }

    @Override
    public void showProgressDialog(final CharSequence title) {
        // The call is handed to the main thread with no delay, so callers on background threads
        // can show the dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileDetailScreen_.super.showProgressDialog(title);
            }

        }, 0L);
    }

    @Override
    public void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileDetailScreen_.super.dismissProgressDialog();
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileDetailScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileDetailScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context. The fragment itself is kept so that
            // startForResult can deliver the result back to the fragment.
            super(fragment.getActivity(), ProfileDetailScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileDetailScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Targets are tried in order: support fragment, platform fragment, activity context, and
         * finally a plain start. A non-activity context such as an application context cannot
         * receive a result, so there requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This overload is called without lastOptions, so any options set on the builder
                // are not passed on this path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining, for example
         * intent(ctx).mUser(card).mIsMyProfile(true).start().
         */
        public ProfileDetailScreen_.IntentBuilder_ mIsFullProfile(boolean mIsFullProfile) {
            return super.extra(M_IS_FULL_PROFILE_EXTRA, mIsFullProfile);
        }

        public ProfileDetailScreen_.IntentBuilder_ mIsMyProfile(boolean mIsMyProfile) {
            return super.extra(M_IS_MY_PROFILE_EXTRA, mIsMyProfile);
        }

        public ProfileDetailScreen_.IntentBuilder_ mUser(UserCard mUser) {
            return super.extra(M_USER_EXTRA, mUser);
        }

    }

}
