/*
 * Builds the create-or-edit event form and sends it. onCreate keeps the argument event only when
 * "is_my_event" is true, and onViewsCreated fills the form from it. The date and time pickers set
 * mStartTime and mEndTime, and the camera or gallery sets mPosterUri. onSave validates the form,
 * converts the times to UTC, shows a progress dialog, and hands the params to createEvent, which
 * posts them synchronously on a background thread. The server's answer then goes to
 * onCreateSuccess or onCreateFailure on the UI thread.
 */
package com.elladex.qutie.fragments;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.Event;
import com.elladex.qutie.rest.EndPoint;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.CreateEventResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.GPSTracker;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import cz.msebera.android.httpclient.Header;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Creates an event, or edits one of the member's own (args "event" and "is_my_event"): title,
 * summary, start and end time, timezone, description, location and a poster from the camera or the
 * gallery. The menu's add action checks the form and uploads it, poster included, as one
 * multipart request.
 */
@EFragment(R.layout.create_event_new)
public class CreateEventFragment extends Fragment {

    /**
     * Request codes that let onActivityResult tell the camera result from the gallery result.
     */
    static final int REQUEST_CAMERA = 1501;
    static final int REQUEST_GALLERY = 1502;

    @Pref
    PreferenceHelper_ mPref;

    @RestService
    RestUtil mRestUtil;

    @RestService
    RestUtil mRest;

    @ViewById(R.id.et_event_title)
    EditText mEtEventTitle;

    @ViewById(R.id.et_event_summary)
    EditText mEtSummary;

    @ViewById(R.id.et_start_time)
    TextView mEtStartTime;

    @ViewById(R.id.et_end_time)
    TextView mEtEndTime;

    @ViewById(R.id.et_event_desc)
    EditText mEtEventDesc;

    @ViewById(R.id.add_poster)
    ImageView mIvAddPoster;

    @ViewById(R.id.poster_image)
    ImageView mIvPoster;

    @ViewById(R.id.posterLabel)
    TextView mTvPosterLabel;

    @ViewById(R.id.timezone_spinner)
    Spinner spinner;

    @ViewById(R.id.et_event_location)
    EditText location;

    /**
     * The event being edited; null when a new one is created.
     */
    Event mEvent;

    /**
     * The picked times; when editing, a time not picked again stays as the server has it.
     */
    Calendar mStartTime, mEndTime;

    /**
     * The poster to upload: a file URI from the camera or a content URI from the gallery; when it
     * is null no poster is sent.
     */
    Uri mPosterUri;
    /**
     * The camera writes the photo here, and onActivityResult turns it into mPosterUri.
     */
    File mCameraFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unless "is_my_event" is true, any event passed in is ignored and the form creates a new
        // event.
        if (getArguments() != null && getArguments().getBoolean("is_my_event", false)) {
            mEvent = (Event) getArguments().getSerializable("event");
        }
    }

    void onViewsCreated() {
        BaseActivity activity = (BaseActivity) getActivity();
        // The title is set and the options menu with the add action is enabled only when the
        // activity has an action bar.
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.mActionBar.show();
            activity.mActionBar.setTitle(R.string.title_events);
            setHasOptionsMenu(true);
        }
        if (mEvent != null) {
            mEtEventTitle.setText(mEvent.getTitle());
            mEtSummary.setText(mEvent.getSummary());
            mEtEventDesc.setText(mEvent.getDesc());
            location.setText(mEvent.getLocation());
            // Only the server's text is shown; mStartTime and mEndTime stay null, so "from" and
            // "to" are sent only if picked again.
            mEtStartTime.setText(mEvent.getFrom());
            mEtEndTime.setText(mEvent.getTo());
            List<String> zones = Arrays.asList(getResources().getStringArray(R.array.events_timezones));
            // A timezone that is not in R.array.events_timezones leaves the spinner at its
            // default.
            if (zones.contains(mEvent.getTimezone())) {
                spinner.setSelection(zones.indexOf(mEvent.getTimezone()));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Items added by the activity or other fragments are cleared so that only the event menu
        // shows.
        menu.clear();
        inflater.inflate(R.menu.event, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            onSave();
        }
        // Every item is reported as handled, including ones other than action_add.
        return true;
    }

    void showStartTimeDialog() {
        pickTime(true);
    }

    void showEndTimeDialog() {
        pickTime(false);
    }

    /**
     * A day from today on, then the time of day.
     */
    private void pickTime(final boolean isStart) {
        DatePickerDialogFragment dateDialog = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong("minDate", System.currentTimeMillis() - 1000);
        dateDialog.setArguments(args);
        dateDialog.setDateSetListener((datePicker, year, month, day) -> {
            // Starts as the current moment; its hour and minute seed the time picker.
            final Calendar time = Calendar.getInstance();
            new TimePickerDialog(getActivity(), (timePicker, hour, minute) -> {
                // Seconds and milliseconds are zeroed so equal picks compare equal: start and end
                // both at 10:00 on the same day fail the after check in onSave.
                time.set(year, month, day, hour, minute, 0);
                time.set(Calendar.MILLISECOND, 0);
                // The display text uses the default locale and timezone with a 12-hour clock and
                // AM/PM.
                String text = new SimpleDateFormat("dd MMM EEE yyyy hh:mm a").format(time.getTime());
                if (isStart) {
                    mStartTime = time;
                    mEtStartTime.setText(text);
                } else {
                    mEndTime = time;
                    mEtEndTime.setText(text);
                }
            }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), false).show();
        });
        dateDialog.show(getChildFragmentManager(), "date");
    }

    void showCamera() {
        // Always the same file name, so each new photo replaces the previous one.
        mCameraFile = new File(getActivity().getFilesDir(), "event_poster.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes to this FileProvider URI, so it needs the write grant added below;
        // the authority must match a provider the app declares.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.elladex.qutie.provider", mCameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    void showGallery() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps any poster chosen earlier.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The camera saves to mCameraFile rather than returning the image in data, so the URI
            // comes from that file.
            mPosterUri = Uri.fromFile(mCameraFile);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            mPosterUri = data.getData();
        } else {
            // An unknown request code or a gallery result without a URI leaves the poster
            // unchanged.
            return;
        }
        addPosterImage();
    }

    @UiThread
    protected void addPosterImage() {
        // The result can arrive after the fragment has left its activity; nothing is shown then.
        if (getActivity() == null) {
            return;
        }
        mIvPoster.setVisibility(View.VISIBLE);
        Glide.with(this).load(mPosterUri).centerCrop().into(mIvPoster);
        mTvPosterLabel.setText(R.string.events_poster_added);
    }

    /**
     * Fills the location with the address of where the device is.
     */
    void onCurrentLocationSelected() {
        GPSTracker tracker = new GPSTracker(getActivity());
        // Tracking is started only long enough to read one location.
        tracker.onStart();
        Location here = tracker.getLocation();
        tracker.onStop();
        if (here == null) {
            QutieApplication_.getInstance().showToast(R.string.events_location_unavailable);
            return;
        }
        // Coordinates are the fallback text, for example "12.5, 77.25" when no address is found.
        String text = here.getLatitude() + ", " + here.getLongitude();
        try {
            // Geocoder can return null or an empty list or throw; each case keeps the coordinates.
            List<Address> addresses = new Geocoder(getActivity()).getFromLocation(here.getLatitude(), here.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                text = addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
        }
        location.setText(text);
    }

    /**
     * An event needs a title, a summary and a description, and a new one its start and end; it
     * must end after it starts. The poster and the location may be left out.
     */
    void onSave() {
        String title = mEtEventTitle.getText().toString().trim();
        String summary = mEtSummary.getText().toString().trim();
        String desc = mEtEventDesc.getText().toString().trim();
        // A new event needs both times, but an edited one may keep the server's.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(summary) || TextUtils.isEmpty(desc)
                || (mEvent == null && (mStartTime == null || mEndTime == null))) {
            QutieApplication_.getInstance().showToast(R.string.provide_information);
            return;
        }
        // Checked only when both times were picked; when editing with one new time, nothing
        // compares it with the server's other time.
        if (mStartTime != null && mEndTime != null && !mEndTime.after(mStartTime)) {
            QutieApplication_.getInstance().showToast(R.string.events_end_before_start);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("summary", summary);
        params.put("content", desc);
        params.put("location", location.getText().toString().trim());
        params.put("timezone", String.valueOf(spinner.getSelectedItem()));
        // Times are sent as UTC with a literal Z: a pick of 15:30 in a zone at UTC+05:30 goes out
        // as 10:00:00.000Z.
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (mStartTime != null) {
            params.put("from", serverFormat.format(mStartTime.getTime()));
        }
        if (mEndTime != null) {
            params.put("to", serverFormat.format(mEndTime.getTime()));
        }
        if (mEvent != null) {
            // event_id is sent only when editing; createEvent picks the edit endpoint on the same
            // condition.
            params.put("event_id", mEvent.getId());
        }
        try {
            if (mPosterUri != null) {
                // The stream is opened now and read when the request is sent; if it cannot be
                // opened, nothing is sent and no progress dialog is shown.
                params.put("event_poster", getActivity().getContentResolver().openInputStream(mPosterUri), "poster.jpg", "image/jpeg");
            }
        } catch (Exception e) {
            QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
            return;
        }
        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.please_wait));
        // The progress dialog opened above is closed by onCreateSuccess or onCreateFailure.
        createEvent(params, "Bearer " + mPref.accessToken().get());
    }

    /**
     * Posts the form to the events address (the edit address for an event being edited).
     */
    @Background
    public void createEvent(RequestParams params, String authorization) {
        // SyncHttpClient blocks this background thread and calls the handler on it, so results
        // reach the views only through the @UiThread methods.
        SyncHttpClient client = new SyncHttpClient();
        client.addHeader("Authorization", authorization);
        String path = mEvent == null ? EndPoint.CREATE_EVENT : EndPoint.EVENT_EDIT;
        // RequestParams with a stream is sent as multipart, so the poster and the text fields go
        // in one request.
        client.post(EndPoint.getBaseURL() + path, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                // An HTTP success whose body is unparsable or lacks the success flag is still
                // treated as a failure, using the server's message when there is one.
                CreateEventResponse response = parse(body);
                if (response != null && response.isSuccess()) {
                    onCreateSuccess();
                } else {
                    onCreateFailure(response != null ? response.getMessage() : null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable throwable) {
                // An error body that is null or not JSON parses to null, which falls back to the
                // generic message.
                CreateEventResponse response = parse(body);
                onCreateFailure(response != null ? response.getMessage() : null);
            }
        });
    }

    private static CreateEventResponse parse(String body) {
        try {
            // Any parse error gives null instead of throwing into the HTTP callback.
            return new Gson().fromJson(body, CreateEventResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @UiThread
    protected void onCreateSuccess() {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
        QutieApplication_.getInstance().showToast(R.string.events_created);
        // Pops the form off the back stack, returning to the previous screen.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @UiThread
    protected void onCreateFailure(String message) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
        // A null or empty server message is replaced by R.string.unable_to_sync.
        if (TextUtils.isEmpty(message)) {
            QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
        } else {
            QutieApplication_.getInstance().showToast(message);
        }
    }
}
