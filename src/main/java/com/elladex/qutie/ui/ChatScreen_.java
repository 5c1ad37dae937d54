/*
 * onCreate makes its own view notifier current, fills the fields and extras in init_, runs
 * ChatScreen's onCreate (which starts and binds the chat service), puts the previous notifier back
 * and only then sets the layout. Setting the layout fires onViewChanged, which finds the list,
 * text field and send button and calls initResources. The overridden dialog and result methods
 * post their parent's body to the UI thread, and loadOlderMessages and deleteMessages run theirs
 * on BackgroundExecutor. IntentBuilder_ writes the four extras under the same keys injectExtras_
 * reads.
 */
package com.elladex.qutie.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.ChatModal;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;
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

/**
 * Activity subclass that injects the preferences, the application, the REST client and the chat
 * extras into ChatScreen, sets its layout, binds the list, the text field and the send button, and
 * moves the marked methods onto a background executor or the UI thread.
 */
public final class ChatScreen_
    extends ChatScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The keys are the field names; IntentBuilder_ writes them and injectExtras_ reads them, so
     * both sides must change together.
     */
    public final static String CHAT_NAME_EXTRA = "chat_name";
    public final static String CHAT_USER_ID_EXTRA = "chat_user_id";
    public final static String CONVERSATION_ID_EXTRA = "conversation_id";
    public final static String IMAGE_URL_EXTRA = "image_url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store; getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current while init_ and super.onCreate run, so
        // registerOnViewChangedListener in init_ signs up with it; the previous notifier comes
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Before super.onCreate, so the injected fields and extras are already set when
        // ChatScreen's onCreate starts the service and when later callbacks read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate; onServiceConnected is delivered on the main thread after
        // onCreate returns, so mAdapter from initResources exists before any chat callback.
        setContentView(R.layout.activity_chat_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast; a view of the wrong type fails with ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefHelper = new PreferenceHelper_(this);
        mQutieAppInstance = QutieApplication_.getInstance();
        mRestUtil = new RestUtil_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies, so whichever is used binds the views and runs
        // initResources.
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

    public static ChatScreen_.IntentBuilder_ intent(Context context) {
        return new ChatScreen_.IntentBuilder_(context);
    }

    public static ChatScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new ChatScreen_.IntentBuilder_(fragment);
    }

    public static ChatScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ChatScreen_.IntentBuilder_(supportFragment);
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
        // A layout without these ids leaves the fields null.
        mMessageList = ((ListView) hasViews.internalFindViewById(R.id.chat_messages));
        mEtMessage = ((EditText) hasViews.internalFindViewById(R.id.et_message));
        View view_bt_send = hasViews.internalFindViewById(R.id.bt_send);
        // The click listener is added only when the layout has the send button.
        if (view_bt_send!= null) {
            view_bt_send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChatScreen_.this.sendMessage();
                }

            });
        }
        // Runs after the fields are bound, because it sets the adapter on mMessageList.
        initResources();
    }

    private void injectExtras_() {
        // With no extras all four fields stay as they were; a missing key leaves only its own
        // field unchanged.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CHAT_NAME_EXTRA)) {
                chat_name = extras_.getString(CHAT_NAME_EXTRA);
            }
            if (extras_.containsKey(CHAT_USER_ID_EXTRA)) {
                chat_user_id = extras_.getString(CHAT_USER_ID_EXTRA);
            }
            if (extras_.containsKey(CONVERSATION_ID_EXTRA)) {
                conversation_id = extras_.getString(CONVERSATION_ID_EXTRA);
            }
            if (extras_.containsKey(IMAGE_URL_EXTRA)) {
                image_url = extras_.getString(IMAGE_URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again, so a new intent's values replace the old ones, while keys it
        // lacks keep their earlier values.
        injectExtras_();
    }

    @Override
    public void showProgressDialog(final CharSequence message) {
        // Posts the parent's method to the main thread, so background code can call it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatScreen_.super.showProgressDialog(message);
            }

        }, 0L);
    }

    @Override
    public void dismissProgressDialog() {
        // Also goes through the main thread, so deleteMessages' worker path can close the dialog.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatScreen_.super.dismissProgressDialog();
            }

        }, 0L);
    }

    @Override
    void showOlderMessages(final ArrayList<ChatModal> older) {
        // The adapter is changed only on the main thread, so worker results are passed through
        // here.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatScreen_.super.showOlderMessages(older);
            }

        }, 0L);
    }

    @Override
    void onMessagesDeleted(final boolean deleted) {
        // The cache delete, list reset and toast run on the main thread after the background call
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatScreen_.super.onMessagesDeleted(deleted);
            }

        }, 0L);
    }

    @Override
    void loadOlderMessages(final String conversationId, final int offset) {
        // Runs the parent's network call off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChatScreen_.super.loadOlderMessages(conversationId, offset);
                } catch (final Throwable e) {
                    // ChatScreen's own try already logs Exceptions, so only throwables outside it
                    // reach here; they go to the default handler and are reported as a crash
                    // instead of being lost on the pool thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void deleteMessages() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // Any throwable escaping the parent's delete is passed to the default uncaught
                    // handler like the history load.
                    ChatScreen_.super.deleteMessages();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatScreen_.IntentBuilder_>
    {

        /**
         * At most one fragment field is set, by the constructor used, and it decides where
         * startForResult delivers the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChatScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChatScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: support fragment, framework fragment, Activity context, then any
            // other context. Only the last cannot receive a result, so it just starts the screen
            // and drops requestCode.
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

        /**
         * Each setter stores its value under the key injectExtras_ reads for the same field.
         */
        public ChatScreen_.IntentBuilder_ chat_name(String chat_name) {
            return super.extra(CHAT_NAME_EXTRA, chat_name);
        }

        public ChatScreen_.IntentBuilder_ chat_user_id(String chat_user_id) {
            return super.extra(CHAT_USER_ID_EXTRA, chat_user_id);
        }

        public ChatScreen_.IntentBuilder_ conversation_id(String conversation_id) {
            return super.extra(CONVERSATION_ID_EXTRA, conversation_id);
        }

        public ChatScreen_.IntentBuilder_ image_url(String image_url) {
            return super.extra(IMAGE_URL_EXTRA, image_url);
        }

    }

}
