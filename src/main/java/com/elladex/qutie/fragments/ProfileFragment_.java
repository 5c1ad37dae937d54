/*
 * The concrete profile fragment. onCreate creates the preference and rest helpers and registers
 * for binding, and onCreateView supplies fragment_profile. onViewCreated then triggers
 * onViewChanged, which attaches the three bottom-bar handlers. The request methods are moved onto
 * a background worker, and the icon and qlick-update methods are queued onto the main thread.
 * Request code in the base class can therefore call the UI methods straight from the worker
 * without switching threads itself.
 */
package com.elladex.qutie.fragments;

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

/**
 * Adds the injected helpers, the bottom-bar clicks and thread dispatch to ProfileFragment: the
 * qlick, friend and profile-completeness requests run in the background, the icon updates on the
 * UI thread.
 */
public final class ProfileFragment_ extends ProfileFragment implements
        BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on this fragment's notifier, which is current only for that call; the
        // previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated unattached when the base class supplies no view, because the fragment manager
        // adds it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root is dropped here, because this class binds no view fields.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate runs, so mPref and mRestUtil are already set by then.
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged fires only after the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Wires the bottom bar, then runs initResources, which looks the views up itself.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_qlick = hasViews.internalFindViewById(R.id.qlick);
        View view_friend_req = hasViews.internalFindViewById(R.id.friend_req);
        View view_start_chat = hasViews.internalFindViewById(R.id.start_chat);
        // Each listener is set only when its view exists in the layout, so a layout lacking one of
        // the three buttons still binds the others.
        if (view_qlick != null) {
            view_qlick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.onQlick();
                }
            });
        }
        if (view_friend_req != null) {
            view_friend_req.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.onFriendReq();
                }
            });
        }
        if (view_start_chat != null) {
            view_start_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.startChat();
                }
            });
        }
        initResources();
    }

    @Override
    protected void revertFriendIcon() {
        // Queued onto the main thread, so a caller on a worker can use it directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFragment_.super.revertFriendIcon();
            }
        }, 0L);
    }

    @Override
    protected void updateQlick(final BaseResponse response) {
        // The response is captured and passed unchanged to the base method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFragment_.super.updateQlick(response);
            }
        }, 0L);
    }

    @Override
    protected void updateUnqlick(final BaseResponse response) {
        // Same hand-over as updateQlick; the response reaches the base method untouched.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFragment_.super.updateUnqlick(response);
            }
        }, 0L);
    }

    @Override
    protected void revertUserIcon() {
        // Queued onto the main thread like the other icon reverts.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFragment_.super.revertUserIcon();
            }
        }, 0L);
    }

    @Override
    protected void unfriendApi() {
        // Returns at once and the base body runs later on a worker, so its outcome comes back only
        // through the main-thread methods.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileFragment_.super.unfriendApi();
                } catch (Throwable e) {
                    // Errors that escape the request go to the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void unqlickUser() {
        // Runs on a BackgroundExecutor worker; the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileFragment_.super.unqlickUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void qlickUser() {
        // Runs on a BackgroundExecutor worker; the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileFragment_.super.qlickUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void sendFriendReq() {
        // Runs on a BackgroundExecutor worker; the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileFragment_.super.sendFriendReq();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void getProfileCompletenessInfo() {
        // Returns before the base body runs, so callers cannot read its result synchronously.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileFragment_.super.getProfileCompletenessInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileFragment> {
        @Override
        public ProfileFragment build() {
            ProfileFragment_ fragment_ = new ProfileFragment_();
            // Builder arguments are attached to a new instance of this subclass, the type that
            // carries the wiring and thread dispatch above.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
