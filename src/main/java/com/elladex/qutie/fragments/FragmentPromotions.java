package com.elladex.qutie.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elladex.qutie.R;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.utils.PreferenceHelper_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Sign-up step between the others: shows the Rainbow membership offer to members who have not had
 * the promotion (pref promotion), then goes on. Before the readiness quiz is taken (pref
 * isQuizTaken) the next step is the profile picture; after it, sign-up is complete and the home
 * screen opens.
 */
@EFragment(R.layout.fragment_promotions)
public class FragmentPromotions extends Fragment {

    @ViewById(R.id.promotion_text)
    TextView mPromotion;

    @Pref
    PreferenceHelper_ mPref;

    @AfterViews
    void onViewsCreated() {
        // The host must be an AppCompatActivity, or this cast throws.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(R.string.action_membership);
        }
        // A member who has had the promotion sees no offer text, only the continue button.
        if (mPref.promotion().get()) {
            mPromotion.setVisibility(View.GONE);
        } else {
            // The offer, then a blank line, then one perk per line.
            mPromotion.setText(Constants.PAYMENT_POPUP + "\n\n" + Constants.SWIPE_TOO_FAST_MSG + "\n" + Constants.SKIP_ADS_MSG
                    + "\n" + Constants.SEE_WHO_QLICK_MSG + "\n" + Constants.ACTIVE_GHOST_MODE_MSG);
        }
    }

    @Click(R.id.btnContinue)
    void onContinue() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (!mPref.isQuizTaken().get()) {
            // Added to the back stack under the "signup" tag, so Back returns to this offer.
            activity.loadFragment(new ProfilePhotoIntroFragment_(), true, "signup");
        } else {
            // Marked complete before the home screen starts. apply writes to disk later, but the
            // new value is readable at once.
            mPref.edit().signUpFlowComplete().put(true).apply();
            // Clearing the task removes the sign-up screens, so Back from home cannot lead into
            // them; finish ends this activity as well.
            HomeScreen_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            activity.finish();
        }
    }
}
