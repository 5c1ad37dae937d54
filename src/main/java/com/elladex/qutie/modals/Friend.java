/*
 * Pairs a user card with the date the friendship was added, both read by Gson and returned
 * unchanged.
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Friend implements Serializable {

    @SerializedName("user")
    UserCard mUser;

    @SerializedName("add_date")
    String addDate;

    public String getAddDate() {
        return addDate;
    }

    public UserCard getUser() {
        return mUser;
    }
}
