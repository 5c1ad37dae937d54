/*
 * Shows the user's chat conversations in a RecyclerView and keeps them in step with the local
 * ChatDatabase, the server and ChatService. On every resume, ChatListTask reads the cached chats
 * and drops rows from blocked users. It then shows the remaining rows and starts getConversations,
 * whose result updateConversations merges into the adapter's list and the database. Once bound,
 * ChatService reports incoming messages through onNewMessage, which updates or inserts the
 * matching row and re-sorts. The views, restUtil and pref are not set here; ChatListFragment_
 * assigns them and moves the network methods off the main thread.
 */
package com.elladex.qutie.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.ChatListAdapter;
import com.elladex.qutie.adapters.FriendsAdapter;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.database.ChatDatabase;
import com.elladex.qutie.listeners.HandleNotificationListener;
import com.elladex.qutie.modals.ChatModal;
import com.elladex.qutie.modals.Conversation;
import com.elladex.qutie.modals.Message;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BlockUserResponse;
import com.elladex.qutie.rest.response.ConversationsResponse;
import com.elladex.qutie.service.ChatService;
import com.elladex.qutie.service.ChatService_;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.ChatScreen_;
import com.elladex.qutie.ui.HomeScreen;
import com.elladex.qutie.utils.DateComparator;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.utils.QutieNotificationFactory;
import com.elladex.qutie.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ChatListFragment extends Fragment implements ChatListAdapter.OnItemClickListener, FriendsAdapter.ActionListener, ChatService.ChatCallback, HandleNotificationListener {

    private static final String TAG = "Chat_List";
    /**
     * Assigned from R.id.chat_list by ChatListFragment_.onViewChanged and set back to null in its
     * onDestroyView, so it is usable only while the view exists.
     */
    RecyclerView mChatList;
    Button mNewChat;
    private ChatListAdapter mChatAdapter;
    /**
     * Null until onServiceConnected and again after onDestroy; every use below checks for null
     * first.
     */
    ChatService.ChatBinder mChatBinder;
    private AppCompatActivity mParentActivity;
    /**
     * Headers are set on this shared object right before each request, so each caller sets its own
     * Authorization header.
     */
    RestUtil restUtil;
    PreferenceHelper_ pref;
    private ChatDatabase mChatDatabaseHelper;
    /**
     * Static, so every instance shares one list. getBlockedUser replaces it only with a fully
     * fetched list, so a reader sees the previous list while the fetch runs.
     */
    public static ArrayList<String> blockedList;

    /**
     * Registers this fragment as the service's chat callback as soon as the binder arrives; later
     * resumes register again in onResume.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mChatBinder = (ChatService.ChatBinder) service;
            if (mChatBinder != null) {
                mChatBinder.setChatCallbacks(ChatListFragment.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound with BIND_AUTO_CREATE, so the service is created if needed; the matching unbind is
        // in onDestroy, so the binding lasts the fragment's whole life, not only while it is
        // visible.
        getActivity().bindService(ChatService_.intent(getActivity())
                        .get(), mConnection, Context.BIND_AUTO_CREATE);
        mChatDatabaseHelper = new ChatDatabase(getActivity());
        QutieApplication_.getInstance().updateEventTracker("Screen_Messages");


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QutieNotificationFactory.getInstance().unregisterCallBack();
        // Once the fragment is detached getActivity() returns null, and the unbind is skipped.
        if (getActivity() != null) {
            getActivity().unbindService(mConnection);
            mChatBinder = null;
        }
    }

    /**
     * Needs mChatList and mNewChat already found in the view; it runs once per created view and
     * builds a fresh adapter, which ChatListTask fills on the next resume.
     */
    public void initResources() {
        mParentActivity = (AppCompatActivity) getActivity();
        mChatAdapter = new ChatListAdapter(mParentActivity);
        mChatAdapter.setOnItemClickListener(this);
        mChatList.setAdapter(mChatAdapter);
        mChatList.setLayoutManager(new LinearLayoutManager(mParentActivity));
        mChatList.addItemDecoration(new DividerItemDecoration(mParentActivity));

        if (mParentActivity.getSupportActionBar() != null) {
            mParentActivity.getSupportActionBar()
                    .setTitle(R.string.title_chat_list);
        }
        // Opens FriendsListFragment_ as a picker with this fragment as listener; a chosen friend
        // arrives in onItemClick(UserCard) and goes on to onMessage.
        mNewChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendsListFragment_ friendsListFragment = new FriendsListFragment_();
                friendsListFragment.setIsPicker(true);
                friendsListFragment.setListener(ChatListFragment.this);
                ((BaseActivity) getActivity()).loadFragment(friendsListFragment, true, "");
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads on every resume: the database read runs in the background, and the blocked-user
        // filter and server fetch follow in onPostExecute.
        new ChatListTask().execute();
        // Before the first connection the binder is null, and onServiceConnected does the
        // registration instead.
        if (mChatBinder != null) mChatBinder.setChatCallbacks(this);

        super.onResume();
        QutieApplication_.getInstance().updateEventTracker("Screen_Messages");
        QutieNotificationFactory.getInstance().registerCallBack(this);
    }

    @Override
    public void onItemClick(ChatModal chat) {
        // Before onServiceConnected there is no binder, and the chat opens without the seen event.
        if (mChatBinder != null) mChatBinder.seenMessage(chat);
        Constants.CHAT_SCREEN_FLAG = Constants.TRUE;
        Intent chatIntent = new Intent(mParentActivity, ChatScreen_.class);
        chatIntent.putExtra("chat_name", chat.getName());
        chatIntent.putExtra("chat_user_id", chat.getUserId());
        chatIntent.putExtra("conversation_id", chat.getConversationId());
        chatIntent.putExtra("image_url", chat.getImageUrl());
        startActivity(chatIntent);
    }

    @Override
    public void onProfileImageClick(String name, String id) {
        viewProfile(name, id);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The adapter records which row's context menu was opened. If getMessage returns null for
        // it, the action is ignored. Item 1 opens the profile and item 2 deletes the conversation.
        int selectedItem = mChatAdapter.getSelectedItem();
        ChatModal chat = mChatAdapter.getMessage(selectedItem);
        if (chat != null) {
            switch (item.getItemId()) {
                case 1:
                    viewProfile(chat.getName(), chat.getUserId());
                    break;
                case 2:
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    if (baseActivity != null) {
                        // The dialog stays up until onDeleteResponse dismisses it, whichever way
                        // the delete ends.
                        baseActivity.showProgressDialog(getActivity().getResources()
                                .getString(R.string.delete_conversation));
                        // The row position is captured now, and the row at that position is the
                        // one removed when the response arrives.
                        deleteMessage(chat.getConversationId(), selectedItem, chat.getUserId());
                    }
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * The host activity must be a HomeScreen, or the cast throws ClassCastException; the UserCard
     * passed on carries only id and username.
     */
    private void viewProfile(String name, String id) {
        UserCard user = new UserCard();
        user.setId(id);
        user.setUsername(name);
        ((HomeScreen) getActivity()).loadProfileFragment(user, true, "chat");
    }

    /**
     * Makes a blocking network call and reports to onDeleteResponse on every path, including
     * exceptions. A null or empty conversationId counts as success whatever the server answers, so
     * such a row is still removed from the list and the database.
     */
    public void deleteMessage(String conversationId, int selectedItem, String userId) {
        boolean status = false;
        try {
            String access_token = "Bearer" + " " + pref.accessToken()
                    .get();
            restUtil.setHeader("Authorization", access_token);
            restUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("conversationid", conversationId);
            String response = restUtil.deleteConversationFromList(jsonObject);
            JSONObject jObject = new JSONObject(response);
            // Success needs a boolean "success" field; if it is missing, get throws and the catch
            // leaves status false unless the id is empty.
            if ((Boolean) jObject.get("success") == Constants.TRUE) {
                status = Constants.TRUE;
            }
            if (conversationId == null || conversationId.isEmpty()) {
                status = Constants.TRUE;
            }
        } catch (Exception e) {
            if (conversationId == null || conversationId.isEmpty()) {
                status = Constants.TRUE;
            }
        }
        onDeleteResponse(status, selectedItem, userId);
    }

    /**
     * On success it removes the adapter row at selectedItem and deletes the stored chat by userId,
     * not by conversation id. On failure it shows a toast. The progress dialog is dismissed either
     * way.
     */
    public void onDeleteResponse(boolean status, int selectedItem, String userId) {
        if (status) {
            mChatAdapter.removeItem(selectedItem);
            mChatDatabaseHelper.deleteChat(userId);
        } else {
            QutieApplication_.getInstance()
                    .showToast(R.string.unable_to_delete_conversation);
        }
        BaseActivity baseActivity = (BaseActivity) getActivity();

        if (baseActivity != null) {
            baseActivity.dismissProgressDialog();
        }
    }

    /**
     * Returns early when detached, because the Intent needs an activity. Request code 4001 makes
     * onActivityResult pop one back-stack entry when the chat screen returns.
     */
    @Override
    public void onMessage(UserCard userCard) {
        if (userCard == null || getActivity() == null) {
            return;
        }
        QutieApplication_.getInstance().updateEventTracker("Event", "OtherProfileChat");
        Constants.CHAT_SCREEN_FLAG = Constants.TRUE;

        Intent chatIntent = new Intent(getActivity(), ChatScreen_.class);
        chatIntent.putExtra("chat_name", userCard.getName());
        chatIntent.putExtra("chat_user_id", userCard.getId());
        chatIntent.putExtra("image_url", userCard.getDefaultImageUrl());
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(chatIntent, 4001);
    }

    @Override
    public void onItemClick(UserCard userCard) {
        if (userCard != null) onMessage(userCard);

    }

    @Override
    public void onInviteAccept(int pos) {

    }

    @Override
    public void onInviteDecline(int pos) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancel, triggers the pop.
        if (requestCode == 4001) {
            AppCompatActivity baseActivity = (AppCompatActivity) getActivity();
            if (baseActivity != null) {
                baseActivity.getSupportFragmentManager()
                        .popBackStack();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getMessagesCallback(ArrayList<ChatModal> chats) {

    }

    /**
     * Called by ChatService for an incoming message. A row matches when both user ids are
     * non-empty and equal ignoring case. The matched row takes the message's time, text, media
     * type and conversation id and is marked unread; with no match the message itself is appended.
     * The list is then re-sorted and redrawn, and the method returns false.
     */
    @Override
    public boolean onNewMessage(ChatModal message) {
        List<ChatModal> chats = mChatAdapter.getChats();
        if (chats != null) {
            boolean isFriendsChat = false;
            for (ChatModal chat : chats) {

                if (!TextUtils.isEmpty(chat.getUserId()) && !TextUtils.isEmpty(message.getUserId()) && chat.getUserId()
                        .equalsIgnoreCase(message.getUserId())) {
                    chat.setTime(message.getFullTime());
                    chat.setHeadline(message.getString());
                    chat.setIsMedia(message.getMessageType());
                    chat.setString(message.getString());
                    chat.setConversationId(message.getConversationId());
                    chat.setRead(false);

                    isFriendsChat = true;
                    break;
                }
            }
            if (!isFriendsChat) {

                Log.e("Received message", "received");
                if (message != null) {

                    chats.add(message);
                }
            }
        }
        // Re-sorting moves the updated or appended chat to its date position before the redraw.
        Collections.sort(chats, new DateComparator());
        mChatAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onReceiverSeen(ChatModal chat) {

    }

    @Override
    public void reload() {

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public boolean shouldHandleNotification(JsonObject notificationData) {
        // A detached fragment declines notifications. Otherwise only data whose "type" field
        // equals "message", ignoring case, is accepted.
        if (getActivity() == null) {
            return false;
        }
        if (notificationData != null) {
            if (notificationData.has("type") && notificationData.get("type")
                    .getAsString()
                    .equalsIgnoreCase("message")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleNotification(JsonObject notificationData, String rawNotificationData) {

    }

    /**
     * Merges server chats into the adapter's list and the database, matching rows by user id
     * ignoring case. Unmatched server chats are appended and stored. When the adapter list is
     * empty, the server list replaces it outright. An exception anywhere ends the merge, keeping
     * the changes made so far.
     */
    public void updateConversations(ArrayList<ChatModal> chatList) {
        try {
            if (chatList != null && !chatList.isEmpty()) {
                List<ChatModal> chats = mChatAdapter.getChats();
                if (chats != null && !chats.isEmpty()) {
                    for (ChatModal cloudChat : chatList) {
                        boolean isFriendsChat = false;
                        for (ChatModal chat : chats) {
                            if (cloudChat.getUserId()
                                    .equalsIgnoreCase(chat.getUserId())) {
                                isFriendsChat = true;
                                // An equal full time means the row already holds this last
                                // message, so only name, online status, read flag and conversation
                                // id are refreshed. Otherwise a server headline that differs from
                                // both the row's headline and its text marks a newer message, and
                                // every field is copied. Example: local "hi" at T1 against server
                                // "ok" at T2 takes the second branch.
                                if (cloudChat.getFullTime()
                                        .equalsIgnoreCase(chat.getFullTime())) {
                                    chat.setName(cloudChat.getName());
                                    chat.setOnlineStatus(cloudChat.getOnlineStatus());
                                    chat.setRead(cloudChat.isRead());
                                    chat.setConversationId(cloudChat.getConversationId());
                                    //update chat in database
                                    mChatDatabaseHelper.updateMessage(chat);

                                } else if (!cloudChat.getHeadline()
                                        .equalsIgnoreCase(chat.getHeadline()) && !cloudChat.getHeadline()
                                        .equalsIgnoreCase(chat.getString())) {
                                    chat.setName(cloudChat.getName());
                                    chat.setString(cloudChat.getString());
                                    chat.setHeadline(cloudChat.getHeadline());
                                    chat.setOnlineStatus(cloudChat.getOnlineStatus());
                                    chat.setTime(cloudChat.getFullTime());
                                    chat.setImageUrl(cloudChat.getImageUrl());
                                    chat.setRead(cloudChat.isRead());
                                    chat.setConversationId(cloudChat.getConversationId());
                                    //Add latest chat
                                    mChatDatabaseHelper.addMessage(cloudChat);
                                } else {
                                    chat.setName(cloudChat.getName());
                                    chat.setOnlineStatus(cloudChat.getOnlineStatus());
                                    chat.setRead(cloudChat.isRead());
                                    chat.setConversationId(cloudChat.getConversationId());
                                    //update chat in database
                                    mChatDatabaseHelper.updateMessage(chat);
                                }
                                break;
                            }
                        }
                        if (!isFriendsChat) {
                            chats.add(cloudChat);
                            mChatDatabaseHelper.addMessage(cloudChat);
                        }
                    }
                    Collections.sort(chats, new DateComparator());
                    mChatAdapter.notifyDataSetChanged();
                } else {
                    // With nothing shown, the server list becomes the adapter's list, and every
                    // chat in it is stored.
                    mChatAdapter.setChats(chatList);
                    for (ChatModal cloudChat : chatList) {
                        mChatDatabaseHelper.addMessage(cloudChat);
                    }
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Blocking network call. An exception leaves blockedList as it was.
     */
    public void getBlockedUser() {
        // A response without success still yields an empty list, and that list replaces
        // blockedList.
        try {
            ArrayList<String> blocked = new ArrayList<String>();
            String access_token = "Bearer" + " " + pref.accessToken()
                    .get();
            restUtil.setHeader("Authorization", access_token);

            BlockUserResponse response = restUtil.getBlockedUser();
            if (response.getSuccess()) {
                for (int i = 0; i < response.getBlockedRelations()
                        .size(); i++) {

                    // Each relation is kept as its toString(), which must equal a user id for
                    // ChatListTask's filter to match it.
                    blocked.add(response.getBlockedRelations()
                            .get(i)
                            .toString());
                }
            }
            blockedList = blocked;
            System.out.println(blockedList.toString());

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Makes a blocking network call. Conversations where getUser(myUserId) returns null are
     * skipped. Each message of a conversation becomes a candidate ChatModal, and one candidate per
     * conversation is kept. The results are sorted and passed to updateConversations.
     */
    public void getConversations() {
        try {

            String access_token = "Bearer" + " " + pref.accessToken()
                    .get();
            restUtil.setHeader("Authorization", access_token);
            ConversationsResponse response = restUtil.getConversations();
            String myUserId = pref.userId()
                    .get();
            if (response != null) {
                ArrayList<Conversation> conversations = response.getConversations();

                if (conversations != null) {

                    // Holds one ChatModal per conversation, made from its newest message.
                    ArrayList<ChatModal> chats = new ArrayList<>(conversations.size());

                    for (Conversation conversation : conversations) {
                        UserCard user = conversation.getUser(myUserId);
                        if (user != null) {
                            ChatModal latest = null;
                            for (Message message : conversation.getMessages()) {
                                // The per-message try skips a bad message while the rest of the
                                // conversation is still used.
                                try {
                                    ChatModal chat = new ChatModal();
                                    chat.setOnlineStatus(user.getOnlineStatus());
                                    chat.setUserId(user.getId());
                                    chat.setHeadline(message.getText());
                                    chat.setIsMedia(message.getType());
                                    chat.setTime(message.getTime());
                                    chat.setName(user.getName());
                                    chat.setImageUrl(user.getDefaultImageUrl());
                                    chat.setConversationId(conversation.getConversationId());
                                    chat.setRead(conversation.isRead());
                                    // When the sender is the row's user, the candidate is RECEIVED
                                    // and keeps the conversation's read flag; any other sender
                                    // makes it SENT and read.
                                    if (user.getId()
                                            .equalsIgnoreCase(message.getSenderId())) {
                                        chat.setType(ChatModal.ChatType.RECEIVED);
                                    } else {
                                        chat.setType(ChatModal.ChatType.SENT);
                                        chat.setRead(true);
                                    }

                                    // Keeps the candidate that DateComparator places at or before
                                    // the current one, so on a tie the later message in the list
                                    // wins. Example: for messages A then B with compare(B, A) ==
                                    // 0, B is kept.
                                    if (latest == null || new DateComparator().compare(chat, latest) <= 0) latest = chat;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (latest != null) chats.add(latest);
                        }
                    }
                    Collections.sort(chats, new DateComparator());
                    updateConversations(chats);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached chats off the main thread. Then, on the main thread, it clears the adapter,
     * drops blocked users from the list and the database, shows the rest and starts the server
     * refresh.
     */
    private class ChatListTask extends AsyncTask<Void, Void, ArrayList<ChatModal>> {


        @Override
        protected ArrayList<ChatModal> doInBackground(Void... params) {

            return mChatDatabaseHelper.getChats();
        }

        @Override
        protected void onPostExecute(ArrayList<ChatModal> chats) {
            try {
                mChatAdapter.clear();

                // In ChatListFragment_ this runs in the background and returns at once. The filter
                // below reads the list of the previous fetch, so newly blocked users take effect on
                // a later resume.
                getBlockedUser();
                // The loop runs over a copy so that rows can be removed from chats inside it
                // without a ConcurrentModificationException.
                ArrayList<ChatModal> temp = new ArrayList<ChatModal>(chats);
                if (blockedList != null && blockedList.size() > 0) {
                    for (ChatModal chat : temp) {

                        for (int j = 0; j < blockedList.size(); j++) {
                            if (chat.getUserId()
                                    .toString()
                                    .equalsIgnoreCase(
                                            blockedList.get(j)
                                                    .toString())) {
                                if (chats.size() > 0) chats.remove(chat);
                                mChatDatabaseHelper.deleteChat(chat.getUserId());
                            }

                        }

                    }

                }
                // Cached rows appear first; the later server merge edits the adapter's list in
                // place.
                mChatAdapter.setChats(chats);
                getConversations();
            } catch (Exception e) {
            }

        }
    }
}
