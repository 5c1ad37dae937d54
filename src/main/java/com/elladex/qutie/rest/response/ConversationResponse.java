/*
 * Reads one conversation from the answer; the JSON key is the capitalized "Conversation", and Gson
 * matches keys case-sensitively.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Conversation;

public class ConversationResponse extends BaseResponse
{
    @SerializedName("Conversation")
    Conversation conversation;

    public Conversation getConversation()
    {
        return conversation;
    }
}
