/*
 * onCreate starts and binds ChatService_; once bound, the screen registers itself as the callback
 * and asks for the messages cached for chat_user_id, which arrive in getMessagesCallback. The
 * first such answer also asks the server for older messages, skipping as many as are already on
 * the device. loadOlderMessages and deleteMessages run on a worker thread through ChatScreen_, and
 * their results come back on the UI thread through showOlderMessages and onMessagesDeleted. A sent
 * message is put in the list first and then handed to the service. Deleting shows a progress
 * dialog until the server answers.
 */
package com.elladex.qutie.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.ChatAdapter;
import com.elladex.qutie.database.ChatDatabase;
import com.elladex.qutie.modals.ChatModal;
import com.elladex.qutie.modals.Conversation;
import com.elladex.qutie.modals.Message;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.ConversationResponse;
import com.elladex.qutie.service.ChatService;
import com.elladex.qutie.service.ChatService_;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * One conversation with a member: the messages cached on the device, older ones from the server,
 * sending text over the chat socket, and deleting the conversation. The chat service is started so
 * that its socket listens, and bound so that new messages and seen receipts reach this screen.
 */
@EActivity(R.layout.activity_chat_screen)
public class ChatScreen extends ChatBaseActivity implements ChatService.ChatCallback {

    /**
     * Item id of the delete entry added in onCreateOptionsMenu; onOptionsItemSelected checks it
     * after android.R.id.home.
     */
    private static final int MENU_DELETE = 1;

    /**
     * The extras are filled by ChatScreen_ from the starting intent. conversation_id may be empty
     * for a new chat and is then taken from the first incoming message.
     */
    @Extra
    String chat_name;

    @Extra
    String chat_user_id;

    @Extra
    String conversation_id;

    @Extra
    String image_url;

    @ViewById(R.id.chat_messages)
    ListView mMessageList;

    @ViewById(R.id.et_message)
    EditText mEtMessage;

    @RestService
    RestUtil mRestUtil;

    ChatAdapter mAdapter;
    /**
     * Null until the service connects and again after it disconnects; sendMessage, downloadMedia
     * and reload do nothing while it is null.
     */
    ChatService.ChatBinder mChatBinder;
    private ChatDatabase mChatDatabaseHelper;
    /**
     * Older messages are asked from the server once, after the first local load.
     */
    private boolean mHistoryRequested;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mChatBinder = (ChatService.ChatBinder) service;
            if (mChatBinder != null) {
                // The callbacks are set before the request, so that the service has somewhere to
                // deliver the cached messages.
                mChatBinder.setChatCallbacks(ChatScreen.this);
                mChatBinder.getMessages(chat_user_id);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mChatBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChatDatabaseHelper = new ChatDatabase(this);
        // Started as well as bound, so the service keeps running after unbindService in onDestroy;
        // with only a bind, it would stop once its last client unbinds.
        ChatService_.intent(this).start();
        bindService(ChatService_.intent(this).get(), mConnection, Context.BIND_AUTO_CREATE);
    }

    @AfterViews
    void initResources() {
        setToolbar();
        setTitle(chat_name);
        mAdapter = new ChatAdapter(this);
        mAdapter.setImageUrl(image_url);
        mMessageList.setAdapter(mAdapter);
        mMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap goes through downloadMedia, which ignores any row that is not received
                // media without a thumbnail.
                downloadMedia((ChatModal) mAdapter.getItem(position));
            }
        });
    }

    /**
     * A received video that is not on the device yet is downloaded by the service.
     */
    void downloadMedia(ChatModal message) {
        if (mChatBinder != null && message.isMedia() && message.getType() == ChatModal.ChatType.RECEIVED
                && message.getThumbnail() == null) {
            // The status is set and the list redrawn before the service is asked, so the row shows
            // the download at once.
            message.setMediaStatus(ChatModal.ChatMediaStatus.DOWNLOADING);
            mAdapter.notifyDataSetChanged();
            mChatBinder.download(message);
        }
    }

    /**
     * Sends the typed text, URL-encoded as the chat expects; an empty text is not sent.
     */
    @Click(R.id.bt_send)
    void sendMessage() {
        String text = mEtMessage.getText().toString().trim();
        // Before the service connects nothing is sent, and the typed text stays in the field.
        if (TextUtils.isEmpty(text) || mChatBinder == null) {
            return;
        }
        // Stored encoded, e.g. "hi there" becomes "hi+there", since URLEncoder turns spaces into
        // plus signs.
        ChatModal message = new ChatModal(encode(text), ChatModal.ChatType.SENT);
        message.setUserId(chat_user_id);
        message.setName(chat_name);
        message.setImageUrl(image_url);
        message.setConversationId(conversation_id);
        message.setTime(System.currentTimeMillis());
        // The user's own message counts as read.
        message.setRead(true);
        // Shown before it is sent, so it appears in the list without waiting for the service.
        mAdapter.add(message);
        mChatBinder.sendMessage(message);
        mEtMessage.setText(null);
    }

    private String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is supported on every Java platform, so the raw text is only a fallback.
            return text;
        }
    }

    @Override
    public void getMessagesCallback(ArrayList<ChatModal> messages) {
        // Replaces the whole list with the service's copy; reload and the first bind both end
        // here.
        mAdapter.setMessages(messages);
        // The flag keeps later reloads from asking again, and with no conversation id there is
        // nothing to ask for. E.g. 12 cached messages give offset 12, so the server skips the
        // newest 12.
        if (!mHistoryRequested && !TextUtils.isEmpty(conversation_id)) {
            mHistoryRequested = true;
            loadOlderMessages(conversation_id, messages.size());
        }
    }

    /**
     * Messages of the member in view are shown and count as read; others are left to the list.
     */
    @Override
    public boolean onNewMessage(ChatModal chat) {
        if (chat_user_id != null && chat_user_id.equalsIgnoreCase(chat.getUserId())) {
            // A new chat gets its conversation id from the first message received, which later
            // history and delete calls need.
            if (TextUtils.isEmpty(conversation_id)) {
                conversation_id = chat.getConversationId();
            }
            mAdapter.add(chat);
            return true;
        }
        return false;
    }

    @Override
    public void reload() {
        if (mChatBinder != null) {
            mChatBinder.getMessages(chat_user_id);
        }
    }

    @Override
    public void onReceiverSeen(ChatModal message) {
        // Only the adapter's seen state is updated; the message passed in is not used.
        mAdapter.updateSeenMessage();
    }

    /**
     * The server's messages older than the newest {@code offset}, shown above those on the device.
     */
    @Background
    void loadOlderMessages(String conversationId, int offset) {
        try {
            // The header is set from the stored token on every call, so a token changed in the
            // preferences is picked up.
            mRestUtil.setHeader("Authorization", "Bearer " + prefHelper.accessToken().get());
            ConversationResponse response = mRestUtil.getMessages(conversationId, offset);
            Conversation conversation = response == null ? null : response.getConversation();
            // A null response, conversation or message list ends the load with nothing added.
            if (conversation == null || conversation.getMessages() == null) {
                return;
            }
            ArrayList<ChatModal> older = new ArrayList<>();
            for (Message message : conversation.getMessages()) {
                // A message whose sender matches the chat member in any letter case is RECEIVED;
                // any other sender, such as the user, gives SENT.
                ChatModal chat = new ChatModal(message.getText(), chat_user_id.equalsIgnoreCase(message.getSenderId())
                        ? ChatModal.ChatType.RECEIVED : ChatModal.ChatType.SENT);
                chat.setUserId(chat_user_id);
                chat.setConversationId(conversationId);
                // The server's type and time strings are passed on to ChatModal as they come.
                chat.setIsMedia(message.getType());
                chat.setTime(message.getTime());
                older.add(chat);
            }
            showOlderMessages(older);
        } catch (Exception e) {
            // Network and parsing errors are only logged, so the screen keeps the messages it
            // already shows.
            e.printStackTrace();
        }
    }

    @UiThread
    void showOlderMessages(ArrayList<ChatModal> older) {
        // An empty page leaves the adapter untouched.
        if (!older.isEmpty()) {
            mAdapter.add(older);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_DELETE, 0, R.string.delete);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == MENU_DELETE) {
            // Shown before the background delete starts; onMessagesDeleted dismisses it whatever
            // the outcome.
            showProgressDialog(getString(R.string.delete_conversation));
            deleteMessages();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the conversation on the server; one that the server never had is only local.
     */
    @Background
    void deleteMessages() {
        // Starts true when there is no conversation id, so a chat the server never had is cleared
        // locally without a network call.
        boolean deleted = TextUtils.isEmpty(conversation_id);
        try {
            if (!deleted) {
                mRestUtil.setHeader("Authorization", "Bearer " + prefHelper.accessToken().get());
                JsonObject response = mRestUtil.deleteConversation(conversation_id);
                // Counts as deleted only when the JSON has "success" set to true; a null answer or
                // a missing key is a failure.
                deleted = response != null && response.has("success") && response.get("success").getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an exception too, so the dialog is always dismissed.
        onMessagesDeleted(deleted);
    }

    @UiThread
    void onMessagesDeleted(boolean deleted) {
        dismissProgressDialog();
        if (deleted) {
            // The cache and list are cleared only after the server confirms, so a failed delete
            // leaves both in place.
            mChatDatabaseHelper.deleteChat(chat_user_id);
            mAdapter.setMessages(new ArrayList<ChatModal>());
        } else {
            mQutieAppInstance.showToast(R.string.unable_to_delete_conversation);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends only the bind; the started service keeps running.
        unbindService(mConnection);
        super.onDestroy();
    }
}
