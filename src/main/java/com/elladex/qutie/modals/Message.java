/*
 * Holds one conversation message as Gson reads it from the server; ChatScreen.loadOlderMessages
 * turns each into a ChatModal and compares the sender id with the chat member to tell received
 * from sent.
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one message of a conversation.
 */
public class Message implements Serializable {

    @SerializedName("sender")
    String senderId;

    @SerializedName("text")
    String text;

    @SerializedName("time")
    String time;

    @SerializedName("type")
    String type;

    public String getSenderId() {
        return senderId;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
