package com.elladex.qutie.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elladex.qutie.R;
import com.elladex.qutie.database.ChatDatabase;
import com.elladex.qutie.ui.HomeScreen_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChatListTest extends SocialTest {

    @Test
    public void theChatListShowsTheConversationAndDeletesIt() {
        online("alex@qutie.test", "rainbow1");
        HomeScreen_ home = home(R.string.title_chat_list);
        waitFor(() -> home.findViewById(R.id.chat_list) != null && ((RecyclerView) home.findViewById(R.id.chat_list)).getChildCount() == 1);
        RecyclerView list = home.findViewById(R.id.chat_list);
        assertEquals("Sam", ((TextView) list.getChildAt(0).findViewById(R.id.chat_text)).getText().toString());
        list.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(new ChatDatabase(home).getChats().isEmpty());
        // the server no longer lists it for Alex
        assertTrue(server.seed.getAsJsonArray("conversations").get(0).getAsJsonObject().get("hidden").toString().contains("m1"));
    }
}
