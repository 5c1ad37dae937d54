/*
 * Gives a ViewPager one QuestionView per question. Each view is built fresh in instantiateItem
 * with the answer listener, its question and the my-profile flag, and is removed again in
 * destroyItem.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.elladex.qutie.listeners.OnQuestionAnsweredListener;
import com.elladex.qutie.modals.Question;
import com.elladex.qutie.views.QuestionView;

import java.util.ArrayList;

public class QuizAdapter extends PagerAdapter
{

	private Context					mContext;
	private LayoutInflater				mInflater;
	private ArrayList<Question>			mQuestionList;
	private OnQuestionAnsweredListener	mListener;
	/**
	 * Read only in instantiateItem, so pages already built keep the value they were given.
	 */
	private boolean					mIsMyProfile;

	/**
	 * @param isMyProfile
	 *            the mIsMyProfile to set
	 */
	public void setIsMyProfile(boolean isMyProfile)
	{
		this.mIsMyProfile = isMyProfile;
	}

	public QuizAdapter(Context context)
	{
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mQuestionList = new ArrayList<>();

	}

	public void setOnQuestionAnsweredListener(OnQuestionAnsweredListener listener)
	{
		this.mListener = listener;
	}

	public void setQuestionList(ArrayList<Question> questionList)
	{
		mQuestionList.clear();
		// Copies the given list into the held one, then notifies the pager of the new count.
		mQuestionList.addAll(questionList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mQuestionList != null ? mQuestionList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj)
	{
		return view == obj;
	}

	public Question getQuestion(int index)
	{
		// An index at or past the end gives null instead of throwing.
		if (index < mQuestionList.size())
		{
			return mQuestionList.get(index);
		}
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		// The listener is passed at construction, so setOnQuestionAnsweredListener affects only
		// pages built after it is called.
		QuestionView view = new QuestionView(mContext, null, mListener);
		view.setQuestion(mQuestionList.get(position));
		view.setIsMyProfile(mIsMyProfile);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((QuestionView) object);
	}

}
