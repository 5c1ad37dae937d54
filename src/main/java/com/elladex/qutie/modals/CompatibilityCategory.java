/*
 * Read-only category of compatibility questions filled by Gson. It has no constructor arguments or
 * setters, and the getters return the stored fields themselves.
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CompatibilityCategory implements Serializable {
    @SerializedName("_id")
    String id;
    @SerializedName("questions")
    ArrayList<CompatibilityQuestion> questions;
    @SerializedName("title")
    String title;

    public ArrayList<CompatibilityQuestion> getQuestions() {
        return questions;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
