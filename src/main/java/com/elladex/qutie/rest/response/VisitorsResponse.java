/*
 * Gson reads the "visitors" array into mUsers; getVisitors returns that list, or null when the key
 * is absent.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Visitor;

import java.util.ArrayList;

public class VisitorsResponse extends BaseResponse
{
    @SerializedName("visitors")
    ArrayList<Visitor> mUsers;

    public ArrayList<Visitor> getVisitors()
    {
        return mUsers;
    }
}
