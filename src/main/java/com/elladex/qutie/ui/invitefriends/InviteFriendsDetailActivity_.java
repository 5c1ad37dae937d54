/*
 * Wires dependencies, views and threading around InviteFriendsDetailActivity. onCreate makes this
 * instance's view-change notifier current while init_ creates the preferences, REST helper and app
 * instance, then restores the previous notifier. Each setContentView variant then fires
 * onViewChanged, which binds the send button and runs initResources. report is moved onto a
 * background task, while update and the progress-dialog calls are posted to the UI thread.
 * IntentBuilder_ starts the screen from a context, a support fragment or a platform fragment.
 */
package com.elladex.qutie.ui.invitefriends;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteFriendsDetailActivity_
    extends InviteFriendsDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired by every setContentView override. onCreate makes it current only while init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * BeanHolder store keyed by class, holding one bean per class. A second put for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_ so that registerOnViewChangedListener attaches this
        // instance to its own notifier. Restoring afterwards leaves any outer notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so the fields from init_ exist before onViewChanged binds the
        // button and launches the picker.
        setContentView(R.layout.invite_friends);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // pref and prefHelper get two separate PreferenceHelper_ instances for the same context.
        prefHelper = new PreferenceHelper_(this);
        pref = new PreferenceHelper_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mQutieAppInstance = QutieApplication_.getInstance();
        restUtil = new RestUtil_(this);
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

    public static InviteFriendsDetailActivity_.IntentBuilder_ intent(Context context) {
        return new InviteFriendsDetailActivity_.IntentBuilder_(context);
    }

    public static InviteFriendsDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new InviteFriendsDetailActivity_.IntentBuilder_(supportFragment);
    }

    public static InviteFriendsDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new InviteFriendsDetailActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast that returns null when nothing was stored for the class.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no send_button, no listener is set, but initResources still runs.
        View view_send_button = hasViews.internalFindViewById(R.id.send_button);
        if (view_send_button!= null) {
            view_send_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFriendsDetailActivity_.this.send();
                }

            }
            );
        }
        // Runs on every notification, so each setContentView call would launch the contact picker
        // again.
        initResources();
    }

    @Override
    public void showProgressDialog(final CharSequence message) {
        // Posted with zero delay so background callers such as report can still show the dialog
        // from the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendsDetailActivity_.super.showProgressDialog(message);
            }

        }
        , 0L);
    }

    @Override
    public void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendsDetailActivity_.super.dismissProgressDialog();
            }

        }
        , 0L);
    }

    @Override
    public void update(final BaseResponse response) {
        // update is reached from report on a background thread. Hopping to the UI thread first
        // makes toasts, dialog dismissal and back-stack pops happen there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendsDetailActivity_.super.update(response);
            }

        }
        , 0L);
    }

    @Override
    public void report(final String title, final String message) {
        // super.report blocks on the REST call, so it runs on a background task and this method
        // returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InviteFriendsDetailActivity_.super.report(title, message);
                } catch (Throwable e) {
                    // The super call catches Exception itself. Whatever still escapes goes to the
                    // default uncaught-exception handler instead of disappearing inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InviteFriendsDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor was used. It
         * decides who receives the result.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InviteFriendsDetailActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), InviteFriendsDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), InviteFriendsDetailActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Checks the support fragment first, then the platform fragment, then an Activity context.
         * A plain context cannot receive a result, so the screen is started normally and
         * requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
