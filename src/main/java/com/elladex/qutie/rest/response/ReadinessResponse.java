/*
 * Gson reads the "quiz" array into a list of questions; getQuestionList returns that list, or null
 * when it is absent.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Question;

import java.util.ArrayList;

public class ReadinessResponse extends BaseResponse
{
    @SerializedName("quiz")
    ArrayList<Question> mQuestions;

    public ArrayList<Question> getQuestionList()
    {
        return mQuestions;
    }
}
