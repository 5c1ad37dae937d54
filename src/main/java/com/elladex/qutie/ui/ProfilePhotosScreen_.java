/*
 * Connects the ProfilePhotosScreen activity to AndroidAnnotations. It fills the preference
 * helpers, the application instance, a RestUtil_ and the intro and mode intent extras, binds the
 * login button, the popup and three choice views, and routes several UI methods onto the main
 * thread. During onCreate the activity's own notifier is made current while init_ registers this
 * listener, then the previous notifier is restored. Any later setContentView call fires
 * onViewChanged, which binds views, attaches click handlers and finally calls onViewsCreated. The
 * nested IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package com.elladex.qutie.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.facebook.login.widget.LoginButton;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfilePhotosScreen_
    extends ProfilePhotosScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras_ and IntentBuilder_.intro, so both sides must use the same
     * string.
     */
    public final static String INTRO_EXTRA = "intro";
    public final static String MODE_EXTRA = "mode";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class, so a second putBean for the same class replaces the
     * first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so intro, mode, the helpers and mRestUtil are set
        // before the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // No layout is set here, so views stay unbound until some setContentView overload is
        // called.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Three separate PreferenceHelper_ instances are created, one for each field.
        prefHelper = new PreferenceHelper_(this);
        mPref = new PreferenceHelper_(this);
        pref = new PreferenceHelper_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mQutieAppInstance = QutieApplication_.getInstance();
        // Extras are read before the RestUtil_ is built and before the base onCreate, so intro and
        // mode already hold their intent values then.
        injectExtras_();
        mRestUtil = new RestUtil_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ProfilePhotosScreen_.IntentBuilder_ intent(Context context) {
        return new ProfilePhotosScreen_.IntentBuilder_(context);
    }

    public static ProfilePhotosScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new ProfilePhotosScreen_.IntentBuilder_(fragment);
    }

    public static ProfilePhotosScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ProfilePhotosScreen_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either field is left null if the layout lacks that id.
        mLoginButton = ((LoginButton) hasViews.internalFindViewById(R.id.actualLogin));
        mPopupScreen = ((RelativeLayout) hasViews.internalFindViewById(R.id.popupDialog));
        View view_tvUpload = hasViews.internalFindViewById(R.id.tvUpload);
        View view_tvFromInsta = hasViews.internalFindViewById(R.id.tvFromInstagram);
        View view_tvFromFb = hasViews.internalFindViewById(R.id.tvFromFB);
        // Each listener is attached only when its view exists, so a layout without one of these
        // views leaves that choice without a click handler.
        if (mPopupScreen!= null) {
            mPopupScreen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilePhotosScreen_.this.onTapDialog();
                }

            });
        }
        if (view_tvUpload!= null) {
            view_tvUpload.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilePhotosScreen_.this.onChoosingUpload();
                }

            });
        }
        if (view_tvFromInsta!= null) {
            view_tvFromInsta.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilePhotosScreen_.this.onChoosingInstagram();
                }

            });
        }
        if (view_tvFromFb!= null) {
            view_tvFromFb.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilePhotosScreen_.this.onChoosingFB();
                }

            });
        }
        // Called after every view is bound and every listener attached, so the base class sees the
        // final bindings.
        onViewsCreated();
    }

    private void injectExtras_() {
        // getExtras() gives null for an intent with no extras, and then every field keeps its
        // current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey guards keep current values for absent keys: an intent carrying only
            // mode=2 sets mode to 2 and leaves intro untouched.
            if (extras_.containsKey(INTRO_EXTRA)) {
                intro = extras_.getBoolean(INTRO_EXTRA);
            }
            if (extras_.containsKey(MODE_EXTRA)) {
                mode = extras_.getInt(MODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the new intent. Keys it lacks do not reset the fields, so values
        // from the earlier intent survive.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProgressDialog(final CharSequence title) {
        // Scheduled on the main thread with zero delay, so a caller on a worker thread can show
        // the dialog without touching views itself.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfilePhotosScreen_.super.showProgressDialog(title);
            }

        }, 0L);
    }

    @Override
    public void dismissProgressDialog() {
        // Same main-thread hand-off, so dismissing from a background thread is routed to the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfilePhotosScreen_.super.dismissProgressDialog();
            }

        }, 0L);
    }

    @Override
    protected void loadProfilePhotoFragment(final ArrayList<String> imgUrls, final String type) {
        // The final arguments are captured by the runnable and passed to the base method once it
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfilePhotosScreen_.super.loadProfilePhotoFragment(imgUrls, type);
            }

        }, 0L);
    }

    @Override
    protected void onUpdateSuccess() {
        // Update results are reported through the main thread, so success and failure can be
        // signalled from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfilePhotosScreen_.super.onUpdateSuccess();
            }

        }, 0L);
    }

    @Override
    protected void onUpdateFailure(final String errMsg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfilePhotosScreen_.super.onUpdateFailure(errMsg);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfilePhotosScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        /**
         * Used when launching from a plain context, with no fragment to receive a result.
         */
        public IntentBuilder_(Context context) {
            super(context, ProfilePhotosScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProfilePhotosScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ProfilePhotosScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the owner in order: support fragment, then framework fragment, then an
            // Activity context. A non-Activity context uses plain startActivity, so requestCode is
            // ignored and no result is delivered. The support-fragment call does not pass
            // lastOptions.
            if (fragmentSupport_!= null) {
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

        public ProfilePhotosScreen_.IntentBuilder_ intro(boolean intro) {
            // Stored under INTRO_EXTRA, which injectExtras_ reads back into intro.
            return super.extra(INTRO_EXTRA, intro);
        }

        public ProfilePhotosScreen_.IntentBuilder_ mode(int mode) {
            // Stored under MODE_EXTRA as an int, matching the getInt read in injectExtras_.
            return super.extra(MODE_EXTRA, mode);
        }

    }

}
