/*
 * Holds the "msg" string of an answer, which getMsg returns unchanged.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordResponse extends BaseResponse
{

    @SerializedName("msg")
    String msg;

    public String getMsg()
    {
        return msg;
    }
}
