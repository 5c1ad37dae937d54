/*
 * Reads the boolean "isEnable" key; a missing key leaves isEnabled false.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;

public class DisableResponse extends BaseResponse
{
    @SerializedName("isEnable")
    boolean isEnabled;

    public boolean isEnabled()
    {
        return isEnabled;
    }
}
