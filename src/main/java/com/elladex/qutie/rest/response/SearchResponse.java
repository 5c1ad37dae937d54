/*
 * Holds the "profiles" array as user cards; getUsers returns the same list, or null if the key is
 * missing.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.UserCard;

import java.util.ArrayList;

public class SearchResponse extends BaseResponse
{
    @SerializedName("profiles")
    ArrayList<UserCard> mUsers;

    public ArrayList<UserCard> getUsers()
    {
        return mUsers;
    }
}
