/*
 * Four flows share the about field and the popup. onCreate reads About, and onViewsCreated
 * prepares Facebook, Instagram and the grid fragment. The phone choice returns through
 * onActivityResult to doUpload, whose success replaces about and rebuilds the grid. The Facebook
 * and Instagram choices fetch address lists and push a pick-mode fragment. Every failure ends in a
 * toast. The about value is updated by uploads and by onAboutChanged, copied into each new
 * fragment, and returned by onBackPressed.
 */
package com.elladex.qutie.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.fragments.ProfilePhotosFragment_;
import com.elladex.qutie.instagram.InstagramApp;
import com.elladex.qutie.modals.About;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.EndPoint;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.AboutResponse;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's photos, opened from the profile basics with extra "about": a grid of them
 * (ProfilePhotosFragment_), and a popup to add one from the phone (uploaded as a local photo) or
 * to import from Facebook or Instagram. Leaving hands the updated About back under "about" with
 * RESULT_CANCELED.
 */
@EActivity
public class ProfilePhotosScreen extends BaseActivity {

    /**
     * Camera shots are saved in this folder under the shared Pictures directory.
     */
    public static final String IMAGE_DIRECTORY_NAME = "Qutie";
    /**
     * onActivityResult handles only this request code itself and forwards all others to Facebook's
     * callbackManager.
     */
    private static final int PICK_IMAGE = 999;

    @Extra
    boolean intro;

    @Extra
    int mode;

    @ViewById(R.id.actualLogin)
    LoginButton mLoginButton;

    @ViewById(R.id.popupDialog)
    RelativeLayout mPopupScreen;

    /**
     * mPref supplies the API access token for uploads, while pref holds the Facebook token and
     * user id.
     */
    @Pref
    PreferenceHelper_ mPref;

    @Pref
    PreferenceHelper_ pref;

    RestUtil mRestUtil;

    private About about;
    /**
     * The camera's target file is set before the chooser starts. It is used whenever the result
     * carries no data Uri.
     */
    private Uri fileUri;
    private CallbackManager callbackManager;
    private AccessToken fbAccessToken;
    private InstagramApp mApp;

    /**
     * A new, empty, timestamped JPEG file in Pictures/Qutie, or in the app's files when that
     * folder can't be made; null only when the file can't be created.
     */
    public static File getOutputMediaFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        // If the Pictures folder is missing and cannot be created, the app's private files
        // directory is used instead.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = QutieApplication_.getInstance().getFilesDir();
        }
        // Names follow IMG_yyyyMMdd_HHmmss.jpg. Two calls within the same second produce the same
        // name, and createNewFile's false result is ignored, so the existing file is returned.
        String createdTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file = new File(dir, "IMG_" + createdTime + ".jpg");
        try {
            file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Facebook SDK is initialized and the About is read before super.onCreate, so both are
        // ready for anything that runs during it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        about = (About) getIntent().getSerializableExtra("about");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_photos);
    }

    void onViewsCreated() {
        // The photos_container view hosts every fragment that loadFragment places.
        setFragmentContainerId(R.id.photos_container);
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(R.string.ownprofile_photos);
        }
        setupFB();
        mApp = new InstagramApp(this, Constants.INST_CLIENT_ID, Constants.INST_CLIENT_SECRET, Constants.INST_REDIRECT_URI);
        mApp.setListener(new InstagramApp.OAuthAuthenticationListener() {
            @Override
            public void onSuccess() {
                // A successful Instagram sign-in or fetch offers the returned image addresses in
                // pick mode, tagged "instagram".
                loadProfilePhotoFragment(mApp.getImageURLs(), "instagram");
            }

            @Override
            public void onFail(String error) {
                onUpdateFailure(error);
            }
        });
        // The grid is added only to an empty container. After the activity is recreated, the
        // restored fragment is kept rather than duplicated.
        if (getSupportFragmentManager().findFragmentById(R.id.photos_container) == null) {
            loadFragment(photosFragment(null, null), false, "ProfilePhotos");
        }
    }

    public About getAbout() {
        return about;
    }

    /**
     * Keeps the model the photos fragment got back from the server, to hand it back on leaving.
     */
    public void onAboutChanged(About about) {
        this.about = about;
    }

    /**
     * Shows the choices for adding a photo.
     */
    public void showUploadOptions() {
        mPopupScreen.setVisibility(View.VISIBLE);
    }

    void onTapDialog() {
        mPopupScreen.setVisibility(View.GONE);
    }

    /**
     * Lets the member pick an image from the phone or take one with the camera.
     */
    void onChoosingUpload() {
        onTapDialog();
        // The chooser opens the gallery picker and adds the camera as an extra option. Both return
        // to PICK_IMAGE.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = getOutputMediaFile();
        fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.elladex.qutie.provider", file) : Uri.fromFile(file);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        Intent chooser = Intent.createChooser(pick, "Choose an image");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {camera});
        startActivityForResult(chooser, PICK_IMAGE);
    }

    void onChoosingInstagram() {
        onTapDialog();
        // With a stored Instagram token, photos are fetched directly. Otherwise the member signs
        // in first, and the listener set in onViewsCreated handles the outcome.
        if (mApp.hasAccessToken()) {
            showProgressDialog("Fetching photos from Instagram...");
            mApp.fetchUserPhotos();
        } else {
            mApp.authorize();
        }
    }

    /**
     * Signs in to Facebook first when there is no valid token, then fetches the member's photos.
     */
    void onChoosingFB() {
        onTapDialog();
        fbAccessToken = AccessToken.getCurrentAccessToken();
        // Login is needed when the saved token is empty or the SDK's current token is missing or
        // expired. Its result returns through onActivityResult and callbackManager to the callback
        // in setupFB.
        if (TextUtils.isEmpty(pref.facebookAccessToken().get()) || fbAccessToken == null || fbAccessToken.isExpired()) {
            mLoginButton.performClick();
        } else {
            fetchFBPhotos();
        }
    }

    private void setupFB() {
        callbackManager = CallbackManager.Factory.create();
        // The user_photos permission is what allows the photos request in fetchFBPhotos.
        mLoginButton.setReadPermissions(Arrays.asList("user_photos", "public_profile"));
        mLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                fbAccessToken = result.getAccessToken();
                // The token and user id are saved so that a later onChoosingFB can skip the login.
                pref.edit().facebookAccessToken().put(fbAccessToken.getToken())
                        .facebookUserId().put(fbAccessToken.getUserId()).apply();
                fetchFBPhotos();
            }

            @Override
            public void onCancel() {
                // A cancelled login only hides the progress dialog; no message is shown.
                dismissProgressDialog();
            }

            @Override
            public void onError(FacebookException error) {
                onUpdateFailure(error.getMessage());
            }
        });
    }

    /**
     * Up to 35 of the member's uploaded Facebook photos, offered for import.
     */
    private void fetchFBPhotos() {
        showProgressDialog("Fetching photos from Facebook...");
        // The Graph request asks for uploaded photos only, with at most 35 per page.
        String url = "https://graph.facebook.com/" + fbAccessToken.getUserId() + "/photos?type=uploaded&limit=35&access_token="
                + fbAccessToken.getToken();
        // The arguments disable the no-response workaround and set the HTTP and HTTPS ports to 80
        // and 443.
        new AsyncHttpClient(false, 80, 443).get(this, url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ArrayList<String> urls = new ArrayList<>();
                JSONArray data = response.optJSONArray("data");
                // Each photo id becomes a picture address. For example, data [{"id":"12"}] yields
                // graph.facebook.com/12/picture?type=normal&access_token=…, and a response without
                // "data" yields an empty list.
                for (int i = 0; data != null && i < data.length(); i++) {
                    urls.add("https://graph.facebook.com/" + data.optJSONObject(i).optString("id")
                            + "/picture?type=normal&access_token=" + fbAccessToken.getToken());
                }
                loadProfilePhotoFragment(urls, "facebook");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads show the same message with the status code: one handles
                // JSON bodies, the other non-JSON ones.
                onUpdateFailure(getString(R.string.failed_get_photo_from_fb_value, statusCode));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onUpdateFailure(getString(R.string.failed_get_photo_from_fb_value, statusCode));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // A gallery pick returns a data Uri. The camera writes to the prepared file and
                // returns no Uri, so fileUri is used in that case.
                Uri uri = data != null && data.getData() != null ? data.getData() : fileUri;
                String path = data != null && data.getData() != null ? Util.getPath(this, uri) : uri.getPath();
                // A path that cannot be resolved stops the flow with a toast, and no upload
                // starts.
                if (TextUtils.isEmpty(path)) {
                    QutieApplication_.getInstance().showToast("Unable to read the image");
                } else {
                    showProgressDialog("Uploading the photo...");
                    doUpload(path);
                }
            }
        } else {
            // Forwarding the result here is what completes the Facebook login started from
            // mLoginButton.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Multipart upload of the file as a local photo; the answer is the updated About.
     */
    private void doUpload(String path) {
        try {
            File file = new File(path);
            RequestParams params = new RequestParams();
            // A missing file throws FileNotFoundException, which is an IOException and is caught
            // below.
            params.put("profile_images", new FileInputStream(file), file.getName());
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // The API expects the member's access token as a Bearer header.
            client.addHeader("Authorization", "Bearer " + mPref.accessToken().get());
            client.post(this, EndPoint.getBaseURL() + "/users/me/images/upload/local", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    AboutResponse aboutResponse = new Gson().fromJson(response.toString(), AboutResponse.class);
                    // about is replaced only when the server reports success and includes the
                    // model. Anything else counts as a failure.
                    if (aboutResponse.isSuccess() && aboutResponse.getAbout() != null) {
                        about = aboutResponse.getAbout();
                        onUpdateSuccess();
                    } else {
                        onUpdateFailure(Constants.UNKNOWN_ERROR_MSG);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e("FileUpload", "upload failed: " + errorResponse);
                    // The server's "message" field is shown when present; otherwise a generic
                    // message is used.
                    onUpdateFailure(errorResponse != null ? errorResponse.optString("message", Constants.UNKNOWN_ERROR_MSG)
                            : Constants.UNKNOWN_ERROR_MSG);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onUpdateFailure(Constants.UNKNOWN_ERROR_MSG);
                }
            });
        } catch (IOException e) {
            onUpdateFailure(Constants.UNKNOWN_ERROR_MSG);
        }
    }

    /**
     * Offers the fetched Facebook or Instagram photos to pick from and import.
     */
    @UiThread
    protected void loadProfilePhotoFragment(ArrayList<String> imgUrls, String type) {
        // As a @UiThread method, this runs on the main thread even though it is called from HTTP
        // and Instagram callbacks.
        dismissProgressDialog();
        loadFragment(photosFragment(imgUrls, type), true, "ProfilePhotos");
    }

    private ProfilePhotosFragment_ photosFragment(ArrayList<String> imgUrls, String type) {
        ProfilePhotosFragment_ fragment = new ProfilePhotosFragment_();
        Bundle args = new Bundle();
        // Every fragment gets the current about. The pick-mode arguments are added only with a
        // list, for example type "facebook", pick true and the addresses.
        args.putSerializable("about", about);
        if (imgUrls != null) {
            args.putString("type", type);
            args.putBoolean("pick", true);
            args.putStringArrayList("imgurls", imgUrls);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The upload is in: the grid shows the new list.
     */
    @UiThread
    protected void onUpdateSuccess() {
        dismissProgressDialog();
        // All back-stack entries are popped, including any pick fragments, before a fresh grid
        // with the updated about replaces them.
        getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        loadFragment(photosFragment(null, null), false, "ProfilePhotos");
    }

    @UiThread
    protected void onUpdateFailure(String errMsg) {
        dismissProgressDialog();
        QutieApplication_.getInstance().showToast(errMsg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow follows the same steps as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the popup, then pops a pick fragment. Only when neither applies does
        // it finish, returning about under RESULT_CANCELED.
        if (mPopupScreen.getVisibility() == View.VISIBLE) {
            onTapDialog();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra("about", about));
            finish();
        }
    }
}
