/*
 * Reads the answer's "activities" object into a single Activities value, which getActivity
 * returns.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Activities;

public class CommentResponse extends BaseResponse
{
    @SerializedName("activities")
    Activities activity;

    public Activities getActivity()
    {
        return activity;
    }
}
