/*
 * Builds one row per compatibility question, comparing the answer chosen by the current user with
 * the other user's answer. getView finds the other user's chosen response, then scans my responses
 * both for my chosen answer and for whether their answer matches any of my expected ones; that
 * match picks the answer colour. A row stays collapsed unless their answer is visible and both
 * answers are non-empty. My avatar comes from setProfileUrl or else the response's own info,
 * theirs from the response, and their answer is swapped for a label when isMyAnswerVisible is
 * false.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.CompatibilityQuestionAndAnswers;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.response.CompatibilityQuestionsAnswersResponse;

import java.util.ArrayList;

public class CompatibilityQuestionsAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Kept after construction because getView reads both users' info from it; with a null response
     * the list stays null and the adapter reports no rows.
     */
    private CompatibilityQuestionsAnswersResponse mQuestionsAnswersResponse;
    private ArrayList<CompatibilityQuestionAndAnswers> mQuestionsAndAnswers;
    /**
     * The current user's avatar URL; once it is non-empty, whether from setProfileUrl or from the
     * first fully shown row, it is reused for every later row.
     */
    private String imageUrl;

    public CompatibilityQuestionsAdapter(Context context, LayoutInflater inflater,
                                         CompatibilityQuestionsAnswersResponse questionsAnswersResponse) {
        this.mInflater = inflater;
        mContext = context;
        mQuestionsAnswersResponse = questionsAnswersResponse;
        if (questionsAnswersResponse != null)
            mQuestionsAndAnswers = questionsAnswersResponse.getQuestionsAndAnswers();
    }

    /**
     * A later call affects only rows bound after it; without any call, getView fills the URL from
     * getMyInfo.
     */
    public void setProfileUrl(String profileUrl) {
        this.imageUrl = profileUrl;
    }

    @Override
    public int getCount() {
        return mQuestionsAndAnswers != null ? mQuestionsAndAnswers.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mQuestionsAndAnswers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // New rows get their views looked up once and stored in the tag; recycled rows take the
        // stored holder back.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.compatibility_question, viewGroup, false);
            holder.compatibility_text = view.findViewById(R.id.compatibility_text);
            holder.comment_you = view.findViewById(R.id.comment_you);
            holder.answer_you = view.findViewById(R.id.answer_you);
            holder.responses_you = view.findViewById(R.id.response_you);
            holder.image_you = view.findViewById(R.id.image_you);
            holder.comment_them = view.findViewById(R.id.comment_them);
            holder.answer_them = view.findViewById(R.id.answer_them);
            holder.responses_them = view.findViewById(R.id.response_them);
            holder.image_them = view.findViewById(R.id.image_them);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        CompatibilityQuestionAndAnswers questionAnswer = (CompatibilityQuestionAndAnswers)getItem(i);
        holder.compatibility_text.setText(questionAnswer.getQuestion().getTitle());

        // With their answer hidden both response rows are hidden, as in a new row, so a recycled
        // row does not keep the previous question's answers.
        if (!questionAnswer.isTheirAnswerVisible()) {
            holder.responses_them.setVisibility(View.GONE);
            holder.responses_you.setVisibility(View.GONE);
            return view;
        }

        ArrayList<CompatibilityQuestionAndAnswers.Response> theirResponses = questionAnswer.getTheirResponses();
        String theirAnswer = null;
        // Only the first response flagged as chosen counts as their answer; if none is flagged,
        // theirAnswer stays null.
        for (CompatibilityQuestionAndAnswers.Response response : theirResponses) {
            if (response.isResponse()) {
                theirAnswer = response.getTitle(); //Answer that other user selected as his
                break;
            }
        }

        ArrayList<CompatibilityQuestionAndAnswers.Response> myResponses = questionAnswer.getMyResponses();
        String yourAnswer = null; //Answer that we selected as our
        boolean isResponseExpected = false; //Indicates if we selected the same answer as the other user,
        //which was one of our expected answers
        for (CompatibilityQuestionAndAnswers.Response response : myResponses) {
            // Unlike the loop above, this one does not stop early, so if several of my responses
            // are flagged as chosen, the last one wins.
            if (response.isExpectedResponse()) {
                // equalsIgnoreCase(null) is false, so when they have no answer no match is found;
                // the titles "Yes" and "yes" would count as a match.
                if (response.getTitle().equalsIgnoreCase(theirAnswer))
                    isResponseExpected = true;
            }
            if (response.isResponse()) {
                yourAnswer = response.getTitle();
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing answer on either side collapses
        // the row just as a hidden answer does.
        if (TextUtils.isEmpty(theirAnswer) || TextUtils.isEmpty(yourAnswer)) {
            holder.responses_them.setVisibility(View.GONE);
            holder.responses_you.setVisibility(View.GONE);
            return view;
        }

        if (isResponseExpected) {
            // Both answers share one colour: event_title_color on a match, login_btn_bg otherwise.
            holder.answer_you.setTextColor(mContext.getResources().getColor(R.color.event_title_color));
            holder.answer_them.setTextColor(mContext.getResources().getColor(R.color.event_title_color));
        } else {
            holder.answer_you.setTextColor(mContext.getResources().getColor(R.color.login_btn_bg));
            holder.answer_them.setTextColor(mContext.getResources().getColor(R.color.login_btn_bg));
        }
        String yourComment = questionAnswer.getMyComment();
        if (!TextUtils.isEmpty(yourComment)) {
            // The comment is inserted into the comment_placeholder format string from resources.
            holder.comment_you.setText(String.format(mContext.getString(R.string.comment_placeholder), yourComment));
            holder.comment_you.setVisibility(View.VISIBLE);
        } else
            holder.comment_you.setVisibility(View.GONE);
        holder.answer_you.setText(yourAnswer);
        holder.answer_you.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(imageUrl)) {
            //If we don't have profile image yet, get it from the response
            UserCard myUserInfo = mQuestionsAnswersResponse.getMyInfo();
            if (myUserInfo != null)
                imageUrl = myUserInfo.getDefaultImageUrl();
        }
        // The avatar is centre-cropped with a cross-fade, and R.drawable.avatar shows as the
        // placeholder while it loads.
        Glide.with(mContext)
                .load(imageUrl)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.avatar).into(holder.image_you);
        holder.responses_you.setVisibility(View.VISIBLE);
        holder.responses_them.setVisibility(View.VISIBLE);

        String theirImageUrl = null;
        // The other user's avatar URL is looked up again on every bind and left null when the
        // response has no info for them.
        UserCard theirUserInfo = mQuestionsAnswersResponse.getTheirInfo();
        if (theirUserInfo != null)
            theirImageUrl = theirUserInfo.getDefaultImageUrl();
        Glide.with(mContext)
                .load(theirImageUrl)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.avatar).into(holder.image_them);
        // When this is false, the other user's answer and comment are hidden, and answer_them
        // shows the label_answer_public_to_view string in color_primary instead, overriding the
        // colour set above.
        if (questionAnswer.isMyAnswerVisible()) {
            String theirComment = questionAnswer.getTheirComment();
            if (!TextUtils.isEmpty(theirComment)) {
                holder.comment_them.setText(String.format(mContext.getString(R.string.comment_placeholder), theirComment));
                holder.comment_them.setVisibility(View.VISIBLE);
            } else
                holder.comment_them.setVisibility(View.GONE);
            holder.answer_them.setText(theirAnswer);
            holder.answer_them.setTextColor(
                    mContext.getResources().getColor(isResponseExpected
                            ? R.color.event_title_color
                            : R.color.login_btn_bg));
            holder.answer_them.setVisibility(View.VISIBLE);
        } else {
            holder.answer_them.setVisibility(View.VISIBLE);
            holder.answer_them.setTextColor(mContext.getResources().getColor(R.color.color_primary));
            holder.answer_them.setText(R.string.label_answer_public_to_view);
            holder.comment_them.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        TextView compatibility_text;
        TextView comment_you;
        TextView answer_you;
        LinearLayout responses_you;
        ImageView image_you;
        TextView comment_them;
        TextView answer_them;
        LinearLayout responses_them;
        ImageView image_them;
    }
}
