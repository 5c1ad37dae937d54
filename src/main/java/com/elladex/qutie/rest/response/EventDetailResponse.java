/*
 * Holds the single "event" object of an answer; getEvent returns it, or null if it is absent.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Event;

public class EventDetailResponse extends BaseResponse
{
    @SerializedName("event")
    Event mEvent;

    public Event getEvent()
    {
        return mEvent;
    }
}
