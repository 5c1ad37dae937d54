/*
 * Reads a "profile_completeness" number; as a primitive float it is 0.0 when the key is missing.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;

public class ReadinessQuizAnswerResponse extends BaseResponse
{
    @SerializedName("profile_completeness")
    float profileCompleteness;

    public float getProfileCompleteness()
    {
        return profileCompleteness;
    }
}
