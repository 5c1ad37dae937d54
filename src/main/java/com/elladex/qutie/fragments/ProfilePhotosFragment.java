/*
 * Shows a grid of photo URLs and lets the member act on the ones ticked in it. Outside pick mode
 * the URLs come from the member's About, taken from the arguments, from the hosting
 * ProfilePhotosScreen or from a fetch; in pick mode they come from the imgurls argument. Ticks
 * reported by PhotoAdapter collect in mSelected, and the buttons start one background request
 * (load, set default, delete or import). Each request ends in onPhotosUpdated on the UI thread,
 * which stores the returned About, saves its default image as the avatar URL and then either pops
 * back or redraws through showPhotos. The pick flag and the About field are shared state that
 * onPhotosUpdated can change.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.PhotoAdapter;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.About;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.AboutResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.LoginScreen;
import com.elladex.qutie.ui.ProfilePhotosScreen;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * A grid of photos. By default the member's own (argument "about", else fetched): a picked one can
 * be made the profile picture or deleted, and in the sign-up flow "Proceed" goes on to the
 * readiness quiz.
 * With argument "pick", the Facebook or Instagram photos in "imgurls" (of "type") to import; with
 * "singleImage" just one, which then becomes the profile picture. When FastTrack asked for the pick
 * (Constants.FB_INSTAGRAM_FLAG), the picked address goes back to it instead.
 */
@EFragment(R.layout.fragment_profile_photos)
public class ProfilePhotosFragment extends Fragment implements PhotoAdapter.OnPhotoSelectedListener {

    /**
     * Where a photo pick was started from.
     */
    public enum ScreenType {
        FROM_AVATAR
    }

    @ViewById(R.id.photos_grid)
    GridView mGrid;

    @ViewById(R.id.photos_empty)
    TextView mEmpty;

    @ViewById(R.id.photos_actions)
    View mActions;

    @ViewById(R.id.photos_proceed)
    Button mProceed;

    @Pref
    PreferenceHelper_ mPref;

    /**
     * Assigned in the subclass's onCreate, so it is set before any request method can run.
     */
    RestUtil mRestUtil;

    /**
     * The member's profile whose image list fills the grid outside pick mode; each successful
     * server reply replaces it.
     */
    private About about;
    /**
     * True in import mode; onPhotosUpdated clears it after an import made on LoginScreen, so the
     * grid then shows the member's own photos.
     */
    private boolean pick;
    /**
     * In pick mode, limits the selection to one photo and makes the import also set that photo as
     * the default image.
     */
    private boolean singleImage;
    private String type;
    private ArrayList<String> imgUrls;
    private PhotoAdapter mAdapter;
    /**
     * Ticked URLs in the order they were ticked; cleared on every redraw and copied before being
     * handed to a background request, so later taps cannot change a request already under way.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every mode flag stays false, and the fragment shows the member's own
        // photos.
        Bundle args = getArguments();
        if (args != null) {
            about = (About) args.getSerializable("about");
            pick = args.getBoolean("pick");
            singleImage = args.getBoolean("singleImage");
            type = args.getString("type");
            imgUrls = args.getStringArrayList("imgurls");
        }
    }

    @AfterViews
    void onViewsCreated() {
        // Outside pick mode, the About held by a ProfilePhotosScreen host wins over the one passed
        // in the arguments.
        if (!pick && getActivity() instanceof ProfilePhotosScreen) {
            about = ((ProfilePhotosScreen) getActivity()).getAbout();
        }
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(R.string.ownprofile_photos);
        }
        mAdapter = new PhotoAdapter(getActivity(), this);
        // The add-more tile appears only for the member's own photos on ProfilePhotosScreen.
        mAdapter.setAdd(!pick && getActivity() instanceof ProfilePhotosScreen);
        mGrid.setAdapter(mAdapter);
        // Draws what is known now, possibly an empty grid, before any fetch returns.
        showPhotos();
        // Without an About from the arguments or the host, it is fetched; the result arrives
        // through onPhotosUpdated.
        if (!pick && about == null) {
            loadAbout();
        }
    }

    private void showPhotos() {
        // Only one photo can be picked, except in a multi-photo import.
        mAdapter.setPickOne(!pick || singleImage);
        // While the About is still null outside pick mode, the grid is empty and shows the empty
        // text.
        ArrayList<String> urls = pick ? imgUrls : about != null ? about.getImages() : null;
        mAdapter.setImageUrls(urls != null ? urls : new ArrayList<String>());
        mAdapter.notifyDataSetChanged();
        // Old ticks may name URLs that are no longer in the list, so they are dropped together
        // with the actions bar.
        mSelected.clear();
        mActions.setVisibility(View.GONE);
        mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        if (pick || getActivity() instanceof LoginScreen) {
            mProceed.setText(pick ? R.string.ownprofile_import : R.string.proceed);
            mProceed.setVisibility(View.VISIBLE);
        } else {
            mProceed.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPhotoSelected(String url, boolean isSelected) {
        // In single-pick modes a new tick replaces the old one: ticking B after A leaves [B],
        // while a multi-photo import keeps [A, B].
        if (!isSelected) {
            mSelected.remove(url);
        } else {
            if (!pick || singleImage) {
                mSelected.clear();
            }
            mSelected.add(url);
        }
        // The set-default and delete bar is only for the member's own photos, and only while
        // something is ticked.
        mActions.setVisibility(!pick && !mSelected.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAddMore() {
        // Other hosts ignore the request.
        if (getActivity() instanceof ProfilePhotosScreen) {
            ((ProfilePhotosScreen) getActivity()).showUploadOptions();
        }
    }

    @Click(R.id.photos_empty)
    void onEmpty() {
        onAddMore();
    }

    @Click(R.id.photos_default)
    void onSetDefault() {
        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.progress_update_detail));
        // The bar is visible only with a tick, and outside pick mode the selection holds exactly
        // one URL.
        setDefault(mSelected.get(0));
    }

    @Click(R.id.photos_delete)
    void onDelete() {
        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.progress_update_detail));
        delete(new ArrayList<>(mSelected));
    }

    @Click(R.id.photos_proceed)
    void onProceed() {
        // Outside pick mode Proceed is visible only on LoginScreen, so it continues sign-up with
        // the readiness quiz for the member's own profile.
        if (!pick) {
            ReadinessQuizFragment_ quiz = new ReadinessQuizFragment_();
            quiz.setIsMyProfile(true);
            ((BaseActivity) getActivity()).loadFragment(quiz, true, "signup");
        } else if (mSelected.isEmpty()) {
            QutieApplication_.getInstance().showToast(R.string.ownprofile_pick_photo);
        } else if ("true".equalsIgnoreCase(Constants.FB_INSTAGRAM_FLAG)) {
            Constants.FB_INSTAGRAM_FLAG = "false";
            Constants.FB_INSTAGRAM_RETURN_FLAG = "true";
            getFragmentManager().popBackStack();
        } else {
            ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.progress_update_detail));
            importPhotos(new ArrayList<>(mSelected));
        }
    }

    private void authorize() {
        // Both headers are set on the shared RestUtil before every request, and the token is read
        // fresh from preferences each time.
        mRestUtil.setHeader("Authorization", "Bearer " + mPref.accessToken().get());
        mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
    }

    /**
     * Builds the body {"images": [url, ...]} used for delete and import; an empty list gives an
     * empty array.
     */
    private static JsonObject images(ArrayList<String> urls) {
        JsonArray array = new JsonArray();
        for (String url : urls) {
            array.add(url);
        }
        JsonObject object = new JsonObject();
        object.add("images", array);
        return object;
    }

    /**
     * Builds the body {"default_image": url} for setting the avatar.
     */
    private static JsonObject defaultImage(String url) {
        JsonObject object = new JsonObject();
        object.addProperty("default_image", url);
        return object;
    }

    @Background
    void loadAbout() {
        try {
            authorize();
            onPhotosUpdated(mRestUtil.fetchMyProfileAbout());
        } catch (Exception e) {
            // Any exception becomes a null response, which onPhotosUpdated turns into the generic
            // error toast.
            onPhotosUpdated(null);
        }
    }

    @Background
    void setDefault(String url) {
        try {
            authorize();
            onPhotosUpdated(mRestUtil.uploadAvatarImage(defaultImage(url)));
        } catch (Exception e) {
            onPhotosUpdated(null);
        }
    }

    @Background
    void delete(ArrayList<String> urls) {
        try {
            authorize();
            onPhotosUpdated(mRestUtil.deletePhotos(images(urls)));
        } catch (Exception e) {
            onPhotosUpdated(null);
        }
    }

    @Background
    void importPhotos(ArrayList<String> urls) {
        try {
            authorize();
            // Only the exact value "instagram" goes to the Instagram endpoint; any other type,
            // null included, goes to Facebook.
            AboutResponse response = "instagram".equals(type) ? mRestUtil.uploadInstagramImages(images(urls))
                    : mRestUtil.uploadFacebookImages(images(urls));
            // The second response replaces the first; if the import failed, that failed response
            // is passed on unchanged.
            if (singleImage && response.isSuccess()) {
                response = mRestUtil.uploadAvatarImage(defaultImage(urls.get(0)));
            }
            onPhotosUpdated(response);
        } catch (Exception e) {
            onPhotosUpdated(null);
        }
    }

    /**
     * Takes the server's updated photos. An import made during sign-up then shows the member's own
     * photos with "Proceed"; elsewhere it goes back. A grid no longer shown is redrawn when it is
     * shown again.
     */
    @UiThread
    void onPhotosUpdated(AboutResponse response) {
        // The fragment may have been detached while the request ran; the result is then dropped.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
        if (response == null || !response.isSuccess() || response.getAbout() == null) {
            QutieApplication_.getInstance().showToast(Constants.UNKNOWN_ERROR_MSG);
            return;
        }
        about = response.getAbout();
        // Every successful reply updates the stored avatar URL, a delete included, so it follows
        // the server's default image.
        mPref.edit().avatarUrl().put(about.getDefaultImage()).apply();
        if (getActivity() instanceof ProfilePhotosScreen) {
            ((ProfilePhotosScreen) getActivity()).onAboutChanged(about);
        }
        // On LoginScreen, clearing pick makes the redraw show the member's own photos with
        // Proceed.
        if (pick && !(getActivity() instanceof LoginScreen)) {
            getFragmentManager().popBackStack();
        } else {
            pick = false;
            if (getView() != null) {
                showPhotos();
            }
        }
    }
}
