/*
 * Gson fills the list from the "conversations" array; getConversations returns it as is, or null
 * when the key is missing.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Conversation;

import java.util.ArrayList;

public class ConversationsResponse extends BaseResponse
{
    @SerializedName("conversations")
    ArrayList<Conversation> conversations;

    public ArrayList<Conversation> getConversations()
    {
        return conversations;
    }
}
