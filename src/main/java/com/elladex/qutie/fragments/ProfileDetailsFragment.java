/*
 * Each time its view is created, shows a profile's details as rows, redrawing cached Details or,
 * if none are cached yet, fetching them. The fetch uses the signed-in member's own endpoint or,
 * for someone else, the profile id. It runs off the UI thread and ends in showDetails, which
 * caches and renders, or in onFetchFailed, which swaps the progress view for the error view.
 * setProfileId and setIsMyProfile must be called before the view is created, since the fetch reads
 * them.
 */
package com.elladex.qutie.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.Details;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.DetailsResponse;
import com.elladex.qutie.utils.PreferenceHelper_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * The Details page of a profile: one labelled row a detail, mine or another member's.
 */
@EFragment(R.layout.fragment_profile_details)
public class ProfileDetailsFragment extends Fragment {

    @ViewById(R.id.details_list)
    LinearLayout mDetailsList;
    @ViewById(R.id.progress)
    View mProgress;
    @ViewById(R.id.err)
    View mErr;

    @Pref
    PreferenceHelper_ mPref;

    /**
     * Assigned as a RestUtil_ by the subclass in init_, before any fetch can run.
     */
    @RestService
    RestUtil mRestUtil;

    private String mProfileId;
    private boolean mIsMyProfile;
    /**
     * The last details received. It is kept across view destruction, so a returning view redraws
     * without a new request.
     */
    private Details mDetails;

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    public void setIsMyProfile(boolean isMyProfile) {
        mIsMyProfile = isMyProfile;
    }

    @AfterViews
    void initResources() {
        if (mDetails != null) {
            showDetails(mDetails);
        } else {
            fetchDetails();
        }
    }

    @Background
    void fetchDetails() {
        try {
            mRestUtil.setHeader("Authorization", "Bearer " + mPref.accessToken().get());
            // mProfileId is read only when the profile belongs to another member.
            DetailsResponse response = mIsMyProfile ? mRestUtil.fetchMyProfileDetails()
                    : mRestUtil.fetchUserProfileDetails(mProfileId);
            // A null response, a response not marked successful and a response without details all
            // count as failure.
            if (response != null && response.isSuccess() && response.getDetails() != null) {
                showDetails(response.getDetails());
            } else {
                onFetchFailed();
            }
        } catch (Exception e) {
            onFetchFailed();
        }
    }

    @UiThread
    void onFetchFailed() {
        // A null list means the view is gone, so the progress and error views are left alone.
        if (mDetailsList != null) {
            mProgress.setVisibility(View.GONE);
            mErr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows follow the order of the profile_detail_labels array; an empty value reads "Not
     * Available".
     */
    @UiThread
    void showDetails(Details details) {
        mDetails = details;
        // The details are stored before this check, so a result that arrives while the view is
        // gone is drawn when the next view is created.
        if (mDetailsList == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        mErr.setVisibility(View.GONE);
        // Clears earlier rows, so repeated calls do not stack duplicates.
        mDetailsList.removeAllViews();
        String[] labels = getResources().getStringArray(R.array.profile_detail_labels);
        // Sixteen values in the order the label array expects. A longer label array throws on
        // indexing, and a shorter one drops the trailing values.
        String[] values = {details.getRelationshipPreference(), details.getReligion(), details.getHivStatus(),
                details.getBodyType(), details.getSmoking(), details.getZodiacSign(), details.getBodyHair(),
                details.getEyeColor(), details.getHeight(), details.getHairColor(), details.getDrugs(),
                details.getEthnicity(), details.getEducation(), details.getIncome(), details.getChildren(),
                details.getAlcohol()};
        for (int i = 0; i < labels.length; i++) {
            // Inflated against the list to get its layout parameters, but attached only by addView
            // below.
            View row = getLayoutInflater().inflate(R.layout.profile_detail_item, mDetailsList, false);
            ((TextView) row.findViewById(R.id.detail_label)).setText(labels[i]);
            ((TextView) row.findViewById(R.id.detail_value)).setText(
                    TextUtils.isEmpty(values[i]) ? getString(R.string.not_available) : values[i]);
            mDetailsList.addView(row);
        }
    }
}
