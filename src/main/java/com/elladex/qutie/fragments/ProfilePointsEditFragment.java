/*
 * Builds count single-line EditTexts in onViewsCreated from the values passed through the setters,
 * so the setters must be called before the view is created. onSave reads the lines into a JSON
 * object under key and starts save, which the subclass runs in the background. The reply comes
 * back on the UI thread through onSaved or onSaveFailed.
 */
package com.elladex.qutie.fragments;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.About;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.AboutResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.PreferenceHelper_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Editor of a profile field typed in as text: one line per point (setCount), filled with the
 * current values. Saving sends the field under its key, one text for a single point and a list
 * otherwise, hands the server's updated About to the edit listener and goes back. A single point
 * must not be left empty.
 */
@EFragment(R.layout.fragment_profile_points_edit)
public class ProfilePointsEditFragment extends Fragment {

    @ViewById(R.id.points_title)
    TextView mTitle;

    @ViewById(R.id.points_container)
    LinearLayout mContainer;

    @Pref
    PreferenceHelper_ mPref;

    /**
     * Assigned in the subclass's onCreate.
     */
    RestUtil mRestUtil;

    /**
     * A string resource id; 0 means unset, and the layout's own title is kept.
     */
    private int title;
    private int actionBarTitle;
    /**
     * Defaults to one line; a count of 1 also makes saving send a plain string instead of a list.
     */
    private int count = 1;
    /**
     * Prefill for each line; with fewer values than lines the rest stay blank, and extra values
     * are ignored.
     */
    private String[] values;
    private String key;
    /**
     * Gets the updated About after this fragment has been popped.
     */
    private ProfileBasicsEditFragment.OnEditListener editListener;

    public void setTitle(int title) {
        this.title = title;
    }

    public void setActionBarTitle(int actionBarTitle) {
        this.actionBarTitle = actionBarTitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEditListener(ProfileBasicsEditFragment.OnEditListener editListener) {
        this.editListener = editListener;
    }

    @AfterViews
    void onViewsCreated() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // 0 means unset, which leaves the current action bar title.
        if (activity.getSupportActionBar() != null && actionBarTitle != 0) {
            activity.getSupportActionBar().setTitle(actionBarTitle);
        }
        if (title != 0) {
            mTitle.setText(title);
        }
        // Clears lines left from an earlier view creation, so coming back to this fragment does
        // not duplicate them.
        mContainer.removeAllViews();
        // For example, count 3 with values {"a"} gives the lines "a", "" and "".
        for (int i = 0; i < count; i++) {
            EditText point = new EditText(getActivity());
            point.setSingleLine(true);
            if (values != null && i < values.length) {
                point.setText(values[i]);
            }
            mContainer.addView(point);
        }
    }

    @Click(R.id.points_save)
    void onSave() {
        JsonObject object = new JsonObject();
        // A single point is trimmed and must not be empty: "  x " is sent as "x", and "   " is
        // refused with a toast.
        if (count == 1) {
            String text = ((EditText) mContainer.getChildAt(0)).getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                QutieApplication_.getInstance().showToast(R.string.provide_information);
                return;
            }
            object.addProperty(key, text);
        } else {
            // With several points every line is sent trimmed, empty ones included, for example
            // ["a", "", "c"].
            JsonArray points = new JsonArray();
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                points.add(((EditText) mContainer.getChildAt(i)).getText().toString().trim());
            }
            object.add(key, points);
        }
        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.progress_update_detail));
        save(object);
    }

    @Background
    void save(JsonObject object) {
        try {
            // The access token is read fresh from preferences for each save.
            mRestUtil.setHeader("Authorization", "Bearer " + mPref.accessToken().get());
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            AboutResponse response = mRestUtil.updateMyProfileAbout(object);
            // A null response throws here and ends in onSaveFailed; a reply without an About still
            // counts as saved, and null is then passed to the listener.
            onSaved(response.getAbout());
        } catch (Exception e) {
            onSaveFailed();
        }
    }

    /**
     * Goes back first, so that the screen below is in place again when it hears of the change.
     */
    @UiThread
    void onSaved(About about) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
        getFragmentManager().popBackStackImmediate();
        if (editListener != null) {
            editListener.onEditDone(about);
        }
    }

    @UiThread
    void onSaveFailed() {
        // The toast is shown even after detaching, because it goes through the application object.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
        QutieApplication_.getInstance().showToast(Constants.UNKNOWN_ERROR_MSG);
    }
}
