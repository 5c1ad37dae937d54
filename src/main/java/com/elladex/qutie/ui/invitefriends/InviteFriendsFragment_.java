/*
 * Wires dependencies, layout and threading around InviteFriendsFragment. During onCreate, init_
 * builds the preferences and REST helper from the host activity while this fragment's notifier is
 * current. onCreateView inflates invite_friends, and onViewCreated fires the notifier so
 * onViewChanged binds the send button and runs initResources. report runs on a background task and
 * update is posted to the UI thread. FragmentBuilder_ creates this subclass with the builder's
 * arguments.
 */
package com.elladex.qutie.ui.invitefriends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elladex.qutie.R;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.BaseResponse;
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

public final class InviteFriendsFragment_
    extends InviteFriendsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the root view between onCreateView and onDestroyView. View lookups return null outside
     * that window.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same swap as in the activity, so init_ registers this instance with its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies no view here, so the layout is inflated. attachToRoot is false
        // because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.invite_friends, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view is not kept and later lookups return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is the attached host at this point, and both helpers are built from it.
        pref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view exists, so the getView() calls in initResources succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_send_button = hasViews.internalFindViewById(R.id.send_button);
        if (view_send_button!= null) {
            view_send_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFriendsFragment_.this.send();
                }

            }
            );
        }
        // Runs each time the view is recreated, for example when returning from the back stack. It
        // builds a new ContactHelper and checks the permission again.
        initResources();
    }

    @Override
    public void update(final BaseResponse response) {
        // report calls update from a background thread, so it is posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFriendsFragment_.super.update(response);
            }

        }
        , 0L);
    }

    @Override
    public void report(final String title, final String message) {
        // super.report blocks on the network, so it runs on a background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InviteFriendsFragment_.super.report(title, message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InviteFriendsFragment_.FragmentBuilder_, InviteFriendsFragment>
    {


        @Override
        public InviteFriendsFragment build() {
            // Always builds the subclass so injection and view binding happen. args holds whatever
            // the builder's argument methods collected.
            InviteFriendsFragment_ fragment_ = new InviteFriendsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
