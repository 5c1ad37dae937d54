/*
 * Holds two lists from one answer, "friends" and "friend_requests", and getUserList picks one of
 * them by a position index.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Friend;

import java.util.ArrayList;

public class FriendsResponse extends BaseResponse
{
    @SerializedName("friends")
    ArrayList<Friend> mUsers;

    @SerializedName("friend_requests")
    ArrayList<Friend> mRequests;

    public ArrayList<Friend> getUserList(int position)
    {
        // Position 0 gives the friends list; every other value, negatives included, gives the
        // requests list.
        if (position == 0)
        {
            return mUsers;
        }
        else
        {
            return mRequests;
        }
    }
}
