/*
 * Extends LoginModuleFragment to supply its dependencies, find its views and move its work between
 * threads. onCreate first runs init_, which creates the preference and REST helpers and registers
 * this fragment for view callbacks. Once onViewCreated fires, onViewChanged binds the two input
 * fields, attaches the sign-in and forgot-password click handlers and then calls onViewsCreated.
 * doLogin, checkPaymentStatus, notificationCounter and CheckAndUpdateExpiryDateInDB run the base
 * logic on a background thread. onSuccessfulLogin, onSignInFailure and startActivationProcess are
 * posted back to the UI thread. builder() creates instances that carry their arguments.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elladex.qutie.R;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.LoginResponse;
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

public final class LoginModuleFragment_ extends LoginModuleFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ and fires them once the fragment's view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment; it is null before onCreateView and after onDestroyView, and
     * internalFindViewById depends on it.
     */
    private View contentView_;

    public LoginModuleFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mPref and both REST helpers are already set when the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists yet or it was destroyed; onViewChanged checks the click
        // targets for null because of this.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view; only if it returns null is
        // fragment_login_module inflated, with attachToRoot false so the fragment manager does the
        // attaching.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login_module, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so a fragment kept alive without its view, for example on the
        // back stack, does not hold destroyed widgets.
        contentView_ = null;
        mEtEmail = null;
        mEtPwd = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // mRestClient and mRestUtil each receive their own RestUtil_ instance.
        mRestClient = new RestUtil_(getActivity());
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on every listener registered in init_, which is this fragment, now
        // that contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LoginModuleFragment> {

        @Override
        public LoginModuleFragment build() {
            // Builds this subclass rather than the base class, so the wiring and threading
            // overrides apply; args are the ones gathered by FragmentBuilder.
            LoginModuleFragment_ fragment_ = new LoginModuleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * One bean per class key; a later putBean for the same class replaces the earlier one.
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
        mEtEmail = (EditText) hasViews.internalFindViewById(R.id.et_email);
        mEtPwd = (EditText) hasViews.internalFindViewById(R.id.et_pwd);
        View view_tvForgotPassword = hasViews.internalFindViewById(R.id.tvForgotPassword);
        View view_btnSignin = hasViews.internalFindViewById(R.id.btnSignin);
        // A click handler is attached only when the view exists, so a layout without
        // tvForgotPassword or btnSignin just loses that action.
        if (view_tvForgotPassword != null) {
            view_tvForgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginModuleFragment_.this.onForgotPassword();
                }
            });
        }
        if (view_btnSignin != null) {
            view_btnSignin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginModuleFragment_.this.onLogin();
                }
            });
        }
        // Called last so the base class sees mEtEmail and mEtPwd already assigned.
        onViewsCreated();
    }

    @Override
    protected void startActivationProcess() {
        // Posts the base implementation to the UI thread with an empty id and zero delay, so
        // background work such as doLogin can trigger UI changes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginModuleFragment_.super.startActivationProcess();
            }
        }
        , 0L);
    }

    @Override
    protected void onSignInFailure(String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginModuleFragment_.super.onSignInFailure(message);
            }
        }
        , 0L);
    }

    @Override
    protected void onSuccessfulLogin(LoginResponse loginResponse) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginModuleFragment_.super.onSuccessfulLogin(loginResponse);
            }
        }
        , 0L);
    }

    @Override
    public void notificationCounter(String token) {
        // Runs the base logic through BackgroundExecutor with an empty id, zero delay and an empty
        // serial. Any Throwable is handed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginModuleFragment_.super.notificationCounter(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void doLogin(String email, String password) {
        // email and password are captured by the task, so the values used are the ones passed at
        // call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginModuleFragment_.super.doLogin(email, password);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void checkPaymentStatus(String token) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginModuleFragment_.super.checkPaymentStatus(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void CheckAndUpdateExpiryDateInDB(String token, String lastLogin) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginModuleFragment_.super.CheckAndUpdateExpiryDateInDB(token, lastLogin);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
