/*
 * Shows one compatibility question as a table of choices, each row with a "you" and a "them"
 * checkbox, and sends the edited answer to the server. setMyProfile must be called before
 * setQuestionAndAnswer, because merging reads the profile flag at that moment, and both must run
 * before the view is bound, when initResources fills the table. Checkbox listeners write straight
 * into the shared choices list. saveResponse reads that list, the comment and the visibility
 * switch back through getDataFromUi into a JSON body. updateAnswer sends it with a bearer token
 * from preferences, and updateAnswerResult stores the returned profile completeness and pops the
 * fragment off the back stack.
 */
package com.elladex.qutie.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.CompatibilityQuestion;
import com.elladex.qutie.modals.CompatibilityQuestionAndAnswers;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class CompatibilityFormFragment extends Fragment {
    /**
     * The widget fields are assigned by CompatibilityFormFragment_.onViewChanged and reset to null
     * in its onDestroyView, so they are only usable while the view exists.
     */
    TextView question_view;
    TableLayout answers_view;
    View share_public_layout;
    Switch share_public;
    View label_comment;
    View button_container;
    View label_them;
    EditText question_comment;

    /**
     * Assigned in CompatibilityFormFragment_.init_ during onCreate, before any view or network
     * method runs.
     */
    PreferenceHelper_ mPref;

    RestUtil mRestUtil;

    /**
     * Kept whole so populateAnswers can read saved responses, comments and visibility flags beyond
     * what the choices list carries.
     */
    private CompatibilityQuestionAndAnswers questionAndAnswers;
    private CompatibilityQuestion question;
    private boolean isMyProfile;
    /**
     * The "you" checkbox that is currently ticked, shared across all rows so ticking one answer
     * can untick the previous one.
     */
    private CheckBox mySelectedAnswer;
    /**
     * Each row's listeners mutate these entries in place, and getDataFromUi reads them back, so
     * this list is the live answer state.
     */
    private ArrayList<CompatibilityQuestionAndAnswers.ChoiceAndResponse> choices;

    public void initResources() {
        // Does nothing until setQuestionAndAnswer has stored a question; rows are appended to the
        // table without clearing it, so each call adds another full set.
        if (question != null) {
            question_view.setText(question.getTitle());
            populateAnswers();
        }
    }

    private void populateAnswers() {
        try {
            // The button container is shown only when viewing one's own profile.
            if (isMyProfile) {
                button_container.setVisibility(View.VISIBLE);

            } else {
                button_container.setVisibility(View.GONE);
            }
            // With no choices only the title is shown and the switch and comment keep their layout
            // defaults.
            if (choices != null) {
                share_public_layout.setVisibility(View.VISIBLE);
                share_public.setChecked(questionAndAnswers.isVisible());
                ArrayList<CompatibilityQuestionAndAnswers.Response> myResponses = questionAndAnswers.getMyResponses();
                ArrayList<CompatibilityQuestionAndAnswers.Response> theirResponses = questionAndAnswers.getTheirResponses();
                if (isMyProfile) {
                    // Own profile: every row and the shared switch and comment are made editable.
                    for (int i = 0; i < choices.size(); i++) {
                        View inflateRow = getLayoutInflater(null).inflate(R.layout.table_compatibility_row, null);
                        TextView choice = inflateRow.findViewById(R.id.choice);
                        final CompatibilityQuestionAndAnswers.ChoiceAndResponse choiceAndResponse = choices.get(i);

                        choice.setText(choiceAndResponse.getChoice());
                        answers_view.addView(inflateRow);
                        CheckBox you = inflateRow.findViewById(R.id.answer_you);
                        CheckBox them = inflateRow.findViewById(R.id.answer_them);
                        you.setFocusable(true);
                        them.setFocusable(true);
                        you.setClickable(true);
                        them.setClickable(true);
                        // These shared widgets are set again on every row with the same values;
                        // the result equals setting them once.
                        share_public.setFocusable(true);
                        share_public.setClickable(true);
                        question_comment.setFocusable(true);
                        question_comment.setClickable(true);
                        question_comment.setEnabled(true);
                        boolean myResponse = false;
                        boolean expectedResponse = false;
                        // Saved responses take precedence and are read by row index, so
                        // myResponses needs one entry per choice in the same order; a shorter list
                        // throws and the catch below stops filling the table after the rows
                        // already added.
                        if (myResponses != null && !myResponses.isEmpty()) {
                            myResponse = myResponses.get(i).isResponse();
                            expectedResponse = myResponses.get(i).isExpectedResponse();
                            question_comment.setText(questionAndAnswers.getMyComment());
                            share_public.setChecked(questionAndAnswers.isMyAnswerVisible());
                        } else {
                            // Without saved responses, the row falls back to the response on the
                            // merged choice, and the general comment and visibility flag are used.
                            if (choiceAndResponse.getResponse() != null) {
                                if (choiceAndResponse.getResponse().isResponse()) { myResponse = true; }
                            }
                            if (choiceAndResponse.getResponse() != null) {
                                if (choiceAndResponse.getResponse().isExpectedResponse()) {
                                    expectedResponse = true; }
                            }
                            question_comment.setText(questionAndAnswers.getComment());
                            share_public.setChecked(questionAndAnswers.isVisible());
                        }

                        // If several saved responses are true, all are ticked but only the last
                        // such row becomes mySelectedAnswer.
                        if (myResponse) { mySelectedAnswer = you; }
                        // Initial state is set before the listeners are attached, so it creates no
                        // response objects and triggers no unticking.
                        you.setChecked(myResponse);
                        them.setChecked(expectedResponse);
                        // Only one of your own answers stays selected at a time
                        you.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Trace: A is selected and the user ticks B. Unticking A re-enters
                                // this listener for A with b false, which sets mySelectedAnswer to
                                // null and A's response to false; back in B's call B becomes the
                                // selection and its response turns true. Unticking the selected
                                // box just clears mySelectedAnswer.
                                if (mySelectedAnswer != null) { mySelectedAnswer.setChecked(false); }
                                if (compoundButton == mySelectedAnswer) {
                                    if (!b) { mySelectedAnswer = null; }
                                }else { mySelectedAnswer = (CheckBox) compoundButton; }

                                if (choiceAndResponse != null) {
                                    // The response object is created on the first toggle only,
                                    // from the choice title, so untouched choices stay without one
                                    // and are left out of the saved JSON.
                                    if (choiceAndResponse.getResponse() == null) { choiceAndResponse.createResponse(choiceAndResponse.getChoice()); }
                                    choiceAndResponse.getResponse().setResponse(b);
                                }
                            }
                        });

                        // Expected answers are independent: any number of "them" boxes may be
                        // ticked, and there is no single-selection logic here.
                        them.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (choiceAndResponse != null) {
                                    if (choiceAndResponse.getResponse() == null) { choiceAndResponse.createResponse(choiceAndResponse.getChoice()); }
                                    choiceAndResponse.getResponse().setExpectedResponse(b);
                                }

                            }
                        });

                        // A one-pixel divider goes between rows but not after the last one.
                        if (i < choices.size()-1) {
                            View divider = new View(getActivity());
                            divider.setBackgroundColor(getResources().getColor(R.color.divider_choices));
                            divider.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1));
                            answers_view.addView(divider);
                        }
                    }
                }

                else {

                    // Another user's profile: the same rows are built read-only, with boxes,
                    // switch and comment neither clickable nor focusable.
                    for (int i = 0; i < choices.size(); i++) {
                        View inflateRow = getLayoutInflater(null).inflate(R.layout.table_compatibility_row, null);
                        TextView choice = inflateRow.findViewById(R.id.choice);
                        final CompatibilityQuestionAndAnswers.ChoiceAndResponse choiceAndResponse = choices.get(i);

                        choice.setText(choiceAndResponse.getChoice());
                        answers_view.addView(inflateRow);
                        CheckBox you = inflateRow.findViewById(R.id.answer_you);
                        CheckBox them = inflateRow.findViewById(R.id.answer_them);
                        you.setFocusable(false);
                        them.setFocusable(false);
                        you.setClickable(false);
                        them.setClickable(false);
                        share_public.setFocusable(false);
                        share_public.setClickable(false);
                        question_comment.setFocusable(false);
                        question_comment.setClickable(false);
                        question_comment.setEnabled(false);
                        boolean myResponse = false;
                        boolean expectedResponse = false;
                        // The comment shown is the other user's, while the switch still reflects
                        // the viewer's own answer visibility.
                        if (myResponses != null && !myResponses.isEmpty()) {
                            myResponse = myResponses.get(i).isResponse();
                            question_comment.setText(questionAndAnswers.getTheirComment());
                            share_public.setChecked(questionAndAnswers.isMyAnswerVisible());
                        } else {
                            if (choiceAndResponse.getResponse() != null) {
                                if (choiceAndResponse.getResponse().isResponse()) {
                                    myResponse = true; }
                            }

                                question_comment.setText(questionAndAnswers.getComment());
                            share_public.setChecked(questionAndAnswers.isVisible());
                        }
                        // The "them" column shows the other user's own answers, read with
                        // isResponse by row index, rather than any expected answers.
                        if (theirResponses != null && !theirResponses.isEmpty()) {
                            expectedResponse = theirResponses.get(i).isResponse();
                        }

                        // Listeners are attached as in the editable branch, but they only fire on
                        // programmatic changes because the boxes are not clickable.
                        if (myResponse) { mySelectedAnswer = you; }
                        you.setChecked(myResponse);
                        them.setChecked(expectedResponse);
                        you.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (mySelectedAnswer != null) { mySelectedAnswer.setChecked(false); }
                                if (compoundButton == mySelectedAnswer) {
                                    if (!b) { mySelectedAnswer = null; }
                                }else { mySelectedAnswer = (CheckBox) compoundButton; }

                                if (choiceAndResponse != null) {
                                    if (choiceAndResponse.getResponse() == null) { choiceAndResponse.createResponse(choiceAndResponse.getChoice()); }
                                    choiceAndResponse.getResponse().setResponse(b);
                                }
                            }
                        });

                        them.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (choiceAndResponse != null) {
                                    if (choiceAndResponse.getResponse() == null) { choiceAndResponse.createResponse(choiceAndResponse.getChoice()); }
                                    choiceAndResponse.getResponse().setExpectedResponse(b);
                                }

                            }
                        });

                        if (i < choices.size()-1) {
                            View divider = new View(getActivity());
                            divider.setBackgroundColor(getResources().getColor(R.color.divider_choices));
                            divider.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1));
                            answers_view.addView(divider);
                        }
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Ignored when the argument or its question is null. It merges with the current isMyProfile
     * before reading the choices and does not redraw anything, so the view picks it up only
     * through initResources.
     */
    public void setQuestionAndAnswer(CompatibilityQuestionAndAnswers questionAndAnswers) {
        if (questionAndAnswers != null) {
            if (questionAndAnswers.getQuestion() != null) {
                this.questionAndAnswers = questionAndAnswers;
                this.question = questionAndAnswers.getQuestion();
                questionAndAnswers.merge(isMyProfile);
                this.choices = questionAndAnswers.getChoiceAndResponses();
            }
        }
    }

    public void setMyProfile(boolean myProfile) {
        isMyProfile = myProfile;
    }

    /**
     * Validates the form first. When the data carries an "error" key, that message is toasted, or
     * a generic prompt if it is empty, and nothing is sent. Otherwise a progress dialog is shown
     * and the keyboard hidden before updateAnswer, which dismisses the dialog through
     * updateAnswerResult.
     */
    public void saveResponse() {
        try {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                JsonObject dataFromUi = getDataFromUi();

                if (dataFromUi != null) {
                    if (dataFromUi.get("error") != null) {

                        String error = dataFromUi.get("error").getAsString();
                        if (!TextUtils.isEmpty(error)) {
                            QutieApplication_.getInstance().showToast(error);
                        } else {
                            QutieApplication_.getInstance().showToast(R.string.provide_information);
                        }
                        return;
                    }
                    baseActivity.showProgressDialog(getString(R.string.progress_update_detail));
                    baseActivity.hideKeyboard();
                    updateAnswer(dataFromUi);
                } else {
                    QutieApplication_.getInstance().showToast(R.string.provide_information);
                }
            }
        } catch (Exception e) { }

    }


    /**
     * A null result stands for failure, since updateAnswer passes null when the request throws;
     * the progress dialog is dismissed in both cases.
     */
    public void updateAnswerResult(JsonObject result) {
        try {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                baseActivity.dismissProgressDialog();

                if (result != null) {
                    // profile_completeness is stored only when the server returns it, and popping
                    // the back stack closes the form after any successful update.
                    if (result.has("profile_completeness")) {
                        float profileCompleteness = result.get("profile_completeness").getAsFloat();
                        mPref.edit().profileCompleteness().put(profileCompleteness).apply();
                    }
                    baseActivity.getSupportFragmentManager().popBackStack();
                } else {
                    QutieApplication_.getInstance().showToast(R.string.update_answer_failed);
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Headers are set on the shared RestUtil before each call. Any exception, including a network
     * error, is turned into a null result rather than propagated.
     */
    public void updateAnswer(JsonObject data) {
        try {
            String token = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", token);
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            updateAnswerResult(mRestUtil.updateAnswer(question.getId(), data));
        } catch (Exception e) {
            updateAnswerResult(null);
        }
    }

    /**
     * Example: choice A with response true and expected false, B never toggled, C with response
     * false and expected true. A and C go into "responses" and B is skipped, both flags become
     * true, and the result is {"answer":{"comment":...,"isVisible":...,"responses":[A,C]}}. If no
     * "you" box is ticked, the result is only {"error":"Select your answer"}.
     */
    JsonObject getDataFromUi(){
        JsonObject data = new JsonObject();
        try {
            JsonObject answer = new JsonObject();
            String comment = question_comment.getText().toString();
            // An empty comment is sent as JSON null, not as an empty string.
            if (TextUtils.isEmpty(comment)) { answer.add("comment", JsonNull.INSTANCE); }
            else { answer.addProperty("comment", comment); }
            answer.addProperty("isVisible", share_public.isChecked());
            JsonArray responses = new JsonArray();

            boolean hasResponse = false;
            boolean hasExpectedResponse = false;
            // If choices is null this loop throws and the catch returns the object with neither an
            // "answer" nor an "error" key.
            for (CompatibilityQuestionAndAnswers.ChoiceAndResponse choiceAndResponse : choices) {
                if (choiceAndResponse.getResponse() != null) {
                    JsonObject field = new JsonObject();
                    field.addProperty("title", choiceAndResponse.getChoice());
                    field.addProperty("userResponse", choiceAndResponse.getResponse().isResponse());
                    field.addProperty("expectedResponse", choiceAndResponse.getResponse().isExpectedResponse());
                    responses.add(field);
                    if (choiceAndResponse.getResponse().isResponse()) { hasResponse = true; }
                    if (choiceAndResponse.getResponse().isExpectedResponse()) { hasExpectedResponse = true; }
                }
            }
            if (hasResponse && hasExpectedResponse) {
                answer.add("responses", responses);
                data.add("answer", answer);
            }
            // The "your answer" error is checked first, so with nothing ticked only that message
            // is reported.
            if (!hasResponse) { data.addProperty("error", "Select your answer"); }
            else if (!hasExpectedResponse) { data.addProperty("error", "Select at least one expected answer"); }
        } catch (Exception e) {}
        return data;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Crash reporting is registered on every resume, not just on the first.
        checkForCrashes();
    }

    private void checkForCrashes() {
        // Registers the HockeyApp crash manager with the application context, the app id from
        // Constants and a listener that supplies the contact value from Constants.
        CrashManager.register(getActivity().getApplication().getApplicationContext(), Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }
        });
    }

}
