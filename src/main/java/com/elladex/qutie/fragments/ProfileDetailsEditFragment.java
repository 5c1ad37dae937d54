/*
 * Shows a titled single- or multi-choice list, checks the entries already named in the current
 * value, and on save turns the checked entries into a one-key JSON object for the chosen update
 * call. Every setter must run before the view is created, because onViewsCreated reads the fields
 * once to build the list and nothing rebuilds it later. onSave runs on the UI thread and shows a
 * progress dialog. save then runs off that thread and ends in onSaved or onSaveFailed, and each of
 * these closes the dialog while the fragment is still attached.
 */
package com.elladex.qutie.fragments;

import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.About;
import com.elladex.qutie.modals.Details;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.AboutResponse;
import com.elladex.qutie.rest.response.DetailsResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Editor of one profile field picked from a list of choices (one, or several with setMultiple).
 * Saving sends the field under its key to the call chosen by setApi (API_ABOUT, API_BASIC_INFO or
 * API_DETAILS), hands the server's updated model to the edit listener and goes back.
 */
@EFragment(R.layout.fragment_profile_details_edit)
public class ProfileDetailsEditFragment extends Fragment {

    /**
     * Told of the model the server holds after a save.
     */
    public interface OnEditListener {

        void onEditDone(About about);

        void onEditDone(Details details);
    }

    /**
     * Values for setApi. save sends API_DETAILS to the details update and API_BASIC_INFO to the
     * basic-info update. Any other value, including the default API_ABOUT, goes to the about
     * update.
     */
    public static final int API_ABOUT = 1;
    public static final int API_BASIC_INFO = 2;
    public static final int API_DETAILS = 3;

    @ViewById(R.id.detail_title)
    TextView mTitle;

    @ViewById(R.id.detail_list)
    ListView mList;

    @Pref
    PreferenceHelper_ mPref;

    RestUtil mRestUtil;

    private String detail;
    private String value;
    private String key;
    /**
     * A raw list whose elements' toString values form the choices; when set, it wins over choices.
     */
    private ArrayList array;
    /**
     * Zero means no resource; if array is also unset, the list is empty.
     */
    private int choices;
    private int api = API_ABOUT;
    /**
     * When true, saving with nothing checked only shows a toast and sends nothing.
     */
    private boolean mandatory;
    private boolean multiple;
    private OnEditListener editListener;

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * The current value; with setMultiple, the choices joined by ", ".
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setArray(ArrayList array) {
        this.array = array;
    }

    /**
     * A string-array resource to choose from, when no list was given through setArray.
     */
    public void setChoices(int choices) {
        this.choices = choices;
    }

    public void setApi(int api) {
        this.api = api;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    @AfterViews
    void onViewsCreated() {
        List<CharSequence> items = new ArrayList<>();
        // Choices come from array first, otherwise from the choices resource. With neither, the
        // list has no rows and a save sends an empty value.
        if (array != null) {
            for (Object item : array) {
                items.add(item.toString());
            }
        } else if (choices != 0) {
            items.addAll(Arrays.asList(getResources().getTextArray(choices)));
        }
        // The host must be an AppCompatActivity or this cast throws; the action bar title is set
        // only when the activity has an action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(detail);
        }
        mTitle.setText(detail);
        mList.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        mList.setAdapter(new ArrayAdapter<>(getActivity(),
                multiple ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice,
                items));
        // Matches by exact text after splitting on comma plus space. "Dog, Cat" checks the rows
        // "Dog" and "Cat", while "Dog,Cat" stays one string and checks nothing. A null value
        // checks nothing. In single mode a later match unchecks an earlier one, so the last
        // matching row stays checked.
        List<String> current = value == null ? new ArrayList<>() : Arrays.asList(value.split(", "));
        for (int i = 0; i < items.size(); i++) {
            mList.setItemChecked(i, current.contains(items.get(i).toString()));
        }
    }

    @Click(R.id.detail_save)
    void onSave() {
        List<String> picked = new ArrayList<>();
        // The array may hold positions set to false, so each position is read through get. Walking
        // by position keeps picked in list order rather than tap order.
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        for (int i = 0; i < mList.getCount(); i++) {
            if (checked.get(i)) {
                picked.add(mList.getItemAtPosition(i).toString());
            }
        }
        // Without mandatory, an empty pick is still sent.
        if (mandatory && picked.isEmpty()) {
            QutieApplication_.getInstance().showToast(R.string.provide_information);
            return;
        }
        JsonObject object = new JsonObject();
        // Multiple mode sends an array, e.g. {key: ["Dog", "Cat"]}. Single mode sends the first
        // pick as a string, or an empty string when nothing is checked, e.g. {key: ""}.
        if (multiple) {
            JsonArray values = new JsonArray();
            for (String item : picked) {
                values.add(item);
            }
            object.add(key, values);
        } else {
            object.addProperty(key, picked.isEmpty() ? "" : picked.get(0));
        }
        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.progress_update_detail));
        // The dialog is shown on the UI thread before the request starts; onSaved and onSaveFailed
        // close it.
        save(object);
    }

    @Background
    void save(JsonObject object) {
        try {
            // Headers are set on the shared rest helper before every call, and the access token is
            // read at save time, so the currently stored token is used.
            mRestUtil.setHeader("Authorization", "Bearer " + mPref.accessToken().get());
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            if (api == API_DETAILS) {
                DetailsResponse response = mRestUtil.updateMyProfileDetails(object);
                onSaved(null, response.getDetails());
            } else {
                AboutResponse response = api == API_BASIC_INFO ? mRestUtil.updateBasicInfo(object)
                        : mRestUtil.updateMyProfileAbout(object);
                onSaved(response.getAbout(), null);
            }
        } catch (Exception e) {
            // Every failure lands here, including a null response dereferenced above, and the
            // toast carries no server message.
            onSaveFailed();
        }
    }

    /**
     * Goes back first, so that the screen below is in place again when it hears of the change.
     */
    @UiThread
    void onSaved(About about, Details details) {
        // The result may arrive after the fragment has left its activity; in that case nothing is
        // dismissed, popped or reported.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
        getFragmentManager().popBackStackImmediate();
        if (editListener != null) {
            // A non-null details selects the Details callback. Otherwise the About callback runs,
            // even when about is null.
            if (details != null) {
                editListener.onEditDone(details);
            } else {
                editListener.onEditDone(about);
            }
        }
    }

    @UiThread
    void onSaveFailed() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
        // The toast goes through the application instance, so it shows even when the fragment is
        // detached.
        QutieApplication_.getInstance().showToast(Constants.UNKNOWN_ERROR_MSG);
    }
}
