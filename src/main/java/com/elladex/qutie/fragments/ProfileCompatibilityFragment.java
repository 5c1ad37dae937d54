/*
 * Drives a profile's compatibility screen in steps: initResources shows the spinner and starts
 * fetchCategories, a tapped category sets the title and starts fetchQuestions, and a tapped
 * question opens CompatibilityFormFragment_. Fetches set the bearer token and JSON content type on
 * the shared REST client, then report through showCategories, showQuestions or onFetchFailed,
 * which the AndroidAnnotations subclass runs on the main thread. mIsMyProfile chooses both the
 * questions endpoint and the list adapter, and mProfileId is sent only when the profile is another
 * member's.
 */
package com.elladex.qutie.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elladex.qutie.R;
import com.elladex.qutie.adapters.CompatibilityListAdapter;
import com.elladex.qutie.adapters.CompatibilityQuestionsAdapter;
import com.elladex.qutie.adapters.CompatibilityQuestionsMyProfileAdapter;
import com.elladex.qutie.modals.CompatibilityCategory;
import com.elladex.qutie.modals.CompatibilityQuestionAndAnswers;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.CompatibilityCategoryResponse;
import com.elladex.qutie.rest.response.CompatibilityQuestionsAnswersResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * The Compatibility page of a profile: the readiness quiz, the question categories and, for a
 * chosen category, its questions with the answers (mine, or another member's beside mine). A
 * question opens its answer form.
 */
@EFragment(R.layout.fragment_profile_compatibility)
public class ProfileCompatibilityFragment extends Fragment {

    @ViewById(R.id.category_title)
    TextView mCategoryTitle;
    @ViewById(R.id.categories)
    ListView mCategoriesList;
    @ViewById(R.id.questions)
    ListView mQuestionsList;
    @ViewById(R.id.progress)
    View mProgress;
    @ViewById(R.id.err)
    View mErr;

    @Pref
    PreferenceHelper_ mPref;

    @RestService
    RestUtil mRestUtil;

    /**
     * Plain fields rather than fragment arguments; they are set through the setters and read on
     * clicks and fetches, so they must be set before those run.
     */
    private String mProfileId;
    private boolean mIsMyProfile;

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    public void setIsMyProfile(boolean isMyProfile) {
        mIsMyProfile = isMyProfile;
    }

    @AfterViews
    void initResources() {
        mCategoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is cast to CompatibilityCategory; its title replaces the header
                // and its id drives the questions fetch.
                CompatibilityCategory category = (CompatibilityCategory) parent.getItemAtPosition(position);
                mCategoryTitle.setText(category.getTitle());
                // The spinner goes on and any earlier error view is hidden before the new fetch
                // starts.
                showProgress();
                fetchQuestions(category.getId());
            }
        });
        mQuestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openForm((CompatibilityQuestionAndAnswers) parent.getItemAtPosition(position));
            }
        });
        showProgress();
        fetchCategories();
    }

    private void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
        mErr.setVisibility(View.GONE);
    }

    @Background
    void fetchCategories() {
        try {
            setHeaders();
            CompatibilityCategoryResponse response = mRestUtil.getCompatibilityCategories();
            // Three failure cases are treated alike: no response, an unsuccessful flag or a null
            // category list all show the error view, as does any exception from the request.
            if (response != null && response.isSuccess() && response.getCategories() != null) {
                showCategories(response.getCategories());
            } else {
                onFetchFailed();
            }
        } catch (Exception e) {
            onFetchFailed();
        }
    }

    @Background
    void fetchQuestions(String categoryId) {
        try {
            setHeaders();
            // My own profile uses the endpoint that takes only the category; another member's uses
            // the variant that also takes mProfileId.
            CompatibilityQuestionsAnswersResponse response = mIsMyProfile
                    ? mRestUtil.getCompatibilityQuestionsAndAnswers(categoryId)
                    : mRestUtil.getCompatibilityOthersQuestionsAndAnswers(categoryId, mProfileId);
            if (response != null && response.isSuccess() && response.getQuestionsAndAnswers() != null) {
                showQuestions(response);
            } else {
                onFetchFailed();
            }
        } catch (Exception e) {
            onFetchFailed();
        }
    }

    private void setHeaders() {
        // The token is read from preferences on every call, so one stored since the last request
        // is used on the next fetch.
        mRestUtil.setHeader("Authorization", "Bearer " + mPref.accessToken().get());
        mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
    }

    @UiThread
    void showCategories(ArrayList<CompatibilityCategory> categories) {
        // A result can arrive after onDestroyView has cleared the bound fields; this check drops
        // it instead of touching a view that is gone.
        if (mCategoriesList == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        mCategoriesList.setAdapter(new CompatibilityListAdapter(getLayoutInflater(), categories));
    }

    @UiThread
    void showQuestions(CompatibilityQuestionsAnswersResponse response) {
        if (mQuestionsList == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        // Adapter choice follows the same flag as the endpoint, so the rows match the shape of the
        // answers fetched.
        mQuestionsList.setAdapter(mIsMyProfile
                ? new CompatibilityQuestionsMyProfileAdapter(getActivity(), getLayoutInflater(), response)
                : new CompatibilityQuestionsAdapter(getActivity(), getLayoutInflater(), response));
        // Swaps the category list for the questions list; onCategoryTitle reverses this swap.
        mCategoriesList.setVisibility(View.GONE);
        mQuestionsList.setVisibility(View.VISIBLE);
    }

    @UiThread
    void onFetchFailed() {
        // Checking mProgress covers mErr too, because the subclass clears both in onDestroyView.
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
            mErr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back from a category's questions to the category list.
     */
    @Click(R.id.category_title)
    void onCategoryTitle() {
        // Does nothing while the category list is already showing, so tapping the header there
        // neither resets nor refetches.
        if (mQuestionsList.getVisibility() == View.VISIBLE) {
            mCategoryTitle.setText(R.string.compatibility_categories);
            mQuestionsList.setVisibility(View.GONE);
            mCategoriesList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * My quiz to answer, or another member's answers to read.
     */
    @Click(R.id.readiness_quiz)
    void onReadinessQuiz() {
        // getActivity is null once the fragment is detached, and the tap is then ignored; the host
        // must be a BaseActivity for the cast to succeed.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            ReadinessQuizFragment_ fragment = new ReadinessQuizFragment_();
            // The quiz receives the same own-profile flag and profile id that this page was given.
            fragment.setIsMyProfile(mIsMyProfile);
            fragment.setProfileId(mProfileId);
            activity.loadFragment(fragment, true, "quiz");
        }
    }

    private void openForm(CompatibilityQuestionAndAnswers questionAndAnswers) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            CompatibilityFormFragment_ fragment = new CompatibilityFormFragment_();
            // The form gets the own-profile flag and the tapped question with its answers, taken
            // as is from the list adapter.
            fragment.setMyProfile(mIsMyProfile);
            fragment.setQuestionAndAnswer(questionAndAnswers);
            activity.loadFragment(fragment, true, "compatibility");
        }
    }
}
