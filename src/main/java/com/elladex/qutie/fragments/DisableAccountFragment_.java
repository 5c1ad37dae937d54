/*
 * Extends DisableAccountFragment to bind its views, create its helpers and move its work between
 * threads. onCreate makes this instance's notifier current while init_ creates pref and restUtil
 * and registers this fragment as a view listener. onCreateView falls back to the deactivate
 * layout, and onViewCreated then fires onViewChanged, which binds the fields and click handlers.
 * doDeactivate runs on a background thread, and its results come back through onSuccess and
 * onFailure on the UI thread. onDestroyView clears the view fields so nothing refers to the
 * destroyed hierarchy.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.elladex.qutie.R;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.DisableResponse;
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

/**
 * BeanHolder gives a per-fragment cache keyed by class, HasViews lets the notifier look views up
 * through contentView_, and OnViewChangedListener receives the binding callback.
 */
public final class DisableAccountFragment_
    extends DisableAccountFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it holds the listener registered in init_ and fires it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * null until onCreateView and again after onDestroyView; internalFindViewById returns null
     * whenever it is null.
     */
    private View contentView_;
    /**
     * Unused keys return null from getBean; putting the same key again replaces the earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ goes to whichever notifier is current, so this one is swapped
        // in first and the previous one is restored after super.onCreate, leaving later
        // registrations unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so pref and restUtil exist before the parent's onCreate code.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked: a wrong T fails with ClassCastException at the caller's
        // assignment.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins when it is non-null; otherwise the deactivate layout is inflated
        // without attaching it, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.deactivate, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, clickSend or toggle would meet null fields until the view is created and
        // bound again.
        contentView_ = null;
        email = null;
        password_ctr = null;
        password = null;
        reason_1 = null;
        reason_2 = null;
        reason_3 = null;
        reason_4 = null;
        reason_5 = null;
        reason_6 = null;
        reason_7 = null;
        reason_8 = null;
        reason_9 = null;

    }

    private void init_(Bundle savedInstanceState) {
        // pref and restUtil are built from the activity current during onCreate.
        pref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding follows super.onViewCreated, so the parent's view setup runs before the fields
        // are filled.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; the click bindings below check for
        // null, but these assignments do not.
        email = ((EditText) hasViews.internalFindViewById(R.id.email));
        // password_ctr is bound but gets no click handler.
        password_ctr = ((View) hasViews.internalFindViewById(R.id.password_ctr));
        password = ((EditText) hasViews.internalFindViewById(R.id.password));
        reason_1 = ((CheckedTextView) hasViews.internalFindViewById(R.id.reason_1));
        reason_2 = ((CheckedTextView) hasViews.internalFindViewById(R.id.reason_2));
        reason_3 = ((CheckedTextView) hasViews.internalFindViewById(R.id.reason_3));
        reason_4 = ((CheckedTextView) hasViews.internalFindViewById(R.id.reason_4));
        reason_5 = ((CheckedTextView) hasViews.internalFindViewById(R.id.reason_5));
        reason_6 = ((CheckedTextView) hasViews.internalFindViewById(R.id.reason_6));
        reason_7 = ((CheckedTextView) hasViews.internalFindViewById(R.id.reason_7));
        reason_8 = ((CheckedTextView) hasViews.internalFindViewById(R.id.reason_8));
        reason_9 = ((CheckedTextView) hasViews.internalFindViewById(R.id.reason_9));
        // The send button is not kept in a field; it only triggers clickSend.
        View view_send_button = hasViews.internalFindViewById(R.id.send_button);
        // Each of the nine reasons hands the clicked view to toggle, which relies on it being a
        // CheckedTextView to cast it.
        if (reason_1!= null) {
            reason_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DisableAccountFragment_.this.toggle(view);
                }

            }
            );
        }
        if (reason_2!= null) {
            reason_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DisableAccountFragment_.this.toggle(view);
                }

            }
            );
        }
        if (reason_3!= null) {
            reason_3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DisableAccountFragment_.this.toggle(view);
                }

            }
            );
        }
        if (reason_4!= null) {
            reason_4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DisableAccountFragment_.this.toggle(view);
                }

            }
            );
        }
        if (reason_5!= null) {
            reason_5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DisableAccountFragment_.this.toggle(view);
                }

            }
            );
        }
        if (reason_6!= null) {
            reason_6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DisableAccountFragment_.this.toggle(view);
                }

            }
            );
        }
        if (reason_7!= null) {
            reason_7.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DisableAccountFragment_.this.toggle(view);
                }

            }
            );
        }
        if (reason_8!= null) {
            reason_8.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DisableAccountFragment_.this.toggle(view);
                }

            }
            );
        }
        if (reason_9!= null) {
            reason_9.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DisableAccountFragment_.this.toggle(view);
                }

            }
            );
        }
        if (view_send_button!= null) {
            // The full validation and confirmation path starts here.
            view_send_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DisableAccountFragment_.this.clickSend();
                }

            }
            );
        }
    }

    @Override
    public void onSuccess(final DisableResponse response) {
        // Runs the parent's onSuccess on the UI thread, because doDeactivate calls it from its
        // background task and it dismisses dialogs, shows toasts and starts activities.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisableAccountFragment_.super.onSuccess(response);
            }

        }
        , 0L);
    }

    @Override
    public void onFailure(final String message) {
        // Like onSuccess, the parent's onFailure is routed to the UI thread, because doDeactivate
        // calls it from its background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DisableAccountFragment_.super.onFailure(message);
            }

        }
        , 0L);
    }

    @Override
    public void doDeactivate(final String email, final String password, final String reason) {
        // The parent's doDeactivate, including the network call, runs in a BackgroundExecutor task
        // with no delay, so the confirm handler returns at once; a Throwable escaping it goes to
        // the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DisableAccountFragment_.super.doDeactivate(email, password, reason);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DisableAccountFragment>
    {


        @Override
        public DisableAccountFragment build() {
            // build always returns this subclass, so the binding and threading above apply, with
            // the builder's arguments attached.
            DisableAccountFragment_ fragment_ = new DisableAccountFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
