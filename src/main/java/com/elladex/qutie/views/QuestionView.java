/*
 * Shows one yes/no question with two image buttons whose backgrounds mark the stored answer:
 * purple for the chosen side, grey for the other. setQuestion paints the buttons from the
 * Question's state, while the click handlers repaint at once and pass the tap to the listener.
 * Taps do anything only after setIsMyProfile(true); otherwise the view only displays. In edit mode
 * setQuestion must run before any tap, because the handlers read mQuestion.
 */
package com.elladex.qutie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.qutie.R;
import com.elladex.qutie.listeners.OnQuestionAnsweredListener;
import com.elladex.qutie.modals.Question;

public class QuestionView extends RelativeLayout {
    Question mQuestion;
    ImageView mIvYes;
    ImageView mIvNo;
    TextView mTvQuestion;
    OnQuestionAnsweredListener mListener;
    private boolean mIsMyProfile;

    public QuestionView(Context context, AttributeSet attrs, OnQuestionAnsweredListener listener) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.quiz_item, this);

        mIvYes = (ImageView) findViewById(R.id.iv_yes);
        mIvNo = (ImageView) findViewById(R.id.iv_no);
        mTvQuestion = (TextView) findViewById(R.id.tvQuestion);
        mListener = listener;

        mIvNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paints No as chosen first, then greys both if No was already the stored answer.
                // The listener receives false in either case, so it must tell a fresh pick from a
                // repeat by the Question's state.
                if (mIsMyProfile) {
                    mIvYes.setBackgroundResource(R.drawable.drawable_rounded_sqaure_grey);
                    mIvNo.setBackgroundResource(R.drawable.drawable_rounded_sqaure_purple);

                    // Tapping the already chosen answer clears the selection
                    if (mQuestion.isAnswered() && !mQuestion.getAnswer()) {
                        mIvNo.setBackgroundResource(R.drawable.drawable_rounded_sqaure_grey);
                        mIvYes.setBackgroundResource(R.drawable.drawable_rounded_sqaure_grey);
                    }
                    mListener.onAnswerReceived(false, mQuestion);
                }
            }
        });

        mIvYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the No handler: a first tap marks Yes purple, a tap on an already stored
                // yes greys both, and true is reported each time.
                if (mIsMyProfile) {
                    mIvNo.setBackgroundResource(R.drawable.drawable_rounded_sqaure_grey);
                    mIvYes.setBackgroundResource(R.drawable.drawable_rounded_sqaure_purple);

                    // Tapping the already chosen answer clears the selection
                    if (mQuestion.isAnswered() && mQuestion.getAnswer()) {
                        mIvNo.setBackgroundResource(R.drawable.drawable_rounded_sqaure_grey);
                        mIvYes.setBackgroundResource(R.drawable.drawable_rounded_sqaure_grey);
                    }
                    mListener.onAnswerReceived(true, mQuestion);
                }
            }
        });
    }

    public void setIsMyProfile(boolean isMyProfile) {
        mIsMyProfile = isMyProfile;
    }

    public void setQuestion(Question question) {
        mQuestion = question;
        // A null question leaves the text and backgrounds showing whatever the previous question
        // set.
        if (question != null) {
            mTvQuestion.setText(question.getQuestion());

            // Unanswered questions show both buttons grey, so grey on both sides means no answer,
            // both here and after a clearing tap.
            if (mQuestion.isAnswered()) {
                if (mQuestion.getAnswer()) {
                    mIvNo.setBackgroundResource(R.drawable.drawable_rounded_sqaure_grey);
                    mIvYes.setBackgroundResource(R.drawable.drawable_rounded_sqaure_purple);
                } else {
                    mIvNo.setBackgroundResource(R.drawable.drawable_rounded_sqaure_purple);
                    mIvYes.setBackgroundResource(R.drawable.drawable_rounded_sqaure_grey);
                }
            } else {
                mIvNo.setBackgroundResource(R.drawable.drawable_rounded_sqaure_grey);
                mIvYes.setBackgroundResource(R.drawable.drawable_rounded_sqaure_grey);
            }
        }
    }
}
