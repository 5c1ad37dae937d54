/*
 * Extends ChatListFragment and supplies what it needs: it creates PreferenceHelper_ and RestUtil_
 * before the base onCreate runs. It inflates activity_chat_list when the base returns no view.
 * Once the view exists, it finds the list and button and calls initResources. deleteMessage,
 * getBlockedUser and getConversations run on BackgroundExecutor and return at once, while
 * onDeleteResponse and updateConversations are posted back to the main thread. So network results
 * reach the adapter on the main thread.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.ChatModal;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatListFragment_ extends ChatListFragment implements BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ runs, so registerOnViewChangedListener
        // attaches to it, and then restores the previous one.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs first, so pref and restUtil exist before any base-class code can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if(contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to activity_chat_list when the base class returns no view.
            contentView_ = inflater.inflate(R.layout.activity_chat_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the view references so the destroyed view is not held; onViewChanged finds them
        // again for the next view.
        super.onDestroyView();
        contentView_ = null;
        mChatList = null;
        mNewChat = null;
    }

    private void init_(Bundle savedInstanceState) {
        pref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and calls initResources once per created
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChatListFragment_.FragmentBuilder_ builder() {
        return new ChatListFragment_.FragmentBuilder_();
    }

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
        mChatList = (RecyclerView) hasViews.internalFindViewById(R.id.chat_list);
        mNewChat = (Button) hasViews.internalFindViewById(R.id.bt_new_chat);
        initResources();
    }

    @Override
    public void onDeleteResponse(final boolean status, final int selectedItem, final String userId) {
        // deleteMessage calls this from a background thread, and the adapter and dialog changes
        // must happen on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatListFragment_.super.onDeleteResponse(status, selectedItem, userId);
            }
        }, 0L);
    }

    @Override
    public void updateConversations(final ArrayList<ChatModal> chatList) {
        // Called from getConversations' background thread; the merge is posted so the adapter list
        // changes on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatListFragment_.super.updateConversations(chatList);
            }
        }, 0L);
    }

    @Override
    public void deleteMessage(final String conversationId, final int selectedItem, final String userId) {
        // Errors go to the thread's default uncaught-exception handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatListFragment_.super.deleteMessage(conversationId, selectedItem, userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getBlockedUser() {
        // Returns at once, so ChatListTask filters with the blockedList from an earlier fetch.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatListFragment_.super.getBlockedUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getConversations() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatListFragment_.super.getConversations();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChatListFragment> {
        @Override
        public ChatListFragment build() {
            // Builds this subclass, so the wiring above applies, and gives it the builder's args
            // as arguments.
            ChatListFragment_ fragment_ = new ChatListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
