/*
 * Holds the "questions" array together with two user cards, "me" and "they", read from one answer
 * so that both sides of a compatibility comparison arrive together.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.CompatibilityQuestionAndAnswers;
import com.elladex.qutie.modals.UserCard;

import java.util.ArrayList;

public class CompatibilityQuestionsAnswersResponse extends BaseResponse
{
    @SerializedName("questions")
    ArrayList<CompatibilityQuestionAndAnswers> questionAndAnswers;

    /**
     * The two user cards come from separate keys, and either may be null if the answer omits it.
     */
    @SerializedName("me")
    UserCard myInfo;

    @SerializedName("they")
    UserCard theirInfo;

    public ArrayList<CompatibilityQuestionAndAnswers> getQuestionsAndAnswers()
    {
        return questionAndAnswers;
    }

    public UserCard getMyInfo()
    {
        return myInfo;
    }

    public UserCard getTheirInfo()
    {
        return theirInfo;
    }
}
