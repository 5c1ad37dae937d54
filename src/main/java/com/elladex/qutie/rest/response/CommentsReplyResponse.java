package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.utils.AppGlobal;

import java.io.Serializable;

/**
 * Gson model of one reply to a comment, as the replies call lists them: its author, date and text.
 */
public class CommentsReplyResponse implements Serializable
{
    /**
     * The "user_id" key carries a whole member object, which Gson maps to a UserCard.
     */
    @SerializedName("user_id")
    UserCard user;
    @SerializedName("date")
    String date;
    @SerializedName("text")
    String text;

    public UserCard getUser()
    {
        return user;
    }

    /**
     * The reply's date as relative text ("5 minutes ago"), as comments show theirs.
     */
    public String getDate()
    {
        // Converted on every call; the raw server date is never returned.
        return AppGlobal.timeAgoDateConverter(date);
    }

    public String getText()
    {
        return text;
    }
}
