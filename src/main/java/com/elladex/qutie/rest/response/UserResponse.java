/*
 * Reads one "user" object as a UserCard, which getUser returns unchanged.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.UserCard;

public class UserResponse extends BaseResponse
{
    @SerializedName("user")
    UserCard user;

    public UserCard getUser()
    {
        return user;
    }
}
