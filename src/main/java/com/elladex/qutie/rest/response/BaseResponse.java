package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson base of every server answer: the success flag, and the error or message text.
 */
public class BaseResponse implements Serializable
{
    /**
     * If the key is missing this stays false, so the answer counts as failed.
     */
    @SerializedName("success")
    boolean success;
    /**
     * error and message are null when absent.
     */
    @SerializedName("error")
    String error;
    @SerializedName("message")
    String message;

    public boolean isSuccess()
    {
        return success;
    }

    public String getError()
    {
        return error;
    }

    public String getMessage()
    {
        return message;
    }
}
