/*
 * Connects the ProfileImagesScreen activity to the AndroidAnnotations runtime. It creates the
 * preference helper, binds the image pager once a layout is set, and offers static intent builders
 * for launching the screen. onCreate makes this activity's own OnViewChangedNotifier current while
 * init_ registers the listener, then restores the previous notifier and sets the layout. Each
 * setContentView overload fires that notifier, which calls onViewChanged to look up the pager and
 * run initResources.
 */
package com.elladex.qutie.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.elladex.qutie.R;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileImagesScreen_
    extends ProfileImagesScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class, so each class holds at most one bean and a second
     * putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and it is put back right after
        // super.onCreate so later registrations do not land on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so mPref is already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored and goes through the override below, so
        // onViewChanged fires here and mPager is bound only from this point on.
        setContentView(R.layout.activity_profile_images);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type throws ClassCastException at the caller's
        // assignment, and an id absent from the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static ProfileImagesScreen_.IntentBuilder_ intent(Context context) {
        return new ProfileImagesScreen_.IntentBuilder_(context);
    }

    public static ProfileImagesScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new ProfileImagesScreen_.IntentBuilder_(fragment);
    }

    public static ProfileImagesScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ProfileImagesScreen_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for clazz.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no image_pager view, mPager becomes null and initResources still runs.
        mPager = ((ViewPager) hasViews.internalFindViewById(R.id.image_pager));
        initResources();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileImagesScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileImagesScreen_.class);
        }

        /**
         * The fragment must be attached, because its activity becomes the context the intent is
         * built against.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProfileImagesScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileImagesScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launches from the most specific owner: support fragment first, then framework
            // fragment, then an Activity context. A non-Activity context falls back to
            // startActivity, which drops requestCode, so no result comes back. The
            // support-fragment path does not pass lastOptions.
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

    }

}
