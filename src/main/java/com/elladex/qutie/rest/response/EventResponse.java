/*
 * Gson reads the "events" array into mEvents; getEvents returns that list, or null when the answer
 * lacks the key.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Event;

import java.util.ArrayList;

public class EventResponse extends BaseResponse
{
    @SerializedName("events")
    ArrayList<Event> mEvents;

    public ArrayList<Event> getEvents()
    {
        return mEvents;
    }
}
