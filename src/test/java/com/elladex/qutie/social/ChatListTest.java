/*
 * Checks the chat list on the home screen against the test server and the phone's message store.
 * The tests delete a conversation through the long-press dialog, drop a blocked member's chat
 * while keeping another member's chat under the same name, and open a chat with no chat service
 * bound. stored seeds the store, and row finds a drawn row by its text. Each test logs in first,
 * so the list loads for the logged-in member.
 */
package com.elladex.qutie.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elladex.qutie.R;
import com.elladex.qutie.adapters.ChatListAdapter;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.database.ChatDatabase;
import com.elladex.qutie.fragments.ChatListFragment;
import com.elladex.qutie.modals.ChatModal;
import com.elladex.qutie.ui.ChatScreen_;
import com.elladex.qutie.ui.HomeScreen_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChatListTest extends SocialTest {

    /** A chat with a member, stored on the phone as a received message is. */
    static void stored(String userId, String name, String text) {
        // Marked RECEIVED and stamped with the current time, the message starts or joins the chat
        // with userId in the phone's store.
        ChatModal chat = new ChatModal(text, ChatModal.ChatType.RECEIVED);
        chat.setUserId(userId);
        chat.setName(name);
        chat.setTime(System.currentTimeMillis());
        // The store is opened on the application context, so the screens read what is written
        // here.
        new ChatDatabase(QutieApplication_.getInstance()).addMessage(chat);
    }

    /** The list's row that shows this text, once the list shows this many rows. */
    static View row(HomeScreen_ home, int rows, String text) {
        // getChildCount counts laid-out rows, not adapter items, so the wait also covers the list
        // being drawn. The row count must match exactly, so an extra or missing chat makes the
        // wait time out.
        waitFor(() -> home.findViewById(R.id.chat_list) != null && ((RecyclerView) home.findViewById(R.id.chat_list)).getChildCount() == rows);
        RecyclerView list = home.findViewById(R.id.chat_list);
        for (int i = 0; i < rows; i++) {
            // The shown text is trimmed before comparing, so padding around it does not matter.
            if (((TextView) list.getChildAt(i).findViewById(R.id.chat_message)).getText().toString().trim().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void theChatListShowsTheConversationAndDeletesIt() {
        // Unlike loggedInAs, online also starts and binds the chat service for this member.
        online("alex@qutie.test", "rainbow1");
        // another member of the same name, whose chat stays
        stored("m8", "Sam", "Hello+from+Leeds");
        HomeScreen_ home = home(R.string.title_chat_list);
        // Two rows: the server's conversation and the stored one. Both carry the same name, so the
        // row is found by its message text instead.
        View sam = row(home, 2, "Hi Alex!");
        RecyclerView list = home.findViewById(R.id.chat_list);
        // chat_text holds the member's name, while chat_message holds the text.
        assertEquals("Sam", ((TextView) sam.findViewById(R.id.chat_text)).getText().toString());
        // The long press opens the dialog whose list item at position 1 is the one this test
        // clicks to delete the chat.
        sam.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 2);
        // The adapter drops the row later, hence the wait for a single item.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        List<ChatModal> left = new ChatDatabase(home).getChats();
        assertEquals(1, left.size());
        // Only the chat stored under m8 survives in the store.
        assertEquals("m8", left.get(0).getUserId());
        // the server no longer lists it for Alex
        assertTrue(server.seed.getAsJsonArray("conversations").get(0).getAsJsonObject().get("hidden").toString().contains("m1"));
    }

    @Test
    public void blockingAMemberKeepsTheChatsOfAnotherOfTheSameName() {
        // blockedList is static and outlives each test. Clearing it means the wait below passes
        // only once this run has loaded it anew.
        ChatListFragment.blockedList = null;
        // The logged-in member's server record lists m9 as blocked before login, so the first load
        // fetches it.
        server.memberById("m1").getAsJsonArray("blocked").add("m9");
        loggedInAs("alex@qutie.test", "rainbow1");
        // Two stored chats share one name but have different ids, so the blocked one can only be
        // told apart by id.
        stored("m9", "Sam", "Hello+from+Leeds");
        stored("m2", "Sam", "See+you");
        home(R.string.title_chat_list);
        waitFor(() -> ChatListFragment.blockedList != null && ChatListFragment.blockedList.contains("m9"));
        // shown again, the list leaves out the blocked member and forgets only their chat
        HomeScreen_ again = home(R.string.title_chat_list);
        // The second screen builds its list with the blocked list already loaded, leaving one row.
        waitFor(() -> again.findViewById(R.id.chat_list) != null && ((RecyclerView) again.findViewById(R.id.chat_list)).getChildCount() == 1);
        assertEquals(1, ChatTest.cached("m2").size());
        // Only the blocked member's stored messages are gone.
        assertTrue(ChatTest.cached("m9").isEmpty());
    }

    @Test
    public void aChatOpensBeforeTheChatServiceIsConnected() {
        // loggedInAs, not online: no chat service is started or bound, so the tap must open the
        // chat screen without one.
        loggedInAs("alex@qutie.test", "rainbow1");
        HomeScreen_ home = home(R.string.title_chat_list);
        View sam = row(home, 1, "Hi Alex!");
        sam.performClick();
        // The next intent the home screen started must target ChatScreen_.
        assertEquals(ChatScreen_.class.getName(), nextStarted(home).getComponent().getClassName());
        // the row shown again for a chat with no text and no headline shows none
        ChatModal empty = new ChatModal("", ChatModal.ChatType.RECEIVED);
        empty.setName("Kim");
        List<ChatModal> chats = new ArrayList<>();
        chats.add(empty);
        RecyclerView list = home.findViewById(R.id.chat_list);
        ((ChatListAdapter) list.getAdapter()).setChats(chats);
        // setChats rebinds row 0 later, so the wait runs until the new name shows before the empty
        // message is checked.
        waitFor(() -> "Kim".equals(((TextView) list.getChildAt(0).findViewById(R.id.chat_text)).getText().toString()));
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.chat_message)).getText().toString());
    }
}
