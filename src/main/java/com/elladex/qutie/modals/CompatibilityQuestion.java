/*
 * Read-only compatibility question with its id, title and answer choices, filled by Gson. It has
 * no setters, and getChoices returns the stored list itself.
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CompatibilityQuestion implements Serializable {
    @SerializedName("_id")
    String id;
    @SerializedName("choices")
    ArrayList<String> choices;
    @SerializedName("title")
    String title;

    public ArrayList<String> getChoices() {
        return choices;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
