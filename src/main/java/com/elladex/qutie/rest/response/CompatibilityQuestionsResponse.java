/*
 * Gson reads a "category" object, and getQuestions reaches through it for the question list.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.CompatibilityCategory;
import com.elladex.qutie.modals.CompatibilityQuestion;

import java.util.ArrayList;

public class CompatibilityQuestionsResponse extends BaseResponse
{
    @SerializedName("category")
    CompatibilityCategory category;

    public ArrayList<CompatibilityQuestion> getQuestions()
    {
        // Without a category the result is null rather than a NullPointerException.
        return category != null ? category.getQuestions() : null;
    }
}
