/*
 * Shows the About page of a profile. When the views are bound, initResources decides whether to
 * reuse data already held or to fetch it. fetchAbout runs in the background: it loads your own
 * profile, or another member's by id, and hands the result to onAboutLoaded or onFetchFailed on
 * the UI thread. onAboutLoaded stores the data even without views, fills the page and passes the
 * member to mCallback. The setters must be called before the views are bound, since initResources
 * reads the flags then.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elladex.qutie.R;
import com.elladex.qutie.adapters.ProfileImagePagerAdapter;
import com.elladex.qutie.listeners.OnProfileBottomUpdateListener;
import com.elladex.qutie.modals.About;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.AboutResponse;
import com.elladex.qutie.rest.response.UserResponse;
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
 * The About page of a profile: photos, name and basics. Another member's page tells the profile
 * about the loaded member so its bottom bar follows; a FastTrack card's page offers qlick and
 * decline.
 */
@EFragment(R.layout.fragment_profile_about)
public class ProfileAboutFragment extends Fragment {

    /**
     * Told when the member of a FastTrack card is qlicked or declined from the profile.
     */
    public interface FastrackCallback {
        void onQlick(UserCard user);

        void onDecline(UserCard user);
    }

    @ViewById(R.id.root)
    View mRoot;
    @ViewById(R.id.progress)
    View mProgress;
    @ViewById(R.id.err)
    View mErr;
    @ViewById(R.id.image_pager)
    ViewPager mImagePager;
    @ViewById(R.id.value_name)
    TextView mTvName;
    @ViewById(R.id.value_age)
    TextView mTvAge;
    @ViewById(R.id.value_location)
    TextView mTvLocation;
    @ViewById(R.id.value_gender)
    TextView mTvGender;
    @ViewById(R.id.value_orientation)
    TextView mTvOrientation;
    @ViewById(R.id.value_status)
    TextView mTvStatus;
    @ViewById(R.id.value_looking_for)
    TextView mTvLookingFor;
    @ViewById(R.id.value_summary)
    TextView mTvSummary;
    @ViewById(R.id.fastrack_ctr)
    View mFastrackCtr;

    @Pref
    PreferenceHelper_ mPref;

    @RestService
    RestUtil mRestUtil;

    /**
     * Taken from the arguments when unset; another member's fetch replaces it with the card the
     * server returns.
     */
    private UserCard mUser;
    /**
     * Survives the view being destroyed, so recreating the views can skip the fetch.
     */
    private About mAboutUser;
    private boolean mIsFullProfile;
    private boolean mIsMyProfile;
    /**
     * Consumed by initResources: reset there after forcing one fetch.
     */
    private boolean mLocationUpdate;
    private FastrackCallback mFastrackCallback;
    private OnProfileBottomUpdateListener mCallback;

    public void setFastrackCallback(FastrackCallback callback) {
        mFastrackCallback = callback;
    }

    public void setCallback(OnProfileBottomUpdateListener callback) {
        mCallback = callback;
    }

    public void setIsFullProfile(boolean isFullProfile) {
        mIsFullProfile = isFullProfile;
    }

    public void setIsMyProfile(boolean isMyProfile) {
        mIsMyProfile = isMyProfile;
    }

    /**
     * Set after the member changed their location: the page loads afresh instead of showing what
     * it already has.
     */
    public void setLocationUpdate(boolean locationUpdate) {
        mLocationUpdate = locationUpdate;
    }

    /**
     * The loaded profile data; null until it has loaded.
     */
    public About getAboutUser() {
        return mAboutUser;
    }

    /**
     * Replaces the shown data, e.g. after an edit; with refresh the views show it at once.
     */
    public void setAboutUser(About about, boolean refresh) {
        mAboutUser = about;
        if (refresh && mRoot != null) {
            showAbout();
        }
    }

    @AfterViews
    void initResources() {
        Bundle bundle = getArguments();
        // An already known member is not overwritten by the arguments.
        if (mUser == null && bundle != null && bundle.containsKey(ProfileFragment.KEY_USER)) {
            mUser = (UserCard) bundle.getSerializable(ProfileFragment.KEY_USER);
        }
        // The FastTrack bar shows only when neither flag is set; for example, isFullProfile false
        // and isMyProfile false give VISIBLE.
        mFastrackCtr.setVisibility(!mIsFullProfile && !mIsMyProfile ? View.VISIBLE : View.GONE);
        // Held data is shown without a request unless a location change forces a reload.
        if (mAboutUser != null && !mLocationUpdate) {
            onAboutLoaded(mUser, mAboutUser);
        } else {
            // Cleared so that the next view creation reuses what this fetch loads.
            mLocationUpdate = false;
            fetchAbout();
        }
    }

    @Background
    void fetchAbout() {
        try {
            mRestUtil.setHeader("Authorization", "Bearer " + mPref.accessToken().get());
            // Your own profile needs no member id. For another member, mUser must be known; with
            // neither, the fetch fails.
            if (mIsMyProfile) {
                AboutResponse response = mRestUtil.fetchMyProfileAbout();
                if (response != null && response.isSuccess() && response.getAbout() != null) {
                    onAboutLoaded(mUser, response.getAbout());
                    return;
                }
            } else if (mUser != null) {
                UserResponse response = mRestUtil.fetchUserProfileAbout(mUser.getId());
                if (response != null && response.isSuccess() && response.getUser() != null) {
                    // The server's member card replaces the one from the arguments, with its
                    // details as the About data.
                    onAboutLoaded(response.getUser(), response.getUser().getMoreDetails());
                    return;
                }
            }
            // An unsuccessful or empty reply ends here, as does any exception below.
            onFetchFailed();
        } catch (Exception e) {
            onFetchFailed();
        }
    }

    @UiThread
    void onAboutLoaded(UserCard user, About about) {
        mUser = user;
        mAboutUser = about;
        // Data is stored even after the views are gone, so the next initResources shows it without
        // fetching.
        if (mRoot == null) {
            return;
        }
        showAbout();
        if (mCallback != null) {
            mCallback.updateBottomLayout(mUser);
        }
    }

    @UiThread
    void onFetchFailed() {
        // Only touches views while they exist; mRoot is null otherwise.
        if (mRoot != null) {
            mProgress.setVisibility(View.GONE);
            mErr.setVisibility(View.VISIBLE);
        }
    }

    private void showAbout() {
        if (mAboutUser == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        mErr.setVisibility(View.GONE);
        mRoot.setVisibility(View.VISIBLE);
        // Copying lets the default image be added without changing the About's own list. No images
        // but a default image gives one page; neither hides the pager.
        ArrayList<String> images = new ArrayList<>(mAboutUser.getImages());
        if (images.isEmpty() && !TextUtils.isEmpty(mAboutUser.getDefaultImage())) {
            images.add(mAboutUser.getDefaultImage());
        }
        mImagePager.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        mImagePager.setAdapter(new ProfileImagePagerAdapter(getActivity(), images));
        mTvName.setText(mAboutUser.getProfileName());
        mTvAge.setText(line(R.string.profile_label_age, mAboutUser.getAge(true)));
        mTvLocation.setText(line(R.string.profile_label_location, mAboutUser.getLocation()));
        mTvGender.setText(line(R.string.profile_about_gender, mAboutUser.getSex(true)));
        mTvOrientation.setText(line(R.string.profile_about_orientation, mAboutUser.getOrientation(true)));
        mTvStatus.setText(line(R.string.profile_about_status, mAboutUser.getStatus(true)));
        mTvLookingFor.setText(line(R.string.profile_about_lookingFor, mAboutUser.getLookingForMultiple(true)));
        mTvSummary.setText(line(R.string.profile_label_summary, mAboutUser.getPersonalSummary()));
    }

    /**
     * Builds "label: value"; for example, a label Age with value 30 gives "Age: 30".
     */
    private String line(int labelId, String value) {
        return getString(labelId) + ": " + value;
    }

    @Click(R.id.qlick_card)
    void onQlickCard() {
        // Ignored until a callback is set and the member is known.
        if (mFastrackCallback != null && mUser != null) {
            mFastrackCallback.onQlick(mUser);
        }
    }

    @Click(R.id.decline)
    void onDeclineCard() {
        // Same guard as qlick: a decline needs both a callback and a member.
        if (mFastrackCallback != null && mUser != null) {
            mFastrackCallback.onDecline(mUser);
        }
    }
}
