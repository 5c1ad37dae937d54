/*
 * Deserializes a card-deck answer into a "users" list, a "swipeCount" number and an "ads" tree.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.UserCard;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardsResponse extends BaseResponse {
    @SerializedName("users")
    ArrayList<UserCard> mUsers;
    @SerializedName("swipeCount")
    int swipeCount;
    /**
     * Read by Gson as its own JsonObject; getAdsJson hands it on as an org.json JSONObject.
     */
    @SerializedName("ads")
    JsonObject mAdsJson;

    public ArrayList<UserCard> getUsers() {
        return mUsers;
    }

    public int getSwipeCount() {
        return swipeCount;
    }

    /**
     * Empties the list in place, so any other holder of the same list sees it empty; a null list
     * stays null.
     */
    public void clearUsers() {
        if (mUsers != null) {
            mUsers.clear();
        }
    }

    public JSONObject getAdsJson() {
        try {
            // Turns the Gson tree into text and parses it with org.json; a parse failure returns
            // null, just as a missing key does.
            return mAdsJson == null ? null : new JSONObject(mAdsJson.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
