/*
 * Carries the single "event" object of an answer, which getEvent returns unchanged.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Event;

public class CreateEventResponse extends BaseResponse
{
    @SerializedName("event")
    Event mEvent;

    public Event getEvent()
    {
        return mEvent;
    }
}
