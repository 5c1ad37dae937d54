/*
 * Holds a two-person chat thread with its messages and read flag, and picks out the participant
 * who is not the current user.
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Conversation implements Serializable {

    @SerializedName("messages")
    ArrayList<Message> messages;

    @SerializedName("_id")
    String conversationId;

    @SerializedName("user_1")
    UserCard user_1;

    @SerializedName("user_2")
    UserCard user_2;

    @SerializedName("read")
    boolean read;

    public String getConversationId() {
        return conversationId;
    }

    /**
     * Returns whichever of user_1 and user_2 does not have myId, compared ignoring case. Returns
     * null if either user is missing or both carry myId. A null myId matches neither, so user_1 is
     * returned.
     */
    public UserCard getUser(String myId) {
        UserCard otherUser = null;
        if (user_1 != null && user_2 != null) {
            otherUser = user_2;
            try {
                otherUser = user_1.getId().equalsIgnoreCase(myId) ? user_2 : user_1;
                if (otherUser.getId().equalsIgnoreCase(myId)) {
                    otherUser = null;
                }
            } catch (Exception e) {
                // a missing id keeps the user picked so far
            }

        }
        return otherUser;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }
}
