/*
 * Carries the "token" string from a server answer, which getToken returns as read.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;

public class BrainTreeTokenResponse extends BaseResponse
{
    @SerializedName("token")
    String token;

    public String getToken()
    {
        return token;
    }
}
