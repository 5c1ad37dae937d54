/*
 * Shows a readiness quiz of boolean answers in a ViewPager, for the signed-in user's own profile
 * or for another profile with footer and label hidden, and uploads the answers. onViewsCreated
 * prepares the progress dialog, fetches questions if the adapter is still empty, and binds the
 * pager and its indicator. Each answer from the adapter arrives in onAnswerReceived. It records
 * the answer in mUpdatedQuestions and either advances the pager or, once every question has an
 * entry, calls updateAnswers. On success the returned profile completeness is saved and finish
 * either continues sign-up or pops back.
 */
package com.elladex.qutie.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.QuizAdapter;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.listeners.OnQuestionAnsweredListener;
import com.elladex.qutie.modals.Question;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.ReadinessQuizAnswerResponse;
import com.elladex.qutie.rest.response.ReadinessResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.HomeScreen;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.views.ExtendedViewPageIndicator;
import com.elladex.qutie.views.IndeterminateProgressView;

import java.util.ArrayList;
import java.util.HashMap;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.springframework.web.client.HttpClientErrorException;

public class ReadinessQuizFragment extends Fragment implements
		OnQuestionAnsweredListener {
	IndeterminateProgressView mProgress;
	QuizAdapter mAdapter;

	RelativeLayout mRootCtr;

	ViewPager mViewPager;
	TextView mTvErr;
	View footer;
	View label;
	ExtendedViewPageIndicator mCirclePageIndicator;
	/**
	 * Keyed by question id, so repeated answers to one question count once. Its size is compared
	 * with the adapter's page count to tell when every question has been touched. A cleared answer
	 * keeps its entry.
	 */
	private HashMap<String, Question> mUpdatedQuestions;

	PreferenceHelper_ mPref;

	RestUtil mRest;
	private ProgressDialog mProgressDialog;

	private String mProfileId;
	private boolean mIsMyProfile;
	private static final String TAG = "Readiness_Quiz";

	/**
	 * Set by any answer, including one that clears a choice; onSkipQuiz uploads only when it is
	 * true.
	 */
	boolean mModified;

	public void setProfileId(String profileId) {
		this.mProfileId = profileId;
	}

	/**
	 * Call before onCreate, which copies the flag into the adapter; onViewsCreated and
	 * fetchQuestions read it again later.
	 */
	public void setIsMyProfile(boolean isMyProfile) {
		this.mIsMyProfile = isMyProfile;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new QuizAdapter(getActivity());
		mAdapter.setOnQuestionAnsweredListener(this);
		mAdapter.setIsMyProfile(mIsMyProfile);
		mUpdatedQuestions = new HashMap<String, Question>();
	}

	public void showCustomProgressDialog(CharSequence string) {
		// An already showing dialog keeps its current message. mProgressDialog exists only after
		// onViewsCreated, so neither dialog method may be called earlier.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(string);
		}
		mProgressDialog.show();
	}

	public void dismissCustomProgressDialog() {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void onViewsCreated() {
		setupActionBar();
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog
				.setMessage(getActivity().getResources().getString(
						R.string.loading));
		mProgressDialog.getWindow().setGravity(Gravity.BOTTOM);
		mProgressDialog.setCancelable(false);
		// The adapter is created in onCreate and outlives the view, so a recreated view reuses
		// loaded questions instead of fetching again.
		if (mAdapter.getCount() == 0)
			fetchQuestions();
		mViewPager.setAdapter(mAdapter);

		if (mIsMyProfile) {
			footer.setVisibility(View.VISIBLE);
			label.setVisibility(View.VISIBLE);
		} else {
			footer.setVisibility(View.INVISIBLE);
			label.setVisibility(View.INVISIBLE);
		}
		initializeIndicator();
	}

	private void initializeIndicator() {
		mCirclePageIndicator.setStrokeColor(getResources().getColor(
				R.color.indicator_fill));
		mCirclePageIndicator.setFillColor(getResources().getColor(
				R.color.color_secondary));
		mCirclePageIndicator.setPageColor(getResources().getColor(
				R.color.indicator_fill));
		mCirclePageIndicator.setStrokeWidth(5f);
		mCirclePageIndicator.setRadius(8f);
		mCirclePageIndicator.setCentered(true);
		mCirclePageIndicator.setViewPager(mViewPager);
	}

	protected void fetchQuestions() {
		try {
			// The stored access token is set as a bearer Authorization header on the shared REST
			// helper before each request.
			String token = "Bearer " + mPref.accessToken().get();
			mRest.setHeader("Authorization", token);
			ReadinessResponse response = null;
			// The own quiz is fetched without an id; another user's quiz is fetched by mProfileId.
			if (mIsMyProfile)
				response = mRest.fetchReadinessQuiz();
			else
				response = mRest.fetchReadinessQuiz(mProfileId);
			// A null response, a null list or an empty list is all reported as no questions.
			if (response != null && response.getQuestionList() != null
					&& response.getQuestionList().size() > 0) {
				showQuestions(response.getQuestionList());
			} else
				onFetchFailed(getResources().getString(R.string.no_questions));
		} catch (Exception e) {
			String jsonErr = null;
			// A client error body is parsed as JSON and its "err" field becomes the message. An
			// empty body, a body that is not an object, or one without "err" ends in the inner
			// catch with the generic message.
			if (e instanceof HttpClientErrorException) {
				try {
					jsonErr = ((HttpClientErrorException) e)
							.getResponseBodyAsString();
					if (TextUtils.isEmpty(jsonErr))
						jsonErr = "An unknown error has occurred. please try again later";

					JsonElement element = new JsonParser().parse(jsonErr);
					jsonErr = element.getAsJsonObject().get("err").getAsString();
					onFetchFailed(jsonErr);
				} catch (Exception e1) {
					e1.printStackTrace();
					onFetchFailed("An unknown error has occurred. please try again later");
				}
			} else {
				e.printStackTrace();
				onFetchFailed("An unknown error has occurred. please try again later");
			}
		}
	}

	private ArrayList<Question> getQuestionList(Question[] questionArr) {
		ArrayList<Question> list = new ArrayList<Question>();
		for (Question q : questionArr)
			list.add(q);
		return list;
	}

	protected void onFetchFailed(String string) {
		// The toast is shown even when detached; the view changes are skipped once the fragment
		// has no activity.
		QutieApplication_.getInstance().showToast(string);
		if (getActivity() != null) {
			mProgress.setVisibility(View.GONE);
			mTvErr.setVisibility(View.VISIBLE);
			mRootCtr.setVisibility(View.GONE);
		}
	}

	protected void onSkipQuiz() {
		// With changes, finish runs later from onUpdateSuccess; without them the quiz is left at
		// once.
		if (mModified) {
			showCustomProgressDialog(getResources().getString(
					R.string.update_answers));
			updateAnswers();
		} else {
			finish();
		}
	}

	protected void showQuestions(ArrayList<Question> questionList) {
		if (getActivity() != null) {
			mProgress.setVisibility(View.GONE);
			mTvErr.setVisibility(View.GONE);
			mRootCtr.setVisibility(View.VISIBLE);
			mAdapter.setQuestionList(questionList);
			// Setting the adapter again makes the pager rebuild its pages from the new list.
			mViewPager.setAdapter(mAdapter);
		}
	}

	private void setupActionBar() {
		// The host must be an AppCompatActivity, or this cast throws.
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		if (activity != null) {
			if (activity.getSupportActionBar() != null) {
				activity.getSupportActionBar().show();
				activity.getSupportActionBar().setTitle(
						getResources().getString(R.string.quiz));
			}
		}
	}

	@Override
	public void onAnswerReceived(boolean answer, Question question) {
		mModified = true;
		// Choosing the same answer again clears it
		if (question.isAnswered() && question.getAnswer() == answer) {
			question.undoAnswer();
		} else {
			question.setAnswer(answer);
		}
		mUpdatedQuestions.put(question.getId(), question);

		// Example: with 5 pages, the fifth distinct question id starts the upload, even if one of
		// those answers was cleared. Until then the pager moves one page forward, but never past
		// the last page.
		if (mUpdatedQuestions.size() == mAdapter.getCount()) {
			showCustomProgressDialog(getResources().getString(
					R.string.update_answers));
			updateAnswers();
		} else {
			if (mViewPager.getCurrentItem() + 1 < mAdapter.getCount()) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			}
		}
	}

	protected void updateAnswers() {
		try {
			mRest.setHeader("Content-Type", "application/json;charset=UTF-8");
			String token = "Bearer " + mPref.accessToken().get();
			mRest.setHeader("Authorization", token);
			JsonArray quiz = new JsonArray();

			// Only answered questions are sent, each in its own JSON form, inside a body of the
			// shape {"quiz": [...]}.
			for ( int i = 0; i < mAdapter.getCount(); i++ ) {
				Question question = mAdapter.getQuestion(i);
				if (question != null && question.isAnswered())
					quiz.add(question.getAsJsonElement());
			}
			JsonObject object = new JsonObject();
			object.add("quiz", quiz);
			ReadinessQuizAnswerResponse response = mRest
					.updateReadinessQuiz(object);
			// A response that is not successful is reported as a failure with the server's error.
			if (response.isSuccess()) {
				onUpdateSuccess(response);
			} else {
				onUpdateFailure(!TextUtils.isEmpty(response.getError()) ? response.getError() : "An unknown error has occurred. please try again later");
			}
		} catch (Exception e) {
			String jsonErr = null;
			if (e instanceof HttpClientErrorException) {
				try {
					jsonErr = ((HttpClientErrorException) e)
							.getResponseBodyAsString();
					if (TextUtils.isEmpty(jsonErr))
						jsonErr = "An unknown error has occurred. please try again later";

					JsonElement element = new JsonParser().parse(jsonErr);
					jsonErr = element.getAsJsonObject().get("err").getAsString();
					onUpdateFailure(jsonErr);
				} catch (Exception e1) {
					e1.printStackTrace();
					onUpdateFailure("An unknown error has occurred. please try again later");
				}
			} else {
				e.printStackTrace();
				onUpdateFailure("An unknown error has occurred. please try again later");
			}
		}
	}

	protected void onUpdateFailure(String string) {
		dismissCustomProgressDialog();
		QutieApplication_.getInstance().showToast(string);
	}

	protected void onUpdateSuccess(ReadinessQuizAnswerResponse response) {
		// Completeness is saved before the dialog closes and finish leaves the screen.
		mPref.edit().profileCompleteness()
				.put(response.getProfileCompleteness()).apply();
		dismissCustomProgressDialog();
		QutieApplication_.getInstance().showToast(
				R.string.update_answers_success);
		finish();
	}

	private void finish() {
		// Outside HomeScreen the quiz is marked taken. If the promotion flag is unset, the
		// promotions fragment loads with tag "signup"; otherwise sign-up is marked complete and
		// HomeScreen replaces the current activity. Inside HomeScreen the back stack is popped
		// instead.
		if (!(getActivity() instanceof HomeScreen)) {
			mPref.edit().isQuizTaken().put(true).apply();
			if (!mPref.promotion().get()) {
				BaseActivity activity = (BaseActivity) getActivity();
				if (activity != null) {
					activity.loadFragment(new FragmentPromotions_(), false,
							"signup");
				}
			} else {
				mPref.edit().signUpFlowComplete().put(true).apply();
				HomeScreen_.intent(this).start();
				getActivity().finish();
			}
		} else {
			if (getActivity() != null) {
				getActivity().getSupportFragmentManager()
						.popBackStack();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers the crash manager on every resume, with the app id and contact address from
		// Constants.
		checkForCrashes();
	}

	private void checkForCrashes() {
		CrashManager.register(getActivity().getApplication().getApplicationContext(),
				Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
					@Override
					public String getContact() {
						return Constants.USER_EMAIL;
					}
				});
	}
}
