/*
 * Reuses the parent's list handling but draws each question as it appears on the current user's
 * own profile: the title, an optional comment and a list of the expected responses. Only expected
 * responses are listed, and any that is also flagged as the chosen response is underlined. The
 * parent's avatar and answer-comparison logic and its setProfileUrl value play no part in these
 * rows.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.CompatibilityQuestionAndAnswers;
import com.elladex.qutie.rest.response.CompatibilityQuestionsAnswersResponse;

import java.util.ArrayList;

public class CompatibilityQuestionsMyProfileAdapter extends CompatibilityQuestionsAdapter {

    public CompatibilityQuestionsMyProfileAdapter(Context context, LayoutInflater inflater,
                                         CompatibilityQuestionsAnswersResponse questionsAnswersResponse) {
        super(context, inflater, questionsAnswersResponse);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // This nested ViewHolder is separate from the parent's private one and matches the
        // compatibility_my_question layout.
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.compatibility_my_question, viewGroup, false);
            holder.title = view.findViewById(R.id.compatibility_text);
            holder.comment = view.findViewById(R.id.comment);
            holder.answers = view.findViewById(R.id.compatibility_answers);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        CompatibilityQuestionAndAnswers questionAnswer = (CompatibilityQuestionAndAnswers)getItem(i);
        holder.title.setText(questionAnswer.getQuestion().getTitle());

        // The comment comes from getComment, not from getMyComment as in the parent.
        String yourComment = questionAnswer.getComment();
        if (TextUtils.isEmpty(yourComment))
            holder.comment.setVisibility(View.GONE);
        else {
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(String.format(mContext.getString(R.string.comment_placeholder), yourComment));
        }

        ArrayList<CompatibilityQuestionAndAnswers.Response> myResponses = questionAnswer.getResponses();
        // Clearing first keeps a recycled row from adding this question's answers after those of
        // the question it showed before.
        holder.answers.removeAllViews();
        for (CompatibilityQuestionAndAnswers.Response response : myResponses) {
            if (response.isExpectedResponse()) {
                // Inflating with a null parent drops the item's root layout parameters, so addView
                // gives it the LinearLayout's default ones.
                TextView answerText = (TextView)mInflater.inflate(R.layout.answer_item, null);
                String titleString = String.format(mContext.getString(R.string.answer_placeholder), response.getTitle());
                if (response.isResponse()) {
                    SpannableString spannableString = new SpannableString(titleString);
                    // The underline spans the whole formatted text, placeholder wording included,
                    // from index 0 to its length.
                    spannableString.setSpan(new UnderlineSpan(), 0, titleString.length(), 0);
                    answerText.setText(spannableString);
                } else
                    answerText.setText(titleString);
                if (response.isExpectedResponse())
                    answerText.setTextColor(mContext.getResources().getColor(R.color.color_primary));
                else
                    answerText.setTextColor(mContext.getResources().getColor(R.color.event_sub_text));
                holder.answers.addView(answerText);
            }
        }

        return view;
    }

    private class ViewHolder {
        TextView title;
        TextView comment;
        LinearLayout answers;
    }
}
