package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson body listing the ids of the members blocked by or blocking the user.
 */
public class BlockUserResponse
{
    /**
     * A boxed Boolean is null when the key is missing, so unboxing it throws.
     */
    @SerializedName("success")
    Boolean success;
    /**
     * Null, not empty, when no list is sent.
     */
    @SerializedName("blockedRelations")
    List<String> blockedRelations;

    public Boolean getSuccess()
    {
        return success;
    }

    public List<String> getBlockedRelations()
    {
        return blockedRelations;
    }
}
