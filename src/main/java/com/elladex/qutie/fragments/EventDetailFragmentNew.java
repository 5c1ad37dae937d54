/*
 * Shows the details of one event. The event and an own-event flag come from the fragment
 * arguments, and the screen is filled from that event; when the event has no description, the
 * description is first fetched from the server on a worker thread. A map marker is placed at a
 * position found by geocoding the event's location, or from the device location. Like, attend and
 * delete send REST calls through mRestUtil with a Bearer header built from the stored access
 * token. Like changes mCurrentEvent before its request and reverts it if the server refuses;
 * attend changes only the button label first and updates the model on success. Work in @Background
 * methods is handed to @UiThread methods, which return early once the fragment has no activity;
 * setUpEventDetail redraws everything from the shared mCurrentEvent.
 */
package com.elladex.qutie.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.Event;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.rest.response.EventDetailResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.ProfileImagesScreen_;
import com.elladex.qutie.utils.GPSTracker;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.HttpClientErrorException;

@EFragment
public class EventDetailFragmentNew extends Fragment implements OnMapReadyCallback {
    private static final String TAG = "Event_Detail";
    /**
     * Set only by the login button's success callback, which also stores the token string and user
     * id in preferences.
     */
    protected AccessToken fbAccessToken;
    TextView location;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    /**
     * Holds the map once onMapReady delivers it, and stays null until then.
     */
    GoogleMap mMap;
    LoginButton loginButton;
    PreferenceHelper_ pref;
    Bitmap resizedBitmap;
    @ViewById(R.id.tv_event_title)
    TextView mTvEventTitle;
    @ViewById(R.id.iv_details)
    ImageView mIvEventDetail;
    @ViewById(R.id.tv_tv_details)
    TextView mTvEventDesc;
    @ViewById(R.id.tv_date)
    TextView mTvDate;
    @ViewById(R.id.tv_year)
    TextView mTvMonth;
    @ViewById(R.id.tv_datee)
    TextView mTvDay;
    @ViewById(R.id.tv_event_tv_details)
    TextView mTvTiming;
    @ViewById(R.id.sponsoredId)
    LinearLayout sponsoredLayout;
    @ViewById(R.id.tv_attend)
    TextView mTvAttend;
    @ViewById(R.id.tv_error)
    TextView mTvError;
    @ViewById(R.id.tv_fbShare)
    TextView mTvFbShare;
    @ViewById(R.id.tv_like)
    TextView mTvLike;
    @ViewById(R.id.tv_liked)
    TextView mTvLiked;
    @ViewById(R.id.tv_comment)
    TextView mTvComment;
    @RestService
    RestUtil mRestUtil;
    @Pref
    PreferenceHelper_ mPref;
    /**
     * The event on screen. Later actions change this one object (its description, like flag, like
     * count and attendance), and setUpEventDetail always draws from it.
     */
    Event mCurrentEvent;
    /**
     * The delete menu item, which exists only after onCreateOptionsMenu has run; setUpEventDetail
     * can run before that, so it checks for null.
     */
    MenuItem mActionDelete;
    /**
     * Filled from the is_my_event argument and false when that argument is absent; it decides
     * whether the delete item is visible.
     */
    private boolean mIsMyEvent;
    private static final String EXTRA_PARAM_MODEL = "event";
    private final static String EXTRA_PARAM_MODE = "is_my_event";
    /**
     * Because this field is static, one inflated layout is shared by every instance of this class
     * and outlives each of them. onCreateView detaches it from its old parent before replacing it.
     */
    private static View view;
    /**
     * Created in onCreate and handed to the login button, so login results reach the callback
     * registered in initResources.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private GPSTracker mGPSTracker;
    /**
     * Set in onViewsCreated before the map is requested and read later by onMapReady. If geocoding
     * yields no address, they keep 0.0, which puts the marker at 0,0.
     */
    private double latitude = 0.0, longitude = 0.0;
    /**
     * Replaced by showFacebookChooser right before each share, and sharePhotoToFacebook shows
     * whichever instance is stored here.
     */
    ShareDialog shareDialog;

    public EventDetailFragmentNew() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only when there are some and no event is set yet.
        if (getArguments() != null && (mCurrentEvent == null)) {
            Bundle bundle = getArguments();
            // The key "event" is the same string as EXTRA_PARAM_MODEL, the key under which the
            // comment screens receive this event.
            mCurrentEvent = (Event) bundle.getSerializable("event");
            mIsMyEvent = bundle.getBoolean(EXTRA_PARAM_MODE, false);
            try {
                // Maps initialisation runs only in this branch, and a failure is only printed, so
                // the screen still goes on to load.
                MapsInitializer.initialize(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The Facebook SDK and the callback manager are set up on every creation, even when there
        // are no arguments.
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Sets up the Facebook login button to ask for publish permission. On success it makes the new
     * token current, saves the token and user id through pref, and immediately shares the current
     * event. It relies on loginButton and pref already being assigned.
     */
    public void initResources() {
        loginButton.setFragment(this);
        List<String> permissionNeeds = Arrays.asList("publish_actions");
        loginButton.setPublishPermissions(permissionNeeds);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fbAccessToken = loginResult.getAccessToken();
                AccessToken.setCurrentAccessToken(fbAccessToken);
                // Each value is put and applied in its own edit, so the two values are written
                // separately.
                pref.edit().facebookAccessToken().put(fbAccessToken.getToken()).apply();
                pref.edit().facebookUserId().put(fbAccessToken.getUserId()).apply();
                sharePhotoToFacebook(mCurrentEvent);
            }

            @Override
            public void onCancel() {
                Log.e("login", "onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                Log.e("LoginActivity", "Exception because : " + e);
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Reuse the shared view: detach it from its previous parent before inflating again
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // A new layout is inflated on every call. If inflation throws InflateException, the
            // earlier shared view, already detached above, is returned instead; on the very first
            // call that is null.
            view = inflater.inflate(R.layout.event_details, container, false);
        } catch (InflateException e) {}


        return view;
    }

    /**
     * Runs once the views are injected. Drawing happens right away when the event already has a
     * description; otherwise it waits for the background fetch, which redraws on success. After
     * that, the map coordinates are worked out on the calling thread.
     */
    @AfterViews
    public void onViewsCreated() {
        setupActionBar();
        // An empty description means the event arrived without its details, and only in that case
        // is the server asked.
        if ((mCurrentEvent == null || TextUtils.isEmpty(mCurrentEvent.getDesc()))) {
            mTvError.setVisibility(View.GONE);
            fetchEventDetail(mCurrentEvent.getId());
        } else {
            setUpEventDetail();
        }

        Geocoder coder = new Geocoder(getActivity());

        if (mCurrentEvent.getLocation() != null) {
            List<Address> addresses;
            try {
                // Up to 50 matches are requested. The loop overwrites the coordinates for each
                // non-null address, so the last one wins: for results [A, null, B], B's
                // coordinates are used.
                addresses = coder.getFromLocationName(mCurrentEvent.getLocation(), 50);
                for (Address address : addresses) {
                    if (address == null) {
                    } else {
                        longitude = address.getLongitude();
                        latitude = address.getLatitude();
                    }
                }
            } catch (IOException e) {
            }
        } else {
            try {
                // Any exception thrown here, a null location included, leads to the fallback
                // below.
                Location location = mGPSTracker.getLocation();
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            } catch (Exception e) {
                // Fall back to the geographic centre of the United States
                longitude = -95.712891;
                latitude = 37.09024;
            }
        }
        // setMap does not read these arguments; onMapReady takes the fields instead, so the fields
        // must be set before this call.
        this.setMap(latitude, longitude);
    }

    /**
     * Looks up the child map fragment by the tag "google_map_tag" and asks for the map
     * asynchronously; the map arrives in this fragment's onMapReady.
     */
    public void setMap(final Double lat, final Double lon) {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("google_map_tag");
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs on a worker thread. Only the description of the fetched event is copied into
     * mCurrentEvent; every other field keeps the value from the arguments. A null response reports
     * an empty message, a response without an event reports the server's error, and an HTTP client
     * error is read as JSON.
     */
    @Background
    protected void fetchEventDetail(String eventId) {
        try {
            // Each REST method in this class sets this header right before its own call.
            String accessToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", accessToken);
            EventDetailResponse response = mRestUtil.getEventDetail(eventId);
            if (response == null) {
                onCallbackFailure("");
            } else if (response.getEvent() == null) {
                onCallbackFailure(response.getError());
            } else {
                Event event = response.getEvent();
                mCurrentEvent.setDesc(event.getDesc());
                setUpEventDetail();
            }
        } catch (Exception e) {
            if (e instanceof HttpClientErrorException) {
                try {
                    String json = ((HttpClientErrorException) e).getResponseBodyAsString();
                    if (TextUtils.isEmpty(json)) {
                        // When the text is not a JSON object, the parse or the getAsJsonObject
                        // call throws, and the catch below shows the generic message.
                        json = "An unknown error has occurred. please try again later";
                    }
                    JsonObject jo = new JsonParser().parse(json).getAsJsonObject();
                    // Expects a body such as {"err":"..."}; a missing "err" key throws and also
                    // ends in the generic message.
                    String error = jo.get("err").getAsString();
                    onCallbackFailure(error);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onCallbackFailure("An unknown error has occurred. please try again later");
                }
            } else {
                e.printStackTrace();
                onCallbackFailure("An unknown error has occurred. please try again later");
            }
        }
    }

    /**
     * Opens the full-screen image screen with a one-item list holding the poster, starting at
     * position 0. Nothing happens when the event has no poster.
     */
    @Click
    protected void onImageClick() {
        if (!TextUtils.isEmpty(mCurrentEvent.getEventPoster())) {
            Intent intent = new Intent(getActivity(), ProfileImagesScreen_.class);
            intent.putExtra("position", 0);
            ArrayList<String> images = new ArrayList<>();
            images.add(mCurrentEvent.getEventPoster());
            intent.putExtra("images", images);
            startActivity(intent);
        }
    }

    /**
     * Always shows the error view, but replaces its text only for a non-empty message other than
     * "unauthorized" in any letter case; otherwise the view keeps its previous text.
     */
    @UiThread
    protected void onCallbackFailure(String error) {
        if (getActivity() == null) {
            return;
        }
        mTvError.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(error) && !error.equalsIgnoreCase("unauthorized")) {
            mTvError.setText(error);
        }
    }


    /**
     * Both branches draw the same white, rounded, bordered button and differ only in the label: an
     * event already attended shows ATTEND, the state the tap leads to. This method leaves the
     * model's attendance unchanged; the request below decides from it.
     */
    @Click
    protected void onAttendNew() {
        if (mCurrentEvent.isAttending()) {
            mTvAttend.setBackgroundColor(getResources().getColor(android.R.color.white));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(Constants.FIVE);
            gradientDrawable.setStroke(Constants.THREE, getResources().getColor(R.color.blue_attend_border));
            mTvAttend.setBackgroundDrawable(gradientDrawable);
            mTvAttend.setText(Constants.ATTEND);
        } else {
            mTvAttend.setBackgroundColor(getResources().getColor(android.R.color.white));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(Constants.FIVE);
            gradientDrawable.setStroke(Constants.THREE, getResources().getColor(R.color.blue_attend_border));
            mTvAttend.setBackgroundDrawable(gradientDrawable);
            mTvAttend.setText(Constants.ATTENDING);
        }
        // The model changes only if the server succeeds. On failure, setUpEventDetail redraws the
        // label from the unchanged model, which undoes the label set above.
        doApiCallForAttendOrCancel(mCurrentEvent);


    }

    @Click
    protected void onFBShare() {
        showFacebookChooser(mCurrentEvent);
    }

    /**
     * An event not being attended calls attendEvent, and an attended one calls cancelEvent;
     * success flips the flag on the given event, which onAttendNew passes as mCurrentEvent.
     * Example: attending is false and attendEvent succeeds, so the flag becomes true and the
     * ATTENDING label set earlier stays.
     */
    @Background
    protected void doApiCallForAttendOrCancel(Event event) {
        try {
            String accessToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", accessToken);
            BaseResponse response = null;
            if (!event.isAttending()) {
                response = mRestUtil.attendEvent(event.getId());
                if (response.isSuccess()) {
                    event.setAttending(true);
                }

            } else {
                response = mRestUtil.cancelEvent(event.getId());
                if (response.isSuccess()) {
                    event.setAttending(false);
                }
            }

            if (response == null || !response.isSuccess()) {
                setUpEventDetail();
                QutieApplication_.getInstance().showToast(Constants.UNABLE_TO_SYNC_MESSAGE);
            }
        } catch (Exception e) {
            // Any exception, including one from a null response inside the branches, ends in the
            // same redraw and toast.
            setUpEventDetail();
            QutieApplication_.getInstance().showToast(Constants.UNABLE_TO_SYNC_MESSAGE);

        }
    }


    /**
     * Takes the wanted state directly. On refusal it sets attendance to the opposite of isAttend
     * and redraws; on an exception it only shows a toast and leaves the model as it was.
     */
    @Background
    protected void doApiCallForAttend(boolean isAttend) {
        try {
            String accessToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", accessToken);
            BaseResponse response;
            if (isAttend) {
                response = mRestUtil.attendEvent(mCurrentEvent.getId());
                if (response.isSuccess()) {
                    mTvAttend.setText(getActivity().getResources().getString(R.string.attending_upper));
                }
            } else {
                response = mRestUtil.cancelEvent(mCurrentEvent.getId());
                if (response.isSuccess()) {
                    mTvAttend.setText(getActivity().getResources().getString(R.string.attend_upper));
                }
            }
            if (response == null || !response.isSuccess()) {
                mCurrentEvent.setAttending(!isAttend);
                setUpEventDetail();
                QutieApplication_.getInstance().showToast(Constants.UNABLE_TO_SYNC_MESSAGE);
            }
        } catch (Exception e) {
            QutieApplication_.getInstance().showToast(Constants.UNABLE_TO_SYNC_MESSAGE);
        }
    }


    /**
     * Opens CommentListFragment_ with the event under the key "event", passing true and the tag
     * "eventsDetail" to loadFragment.
     */
    protected void onCommentClick() {
        QutieApplication_.getInstance().updateEventTracker("Event_EventsComment");
        CommentListFragment_ fragment = new CommentListFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PARAM_MODEL, mCurrentEvent);
        fragment.setArguments(bundle);
        ((BaseActivity) getActivity()).loadFragment(fragment, true, "eventsDetail");
    }


    /**
     * Redraws the screen from mCurrentEvent on the main thread, which is how callers on worker
     * threads reach it. It returns at once when the fragment has no activity.
     */
    @UiThread
    protected void setUpEventDetail() {
        if (getActivity() == null) {
            return;
        }
        // Nothing in this class hides the sponsored layout again, so it stays visible once it has
        // been shown.
        if (mCurrentEvent.getSummary().equalsIgnoreCase("Sponsored Event")) {
            sponsoredLayout.setVisibility(View.VISIBLE);
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(Constants.FIVE);
        gradientDrawable.setStroke(Constants.THREE, getResources().getColor(R.color.blue_attend_border));
        mTvAttend.setBackgroundColor(getResources().getColor(android.R.color.white));
        mTvAttend.setBackgroundDrawable(gradientDrawable);

        location.setText(mCurrentEvent.getLocation());
        mTvError.setVisibility(View.GONE);
        mTvDate.setText(mCurrentEvent.getDayAsNumber());
        String month = mCurrentEvent.getDetailedMonth();
        // Keeps only the first Constants.THREE characters of the month name; a shorter string
        // makes substring throw.
        mTvMonth.setText(month.substring(0, Constants.THREE));

        mTvEventTitle.setText(mCurrentEvent.getTitle());
        mTvDay.setText(mCurrentEvent.getDateNew());
        // Counts are wrapped in parentheses, so a like count of 12 shows as "(12)".
        mTvLike.setText("(" + mCurrentEvent.getActivities().getLikeCount() + ")");
        mTvComment.setText("(" + mCurrentEvent.getActivities().getCommentCount() + ")");


        try {
            // The timezone is cut to its first three characters, so "America/New_York" gives
            // "Ame". If anything here throws, for example on a null or too-short timezone, only
            // the start time is shown.
            mTvTiming.setText(mCurrentEvent.getFrom() + " - " + mCurrentEvent.getTo() + " " + mCurrentEvent.getTimezone().substring(0, 3));
        } catch (Exception e) {
            mTvTiming.setText(mCurrentEvent.getFrom());
        }
        // The poster loads in the background with a cross-fade and is center-cropped into the
        // image view.
        Glide.with(this)
                .load(mCurrentEvent.getEventPoster())
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .into(mIvEventDetail);
        mTvEventDesc.setText(mCurrentEvent.getDesc());
        // Null until the options menu exists; onPrepareOptionsMenu sets this visibility again in
        // any case.
        if (mActionDelete != null) {
            if (mIsMyEvent) {
                mActionDelete.setVisible(true);
            } else {
                mActionDelete.setVisible(false);
            }
        }
        if (mCurrentEvent.isAttending()) {
            mTvAttend.setText(Constants.ATTENDING);
        } else {
            mTvAttend.setText(Constants.ATTEND);
        }

        if (mCurrentEvent.isLiked()) {
            mTvLiked.setText(Constants.UNLIKE);
        } else {
            mTvLiked.setText(Constants.LIKE);
        }

    }


    /**
     * Returns early when there is no activity or no support action bar. Otherwise it shows the
     * activity's action bar with the events title and asks for an options menu, which leads to
     * onCreateOptionsMenu.
     */
    protected void setupActionBar() {
        BaseActivity activity = ((BaseActivity) getActivity());
        if (activity == null || activity.getSupportActionBar() == null) {
            return;
        }
        activity.mActionBar.show();
        activity.mActionBar.setTitle(R.string.title_events);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Items added by other screens are cleared first, so the menu holds only what delete_event
        // defines.
        menu.clear();
        inflater.inflate(R.menu.delete_event, menu);
        mActionDelete = menu.findItem(R.id.action_delete);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Every menu preparation shows delete only for the user's own event.
        mActionDelete.setVisible(mIsMyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so each selection counts as handled here; only the delete
        // item triggers any action.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_delete) {
            if (getActivity() == null) {
                return true;
            }
            showConfirmDialog();
        }
        return true;
    }

    /**
     * Asks for confirmation before deleting. OK dismisses the dialog, shows a progress dialog and
     * starts deleteEvent; Cancel only dismisses.
     */
    private void showConfirmDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.sure))
                .setMessage(getActivity().getResources().getString(R.string.delete_event))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((BaseActivity) getActivity()).showProgressDialog(getActivity().getResources().getString(R.string.please_wait));
                        // Returns at once because the work runs on a worker thread;
                        // onDeleteResponse later dismisses the progress dialog.
                        deleteEvent();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * A null response, a refusal or any exception all report failure; only a successful response
     * reports success.
     */
    @Background
    protected void deleteEvent() {
        try {
            String accessToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", accessToken);
            BaseResponse response = mRestUtil.deleteEvent(mCurrentEvent.getId());
            if (response == null || !response.isSuccess()) {
                onDeleteResponse(false);
            } else {
                onDeleteResponse(true);
            }
        } catch (Exception e) {
            onDeleteResponse(false);
        }
    }

    /**
     * Closes the progress dialog, then leaves the screen by popping the back stack on success, or
     * shows a toast on failure.
     */
    @UiThread
    protected void onDeleteResponse(boolean isSuccess) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
        if (isSuccess) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            QutieApplication_.getInstance().showToast(Constants.UNABLE_TO_SYNC_MESSAGE);
        }
    }

    /**
     * Opens EventCommentListFragment_ with the event and the flag is_comment set to true; nothing
     * happens when there is no event.
     */
    @Click
    protected void onComment() {
        if (mCurrentEvent != null) {
            QutieApplication_.getInstance().updateEventTracker("Event_EventsComment");
            EventCommentListFragment_ fragment = new EventCommentListFragment_();
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_PARAM_MODEL, mCurrentEvent);
            bundle.putBoolean("is_comment", true);
            fragment.setArguments(bundle);
            ((BaseActivity) getActivity()).loadFragment(fragment, true, "eventsDetail");

        }
    }

    /**
     * Optimistic update: the like flag and count change and the screen is redrawn before the
     * request; doApiForLike reverts both if the server refuses.
     */
    @Click
    protected void onLike() {
        // Example: not liked with a count of 4 becomes liked with a count of 5, and a second tap
        // goes back to not liked with 4.
        mCurrentEvent.setLike(!mCurrentEvent.isLiked());
        int count = mCurrentEvent.getActivities().getLikeCount();

        count = mCurrentEvent.isLiked() ? count + 1 : count - 1;
        mCurrentEvent.getActivities().setLikeCount(count);
        if (mCurrentEvent.isLiked()) {
            QutieApplication_.getInstance().updateEventTracker("Event_EventsLike");
        } else {
            QutieApplication_.getInstance().updateEventTracker("Event_EventsUnLike");
        }
        setUpEventDetail();
        doApiForLike(mCurrentEvent.isLiked());

    }


    /**
     * Sends a like or a dislike to match the flag onLike has just set. Example of a revert: isLike
     * is true with a count of 5, the server refuses, and the event ends up not liked with a count
     * of 4. An exception only shows a toast and keeps the optimistic state.
     */
    @Background
    protected void doApiForLike(boolean isLike) {
        try {
            String accessToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", accessToken);
            BaseResponse response = null;
            if (isLike) {
                response = mRestUtil.likeEvent(mCurrentEvent.getId());
            } else {
                response = mRestUtil.dislikeEvent(mCurrentEvent.getId());
            }
            // The flag and the count changed in onLike are both reverted.
            if (response == null || !response.isSuccess()) {
                mCurrentEvent.setLike(!isLike);
                mCurrentEvent.getActivities().setLikeCount(mCurrentEvent.getActivities().getLikeCount() + (isLike ? -1 : 1));
                setUpEventDetail();
                QutieApplication_.getInstance().showToast(Constants.UNABLE_TO_SYNC_MESSAGE);
            }
        } catch (Exception e) {
            QutieApplication_.getInstance().showToast(Constants.UNABLE_TO_SYNC_MESSAGE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Crash reporting is registered again on every resume.
        checkForCrashes();
    }

    @Override
    public void onDestroy() {
        // Clears Glide's memory cache for the whole application, not only this screen's images.
        Glide.get(getActivity().getApplication().getApplicationContext()).clearMemory();
        super.onDestroy();
    }

    /**
     * Registers HockeyApp crash reporting with the application context and gives
     * Constants.USER_EMAIL as the contact.
     */
    private void checkForCrashes() {
        CrashManager.register(getActivity().getApplication().getApplicationContext(), Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }
        });
    }

    /**
     * Makes a new share dialog bound to this fragment and shares the event through it straight
     * away.
     */
    protected void showFacebookChooser(Event event) {
        shareDialog = new ShareDialog(this);
        sharePhotoToFacebook(event);
    }

    /**
     * Builds a link post pointing to the store URL. The title falls back to an empty string and
     * the description to Constants.DOWNLOAD_APP_HERE after a line separator; the poster is added
     * as the image only when it is non-empty.
     */
    private void sharePhotoToFacebook(Event event) {
        try {
            ShareLinkContent content;
            if (event.getEventPoster() == null || event.getEventPoster().isEmpty()) {
                content = new ShareLinkContent.Builder()
                        .setContentTitle(event.getTitle() == null ? "" : event.getTitle())
                        .setContentDescription((event.getDesc() != null ? event.getDesc() : "") + Constants.SLASH_N + Constants.DOWNLOAD_APP_HERE)
                        .setContentUrl(Uri.parse(Constants.PLAY_STORE_URL))
                        .build();
            } else {
                content = new ShareLinkContent.Builder()
                        .setContentTitle(event.getTitle() == null ? "" : event.getTitle())
                        .setContentDescription((event.getDesc() != null ? event.getDesc() : "") + Constants.SLASH_N + Constants.DOWNLOAD_APP_HERE)
                        .setContentUrl(Uri.parse(Constants.PLAY_STORE_URL))
                        .setImageUrl(Uri.parse(event.getEventPoster()))
                        .build();
            }
            // NATIVE mode is used when ShareDialog reports it can show SharePhotoContent;
            // otherwise FEED is used.
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                shareDialog.show(content, ShareDialog.Mode.NATIVE);
            } else {
                shareDialog.show(content, ShareDialog.Mode.FEED);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Places the marker at the latitude and longitude fields computed in onViewsCreated. The
     * camera first jumps to zoom 2 at that point and then animates to zoom 10, and a red marker
     * titled "map" marks the spot.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        final LatLng latLng = new LatLng(latitude, longitude);
        Log.e("!!!!!!", latLng.toString());
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 2.0f));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(10.0f));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("map");
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        mMap.addMarker(markerOptions);
    }
}
