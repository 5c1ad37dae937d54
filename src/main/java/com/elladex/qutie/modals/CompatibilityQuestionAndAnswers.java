/*
 * Holds one compatibility question with both sides' answers and comments, as parsed by Gson from
 * the JSON keys named in the annotations, and pairs each of the question's choices with a matching
 * answer. Callers read the raw lists through the getters, then call merge to build
 * choiceAndResponses. Until merge runs, that list holds whatever parsing left, normally null.
 * merge reads the question's choices and one of the response lists, and each ChoiceAndResponse
 * entry points at a Response from that list rather than at a copy.
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CompatibilityQuestionAndAnswers implements Serializable {

    @SerializedName("_id")
    String id;

    @SerializedName("question")
    CompatibilityQuestion question;

    @SerializedName("my_responses_visibility")
    boolean isMyAnswerVisible;

    @SerializedName("their_responses_visibility")
    boolean isTheirAnswerVisible;

    @SerializedName("comment")
    String comment;

    @SerializedName("my_comment")
    String myComment;

    @SerializedName("their_comment")
    String theirComment;

    @SerializedName("my_responses")
    ArrayList<Response> myResponses;

    @SerializedName("their_responses")
    ArrayList<Response> theirResponses;

    @SerializedName("responses")
    ArrayList<Response> responses;

    @SerializedName("isVisible")
    boolean isVisible;

    /**
     * Has no SerializedName, so any JSON key for it would have to be the field name itself. It is
     * rebuilt from scratch on every merge call.
     */
    private ArrayList<ChoiceAndResponse> choiceAndResponses;


    /**
     * Each TAG value repeats a key spelled in the annotations above, so renaming one without the
     * other makes them disagree.
     */
    public static final String TAG_RESPONSES = "responses";
    public static final String TAG_MY_RESPONSES = "my_responses";
    public static final String TAG_THEIR_RESPONSES = "their_responses";
    public static final String TAG_MY_COMMENT = "my_comment";
    public static final String TAG_THEIR_COMMENT = "their_comment";
    public static final String TAG_COMMENT = "comment";
    public static final String TAG_IS_VISIBLE = "isVisible";
    public static final String TAG_ANSWER = "answer";
    public static final String TAG_MY_VISIBILITY = "my_responses_visibility";
    public static final String TAG_THEIR_VISIBILITY = "their_responses_visibility";

    public ArrayList<ChoiceAndResponse> getChoiceAndResponses() {
        return choiceAndResponses;
    }

    public ArrayList<Response> getResponses() {
        return responses;
    }

    public ArrayList<Response> getMyResponses() {
        return myResponses;
    }

    public ArrayList<Response> getTheirResponses() {
        return theirResponses;
    }

    public String getMyComment() {
        return myComment;
    }

    public String getTheirComment() {
        return theirComment;
    }

    public String getComment() {
        return comment;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean isMyAnswerVisible() {
        return isMyAnswerVisible;
    }

    public boolean isTheirAnswerVisible() {
        return isTheirAnswerVisible;
    }

    public CompatibilityQuestion getQuestion() {
        return question;
    }

    public String getId() {
        return id;
    }


    /**
     * Produces one entry per choice, in choice order, even when no answer matches, so the list
     * size equals the choice count. With no question or no choices the list is left empty. For the
     * current user it matches against responses, otherwise against myResponses. Example: choices
     * "Yes" and "No" with one response titled "yes" give two entries: the first holds that
     * response and the second has a null response.
     */
    public void merge(boolean isCurrentUser) {

        choiceAndResponses = new ArrayList<>();
        if (question != null) {
            if (question.getChoices() != null) {

                for (String title : question.getChoices()) {

                    ChoiceAndResponse choiceAndResponse = new ChoiceAndResponse();
                    choiceAndResponse.choice = title;

                    // Picked inside the loop, but the value is the same for every choice.
                    ArrayList<Response> responses = isCurrentUser ? this.responses : this.myResponses;
                    if (responses != null) {
                        for (Response response : responses) {
                            // Matching ignores case. A null choice title never matches, and the
                            // break keeps only the first response with an equal title.
                            if (title != null && title.equalsIgnoreCase(response.getTitle())) {
                                choiceAndResponse.response = response;
                                break;
                            }
                        }
                    }
                    choiceAndResponses.add(choiceAndResponse);
                }
            }

        }

    }

    /**
     * A non-static inner class, so each instance carries a reference to the enclosing question
     * object.
     */
    public class Response implements Serializable {

        /**
         * TAG_EXPECTED_RESPONSE and TAG_RESPONSE are the JSON keys of the two flags below, so
         * changing them changes what Gson reads and writes.
         */
        public static final String TAG_EXPECTED_RESPONSE = "expectedResponse";
        public static final String TAG_RESPONSE = "userResponse";
        public static final String TAG_TITLE = "title";


        @SerializedName("title")
        String title;
        @SerializedName("_id")
        String id;

        @SerializedName(TAG_EXPECTED_RESPONSE)
        boolean expectedResponse;

        @SerializedName(TAG_RESPONSE)
        boolean response;

        public Response() {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }

        public boolean isExpectedResponse() {
            return expectedResponse;
        }

        public void setExpectedResponse(boolean expectedResponse) {
            this.expectedResponse = expectedResponse;
        }

        public void setResponse(boolean response) {
            this.response = response;
        }

        public boolean isResponse() {
            return response;
        }
    }


    public class ChoiceAndResponse implements Serializable {

        String choice;
        Response response;

        public ChoiceAndResponse() {
        }

        /**
         * Replaces any existing response with a new one that has only the title set. Its id stays
         * null and both flags stay false.
         */
        public void createResponse(String title) {
            response = new Response();
            response.setTitle(title);
        }

        public Response getResponse() {
            return response;
        }

        public String getChoice() {
            return choice;
        }
    }
}
