/*
 * Runs a swipe-card screen. It fetches user cards from the REST layer, using a picked place, the
 * GPS fix or neither, and adds an optional ad card at the end before showing them in a
 * SwipeFlingAdapterView. Each swipe marks a UserCard as qlicked or not and queues it in
 * mQlickedList. When the deck empties, or in onStop, updateUserResponse posts the queue, and a
 * fresh deck is fetched on success. A static swipe counter checked against Constants.TARGET_COUNT
 * works with mDelayFlag and showEmptyProgress to show a 30 second wait screen. On resume the
 * screen may ask for interests and a profile photo from the gallery, the camera, Facebook or
 * Instagram, which doUploadCroppedPhoto sends as multipart.
 */
package com.elladex.qutie.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.FastTrackInterestAdapter;
import com.elladex.qutie.adapters.FlingAdapter;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.instagram.InstagramApp;
import com.elladex.qutie.listeners.OnMembershipChangeListener;
import com.elladex.qutie.modals.About;
import com.elladex.qutie.modals.Ad;
import com.elladex.qutie.modals.Card;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.EndPoint;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.AboutResponse;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.rest.response.CardsResponse;
import com.elladex.qutie.rest.response.GOTOConstants;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.HomeScreen;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.ui.LocationPickerScreen;
import com.elladex.qutie.ui.LocationPickerScreen_;
import com.elladex.qutie.ui.permission_utils.PermissionHelper;
import com.elladex.qutie.ui.permission_utils.PermissionUtils;
import com.elladex.qutie.utils.GPSTracker;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.utils.Util;
import com.elladex.qutie.views.IndeterminateProgressView;
import com.elladex.qutie.views.SwipeFlingAdapterView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Implements ProfileAboutFragment.FastrackCallback, so the profile screen it opens can report
 * Decline and Qlick back through onDecline and onQlick. Also implements
 * OnMembershipChangeListener, which onUndo hands to the upgrade screen so a finished upgrade can
 * complete the pending undo.
 */
public class FastTrackFragment extends DialogFragment implements ProfileAboutFragment.FastrackCallback, OnMembershipChangeListener {

    /**
     * Subfolder of the public Pictures directory where getOutputMediaFile writes camera captures
     * before they are uploaded.
     */
    public static final String IMAGE_DIRECTORY_NAME = "Qutie";
    /**
     * Used as the request code for both the gallery pick and the camera capture. onActivityResult
     * tells them apart by whether the result Intent carries a data URI.
     */
    public static final int IMAGE_PICKER_REQ_CODE = 999;
    public static final int RESULT_CODE = 1005;

    SwipeFlingAdapterView mFlingContainer;
    View mEmptyCardView;
    LinearLayout mButtonCtr;
    LinearLayout mDummyBtnCtr;
    LinearLayout mNoResultCtr;
    LinearLayout web_layout;

    RelativeLayout mCardsCtr;
    RelativeLayout mEmptyProgressCtr;
    IndeterminateProgressView mProgressBar;
    TextView findMoreQuties;

    /**
     * One-shot signal to showEmptyProgress to show the wait screen (web_layout plus the find-more
     * text) instead of the empty card. The swipe handlers set it when the target is hit with cards
     * still left, and showEmptyProgress clears it the first time it reads it.
     */
    public boolean mDelayFlag = false;
    /**
     * Holds 50 minus the server swipe count from the latest deck fetch. It only feeds the
     * Constants.TARGET_COUNT calculation in the two fetch methods.
     */
    public int targetCountFinder = 0;

    FlingAdapter mFlingAdapter;

    PreferenceHelper_ mPref;

    RestUtil mRestUtil;
    private GPSTracker mGPSTracker;
    /**
     * Swipes not yet sent to the server, in swipe order, ads excluded. onUpdateSuccess clears it
     * only after updateCards reports success, so a failed post keeps the swipes for the next
     * flush.
     */
    ArrayList<UserCard> mQlickedList;
    /**
     * Last UserCard taken off the deck, kept for a single undo. onUndo and membershipUpdated put
     * it back at position 0 and then null it, so each removal can be undone at most once.
     */
    private UserCard mPrevUserCard;
    /**
     * True from onResume until onStop. Callback paths check it before they touch views or fetch
     * another deck.
     */
    boolean mIsForeground = false;

    private static final String TAG = "FastTrack";

    private String mLatitude;
    private String mLongitude;
    /**
     * Set when the location picker returns a specific place. fetchFastTrackCards then uses
     * mLatitude and mLongitude instead of GPS, as long as both are non-empty.
     */
    private boolean isLocation = false;
    private AsyncHttpClient mClient;
    private InstagramApp mApp;

    // Facebook Login
    private CallbackManager callbackManager;
    /**
     * Facebook token used in the Graph request URLs. It is set on login success in setupFB or
     * copied from the SDK's current token in onChoosingFB.
     */
    private AccessToken fbAccessToken;
    LoginButton mLoginButton;

    /**
     * Read permissions that setupFB passes to the Facebook login button.
     */
    List<String> permissionNeeds = Arrays.asList("user_photos", "email", "user_birthday", "public_profile","user_location");
    /**
     * In doUploadCroppedPhoto, decides whether the upload response updates the default image
     * (FROM_AVATAR) or the images list.
     */
    ProfilePhotosFragment.ScreenType mScreenType = ProfilePhotosFragment.ScreenType.FROM_AVATAR;

    /**
     * Created lazily by getInstance and held in a static field, so every later call returns the
     * same instance.
     */
    static FastTrackFragment_ fragment;
    /**
     * Camera output file. onActivityResult reads it back when the camera returns no data, and
     * doUploadCroppedPhoto compares against it to recognise a file this screen created.
     */
    private Uri fileUri;
    private ProfileBasicsEditFragment.OnEditListener editListener;
    /**
     * Profile record updated from upload responses. When it is still null, the first successful
     * upload fills it with the response's own About.
     */
    About mAbout;
    /**
     * Remote image URL that the Download task fetches. onResume copies it from
     * Constants.FB_INSTAGRAM_IMAGE_URL.
     */
    String imagepath = "";
    String userId = "";

    /**
     * Static swipe counter that counts every card leaving the deck, ads included. It is compared
     * with Constants.TARGET_COUNT and reset to 0 when the two match.
     */
    public static int swipeDone = 0;
    /**
     * Swipe count the server reported with the last deck.
     */
    int swipecount = 0;
    //filter value
    ListView mListView = null;
    private FastTrackInterestAdapter mAdapter;
    private int mFragmentContainerId;

    public static FastTrackFragment_ getInstance() {
        if (fragment == null) {
            fragment = new FastTrackFragment_();
        }
        return fragment;
    }

    /**
     * Returning image file
     * @return
     */
    public static File getOutputMediaFile() {
        File mediaFile = null;
        try {
            // External sdcard location
            File mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.e("TAG", "Oops! Failed create "
                            + IMAGE_DIRECTORY_NAME + " directory");
                    // Fallback used when the public folder cannot be created: the app's internal
                    // files directory from the application context.
                    mediaStorageDir = QutieApplication_.getInstance().getApplicationContext().getFilesDir();

                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());
            // Names follow IMG_yyyyMMdd_HHmmss.jpg in the default locale, so they are unique only
            // to the second.
            String mediaFileName = mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg";
            mediaFile = new File(mediaFileName);
            // createNewFile returns false without error when the name already exists, for example
            // two captures in the same second, and that file is then reused. An IOException is
            // swallowed, and the File object built just before it is still returned.
            mediaFile.createNewFile();

        }catch (IOException e){
        }
        return mediaFile;
    }

    /**
     * Receives the saved About in saveComplete. It may stay null, in which case that step is
     * skipped.
     */
    public void setEditListener(ProfileBasicsEditFragment.OnEditListener listener) {
        this.editListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the Facebook SDK and callback manager, the GPS tracker, the card adapter and the
        // unsent queue before any view exists, then prepares the Instagram client. The adapter and
        // queue made here outlive view recreation, so setupUI can reshow a deck kept from earlier.
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        mGPSTracker = new GPSTracker(getActivity());
        mFlingAdapter = new FlingAdapter(this.getActivity());
        mQlickedList = new ArrayList<>();
        QutieApplication_.getInstance().updateEventTracker("Screen_FastTrack");

        setHasOptionsMenu(true);
        setupInstagram();
    }


    /**
     * Must run after the fragment's view exists, because every lookup goes through getView(). It
     * finds the views, sets the action bar and wires the Facebook button. Then it calls setupUI,
     * waiting until after layout when the screen height is still unknown.
     */
    public void onViewsCreated() {
        mFlingContainer = (SwipeFlingAdapterView) getView().findViewById(R.id.flingContainer);
        mEmptyCardView = getView().findViewById(R.id.empty_fast_track_card);
        mButtonCtr = (LinearLayout) getView().findViewById(R.id.buttonCtr);
        mDummyBtnCtr = (LinearLayout) getView().findViewById(R.id.dummyLayout);
        mCardsCtr = (RelativeLayout) getView().findViewById(R.id.cardsCtr);
        mProgressBar = (IndeterminateProgressView) getView().findViewById(R.id.progressBar);
        findMoreQuties = (TextView) getView().findViewById(R.id.findMoreQuties);
        mNoResultCtr = (LinearLayout) getView().findViewById(R.id.no_result);
        web_layout = (LinearLayout) getView().findViewById(R.id.web_layout);
        mEmptyProgressCtr = (RelativeLayout) getView().findViewById(R.id.progress);
        setupActionBar();
        setupFB(mLoginButton);

        //workaround when actual height is available after layout
        if (Util.mResolvedHeight == 0 && getView() != null) {
            // post queues the Runnable on the view's message queue, so it runs after the pending
            // layout pass, when the content view has its real height.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        try {
                            Window window = getActivity().getWindow();
                            int resolvedHeight = window.findViewById(android.R.id.content).getHeight();
                            TypedValue typedValue = new TypedValue();
                            int actionBarHeight = -1;
                            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                                actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
                            }
                            // Example: an 1800 px content view with a 168 px action bar gives
                            // 1632. If actionBarSize does not resolve, actionBarHeight stays -1,
                            // which makes the height one pixel larger.
                            resolvedHeight = resolvedHeight - actionBarHeight;

                            // The size is stored both in preferences and in Util so later screens
                            // can skip this measuring step. setupUI reads Util.mResolvedHeight.
                            mPref.edit().resolvedHeight().put(resolvedHeight).apply();
                            mPref.edit().resolvedWidth().put(window.findViewById(android.R.id.content).getWidth()).apply();
                            Util.setResolvedHeight(resolvedHeight);
                            Util.setResolvedWidth(window.findViewById(android.R.id.content).getWidth());

                            setupUI();
                        } catch (Exception e) {
                            // A failure anywhere in this block means setupUI is not called from
                            // this path, so no cards are fetched and the progress state stays as
                            // it was.
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            setupUI();
        }
    }


    //show popup for choosing photo
    public void uploadProfilePicPopup() {
        try {
            if (getActivity() != null) {
                // custom dialog
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).show();


                // Not cancelable, so back and outside taps do nothing. Only the close icon or the
                // save button dismisses it.
                alertDialog.setCancelable(false);

                // Builder.show() has already created and shown the dialog, and setContentView then
                // replaces its whole content with the custom layout.
                alertDialog.setContentView(R.layout.upload_profile_pic_dialog);
                final TextView topId = (TextView) alertDialog.findViewById(R.id.topId);
                 topId.setVisibility(View.VISIBLE);


                alertDialog.show();
                final AlertDialog finalAlertDialog = alertDialog;
                ImageView topIdclose=(ImageView) alertDialog.findViewById(R.id.topIdclose);


                topIdclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalAlertDialog.dismiss();

                    }
                });
                SpannableString ss1 = new SpannableString(topId.getText());
                // Shrinks the title from character 23 to the end to 70% size. For a 40-character
                // title, characters 23 to 39 are smaller. The title needs at least 23 characters,
                // or setSpan throws into the outer catch.
                ss1.setSpan(new RelativeSizeSpan(0.7f), 23, topId.getText().length(), 0);
                topId.setText(ss1);
                ((TextView) alertDialog.findViewById(R.id.save_button)).setTextSize(Constants.FIFTEEN);
               ((TextView) alertDialog.findViewById(R.id.save_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finalAlertDialog.dismiss();
                        // The dialog is dismissed first so it is not open together with the source
                        // chooser.
                        uploadProfilePicChoosePopup();

                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    //show popup when profile pic taken
    public void uploadSelectedProfilePicPopup(final String filePath) {
        try {

            if (getActivity() != null) {
                // custom dialog
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).show();


                alertDialog.setCancelable(false);

                alertDialog.setContentView(R.layout.upload_profile_pic_dialog);
                final TextView topId = (TextView) alertDialog.findViewById(R.id.topId);
                topId.setVisibility(View.VISIBLE);
                alertDialog.show();

                ImageView picture = (ImageView) alertDialog.findViewById(R.id.profilePicId);
                // Previews the local file at filePath, centre-cropped, with a cross-fade. The
                // thumbnail drawable shows until the image loads.
                Glide.with(this)
                        .load(filePath)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .placeholder(R.drawable.profile_thumbnail)
                        .into(picture);

                final AlertDialog finalAlertDialog = alertDialog;
                ImageView topIdclose=(ImageView) alertDialog.findViewById(R.id.topIdclose);


                topIdclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalAlertDialog.dismiss();

                    }
                });
                SpannableString ss1 = new SpannableString(topId.getText());
                // Same 23-character size split as in uploadProfilePicPopup, with the same length
                // requirement.
                ss1.setSpan(new RelativeSizeSpan(0.7f), 23, topId.getText().length(), 0);
                topId.setText(ss1);

                  ((TextView) alertDialog.findViewById(R.id.save_button)).setTextSize(Constants.FIFTEEN);
                ((TextView) alertDialog.findViewById(R.id.save_button)).setText("Done");

                ((TextView) alertDialog.findViewById(R.id.save_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Done starts the upload of exactly the path that was previewed. The close
                        // icon only dismisses, so nothing is uploaded on that path.
                        finalAlertDialog.dismiss();

                        //make service call
                        doUploadCroppedPhoto(filePath);

                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    //show popup when profile pic taken FB
    public void uploadSelectedProfilePicPopupForFB(final String filePath) {
        try {

            if (getActivity() != null) {
                // custom dialog
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).show();


                alertDialog.setCancelable(false);

                alertDialog.setContentView(R.layout.upload_profile_pic_dialog);
                final TextView topId = (TextView) alertDialog.findViewById(R.id.topId);
                topId.setVisibility(View.VISIBLE);
                alertDialog.show();

                ImageView picture = (ImageView) alertDialog.findViewById(R.id.profilePicId);
                // Unlike uploadSelectedProfilePicPopup, the preview loads the remote Facebook or
                // Instagram URL, while Done uploads the local copy at filePath that the Download
                // task wrote.
                Glide.with(this)
                        .load(Constants.FB_INSTAGRAM_IMAGE_URL)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .placeholder(R.drawable.profile_thumbnail)
                        .into(picture);

                final AlertDialog finalAlertDialog = alertDialog;
                ImageView topIdclose=(ImageView) alertDialog.findViewById(R.id.topIdclose);


                topIdclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalAlertDialog.dismiss();

                    }
                });
                SpannableString ss1 = new SpannableString(topId.getText());
                ss1.setSpan(new RelativeSizeSpan(0.7f), 23, topId.getText().length(), 0);
                topId.setText(ss1);

                ((TextView) alertDialog.findViewById(R.id.save_button)).setTextSize(Constants.FIFTEEN);
                ((TextView) alertDialog.findViewById(R.id.save_button)).setText("Done");

                ((TextView) alertDialog.findViewById(R.id.save_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalAlertDialog.dismiss();

                        //make service call
                        doUploadCroppedPhoto(filePath);

                    }
                });
            }
        } catch (Exception ex) {
        }
    }


    //pop up for choosing photo select mode
    public void uploadProfilePicChoosePopup() {
        try {
            if (getActivity() != null) {
                // custom dialog
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).show();


                alertDialog.setCancelable(false);

                alertDialog.setContentView(R.layout.upload_profile_pic_choosen_dialog);

                // Offers three sources: the phone (which expands into gallery and camera rows),
                // Instagram and Facebook.
                final CheckedTextView fromPhoneCheck = ((CheckedTextView) alertDialog.findViewById(R.id.text));
                final ImageView topIdclose = (ImageView) alertDialog.findViewById(R.id.topIdclose);
                final CheckedTextView instagramCheck = ((CheckedTextView) alertDialog.findViewById(R.id.instagram_checkedbox));
                final CheckedTextView facebookCheck = ((CheckedTextView) alertDialog.findViewById(R.id.facebook_checkedbox));

                final AlertDialog finalAlertDialog = alertDialog;
                topIdclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalAlertDialog.dismiss();

                    }
                });
                facebookCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check mark flips only for the moment before the dialog closes. The
                        // actual choice is the call to onChoosingFB that follows.
                        if (!facebookCheck.isChecked()) {
                            facebookCheck.setChecked(true);
                        } else {
                            facebookCheck.setChecked(false);
                        }
                        onChoosingFB();
                        finalAlertDialog.dismiss();

                    }
                });
                instagramCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!instagramCheck.isChecked()) {
                            instagramCheck.setChecked(true);
                        } else {
                            instagramCheck.setChecked(false);
                        }
                        onChoosingInstagram();
                        finalAlertDialog.dismiss();

                    }
                });

                fromPhoneCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gallery and camera rows sit in the same layout. Each tap on the phone
                        // row shows them and their dividers when both rows are GONE, and otherwise
                        // hides all four. Their click listeners are set again on every tap,
                        // replacing the earlier ones.
                        final CheckedTextView fromGallery = ((CheckedTextView) alertDialog.findViewById(R.id.fromgallery));
                        final CheckedTextView fromCamera = ((CheckedTextView) alertDialog.findViewById(R.id.cameraUplaod));
                        final View divider = alertDialog.findViewById(R.id.dividerforcamera);
                        final View divider2 = alertDialog.findViewById(R.id.dividerforgalary);

                        if (!fromPhoneCheck.isChecked()) {
                            fromPhoneCheck.setChecked(true);
                        } else {
                            fromPhoneCheck.setChecked(false);
                        }
                        if (fromGallery.getVisibility() == View.GONE && fromCamera.getVisibility() == View.GONE) {
                            fromGallery.setVisibility(View.VISIBLE);
                            fromCamera.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                            divider.setVisibility(View.VISIBLE);

                        } else {
                            fromGallery.setVisibility(View.GONE);
                            fromCamera.setVisibility(View.GONE);
                            divider2.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);

                        }

                        //show image picker
                        fromGallery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finalAlertDialog.dismiss();
                                Constants.PROMOTION_FLAG = "true";
                                showImageIntentChooser(0);

                            }
                        });
                        //show camera for photo taking
                        fromCamera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finalAlertDialog.dismiss();
                                Constants.PROMOTION_FLAG = "true";
                                showImageIntentChooser(1);

                            }
                        });

                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    // 0 opens the gallery picker, anything else the camera
    private void showImageIntentChooser(int type) {
        if (type == 0) {
            // ACTION_PICK on the external images collection. The result Intent carries the picked
            // content URI, which onActivityResult resolves to a file path.
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, IMAGE_PICKER_REQ_CODE);
        } else {
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to this file through a content URI, and onActivityResult reads
            // fileUri back when the result carries no data.
            fileUri = Uri.fromFile(getOutputMediaFile());
            // The EXTRA_OUTPUT URI comes from FileProvider under this authority, which has to
            // match a provider declared for the app. The write-permission flag lets the camera app
            // write to that URI.
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.elladex.qutie.provider", new File(fileUri.getPath())));
            cameraintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(cameraintent, IMAGE_PICKER_REQ_CODE);
        }
    }

    /**
     * This uploads the file as multipart "profile_images" with a 1000 ms connect timeout. A local
     * file this screen made (camera capture or downloaded photo) is deleted on success and on both
     * failures; a gallery pick is the user's own and stays. On success the avatar URL in
     * preferences is updated, or only the images list when the screen type is not FROM_AVATAR.
     */
    public void doUploadCroppedPhoto(final String path) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Example: when path equals fileUri's path, as for a camera capture, ownPath is that path
        // and the file is removed after the call. A gallery path matches neither value, so ownPath
        // is null and the deleteFile calls receive null.
        final String ownPath = TextUtils.equals(path, GOTOConstants.FILE_PATH) || (fileUri != null && TextUtils.equals(path, fileUri.getPath())) ? path : null;

        try {

            File fileToUpload = new File(path);
            RequestParams params = new RequestParams();
            // Token read from preferences and sent as a Bearer Authorization header.
            String accessToken = "Bearer " + mPref.accessToken().get();
            // Opening the stream throws for a missing or unreadable path, and the outer catch
            // turns that into the generic failure toast without any request.
            final FileInputStream fis = new FileInputStream(fileToUpload);
            params.put("profile_images", fis, fileToUpload.getName());
            client.addHeader("Authorization", accessToken);
            client.setConnectTimeout(1000);
            // The post is asynchronous, so this method returns at once and the handler methods
            // below run later with the response.
            client.post(getActivity(), EndPoint.getBaseURL() + "/users/me/images/upload/croplocalnew", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
                    super.onSuccess(statusCode, headers, responseObject);

                    Util.deleteFile(ownPath);
                    String errString = "An unknown error has occurred. please try again later";
                    if (null != responseObject) {
                        Gson gson = new Gson();
                        AboutResponse aboutResponse = gson.fromJson(responseObject.toString(), AboutResponse.class);
                        Log.e("TAG", "about responseReplyList : " + aboutResponse);

                        if (null != aboutResponse && aboutResponse.isSuccess()) {
                            // Removes the Download task's temp.png after a successful upload. It
                            // does nothing when that file does not exist, as after a gallery or
                            // camera upload.
                            deleteImage();

                            About about = aboutResponse.getAbout();

                            if (mAbout == null) {
                                // When no profile record is held yet, the response's own About
                                // becomes mAbout, so the update below copies fields from the
                                // record onto itself.
                                mAbout = about;
                            }
                            if (mScreenType != ProfilePhotosFragment.ScreenType.FROM_AVATAR) {
                                mAbout.setJsonImages(about.getJsonImages());
                            } else {
                                mAbout.setDefaultImage(about.getDefaultImage());
                            }
                            // The avatar URL is written in both branches. After a non-avatar
                            // upload it therefore stores mAbout's existing default image.
                            mPref.edit().avatarUrl().put(mAbout.getDefaultImage()).apply();

                        } else {
                            String serverError = errString;
                            if (responseObject != null) {
                                // The parsed response's error text replaces the generic message,
                                // so the server's reason reaches the toast.
                                serverError = aboutResponse.getError();
                            }
                            AsyncHttpClient.silentCloseInputStream(fis);
                            onUpdateFailure(serverError);
                        }
                    } else {
                        AsyncHttpClient.silentCloseInputStream(fis);
                        onUpdateFailure(errString);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.e("FileUpload", "responseReplyList is : " + responseString);

                    Util.deleteFile(ownPath);
                    onUpdateFailure(responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject responseObject) {
                    super.onFailure(statusCode, headers, throwable, responseObject);

                    Util.deleteFile(ownPath);
                    Log.e("FileUpload", "responseReplyList is : " + responseObject);
                    onUpdateFailure("An unknown error has occurred. please try again later");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            onUpdateFailure("An unknown error has occurred. please try again later");
        }
    }

    /**
     * displays failure message
     * @param errString
     */
    protected void onUpdateFailure(String errString) {
         // Needs the host to be a BaseActivity for the dialog dismissal. The toast goes through
         // the application, so it shows even after the fragment is detached.
         if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
        QutieApplication_.getInstance().showToast(errString);
    }


    //interest in popup
    public void interestedInPopup() {

       if (getActivity() != null) {
            // custom dialog
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).show();


            alertDialog.setCancelable(false);
            alertDialog.setContentView(R.layout.interestedin_popup_layout);

            // Multi-select list built from the choices_interests_fasttrack array. selectedValues
            // starts empty and the adapter records each pick, and the Done handler reads those
            // picks back.
            mListView = ((ListView) alertDialog.findViewById(R.id.detail_list_interestedin));
            final ArrayList<String> selectedValues = new ArrayList<>();
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            CharSequence[] seq = getResources().getTextArray(R.array.choices_interests_fasttrack);
            ArrayList<CharSequence> interests = new ArrayList<>(Arrays.asList(seq));

            mAdapter = new FastTrackInterestAdapter(getActivity(), interests, selectedValues);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    CheckedTextView checkedView = (CheckedTextView) itemView.findViewById(R.id.text);
                    // The adapter gets the state from before the flip, negated. For example, an
                    // unchecked row passes true to updateSelection and then becomes checked, which
                    // keeps the adapter and the row in step.
                    mAdapter.updateSelection(position, !checkedView.isChecked());
                    checkedView.setChecked(!checkedView.isChecked());
                }
            });


            final AlertDialog finalAlertDialog1 = alertDialog;
            finalAlertDialog1.show();
            final TextView topId = (TextView) alertDialog.findViewById(R.id.topId);
            topId.setVisibility(View.VISIBLE);
            SpannableString ss1 = new SpannableString(topId.getText());
            // Same size split as the photo dialogs, but starting at character 37, so the title
            // needs at least 37 characters.
            ss1.setSpan(new RelativeSizeSpan(0.7f), 37, topId.getText().length(), 0);
            topId.setText(ss1);

            ((TextView) finalAlertDialog1.findViewById(R.id.save_button)).setTextSize(Constants.FIFTEEN);
            ((TextView) finalAlertDialog1.findViewById(R.id.save_button)).setText("Done");
            ((TextView) finalAlertDialog1.findViewById(R.id.save_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        List<String> selectedItems = mAdapter.getValues();
                        // While nothing is selected, Done only shows a toast and the dialog stays
                        // open.
                        if (selectedItems != null && !selectedItems.isEmpty()) {
                            finalAlertDialog1.dismiss();
                            showProgressDialog("Updating details...");
                            // Shows the progress dialog before calling save, which waits for the
                            // server; saveComplete or saveFailed dismisses it afterwards.
                            save(selectedItems);

                        } else {
                            QutieApplication_.getInstance().showToast("None of the option is selected");

                        }

                    } catch (Exception e) {
                        QutieApplication_.getInstance().showToast("Unable to Connect Try Again...");
                        finalAlertDialog1.dismiss();
                        e.printStackTrace();
                    }


                }
            });
        }
    }


    public void save(List<String> values) {
        // Sends {"interestIn": [...]} through updateMyProfileAbout and waits for the result. The
        // deck is refetched before the result is handled, so the new cards follow the saved
        // interests. A null response throws at getAbout and ends in saveFailed.
        try {
            String accessToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", accessToken);
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");

            JsonObject object = new JsonObject();

            JsonArray value = new JsonArray();
            for (String s : values) {
                value.add(new JsonPrimitive(s));
            }
            object.add("interestIn", value);
            AboutResponse aboutResponse = mRestUtil.updateMyProfileAbout(object);

            fetchFastTrackCards();
            saveComplete(aboutResponse.getAbout());

        } catch (Exception e) {
            e.printStackTrace();
            saveFailed();
        }
    }

    /**
     * Stores the returned interest, may ask for a profile photo, passes the About to editListener,
     * then pops the top back-stack entry while attached. When detached it shows a success toast
     * instead.
     */
    public void saveComplete(About about) {
        try {
            dismissProgressDialog();
            if (null != about) {
                mPref.edit().interestedIn().put(about.getInterest()).apply();
                // Asks for a photo when an interest came back and no avatar URL is stored yet in
                // preferences.
                if ((about.getInterest() != null || !about.getInterest().isEmpty() || about.getInterest().equalsIgnoreCase(""))
                        && (mPref.avatarUrl().get() == null || mPref.avatarUrl().get().isEmpty() || mPref.avatarUrl().get().equalsIgnoreCase(""))) {
                    uploadProfilePicPopup();

                }

                mPref.edit().interestedIn().put(about.getInterest()).apply();
                if (null != editListener) {
                    editListener.onEditDone(about);
                }
                if (null != getActivity()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    QutieApplication_.getInstance().showToast("Successfully Updated ");
                }

            } else {
                QutieApplication_.getInstance().showToast("Update failed");
            }
        } catch (Exception e) {

        }
    }

    public void saveFailed() {
        try {
            dismissProgressDialog();
            QutieApplication_.getInstance().showToast("Update failed");
        } catch (Exception e) {

        }
    }

   /**
    * These helpers forward to the host BaseActivity and do nothing once the fragment is detached.
    */
   public void hideKeyboard() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (null != activity) {
            activity.hideKeyboard();
        }
    }

    public void showProgressDialog(String message) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (null != activity) {
            activity.showProgressDialog(message);
        }
    }

    public void dismissProgressDialog() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (null != activity) {
            activity.dismissProgressDialog();
        }
    }


    /**
     * setup initial UI
     */
    private void setupUI() {
        // Cards take 70% of the resolved height using integer division. For example, 1632 px gives
        // 1142, and both button rows are then placed at a top margin of 1142 + 70 = 1212.
        int actualCardHeight = ((Util.mResolvedHeight * 70) / 100);
        mFlingContainer.setCardHeight(actualCardHeight);

        int margin = 70;
        ((RelativeLayout.LayoutParams) mDummyBtnCtr.getLayoutParams()).topMargin = actualCardHeight + margin;
        ((RelativeLayout.LayoutParams) mButtonCtr.getLayoutParams()).topMargin = actualCardHeight + margin;

        Log.e(TAG, "Height of view is: " + Util.mResolvedHeight + " cardHeight: " + actualCardHeight);

        // A deck kept in the adapter from before is shown again without a request. Otherwise the
        // progress bar shows while a new deck is fetched.
        if (mFlingAdapter.getCount() > 0) {
            showCardsCtr(true);
        } else {
            showCardsCtr(false);
            fetchFastTrackCards();
        }
    }

    protected void onQlickList() {

        // Passes only the right-swiped cards from the unsent queue to the qlicks screen. For
        // example, a queue of [A qlicked, B declined] sends [A]. With none, the bundle stays null.
        // The host must be a HomeScreen.
        Bundle bundle = null;
        if (!mQlickedList.isEmpty()) {
            ArrayList<UserCard> tempCards = new ArrayList<>();
            for (UserCard userCard : mQlickedList) {
                if (userCard.isQlicked()) {
                    tempCards.add(userCard);
                }
            }
            if (!tempCards.isEmpty()) {
                bundle = new Bundle();
                bundle.putSerializable("temp_cards", tempCards);
            }
        }


        ((HomeScreen) getActivity()).loadQlicksFragment(bundle);
    }


    protected void fetchFastTrackCards() {
        // The picked place is used only while isLocation is set and both coordinates are
        // non-empty. onPause clears the coordinates, so after a pause this falls back to
        // fetchDefaultCards and GPS.
        if (!TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude) && isLocation) {
            fetchLocationBasedCards(mLatitude, mLongitude);
        } else {
            fetchDefaultCards();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mLatitude = "";
        mLongitude = "";
    }

    protected void fetchDefaultCards() {
        // Polls the GPS tracker up to five times, sleeping 200 ms after each attempt, even a
        // successful one. It therefore blocks the calling thread for 200 to 1000 ms. For example,
        // a fix on the third try ends the loop with i = 3 after 600 ms. An exception stops
        // polling.
        Location location = null;
        int i = 0;
        do {
            try {
                location = mGPSTracker.getLocation();
                i++;
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        } while (location == null && i < 5);

        try {

            String accessToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", accessToken);
            CardsResponse cardsResponse;
            // With a fix, the coordinates are saved into the fields and the request goes through
            // fetchLocationBasedCards. Without one, the plain fetch is used.
            if (location != null) {

                mLatitude = "" + location.getLatitude();
                mLongitude = "" + location.getLongitude();
                fetchLocationBasedCards(mLatitude, mLongitude);

            } else {
                cardsResponse = mRestUtil.fetchCards();
                if (null == cardsResponse) {
                    onCallbackFailure("");
                } else {

                    // An empty deck clears the adapter and reports failure with an empty message,
                    // which shows the no-result view without a toast.
                    if (null == cardsResponse.getUsers() || cardsResponse.getUsers().size() < 1) {
                        clearFlingAdapter();
                        onCallbackFailure("");
                    } else {
                        swipecount = cardsResponse.getSwipeCount();
                        // The target comes from the server's swipe count: 50 minus the count, with
                        // 25 added when the result is below 25. Examples: a count of 10 gives 40,
                        // a count of 30 gives 20 plus 25, so 45, and a count of 0 gives 50.
                        targetCountFinder = 50 - swipecount;
                        if (targetCountFinder >= 25) {
                            Constants.TARGET_COUNT = targetCountFinder;
                        }else {
                            Constants.TARGET_COUNT = targetCountFinder+25;

                        }

                        onCallbackSuccess(cardsResponse.getUsers(), cardsResponse.getAdsJson());
                    }
                }
            }

        } catch (Exception e) {
            // HTTP errors are read as a JSON body with an "err" field. An empty body, a non-JSON
            // body or one without "err" fails in the inner block and ends with the generic
            // message.
            if (e instanceof HttpClientErrorException) {
                try {
                    String string = ((HttpClientErrorException) e).getResponseBodyAsString();
                    if (TextUtils.isEmpty(string)) {
                        string = "An unknown error has occurred. please try again later";
                    }
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(string).getAsJsonObject();
                    string = object.get("err").getAsString();
                    onCallbackFailure(string);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    onCallbackFailure("An unknown error has occurred. please try again later");
                }
            } else {
                e.printStackTrace();
                onCallbackFailure("An unknown error has occurred. please try again later");
            }
        }
    }

    protected void fetchLocationBasedCards(String latitude, String longitude) {
        try {
            String accessToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", accessToken);
            CardsResponse cardsResponse;
            // Only when both coordinates are null does this use the plain fetch. Otherwise both go
            // as string properties in a JSON body with a JSON content type.
            if (latitude == null && longitude == null) {
                cardsResponse = mRestUtil.fetchCards();
            } else {
                mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
                JsonObject object = new JsonObject();
                object.addProperty("latitude", latitude);
                object.addProperty("longitude", longitude);
                cardsResponse = mRestUtil.fetchCards(object);
            }

            if (null == cardsResponse) {
                onCallbackFailure("");
            } else {

                if (null == cardsResponse.getUsers() || cardsResponse.getUsers().size() < 1) {
                    clearFlingAdapter();
                    onCallbackFailure("");
                } else {
                    swipecount = cardsResponse.getSwipeCount();
                    // Same target calculation as in fetchDefaultCards. For example, a swipe count
                    // of 40 gives 10, which is raised to 35.
                    targetCountFinder = 50 - swipecount;
                    if (targetCountFinder >= 25) {
                        Constants.TARGET_COUNT = targetCountFinder;
                    }else {
                        Constants.TARGET_COUNT = targetCountFinder+25;
                    }

                    onCallbackSuccess(cardsResponse.getUsers(), cardsResponse.getAdsJson());
                }


            }

        } catch (Exception e) {
            if (e instanceof HttpClientErrorException) {
                try {
                    String string = ((HttpClientErrorException) e).getResponseBodyAsString();
                    if (TextUtils.isEmpty(string)) {
                        string = "An unknown error has occurred. please try again later";
                    }
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(string).getAsJsonObject();
                    string = object.get("err").getAsString();
                    onCallbackFailure(string);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    onCallbackFailure("An unknown error has occurred. please try again later");
                }
            } else {
                e.printStackTrace();
                onCallbackFailure("An unknown error has occurred. please try again later");
            }
        }
    }


    protected void onCallbackFailure(String errString) {
        // An empty message skips the toast. Once detached or stopped, only the toast can show.
        // Otherwise the card area is shown with the swipe container hidden and the no-result view
        // visible. showCardsCtr turns the buttons on, so showButtons(false) has to come last.
        if (!TextUtils.isEmpty(errString)) {
            QutieApplication_.getInstance().showToast(errString);
        }
        if (getActivity() == null || !mIsForeground) {
            return;
        }
        showCardsCtr(true);
        mFlingContainer.setVisibility(View.INVISIBLE);
        showEmptyProgress(false, true);
        showButtons(false);
    }

    protected void onSearchForMore() {
        QutieApplication_.getInstance().updateEventTracker("Event", "SearchForMore");
        ((HomeScreen) getActivity()).loadSearchFragment();
    }

    protected void clearFlingAdapter() {
        // Empties the deck and redraws the container. It is used when a fetch returns no users.
        mFlingAdapter.clear();
        mFlingContainer.setInvalidate(true);
        mFlingContainer.invalidate();
    }


    protected void onCallbackSuccess(ArrayList<UserCard> cards, JSONObject adJsonObj) {
        // Replaces the whole deck: the user cards in server order, then at most one ad card at the
        // end. Nothing happens once the fragment is detached.
        if (null != getActivity()) {
            showEmptyProgress(false, false);
            mFlingAdapter.clear();
            mFlingContainer.setInvalidate(true);
            mFlingContainer.invalidate();
            ArrayList<Card> tempCards = new ArrayList<>();
            for (UserCard card : cards) {
                tempCards.add(card);
            }

            // Unless ads are skipped, one ad card is always appended. It is the server's ad when
            // adJsonObj has fields, and a fixed placeholder Ad otherwise. The stored ad content
            // and URL are set for a server ad and removed in every other case.
            if (!mPref.skipAds().get()) {
                if (adJsonObj != null && adJsonObj.length() > 0) {
                    String id = adJsonObj.optString("_id");
                    String title = adJsonObj.optString("title");
                    String typeStr = adJsonObj.optString("type");
                    String content = adJsonObj.optString("ad");
                    String url = adJsonObj.optString("url");
                    // Keys missing from the ad object read as empty strings through optString, so
                    // the Ad is still built.
                    Card.CARD_TYPE type = Card.CARD_TYPE.fromString(typeStr);
                    Ad newAd = new Ad(id, content, title, type, url);

                    mPref.edit().adContent().put(content).apply();
                    mPref.edit().adURL().put(url).apply();
                    tempCards.add(newAd);
                } else {
                    Ad newAd = new Ad("001", "content", "Ad1", Card.CARD_TYPE.fromString("image"));
                    mPref.edit().adContent().remove().apply();
                    mPref.edit().adURL().remove().apply();
                    tempCards.add(newAd);
                }
            } else {
                mPref.edit().adContent().remove().apply();
                mPref.edit().adURL().remove().apply();
            }
            //set main adapter
            mFlingAdapter.addAll(tempCards);
            mFlingAdapter.notifyDataSetChanged();
            mFlingContainer.invalidate();
            showCardsCtr(true);
            showButtons(true);
        }
    }

    protected void showCardsCtr(boolean show) {
        // Showing runs setupFlingView again, which re-attaches the adapter and every listener, and
        // then turns the buttons on. Hiding swaps the card area for the progress bar.
        if (show) {
            mCardsCtr.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            setupFlingView();
            showButtons(true);
        } else {
            mCardsCtr.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void onUndo() {
        // Paid users get the last removed user card back at the top, and it leaves the unsent
        // queue, so only one step of undo exists. Other users go to the upgrade screen with this
        // fragment as listener. membershipUpdated does the same restore when a paid membership is
        // reported.
        if (QutieApplication_.getInstance().isPaidUser()) {
            if (null != mPrevUserCard) {
                mFlingAdapter.addCard(mPrevUserCard, 0);
                mFlingContainer.setInvalidate(true);
                mFlingContainer.invalidate();
                mQlickedList.remove(mPrevUserCard);
                mPrevUserCard = null;
            }
        } else {
            QutieApplication_.getInstance().showToast("Go Rainbow, to be able to rewind!");
            ((HomeScreen_) getActivity()).loadGoRainbowScreen(true, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        QutieApplication_.getInstance().updateEventTracker("Screen_FastTrack");
        checkForCrashes();
        // This flag is set elsewhere when returning from picking a Facebook or Instagram photo. It
        // is reset before the download so the download runs only once per return. The download
        // runs in the background and shows the upload popup when done.
        if (Constants.FB_INSTAGRAM_RETURN_FLAG.equalsIgnoreCase("true")) {
            try {
                Constants.FB_INSTAGRAM_RETURN_FLAG = "false";
                imagepath = Constants.FB_INSTAGRAM_IMAGE_URL;
                new Download().execute();
            }catch (Exception ex) {
            }


        }
        // mIsForeground is set only after the download check, and the GPS tracker restarts here,
        // which balances the stop in onStop.
        mIsForeground = true;
        if (mGPSTracker != null) {
            mGPSTracker.onStart();
        }
        // When ads are now skipped, ad cards already in the deck are removed so they do not show
        // again.
        if (mPref.skipAds().get()) {
            for (int i = 0; i < mFlingAdapter.getCount(); i++) {
                Card card = mFlingAdapter.getItem(i);
                if (card instanceof Ad) {
                    mFlingAdapter.removeCard(card);
                    mFlingContainer.setInvalidate(true);
                }
            }
        }
        String photoUrl = mPref.avatarUrl().get();
        // A count of 1 arms a one-time prompt and is reset to 0 before use. Stored interests that
        // are missing or equal to Not_AVAILABLE bring up the interests popup. Otherwise, a missing
        // avatar URL brings up the photo popup.
        if (Constants.INTERESTEDIN_POPUP_COUNT == 1) {
            Constants.INTERESTEDIN_POPUP_COUNT = 0;
            if (mPref.interestedIn().get().equalsIgnoreCase(Constants.Not_AVAILABLE) || mPref.interestedIn().get() == null || mPref.interestedIn().get().isEmpty() || mPref.interestedIn().get().equalsIgnoreCase("")) {
                Constants.INTERESTEDIN_POPUP_COUNT = 0;
                interestedInPopup();
            } else {
                if ((!mPref.interestedIn().get().equalsIgnoreCase(Constants.Not_AVAILABLE) || mPref.interestedIn().get() != null || !mPref.interestedIn().get().isEmpty() || mPref.interestedIn().get().equalsIgnoreCase(""))) {

                    if ((mPref.avatarUrl().get() == null || mPref.avatarUrl().get().isEmpty() || photoUrl.equalsIgnoreCase(""))) {
                        uploadProfilePicPopup();
                    }
                }
            }

        }

    }


    protected void onClickLocation() {
        // Makes a new PermissionHelper on each call. Only PermissionGranted opens the location
        // picker, seeded with the last picked place. The partial, denied and never-ask callbacks
        // do nothing.
        locationHelper = new PermissionHelper(getActivity(), onPermissionResultCallback);
        locationHelper.checkPermission();
    }

    private PermissionHelper locationHelper;
    private String currentLocation;
    private PermissionUtils.PermissionResultCallback onPermissionResultCallback = new PermissionUtils.PermissionResultCallback() {
        @Override
        public void PermissionGranted(int request_code) {
            locationHelper.setPermissionGranted(true);
            Constants.CHAT_SCREEN_FLAG = Constants.TRUE;
            LocationPickerScreen_.intent(FastTrackFragment.this)
                    .default_value(currentLocation)
                    .startForResult(LocationPickerScreen.INTENT_REQUEST_LOCATION_PICKER);
        }

        @Override
        public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

        }

        @Override
        public void PermissionDenied(int request_code) {

        }

        @Override
        public void NeverAskAgain(int request_code) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Gallery and camera both return under IMAGE_PICKER_REQ_CODE, and only RESULT_OK is
        // handled. A gallery result carries a data URI, which Util.getPath turns into a file path.
        if (requestCode == IMAGE_PICKER_REQ_CODE && resultCode == Activity.RESULT_OK) {
            String imagePath = "";
            if (data != null && data.getData() != null) {
                Uri galleryImageUri = data.getData();
                imagePath = Util.getPath(getActivity(), galleryImageUri);
                uploadSelectedProfilePicPopup(imagePath);

            } else {
                // A camera capture returns no data URI, so the file prepared in
                // showImageIntentChooser is used instead.
                if (null != fileUri) {
                    imagePath = fileUri.getPath();
                    uploadSelectedProfilePicPopup(imagePath);
                }
            }

            // An empty path returns early, so the Facebook forwarding and the location handling
            // below are skipped for this result.
            if (TextUtils.isEmpty(imagePath)) {
                QutieApplication_.getInstance().showToast("Unable to read the image");
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (null != callbackManager) {
            // Forwards the result to the manager registered in setupFB, which completes a Facebook
            // login started by the button.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // result of the location picker
        if (LocationPickerScreen.INTENT_REQUEST_LOCATION_PICKER == requestCode && data != null) {
            // currentLoc means the user chose their own position. The picked place is dropped and
            // cards come from GPS through fetchDefaultCards, which also overwrites the coordinate
            // fields. isLocation is left as it was.
            if (data.getBooleanExtra("currentLoc", false)) {
                currentLocation = "";
                mFlingAdapter.clear();
                mFlingContainer.setInvalidate(true);
                mFlingContainer.invalidate();
                showCardsCtr(false);
                fetchDefaultCards();
            } else {
                // A specific place sets isLocation and reads the coordinates from the extras, so
                // fetchFastTrackCards sends them in its request.
                isLocation = true;
                currentLocation = data.getStringExtra("value");
                mLatitude = data.getStringExtra("lat");
                mLongitude = data.getStringExtra("long");
                mFlingAdapter.clear();
                showCardsCtr(false);
                fetchFastTrackCards();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupFlingView() {
        mFlingContainer.setAdapter(mFlingAdapter);
        mFlingContainer.bringToFront();

        // Returning true consumes every touch that reaches this listener, so the container's
        // default onTouchEvent never runs for those events.
        mFlingContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mFlingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                // Tapping a user card opens its profile with this fragment as the
                // FastrackCallback, so Decline and Qlick there come back as onDecline and onQlick.
                // Tapping an ad with a URL opens it in a viewer, and a missing handler is only
                // logged.
                Card card = (Card) dataObject;
                if (card != null) {
                    if (card instanceof UserCard) {
                        UserCard userCard = (UserCard) dataObject;

                        ProfileFragment_ profileFragment = new ProfileFragment_();
                        profileFragment.setFastrackCallback(FastTrackFragment.this);
                        Bundle args = new Bundle();
                        args.putSerializable("user", userCard);
                        profileFragment.setArguments(args);
                        ((BaseActivity) getActivity()).loadFragment(profileFragment, true, "fastrack");
                    } else if (card instanceof Ad) {
                        Ad ad = (Ad) card;
                        if (!TextUtils.isEmpty(ad.getUrl())) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(ad.getUrl()));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        mFlingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Runs as a card leaves the deck. Only user cards are remembered for undo, so
                // swiping away an ad keeps the previous user card undoable. The button rows are
                // raised again above the cards.
                if (mFlingAdapter.getCount() == 0) {
                    return;
                }
                mButtonCtr.bringToFront();
                mDummyBtnCtr.bringToFront();
                Card card = mFlingAdapter.getItem(0);
                if (card instanceof UserCard) {
                    mPrevUserCard = (UserCard) card;
                }
                mFlingAdapter.removeFirstObject();

            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                // Every exiting card counts toward the target, ads included, while only user cards
                // are queued.
                swipeDone = swipeDone + 1;
                Card card = (Card) dataObject;
                if (card == null) {
                    return;
                }
                if (card instanceof UserCard) {
                    UserCard userCard = (UserCard) card;
                    userCard.setQlicked(false);
                    // A left swipe is queued with qlick false and reported to analytics under the
                    // user's name.
                    mQlickedList.add(userCard);
                    QutieApplication_.getInstance().callAnalyticsCustomEvent("Event_LeftSwipe", userCard.getName());
                    QutieApplication_.getInstance().updateEventTracker("Event_LeftSwipe");

                }
                // The deck is empty after this swipe. showEmptyProgress runs before swipeDone is
                // reset, so on the target swipe it shows the wait screen rather than the loading
                // view.
                if (mFlingAdapter.getCount() == 0) {
                    showEmptyProgress(true, false);
                    showButtons(false);

                    if (null != mQlickedList) {

                        // The deck is empty and the swipe count has hit the target. The counter
                        // resets here, and the pending swipes are sent only after a 30 second
                        // pause. mDelayFlag is cleared because showEmptyProgress has already
                        // consumed it for this empty deck.
                        if (Constants.TARGET_COUNT == swipeDone) {
                            swipeDone = 0;
                            mDelayFlag = false;
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        web_layout.setVisibility(View.GONE);
                                        findMoreQuties.setVisibility(View.GONE);
                                        updateDelayCount();
                                        updateUserResponse(false);
                                    }
                                }, 1000 * 30);
                            }catch (Exception e){
                            }


                        } else {
                            // Below the target the queue is sent at once. On success,
                            // onUpdateSuccess fetches the next deck.
                            updateUserResponse(false);
                        }


                    }
                } else {
                    // Cards remain but the target has been reached. mDelayFlag is set before
                    // showEmptyProgress so that call shows the web layout and the "find more" text
                    // instead of the spinner. The deck comes back after 30 seconds.
                    if (Constants.TARGET_COUNT == swipeDone) {
                        mDelayFlag = true;
                        swipeDone = 0;
                        showCardsCtr(false);

                        showEmptyProgress(true, false);
                        showButtons(false);

                        try {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    web_layout.setVisibility(View.GONE);
                                    findMoreQuties.setVisibility(View.GONE);
                                    updateDelayCount();
                                    showCardsCtr(true);
                                    showButtons(true);
                                }
                            }, 1000 * 30);
                        }catch (Exception e){
                        }

                    }
                }
            }

            @Override
            public void onRightCardExit(Object dataObject) {

                // Mirrors onLeftCardExit but queues the user as qlicked. A null card only raises
                // the counter.
                swipeDone = swipeDone + 1;
                Card card = (Card) dataObject;
                if (card != null) {
                    if (card instanceof UserCard) {
                        UserCard userCard = (UserCard) card;
                        userCard.setQlicked(true);
                        mQlickedList.add(userCard);
                        QutieApplication_.getInstance().callAnalyticsCustomEvent("Event_RightSwipe", userCard.getName());
                        QutieApplication_.getInstance().updateEventTracker("Event_RightSwipe");
                    }
                    if (mFlingAdapter.getCount() == 0) {
                        showEmptyProgress(true, false);
                        showButtons(false);

                        if (null != mQlickedList) {
                            // Same target handling as in the left-swipe path: counter reset, 30
                            // second wait, then the delay update and the queue flush.
                            if (Constants.TARGET_COUNT == swipeDone) {
                                mDelayFlag = false;
                                swipeDone = 0;
                                try {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            web_layout.setVisibility(View.GONE);
                                            findMoreQuties.setVisibility(View.GONE);
                                            updateDelayCount();
                                            updateUserResponse(false);
                                        }
                                    }, 1000 * 30);
                                }catch (Exception e){
                                }


                            } else {
                                updateUserResponse(false);

                            }


                        }
                    } else {
                        // Target reached with cards left, as in the left-swipe path: mDelayFlag
                        // makes showEmptyProgress show the wait screen, and the deck returns after
                        // 30 seconds.
                        if (Constants.TARGET_COUNT == swipeDone) {
                            swipeDone = 0;
                            mDelayFlag = true;
                            showCardsCtr(false);

                            showEmptyProgress(true, false);
                            showButtons(false);

                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        web_layout.setVisibility(View.GONE);
                                        findMoreQuties.setVisibility(View.GONE);
                                        updateDelayCount();
                                        showCardsCtr(true);
                                        showButtons(true);
                                    }
                                }, 1000 * 30);
                            }catch (Exception e){
                            }



                        }
                    }
                }

            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {

            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                View view = mFlingContainer.getSelectedView();
                if (view != null) {
                    // Negative values fade in tvNo and positive values fade in tvQlick, while the
                    // photo fades with distance. For example, -0.4 gives tvNo 0.4, tvQlick 0 and
                    // photo 1.1, and 0.6 gives tvQlick 0.6 and photo 0.9.
                    view.findViewById(R.id.tvNo).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.tvQlick).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                    view.findViewById(R.id.ivPhoto).setAlpha(1.5f - Math.abs(scrollProgressPercent));
                    mFlingContainer.bringToFront();
                }
            }
        });
    }

    private void showEmptyProgress(boolean showProgress, boolean showNoResult) {

        // mDelayFlag is consumed once. The first call after it is set shows the wait screen and
        // resets it, so later calls fall through to the normal empty and progress handling.
        if (mDelayFlag) {
            mDelayFlag = false;

            web_layout.setVisibility(View.VISIBLE);

            mEmptyCardView.setVisibility(View.GONE);
            findMoreQuties.setVisibility(View.VISIBLE);
            mNoResultCtr.setVisibility(View.GONE);



        } else {

            // Outside the wait screen, either flag shows the empty card view and hides web_layout.
            // With both flags false, only the empty card view is hidden and the other views stay
            // as they were.
            if (showNoResult || showProgress) {
                mEmptyCardView.setVisibility(View.VISIBLE);
                web_layout.setVisibility(View.GONE);

            } else {
                mEmptyCardView.setVisibility(View.GONE);
            }
            if (showProgress) {
                // Reaching the target here shows the wait screen without using mDelayFlag. This is
                // the path taken when the last card of the deck is also the target swipe.
                if (Constants.TARGET_COUNT == swipeDone) {

                    web_layout.setVisibility(View.VISIBLE);
                    mEmptyCardView.setVisibility(View.GONE);
                    findMoreQuties.setVisibility(View.VISIBLE);
                    mNoResultCtr.setVisibility(View.GONE);



                } else {
                    // Below the target, the loading view shows while the next deck is fetched.
                    mNoResultCtr.setVisibility(View.GONE);
                    findMoreQuties.setVisibility(View.GONE);

                    mEmptyProgressCtr.setVisibility(View.VISIBLE);

                }


            } else if (showNoResult) {
                // No results: the loading view and the find-more text are hidden and the no-result
                // container is shown.
                findMoreQuties.setVisibility(View.GONE);

                mEmptyProgressCtr.setVisibility(View.GONE);

                mNoResultCtr.setVisibility(View.VISIBLE);
            }


        }
    }

    private void showButtons(boolean showButtonCtr) {
        // The real and the dummy button rows are always toggled together, and when shown both are
        // raised above the cards.
        if (showButtonCtr) {
            mButtonCtr.setVisibility(View.VISIBLE);
            mDummyBtnCtr.setVisibility(View.VISIBLE);
            mButtonCtr.bringToFront();
            mDummyBtnCtr.bringToFront();

        } else {
            mDummyBtnCtr.setVisibility(View.GONE);
            mButtonCtr.setVisibility(View.GONE);
        }
    }

    protected void updateUserResponse(boolean closing) {
        // Posts the whole queue as {"users": [{"_id", "qlick"}, ...]} and waits for the reply.
        // Success clears the queue through onUpdateSuccess. A null or unsuccessful reply goes to
        // onCallbackFailure and leaves the queue for the next flush.
        try {
            String accessToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", accessToken);
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            JsonArray value = new JsonArray();
            for (UserCard card : mQlickedList) {
                JsonObject object = new JsonObject();
                object.addProperty("_id", card.getId());
                object.addProperty("qlick", card.isQlicked());
                value.add(object);
            }
            JsonObject root = new JsonObject();
            root.add("users", value);

            BaseResponse response = mRestUtil.updateCards(root);

            if (null == response) {
                onCallbackFailure("");
            } else {
                if (response.isSuccess()) {
                    onUpdateSuccess();
                } else {
                    onCallbackFailure(response.getError());
                }
            }

        } catch (Exception e) {
            // An HTTP error only shows a toast with the server's "err" text. The queue and the
            // views are left unchanged.
            if (e instanceof HttpClientErrorException) {
                try {
                    String string = ((HttpClientErrorException) e).getResponseBodyAsString();
                    if (TextUtils.isEmpty(string)) {
                        string = "Unable to connect to the server";
                    }
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(string).getAsJsonObject();
                    string = object.get("err").getAsString();
                    QutieApplication_.getInstance().showToast(string);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                e.printStackTrace();
            }
        }
    }

    private void onUpdateSuccess() {
        // The queue is cleared even when the fragment is detached or stopped. The next deck is
        // fetched only in the foreground.
        mQlickedList.clear();
        if (getActivity() == null || !mIsForeground) {
            return;
        }
        fetchFastTrackCards();
    }

    protected void onQlickButton() {
        // Button version of a right swipe: the Qlick label is shown at full alpha, then the top
        // card is flung right through its listener. It does nothing on an empty deck.
        if (mFlingAdapter.getCount() > 0) {
            View view = mFlingContainer.getSelectedView();
            view.findViewById(R.id.tvQlick).setAlpha(1);
            mFlingContainer.getTopCardListener().selectRight();
        }
    }

    protected void onDeclineButton() {
        // Button version of a left swipe, with the No label and selectLeft. It does nothing on an
        // empty deck.
        if (mFlingAdapter.getCount() > 0) {
            View view = mFlingContainer.getSelectedView();
            view.findViewById(R.id.tvNo).setAlpha(1);
            mFlingContainer.getTopCardListener().selectLeft();
        }
    }

    /**
     * Setup action bar
     */
    private void setupActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (null != activity && null != activity.getSupportActionBar()) {
            activity.getSupportActionBar().show();
            // The title string resource is parsed as HTML, so markup in it is rendered.
            activity.getSupportActionBar().setTitle(Html.fromHtml(getString(R.string.title_fastrack)));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground sends unsent swipes at once. The GPS tracker is stopped only when
        // the queue is empty and the fragment is still attached.
        mIsForeground = false;
        if (mQlickedList != null && !mQlickedList.isEmpty()) {
            updateUserResponse(true);
        } else {
            if (getActivity() != null) {
                mGPSTracker.onStop();
            }
        }
    }

    @Override
    public void onDecline(UserCard userCard) {
        // Called from the profile screen. It closes that screen, removes the top card and queues
        // the user as declined, remembered for undo. A deck that becomes empty sends the queue at
        // once, without the target check.
        getActivity().getSupportFragmentManager().popBackStack();

        mFlingAdapter.removeFirstObject();
        if (null != userCard) {
            mPrevUserCard = userCard;
            userCard.setQlicked(false);
            mQlickedList.add(userCard);


            if (mFlingAdapter.getCount() == 0) {
                showEmptyProgress(true, false);
                showButtons(false);
                if (null != mQlickedList) {
                    updateUserResponse(false);
                }
            }
        }
    }

    @Override
    public void onQlick(UserCard userCard) {
        if (!userCard.isQlicked()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        mFlingAdapter.removeFirstObject();
        //Note - This check to prevent adding same card again and again for multiple clicks between onDecline and onQlick
        if (null != userCard && !userCard.isQlicked()) {
            mPrevUserCard = userCard;
            userCard.setQlicked(true);
            mQlickedList.add(userCard);

            if (mFlingAdapter.getCount() == 0) {
                showEmptyProgress(true, false);
                showButtons(false);
                if (null != mQlickedList) {
                    updateUserResponse(false);
                }
            }
        }
    }

    @Override
    public void membershipUpdated(boolean paidMember) {
        // Completes an undo that was blocked for a non-paid user. Once the membership is paid, the
        // remembered card returns to the top and leaves the queue.
        if (paidMember) {
            if (null != mPrevUserCard) {
                mFlingAdapter.addCard(mPrevUserCard, 0);
                mFlingContainer.setInvalidate(true);
                mFlingContainer.invalidate();
                mQlickedList.remove(mPrevUserCard);
                mPrevUserCard = null;
            }
        }
    }

    //instagram related ===============================================================================


    protected void onChoosingInstagram() {
        // With a stored Instagram token the photos are fetched directly; otherwise authorize
        // starts the login. Nothing happens if setupInstagram failed to build the client.
        if (null != mApp) {
            if (mApp.hasAccessToken()) {
                mApp.fetchUserPhotos();
            } else {
                mApp.authorize();
            }
        }
    }

    private void checkForCrashes() {
        // Registers the HockeyApp crash manager on every resume, with Constants.USER_EMAIL as the
        // contact. It needs an attached fragment, since getActivity() is dereferenced.
        CrashManager.register(getActivity().getApplication().getApplicationContext(),
                Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
                    public String getContact() {
                        return Constants.USER_EMAIL;
                    }
                });
    }

    //facebook related================================================================
    protected void onChoosingFB() {
        // Login is forced when preferences hold no token or the SDK's current token is missing or
        // expired. FB_FLAG is set before the login button is clicked, and the button's callback in
        // setupFB then fetches the photos.
        if (TextUtils.isEmpty(mPref.facebookAccessToken().get()) || AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
            Constants.FB_FLAG = "true";
            mLoginButton.performClick();
        } else {
            fbAccessToken = AccessToken.getCurrentAccessToken();
            showProgressDialog("Retrieving Userphotos");
            fetchFBPhotos(fbAccessToken.getUserId());

        }
    }

    protected void fetchFBPhotos(String userId) {
        try {
            if (mClient == null) {
                mClient = new AsyncHttpClient();
            }
            // Graph request for up to 35 of the user's uploaded photos, with the access token
            // passed as a query parameter.
            String url = "https://graph.facebook.com/" + userId + "/photos?type=uploaded&limit=35&access_token=" + fbAccessToken.getToken();
            mClient.get(getActivity(), url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    if (null != response) {
                        Log.e("FBPHOTOS", response.toString());
                        ArrayList<String> photos = getImageUrlsFromGraph(response);
                        // Success passes the photo URL list to the photo picker screen and then
                        // dismisses the progress dialog.
                        loadProfilePhotoFragment(photos, "facebook");
                        dismissProgressDialog();
                    } else {
                        onUpdateFailure("Unable to fetch photos from Facebook");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.e("FBFetch", "responseReplyList is : " + responseString);
                    onUpdateFailure("Unable to fetch photos from Facebook: " + statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    super.onFailure(statusCode, headers, throwable, response);
                    // This code handles case of FB session expiry in between the process
                    try {
                        JSONObject error = response.optJSONObject("error");
                        // Error subcode 458 clears the current token and calls onChoosingFB again,
                        // which goes back through login because no token is current.
                        if (error != null && error.optInt("error_subcode", -1) == 458) {
                            AccessToken.setCurrentAccessToken(null);
                            dismissProgressDialog();
                            onChoosingFB();
                            return;
                        }
                    } catch (Exception e) {

                    }

                    Log.e("FBFetch", "responseReplyList is : " + response);
                    onUpdateFailure(getResources().getString(R.string.failed_get_photo_from_fb_value, statusCode));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onUpdateFailure("An unknown error has occurred. please try again later");
        }
    }

    private ArrayList<String> getImageUrlsFromGraph(JSONObject jsonObject) {
        // Turns each "data" entry with a non-empty id into a normal-size Graph picture URL that
        // carries the token. Entries without an id are skipped, and a parse error returns the URLs
        // collected so far.
        ArrayList<String> result = new ArrayList<>();
        try {
            if (jsonObject.has("data")) {
                JSONArray array = jsonObject.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    if (json.has("id")) {
                        String photoId = json.optString("id");
                        if (!TextUtils.isEmpty(photoId)) {
                            result.add("https://graph.facebook.com/" + photoId + "/picture?type=normal&access_token=" + fbAccessToken.getToken());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;

    }


    private void setupFB(LoginButton mLoginButton) {
        try {
            // Replaces the CallbackManager made in onCreate with a fresh one, which
            // onActivityResult then forwards to. The button starts login from this fragment with
            // permissionNeeds.
            callbackManager = CallbackManager.Factory.create();
            mLoginButton.setFragment(this);
            mLoginButton.setReadPermissions(permissionNeeds);
            mLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    fbAccessToken = loginResult.getAccessToken();
                    userId = loginResult.getAccessToken().getUserId();
                    AccessToken.setCurrentAccessToken(fbAccessToken);
                    // Token and user id are saved, so onChoosingFB can skip login next time as
                    // long as the SDK token is also valid.
                    mPref.edit().facebookAccessToken().put(fbAccessToken.getToken()).apply();
                    mPref.edit().facebookUserId().put(fbAccessToken.getUserId()).apply();
                    showProgressDialog("Retrieving user photos");
                    fetchFBPhotos(loginResult.getAccessToken().getUserId());

                }

                @Override
                public void onCancel() {
                    Log.e("login", "onCancel");
                    dismissProgressDialog();
                }

                @Override
                public void onError(FacebookException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    Log.e("LoginActivity", "Exception because : " + e);
                }
            });
        } catch (Exception e) {
        }


    }

    private void setupInstagram() {
        try {
            // Built only once per instance. Success sends the Instagram image URLs to the photo
            // picker, and failure shows the error as a toast.
            if (null != mApp) {
                return;
            }
            mApp = new InstagramApp(getActivity(), Constants.INST_CLIENT_ID, Constants.INST_CLIENT_SECRET, "instagram://connect_qutie");
            mApp.setListener(new InstagramApp.OAuthAuthenticationListener() {
                @Override
                public void onSuccess() {
                    final ArrayList<String> urlList = mApp.getImageURLs();
                    loadProfilePhotoFragment(urlList, "instagram");
                    dismissProgressDialog();
                }

                @Override
                public void onFail(String error) {
                    dismissProgressDialog();
                    QutieApplication_.getInstance().showToast(error);
                }
            });
        } catch (Exception e) {
        }
    }

    protected void loadProfilePhotoFragment(ArrayList<String> urlList, String type) {
        ProfilePhotosFragment_ photosFragment = new ProfilePhotosFragment_();
        // FB_INSTAGRAM_FLAG is set to "true" before the picker opens. The arguments carry the
        // source name, a pick flag and the URL list.
        Constants.FB_INSTAGRAM_FLAG = "true";
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putBoolean("pick", true);
        args.putStringArrayList("imgurls", urlList);
        photosFragment.setArguments(args);
        ((BaseActivity) getActivity()).loadFragment(photosFragment, true, "ProfilePhotos");
    }

    public void deleteImage() {
        // Removes the fixed temp.png that the Download task writes under external storage.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/Save Image Tutorial/temp.png");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Downloads imagepath and saves it as a PNG at a fixed path, so each download overwrites the
     * previous one. The path is published in GOTOConstants.FILE_PATH, and the upload popup is then
     * opened on it.
     */
    private class Download extends AsyncTask<String, Void, String> {
        ProgressDialog pDialog;
        Uri uri;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("Hi", "Download Commencing");
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                //--------------------------
                //   DOWNLOAD BITMAP
                //--------------------------
                URL aURL = new URL(imagepath);
                HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // The whole image is decoded into memory before it is written. A null bitmap makes
                // compress throw into the outer catch, and GOTOConstants.FILE_PATH then keeps its
                // earlier value.
                Bitmap bitmap = BitmapFactory.decodeStream(is);

                //--------------------------
                //   SAVE BITMAP TO FILE
                //--------------------------
                File rootsd = Environment.getExternalStorageDirectory();
                File dir = new File(rootsd.getAbsolutePath() + "/Save Image Tutorial/");
                dir.mkdirs();
                String fileName = "temp" + ".png";
                File file = new File(dir, fileName);

                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG at quality 100. The bitmap is recycled right after compressing because
                    // nothing reads it afterwards.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    bitmap.recycle();
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }

                // Setting FILE_PATH also marks this file as one doUploadCroppedPhoto deletes after
                // its upload call.
                GOTOConstants.FILE_PATH = file.getPath();
                Log.w("tttt", "got bitmap");
                uri = Uri.fromFile(file);
                GOTOConstants.IMAGE_URI = uri;


            } catch (Exception e) {
            }
            return "Executed!";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("Hi", "Done Downloading.");
            pDialog.dismiss();
            // Runs on the UI thread after doInBackground. The popup previews the remote URL and
            // uploads this saved file.
            uploadSelectedProfilePicPopupForFB(GOTOConstants.FILE_PATH);
        }
    }

    protected void updateDelayCount() {
        // Sends the delay-count update with the Bearer token. It is called from the 30 second
        // handlers before the deck returns or the queue is sent. An HTTP error shows a toast with
        // the server's "err" text.
        try {
            String accessToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", accessToken);
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            mRestUtil.updateDelayCount();
            JSONObject responseObject = new JSONObject();

           String responseStatus = responseObject.get("status").toString();

            if (!responseStatus
                    .equalsIgnoreCase("success")) {
                Log.d("updateDelayCount : ","FAILED");

            } else if (responseStatus.equalsIgnoreCase("success")){

                Log.d("updateDelayCount : ","SUCCESSED");

            }else {
                Log.d("updateDelayCount : ","FAILED");

            }
        } catch (Exception e) {
            if (e instanceof HttpClientErrorException) {
                try {
                    String string = ((HttpClientErrorException) e).getResponseBodyAsString();
                    if (TextUtils.isEmpty(string)) {
                        string = "Unable to connect to the server";
                    }
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(string).getAsJsonObject();
                    string = object.get("err").getAsString();
                    QutieApplication_.getInstance().showToast(string);
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Single-method callback that receives the About returned by a save.
     */
    public interface OnEditListener {

        void onEditDone(About about);
    }
}
