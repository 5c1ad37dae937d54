/*
 * Checks one-to-one chat through the chat service. It covers sending between two members, ignoring
 * blank input, showing messages stored with equal times, leaving a message unread once the chat
 * screen has gone, and showing seen marks only to paid members. Each member comes online with its
 * own chat service in this process. chatWithSam opens the chat from the list and leaves that
 * screen's list in messages. cached reads the one store both members' sides are written to here.
 */
package com.elladex.qutie.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.database.ChatDatabase;
import com.elladex.qutie.modals.ChatModal;
import com.elladex.qutie.service.ChatService;
import com.elladex.qutie.ui.ChatScreen_;
import com.elladex.qutie.ui.HomeScreen_;

import java.util.List;

import org.junit.Test;

public class ChatTest extends SocialTest {

    /**
     * Set only by chatWithSam, so it stays null in tests that never call it.
     */
    ListView messages;

    /** Alex opens his conversation with Sam from the chat list and sends a text. */
    void chatWithSam(String... texts) {
        // Brings this member online after any other member started earlier, so this member's
        // service is the last one started.
        online("alex@qutie.test", "rainbow1");
        HomeScreen_ home = home(R.string.title_chat_list);
        // Waits for exactly one row, the server's conversation, before tapping it.
        waitFor(() -> home.findViewById(R.id.chat_list) != null && ((RecyclerView) home.findViewById(R.id.chat_list)).getChildCount() == 1);
        ((RecyclerView) home.findViewById(R.id.chat_list)).getChildAt(0).performClick();
        // The chat screen is launched with the intent the list started.
        ChatScreen_ chat = launch(ChatScreen_.class, nextStarted(home));
        messages = chat.findViewById(R.id.chat_messages);
        // The server's one message must be shown before sending, so later counts start from one.
        waitFor(() -> messages.getAdapter().getCount() == 1);
        // Each text is typed and sent in turn; with no texts the screen is only opened.
        for (String text : texts) {
            ((EditText) chat.findViewById(R.id.et_message)).setText(text);
            chat.findViewById(R.id.bt_send).performClick();
        }
    }

    /** The messages the phone has stored from or to a member. */
    static List<ChatModal> cached(String userId) {
        // A new ChatDatabase on the application context is made for each call.
        return new ChatDatabase(QutieApplication_.getInstance()).getMessages(userId);
    }

    @Test
    public void aMessageReachesTheOtherMemberAndBothCaches() {
        // The receiving member comes online first, so its service is connected before the message
        // goes out.
        online("sam@qutie.test", "sunrise2");
        chatWithSam("Hello Sam!");
        // The receiver's copy is filed under the sender's id, m1, while the sender's own copy
        // under m2 is typed SENT.
        waitFor(() -> cached("m1").size() == 1);
        assertEquals("Hello Sam!", cached("m1").get(0).getString());
        assertEquals(ChatModal.ChatType.SENT, cached("m2").get(0).getType());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        // A blank text followed by a real one; only the second may be stored.
        chatWithSam("   ", "Hi");
        waitFor(() -> cached("m2").size() == 1);
        assertEquals("Hi", cached("m2").get(0).getString());
        // Two items in the list, the server's message and the sent one, so the blank added
        // nothing.
        assertEquals(2, messages.getAdapter().getCount());
    }

    @Test
    public void messagesStoredWithTheSameTimeAreAllShown() {
        online("alex@qutie.test", "rainbow1");
        // Both messages get one shared timestamp; the screen must still show both.
        long now = System.currentTimeMillis();
        for (String text : new String[] {"Are+you+there%3F", "Hello%3F"}) {
            ChatModal received = new ChatModal(text, ChatModal.ChatType.RECEIVED);
            received.setUserId("m2");
            received.setTime(now);
            new ChatDatabase(QutieApplication_.getInstance()).addMessage(received);
        }
        // Opened directly by intent extras naming the member, without going through the list.
        ChatScreen_ chat = launch(ChatScreen_.class, new Intent().putExtra("chat_user_id", "m2").putExtra("chat_name", "Sam"));
        ListView shown = chat.findViewById(R.id.chat_messages);
        waitFor(() -> shown.getAdapter().getCount() == 2);
    }

    @Test
    public void aMessageAfterTheChatScreensLeftStaysUnread() {
        ChatService.ChatBinder sam = online("sam@qutie.test", "sunrise2");
        // Opens the chat screen without sending anything.
        chatWithSam();
        // Unbinds the last service started, the one chatWithSam brought up, as happens once the
        // chat screen is gone.
        screensLeft();
        ChatModal text = new ChatModal("Still+there%3F", ChatModal.ChatType.SENT);
        text.setUserId("m1");
        // The text goes out in URL form, with plus for a space and %3F for a question mark; the
        // query below looks for it decoded.
        sam.sendMessage(text);
        // The receiving side files the message under the sender, m2.
        waitFor(() -> cached("m2").size() == 1);
        try (Cursor read = new ChatDatabase(QutieApplication_.getInstance()).getReadableDatabase()
                .rawQuery("SELECT is_read FROM chats WHERE text = ?", new String[] {"Still there?"})) {
            read.moveToFirst();
            // An is_read value of 0 means the message was stored as unread.
            assertEquals(0, read.getInt(0));
        }
    }

    @Test
    public void seenReceiptsShowOnlyForPaidMembers() {
        ChatService.ChatBinder sam = online("sam@qutie.test", "sunrise2");
        chatWithSam("Hello");
        ChatModal opened = new ChatModal();
        opened.setUserId("m1");
        // A seen event for the chat with m1 marks the sent message as seen.
        sam.seenMessage(opened);
        // Item 1 is the sent message, after the server's one. The wait also needs its row drawn
        // before its view is checked.
        waitFor(() -> ((ChatModal) messages.getAdapter().getItem(1)).isSeen() && messages.getChildCount() == 2);
        // The member has not paid yet, so the seen mark stays hidden.
        assertEquals(View.GONE, messages.getChildAt(1).findViewById(R.id.seen_id).getVisibility());
        QutieApplication_.getInstance().updatePaidUserSettings("2030-06-30T00:00:00.000Z", true);
        // The seen event is sent again, and the mark must then become visible.
        sam.seenMessage(opened);
        waitFor(() -> messages.getChildAt(1).findViewById(R.id.seen_id).isShown());
    }
}
