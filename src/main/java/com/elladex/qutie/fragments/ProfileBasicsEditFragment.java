/*
 * Shows the signed-in user's basic profile (name, gender, orientation, looking for, relationship
 * status, age, location, avatar) and lets each value be edited. When the view is ready,
 * initResources either draws a model handed in through setAbout or fetches one in the background,
 * and every result is funnelled through populateViews. Tapping a row pushes a detail editor whose
 * result returns through onEditDone, which stores the new model, passes it to the host's listener
 * and redraws. Avatar changes run through a chain of activity results: camera capture is resized,
 * rotated, saved and cropped before upload, while a gallery pick is uploaded directly. When the
 * host is LoginScreen the screen switches to a sign-up layout with a location row and a Proceed
 * button.
 */
package com.elladex.qutie.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.About;
import com.elladex.qutie.modals.Details;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.EndPoint;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.AboutResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.LocationPickerScreen;
import com.elladex.qutie.ui.LocationPickerScreen_;
import com.elladex.qutie.ui.LoginScreen;
import com.elladex.qutie.ui.ProfileDisplayActivity_;
import com.elladex.qutie.ui.ProfilePhotosScreen_;
import com.elladex.qutie.ui.permission_utils.PermissionHelper;
import com.elladex.qutie.ui.permission_utils.PermissionUtils;
import com.elladex.qutie.utils.AppGlobal;
import com.elladex.qutie.utils.CropCircleTransformation;
import com.elladex.qutie.utils.GalleryModel;
import com.elladex.qutie.utils.GallleryActivity;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soundcloud.android.crop.Crop;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@EFragment(R.layout.fragment_profile_basics_edit)
public class ProfileBasicsEditFragment extends Fragment
        implements DatePickerDialog.OnDateSetListener, ProfileDetailsEditFragment.OnEditListener {


    /**
     * Lets the host learn about a changed model. It fires from onEditDone, updateSuccess, the
     * photos-screen result and the home button, each time with the newest About.
     */
    public interface OnEditListener {

        void onEditDone(About about);
    }

    /**
     * Subfolder of the public Pictures directory where getOutputMediaFile places camera and
     * resized images.
     */
    public static final String IMAGE_DIRECTORY_NAME = "Qutie";

    /**
     * The annotated view fields are injected by the generated subclass, and initResources assigns
     * each of them again from getView(), so both routes fill them from the same layout.
     */
    @ViewById(R.id.photos_layout)
    View photosCtr;

    @ViewById(R.id.layout_location)
    View layout_location;

    @ViewById(R.id.buttonCtr)
    View buttonCtr;

    @ViewById(R.id.label)
    View label;

    @ViewById(R.id.profile_avatar_layout)
    View avatarLayout;

    @ViewById(R.id.profile_avatar)
    ImageView profileAvatar;

    @ViewById(R.id.fastrack_title)
    TextView fastrack;

    @ViewById(R.id.value_age)
    TextView age;

    @ViewById(R.id.value_looking_for)
    TextView lookingFor;

    @ViewById(R.id.value_orientation)
    TextView orientation;

    @ViewById(R.id.value_status)
    TextView status;

    @ViewById(R.id.value_gender)
    TextView gender;

    @ViewById(R.id.value_name)
    TextView name;

    @ViewById(R.id.value_location)
    TextView value_location;

    @ViewById(R.id.error_indicator)
    View error_indicator;

    @ViewById(R.id.root)
    View root;

    @ViewById(R.id.progress)
    View progress;

    /**
     * Used synchronously from the background methods. Its Authorization header is set again before
     * every call, so a refreshed token in preferences is picked up each time.
     */
    @Bean
    RestUtil mRestUtil;

    /**
     * Supplies the access token for every request and receives the new avatar URL and the sign-up
     * flags written by clickProceed.
     */
    @Pref
    PreferenceHelper_ mPref;

    /**
     * Request code for camera capture, matched in onActivityResult.
     */
    public final int IMAGE_PICKER_REQ_CODE = 1999;
    /**
     * Set just before the camera starts. onActivityResult falls back to it when the result Intent
     * carries no data URI, and it is always the URI that gets decoded.
     */
    private Uri fileUri; // file url to store image/video

    /**
     * True when this fragment is hosted by the login screen as part of the sign-up flow.
     */
    private boolean isIntro;

    /**
     * Request code for the gallery picker. Only RESULT_OK results are handled.
     */
    private final int MULTI_SELECTION = 10002;

    /**
     * Null until setAbout or a fetch supplies it. Most click handlers do nothing while it is null,
     * and populateViews shows the error indicator for it.
     */
    private About about;
    private OnEditListener editListener;
    private PermissionHelper locationHelper;
    /**
     * Address chosen in the location picker during this session. It takes priority over the saved
     * address both on screen and in updateBirthday.
     */
    private String currentLocation;
    /**
     * Coordinates returned by the location picker. updateLocation sends them alongside the zip.
     */
    private String mLatitude;
    private String mLongitude;

    @ViewById(R.id.actionBarLayout)
    View toolbar;
    /**
     * These two views have no injection annotation and are filled only by the lookups in
     * initResources.
     */
    TextView additionalPhotosCount;
    View additionalPhotosLayout;

    /**
     * Holds the camera/gallery dialog so its Cancel button can dismiss it.
     */
    private AlertDialog alertDialog;

    public ProfileBasicsEditFragment() {
        // Required empty public constructor
    }

    /**
     * Creates an empty timestamped file for an image, under Pictures/Qutie. If that directory is
     * missing and cannot be made, it falls back to the app's internal files directory. If
     * createNewFile throws, the exception is swallowed and the File object, which was assigned
     * before the call, is still returned.
     */
    public static File getOutputMediaFile() {
        File mediaFile = null;
        try {
            // External sdcard location
            File mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    IMAGE_DIRECTORY_NAME);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.e("TAG", "Oops! Failed create "
                            + IMAGE_DIRECTORY_NAME + " directory");
                    mediaStorageDir = QutieApplication_.getInstance().getApplicationContext().getFilesDir();
                }
            }

            // The name resolves to the second in local time, so two calls within the same second
            // produce the same name.
            String createdTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + createdTime + ".jpg");
            mediaFile.createNewFile();
        } catch (IOException e) {
        }
        return mediaFile;
    }

    /**
     * Decodes the image in two passes to bound memory. The first pass reads only the dimensions.
     * AppGlobal.calculateInSampleSize then turns them into a sample factor for the 1024 by 1024
     * limit. The second pass decodes the pixels with that factor, and BitmapFactory rounds any
     * factor down to a power of two. The result is then rotated to match its EXIF orientation.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage)
            throws IOException {
        int MAX_HEIGHT = 1024;
        int MAX_WIDTH = 1024;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeStream fills outWidth and outHeight, allocates no pixels and
        // returns null.
        options.inJustDecodeBounds = true;
        // The first stream is consumed by the bounds pass, so the pixel pass has to open a fresh
        // one at the later openInputStream.
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        // Calculate inSampleSize
        options.inSampleSize = AppGlobal.calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);

        // Orientation is read from the original URI, because the decoded bitmap carries no EXIF
        // data.
        return rotateImageIfRequired(context, img, selectedImage);
    }

    /**
     * Rotate an image if required.
     *
     * @param img           The image bitmap
     * @param selectedImage Image URI
     * @return The resulted Bitmap after manipulation
     */
    private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {

        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        android.media.ExifInterface ei;
        // The InputStream constructor of ExifInterface exists from API 24, which is what SDK_INT >
        // 23 tests. Older releases read the tag through the URI's path string instead.
        if (Build.VERSION.SDK_INT > 23)
            ei = new ExifInterface(input);
        else
            ei = new ExifInterface(selectedImage.getPath());

        // An image with no orientation tag counts as normal and is returned unrotated.
        int orientation = ei.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);

        // Only the three pure rotations are corrected. Mirrored or transposed orientation values
        // fall through to default and keep their pixels as decoded.
        switch (orientation) {
            case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                return TransformationUtils.rotateImage(img, 90);
            case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                return TransformationUtils.rotateImage(img, 180);
            case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                return TransformationUtils.rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * Runs once the views exist. It re-reads every view, configures the action bar, decides
     * between sign-up and edit mode, and then either draws the existing model or starts a fetch.
     */
    @AfterViews
    public void initResources() {
        photosCtr = getView().findViewById(R.id.photos_layout);
        layout_location = getView().findViewById(R.id.layout_location);
        buttonCtr = getView().findViewById(R.id.buttonCtr);
        label = getView().findViewById(R.id.label);
        avatarLayout = getView().findViewById(R.id.profile_avatar_layout);
        profileAvatar = (ImageView) getView().findViewById(R.id.profile_avatar);
        fastrack = (TextView) getView().findViewById(R.id.fastrack_title);
        age = (TextView) getView().findViewById(R.id.value_age);
        lookingFor = (TextView) getView().findViewById(R.id.value_looking_for);
        orientation = (TextView) getView().findViewById(R.id.value_orientation);
        status = (TextView) getView().findViewById(R.id.value_status);
        gender = (TextView) getView().findViewById(R.id.value_gender);
        name = (TextView) getView().findViewById(R.id.value_name);
        value_location = (TextView) getView().findViewById(R.id.value_location);
        error_indicator = getView().findViewById(R.id.error_indicator);
        root = getView().findViewById(R.id.root);
        progress = getView().findViewById(R.id.progress);
        additionalPhotosLayout = getView().findViewById(R.id.additionalPhotosLayout);
        additionalPhotosCount = (TextView) getView().findViewById(R.id.additionalPhotosCount);

        setupActionBar();

        // Must be set before populateViews runs, because populateViews picks the layout variant
        // from this flag.
        isIntro = getActivity() instanceof LoginScreen;

        // A model passed through setAbout before the view was built skips the network fetch
        // entirely.
        if (about != null)
            populateViews();
        else {
            // The spinner stays visible until setAboutUser calls populateViews, which hides it
            // whether the fetch succeeded or not.
            progress.setVisibility(View.VISIBLE);
            getAbout();
        }
    }

    /*
     * Sets up action bar
     */
    private void setupActionBar() {

        // The layout's own toolbar is hidden in favour of the activity's support action bar. A tap
        // on its back arrow arrives in onOptionsItemSelected as android.R.id.home.
        toolbar.setVisibility(View.GONE);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setTitle(R.string.title_manage);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }

    }

    /**
     * Takes effect only if called before initResources. A later call replaces the model but does
     * not redraw.
     */
    public void setAbout(About about) {
        this.about = about;
    }

    public void setEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Populates the Views with values from the model.
     */
    private void populateViews() {
        // Background and network callbacks can land after the fragment has detached, so drawing
        // stops when there is no activity.
        if (getActivity() == null)
            return;
        progress.setVisibility(View.GONE);
        // A null model at this point means the fetch failed, so the content is replaced by the
        // error indicator.
        if (about == null) {
            error_indicator.setVisibility(View.VISIBLE);
            root.setVisibility(View.GONE);
        } else {

            // Sign-up mode hides the avatar and photo sections and shows the Proceed button,
            // location row and label. Edit mode does the reverse and loads the avatar.
            if (isIntro) {
                avatarLayout.setVisibility(View.GONE);
                photosCtr.setVisibility(View.GONE);
                additionalPhotosLayout.setVisibility(View.GONE);
                buttonCtr.setVisibility(View.VISIBLE);
                layout_location.setVisibility(View.VISIBLE);
                label.setVisibility(View.VISIBLE);
            } else {
                avatarLayout.setVisibility(View.VISIBLE);
                photosCtr.setVisibility(View.GONE);
                additionalPhotosLayout.setVisibility(View.VISIBLE);
                buttonCtr.setVisibility(View.GONE);
                layout_location.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
                // Loads the default image as a circle. The placeholder shows while loading and
                // stays if the image cannot be loaded.
                Glide.with(this).load(about.getDefaultImage()).transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .centerCrop()
                        .placeholder(R.drawable.profile_avatar)
                        .transform(new CropCircleTransformation(getActivity())).into(profileAvatar);
            }


            // A null image list counts as zero. At zero the badge is hidden, but its text is still
            // set to "0".
            int additionalPhotosCountInt = about.getImages() != null ? about.getImages().size() : 0;

            if (additionalPhotosCountInt > 0) {
                additionalPhotosCount.setVisibility(View.VISIBLE);
            } else {
                additionalPhotosCount.setVisibility(View.GONE);
            }

            additionalPhotosCount.setText(String.valueOf(additionalPhotosCountInt));

            root.setVisibility(View.VISIBLE);
            error_indicator.setVisibility(View.GONE);
            // "Not Available" doubles as the marker that clickProceed tests for, so this text and
            // that check must change together.
            name.setText(TextUtils.isEmpty(about.getProfileName()) ? "Not Available" : about.getProfileName());

            gender.setText(about.getSex(true));
            orientation.setText(about.getOrientation(true));
            lookingFor.setText(about.getLookingForMultiple(true));
            status.setText(about.getStatus(true));
            // A location picked this session (currentLocation) overrides the saved one; with
            // neither, the row shows "Not Available".
            value_location.setText(currentLocation != null ? currentLocation : TextUtils.isEmpty(about.getLocation()) ? "Not Available" : about.getLocation());
            age.setText(about.getAge(true));

            // With 3 images the title becomes label_fastrack formatted with 3, in the primary text
            // colour. With none it becomes the add-photos label in the secondary colour.
            int photosCount = about.getImages() != null ? about.getImages().size() : 0;

            if (photosCount > 0) {
                fastrack.setText(String.format(getString(R.string.label_fastrack), photosCount));
                fastrack.setTextColor(getResources().getColor(R.color.text_primary));
            } else {
                fastrack.setText(R.string.label_add_photos);
                fastrack.setTextColor(getResources().getColor(R.color.color_secondary));
            }
        }
    }

    /**
     * Opens a single-choice editor for orientation, with options pruned by the stored sex. Male
     * removes both "Lesbian" and "Straight". Trans-Man removes only "Lesbian". Female or
     * Non-Binary removes only "Straight". Trans-Woman, Intersex and any other value keep every
     * option.
     */
    @Click(R.id.layout_orientation)
    public void clickOrientation() {
        if (about != null) {
            String value = AppGlobal.valueOrDefault(about.getOrientation(), "");
            String choice = getString(R.string.profile_about_orientation);
            CharSequence[] values = getResources().getTextArray(R.array.choices_orientation);
            // The raw ArrayList is what setArray accepts. Removal by String compares entries
            // exactly, case included, while the sex tests above ignore case.
            ArrayList choices = new ArrayList<>(Arrays.asList(values));

            // First remove invalid values based on selected gender

            if (about.sex != null) {
                if ("Male".equalsIgnoreCase(about.sex) || "Trans-Man".equalsIgnoreCase(about.sex)) choices.remove("Lesbian");
                if (("Male".equalsIgnoreCase(about.sex) || "Female".equalsIgnoreCase(about.sex) || "Non-Binary".equalsIgnoreCase(about.sex)) && !"Trans-Woman".equalsIgnoreCase(about.sex) && !"Trans-Man".equalsIgnoreCase(about.sex) && !"Intersex".equalsIgnoreCase(about.sex)) choices.remove("Straight");
            }

            // Because this fragment is registered as the listener, the editor's result returns
            // through onEditDone(About), which redraws this screen.
            ProfileDetailsEditFragment_ fragment = new ProfileDetailsEditFragment_();
            fragment.setDetail(choice);
            fragment.setValue(value);
            fragment.setKey("orientation");
            fragment.setArray(choices);
            fragment.setApi(1);
            fragment.setMandatory(true);
            fragment.setEditListener(this);
            ((BaseActivity) getActivity()).loadFragment(fragment, true, "Profile");
        }
    }

    /**
     * Unlike the other rows, the current value passed here is the formatted multi-value string
     * from getLookingForMultiple(true), and the editor allows several selections.
     */
    @Click(R.id.layout_looking_for)
    public void clickLookFor() {
        if (about != null) {
            String value = about.getLookingForMultiple(true);
            String choice = getString(R.string.profile_about_lookingFor);
            CharSequence[] values = getResources().getTextArray(R.array.choices_looking_for);
            ArrayList choices = new ArrayList<>(Arrays.asList(values));
            ProfileDetailsEditFragment_ fragment = new ProfileDetailsEditFragment_();
            fragment.setDetail(choice);
            fragment.setValue(value);
            fragment.setKey("lookingFor");
            fragment.setArray(choices);
            fragment.setApi(2);
            fragment.setMandatory(true);
            fragment.setMultiple(true);
            fragment.setEditListener(this);
            ((BaseActivity) getActivity()).loadFragment(fragment, true, "Profile");
        }
    }

    /**
     * Status choices are passed as a resource id, so the editor receives the full list with
     * nothing filtered out.
     */
    @Click(R.id.layout_status)
    public void clickStatus() {
        if (about != null) {
            String value = AppGlobal.valueOrDefault(about.getStatus(), "");
            String choice = getString(R.string.profile_about_status);
            ProfileDetailsEditFragment_ fragment = new ProfileDetailsEditFragment_();
            fragment.setDetail(choice);
            fragment.setValue(value);
            fragment.setKey("relationshipStatus");
            fragment.setChoices(R.array.choices_status);
            fragment.setApi(1);
            fragment.setMandatory(true);
            fragment.setEditListener(this);
            ((BaseActivity) getActivity()).loadFragment(fragment, true, "Profile");
        }
    }

    /**
     * Opens the photos screen with the current model, which may be null. Its result, under request
     * code 1005, is read in onActivityResult.
     */
    @Click(R.id.layout_fastTrack)
    public void clickFastTrackPhotos() {
        ProfilePhotosScreen_
                .intent(this)
                .extra("about", about)
                .startForResult(1005);

    }

    /**
     * The check blocks only counts above 8. With exactly 8 images the popup still opens, and the
     * gallery path later rejects the pick because 1 > 8 - 8.
     */
    @Click(R.id.profile_avatar_layout)
    public void clickAvatar() {
        if (about != null) {
            int photosCount = 0;

            if (about.getImages() != null) {
                photosCount = about.getImages().size();
            }

            if (photosCount > 8) {
                QutieApplication_.getInstance().showToast("Sorry. You are not allowed to  have more than 8 photos in your profile.");
            } else {
                showPopup();
            }
        }
    }

    /**
     * Gender editor. A change of sex here alters which orientations clickOrientation offers next
     * time.
     */
    @Click(R.id.layout_gender)
    public void clickGender() {
        if (about != null) {
            String value = AppGlobal.valueOrDefault(about.getSex(), "");
            String choice = getString(R.string.profile_about_gender);
            ProfileDetailsEditFragment_ fragment = new ProfileDetailsEditFragment_();
            fragment.setDetail(choice);
            fragment.setValue(value);
            fragment.setKey("sex");
            fragment.setChoices(R.array.choices_gender);
            fragment.setApi(1);
            fragment.setMandatory(true);
            fragment.setEditListener(this);
            ((BaseActivity) getActivity()).loadFragment(fragment, true, "Profile");
        }
    }

    /**
     * The name uses the single-field text editor, whose listener type is this class's
     * OnEditListener. The anonymous adapter routes its result into the same onEditDone as the
     * other rows.
     */
    @Click(R.id.layout_name)
    public void clickName() {
        if (about != null) {
            String value = AppGlobal.valueOrDefault(about.getProfileName(), "");
            String[] values = {value};
            ProfilePointsEditFragment_ fragment = new ProfilePointsEditFragment_();
            fragment.setTitle(R.string.profile_about_profile_name);
            fragment.setCount(1);
            fragment.setValues(values);
            fragment.setKey("profile_name");
            fragment.setActionBarTitle(R.string.profile_about_profile_name);
            fragment.setEditListener(new OnEditListener() {
                @Override
                public void onEditDone(About about) {
                    ProfileBasicsEditFragment.this.onEditDone(about);
                }
            });

            ((BaseActivity) getActivity()).loadFragment(fragment, true, "Profile");
        }
    }

    /**
     * Opens the birthday picker, with maxDate set to 18 years before now and minDate to 99 years
     * before now, both in epoch milliseconds. Any failure, such as a detached activity, is only
     * printed.
     */
    public void showDateDialog() {
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            DatePickerDialogFragment newFragment = new DatePickerDialogFragment();
            Bundle args = new Bundle();

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -18);
            args.putLong("maxDate", calendar.getTime().getTime());

            Calendar calendar2 = Calendar.getInstance();
            calendar2.add(Calendar.YEAR, -99);
            args.putLong("minDate", calendar2.getTime().getTime());

            newFragment.setArguments(args);

            newFragment.setDateSetListener(this);
            newFragment.show(ft, "date_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crash reporting is registered again on every resume. See checkForCrashes.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkForCrashes();
    }

    /**
     * Proceed in sign-up mode requires name, gender, orientation, age, looking-for and location
     * not to read "Not Available". Status is not checked. If a value is missing, a message dialog
     * appears. Otherwise both sign-up flags are reset to false and the promotions fragment is
     * pushed. An exception during the check takes the same forward path.
     */
    @Click(R.id.btnProceed)
    protected void clickProceed() {

        try {
            if((name.getText().toString().equalsIgnoreCase("Not Available")) || gender.getText().toString().equalsIgnoreCase("Not Available") || orientation.getText().toString().equalsIgnoreCase("Not Available") || age.getText().toString().equalsIgnoreCase("Not Available")
                    || lookingFor.getText().toString().equalsIgnoreCase("Not Available") || value_location.getText().toString().equalsIgnoreCase("Not Available")) {

                // Posting to the main looper shows the dialog after the current click handling
                // returns.
                Handler handler = new Handler(Looper.getMainLooper()); // the handler
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is shown before setContentView, because show() installs
                        // AlertDialog's default content, which would otherwise replace the custom
                        // layout.
                        AlertDialog reportDialog = new AlertDialog.Builder(getActivity()).show();
                        reportDialog.setContentView(R.layout.appversion_dialog);

                        // and now you can assign your click
                        // listeners to buttons of
                        // dialog_layout manually

                        TextView txtMessage = (TextView) reportDialog.findViewById(R.id.custom_message);
                        txtMessage.setText("please fill in the basic details to proceed.");
                        txtMessage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                        txtMessage.setTextSize(16);

                        reportDialog.show();

                        // The layout has two buttons. One is hidden, and the other is relabelled
                        // OK and only dismisses the dialog.
                        Button button_later = (Button) reportDialog.findViewById(R.id.customDialogUdateLater);
                        button_later.setVisibility(View.GONE);

                        Button button_now = (Button) reportDialog.findViewById(R.id.customDialogUdateNow);
                        button_now.setText("OK");
                        button_now.setTextSize(15);
                        button_now.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reportDialog.dismiss();
                            } } );
                    }
                });
            } else {
                // These writes, and the matching pair in the catch block, are applied separately
                // before the promotions fragment is loaded.
                mPref.edit().isQuizTaken().put(false).apply();
                mPref.edit().signUpFlowComplete().put(false).apply();
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if (baseActivity != null) {
                    FragmentPromotions_ fragment = new FragmentPromotions_();
                    baseActivity.loadFragment(fragment, true, "Profile");
                }
            }
        } catch (Exception e) {
            mPref.edit().isQuizTaken().put(false).apply();
            mPref.edit().signUpFlowComplete().put(false).apply();
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                FragmentPromotions_ fragment = new FragmentPromotions_();
                baseActivity.loadFragment(fragment, true, "Profile");
            }
        }

    }

    /**
     * Runs on a background thread. Any failure, including a null response, is turned into a null
     * model, which populateViews shows as the error state.
     */
    @Background
    protected void getAbout () {
        try {
            String authorization = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", authorization);
            AboutResponse response = mRestUtil.fetchMyProfileAbout();
            setAboutUser(response.getAbout());
        } catch (Exception e) {
            setAboutUser(null);
        }
    }

    /**
     * Returns to the UI thread so the fetched model can be stored and drawn.
     */
    @UiThread
    protected void setAboutUser(About about) {
        this.about = about;
        populateViews();
    }

    /**
     * The host is told first and then the screen is redrawn, so the host sees the edited model
     * before this view changes.
     */
    @Override
    public void onEditDone(About about) {
        if (this.editListener != null) {
            editListener.onEditDone(about);
        }
        this.about = about;
        populateViews();
    }

    /**
     * Details results from the editors are ignored here. Only About results update this screen.
     */
    @Override
    public void onEditDone(Details details) {

    }

    /**
     * The back arrow hands the current model to the host before popping the back stack. The return
     * value is whatever the superclass returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (editListener != null) {
                    editListener.onEditDone(about);
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes results by request code: 1005 for the photos screen, the location picker code,
     * MULTI_SELECTION for the gallery, IMAGE_PICKER_REQ_CODE for the camera, and 1111 for the
     * crop. Any other code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("result iss profile basic edit frag:; ");
        if (requestCode == 1005) {
            try {
                // The model returned by the photos screen is taken only when the result is
                // RESULT_CANCELED and carries an "about" extra.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null && data.getSerializableExtra("about") != null) {
                        this.about = (About) data.getSerializableExtra("about");
                        if (this.editListener != null) {
                            editListener.onEditDone(about);
                        }
                        populateViews();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (LocationPickerScreen.INTENT_REQUEST_LOCATION_PICKER_IN_SIGNUP == requestCode) {
            // Any location result with data is shown at once and sent to the server, whatever its
            // result code.
            if (data != null) {

                currentLocation = data.getStringExtra("value");
                mLatitude = data.getStringExtra("lat");
                mLongitude = data.getStringExtra("long");
                value_location.setText(currentLocation);
                updateLocation(currentLocation);
            }
        } else if (requestCode == MULTI_SELECTION && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Only the first selected image is uploaded, and it is not cropped. With 6 photos
                // stored, choosing 3 gives 3 > 2 and a toast, while choosing 1 uploads. The
                // model's current default image is sent as the crop_image value.
                ArrayList<GalleryModel> list = data.getParcelableArrayListExtra("galleryList");

                int arrayCount = about != null && about.getImages() != null ? about.getImages().size() : 0;

                if (list.size() > (8 - arrayCount)) {
                    QutieApplication_.getInstance().showToast("Sorry. You are not allowed to  have more than 8 photos in your profile.");
                } else if (list.size() > 0) {
                    showProgressDialog("Uploading the photo...");
                    doUploadCroppedPhoto(list.get(0).getPath(), about.getDefaultImage());
                }
            }
        } else if (requestCode == IMAGE_PICKER_REQ_CODE && resultCode == Activity.RESULT_OK) {
            // A data URI in the result wins. Otherwise the path comes from the fileUri set when
            // the camera was launched.
            String picturePath = "";
            if (data != null && data.getData() != null) {
                this.fileUri = data.getData();
                picturePath = Util.getPath(getActivity(), fileUri);
            } else if (this.fileUri != null) {
                picturePath = this.fileUri.getPath();
            }

            if (TextUtils.isEmpty(picturePath)) {
                QutieApplication_.getInstance().showToast("Unable to read the image");
            } else {
                if (!picturePath.equalsIgnoreCase("")) {
                    Uri fileSend = (Uri.fromFile(new File(picturePath)));

                    try {
                        // The image is decoded from fileUri rather than from picturePath. It is
                        // then sampled and rotated, written to a new file, and that file is handed
                        // to the crop screen.
                        Bitmap bitmap = handleSamplingAndRotationBitmap(getActivity(), fileUri);

                        Uri uri = storeImage(bitmap);

                        if (uri != null) {
                            beginCrop(uri);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), "Unable to fetch image. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 1111) {
            Log.e("crop photo", "is " + data);
            handleCrop(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Writes the bitmap as PNG into the file from getOutputMediaFile, even though that file's name
     * ends in .jpg. PNG is lossless, so the 90 quality value has no effect. Because the return
     * sits in finally, the URI is returned even when opening or writing the file threw.
     */
    private Uri storeImage(Bitmap imageData) {
        File photo = getOutputMediaFile();

        if (photo == null) {
            Log.d("", "Error creating media file, check storage permissions: ");
            return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(photo);

            //choose another format if PNG doesn't suit you
            imageData.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("", "Error accessing file: " + e.getMessage());
        } finally {
            return Uri.fromFile(photo);
        }
    }

    /**
     * Formats the date as dd/MM/yyyy; DatePicker months start at 0, so month index 0 with day 5
     * becomes 05/01. Years before 1912 are rejected. The age test compares calendar years only, so
     * a difference of exactly 18 passes whatever the month and day.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();

        String date = String.format("%02d/%02d/%04d", day, month + 1, year);

        if (year < 1912) {
            QutieApplication_.getInstance().showToast("Not Eligible");
        } else if (calendar.get(Calendar.YEAR) - year < 18) {
            QutieApplication_.getInstance().showToast("Under 18 - Not Eligible");
        } else {
            showProgressDialog(getString(R.string.progress_update_detail));
            updateBirthday(date);
        }
    }

    /**
     * Runs on the UI thread after a birthday update. It closes the progress dialog, tells the
     * host, then stores and redraws the returned model.
     */
    @UiThread
    void updateSuccess(About about) {
        dismissProgressDialog();

        Intent intent = new Intent();
        intent.putExtra("about", about);
        if (this.editListener != null) {
            editListener.onEditDone(about);
        }
        this.about = about;
        populateViews();
    }

    /**
     * Closes the progress dialog and shows a generic toast. updateBirthday and updateLocation both
     * use it on failure.
     */
    @UiThread
    void updateFailed() {
        dismissProgressDialog();
        QutieApplication_.getInstance().showToast("Update failed");
    }

    /**
     * Sends the birthday along with the current address (a location picked this session, else the
     * saved one), so the server receives both together. It requires a non-null model, otherwise it
     * throws and the update is reported as failed.
     */
    @Background
    public void updateBirthday(String text) {
        try {
            String authorization = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", authorization);
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            JsonObject object = new JsonObject();
            object.addProperty("birthday", text);
            object.addProperty("address", currentLocation != null ? currentLocation : about.getLocation());
            AboutResponse response = mRestUtil.updateBasicInfo(object);
            // The About in the server's response replaces the local model through updateSuccess.
            updateSuccess(response.getAbout());
        } catch (Exception e) {
            e.printStackTrace();
            updateFailed();
        }

    }

    /**
     * Sends zip and coordinates. The response is not applied to the model; only currentLocation,
     * shown by onActivityResult and populateViews, reflects the change.
     */
    @Background
    public void updateLocation(String zip) {
        try {
            String authorization = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", authorization);
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            JsonObject object = new JsonObject();
            object.addProperty("zip", zip);

            object.addProperty("lat", mLatitude);
            object.addProperty("lng", mLongitude);

            mRestUtil.updateBasicInfo(object);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed location update reuses the birthday failure path, so it shows the same
            // "Update failed" toast.
            updateFailed();
        }

    }

    /**
     * The location picker opens only from the granted callback below. Denial and never-ask-again
     * do nothing.
     */
    public void checkPermissionAndCallLocationPicker() {
        locationHelper = new PermissionHelper(getActivity(), onPermissionResultCallback);
        locationHelper.checkPermission();
    }

    /**
     * On grant, the picker starts with the current session location as its default value, and its
     * result returns under INTENT_REQUEST_LOCATION_PICKER_IN_SIGNUP.
     */
    private PermissionUtils.PermissionResultCallback onPermissionResultCallback = new PermissionUtils.PermissionResultCallback() {
        @Override
        public void PermissionGranted(int requestCode) {
            locationHelper.setPermissionGranted(true);
            LocationPickerScreen_.intent(ProfileBasicsEditFragment.this).default_value(currentLocation).startForResult(LocationPickerScreen.INTENT_REQUEST_LOCATION_PICKER_IN_SIGNUP);
        }

        @Override
        public void PartialPermissionGranted(int requestCode, ArrayList<String> grantedPermissions) {

        }

        @Override
        public void PermissionDenied(int requestCode) {
        }

        @Override
        public void NeverAskAgain(int requestCode) {
        }
    };

    /**
     * Does nothing when the fragment is detached. Otherwise it delegates to the hosting
     * BaseActivity.
     */
    public void showProgressDialog(String msg) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.showProgressDialog(msg);
        }
    }

    public void dismissProgressDialog() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.dismissProgressDialog();
        }
    }

    /**
     * Clears Glide's memory cache when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        Glide.get(getActivity().getApplication().getApplicationContext()).clearMemory();
        super.onDestroy();
    }

    /**
     * The positions match the order of items added in showPopup: 0 opens the full avatar view, 1
     * starts the camera/gallery choice, and 2 (Cancel) only lets the list dialog close.
     */
    protected DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    Intent i = new Intent(getActivity().getApplicationContext(), ProfileDisplayActivity_.class);
                    i.putExtra("default_image", about.getDefaultImage());
                    startActivity(i);
                    break;

                case 1:
                    dialogChooseCameraOrGallery();
                    break;

                case 2:

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registers the HockeyApp crash manager with the app id and contact value from Constants.
     */
    private void checkForCrashes() {
        CrashManager.register(getActivity().getApplication().getApplicationContext(),Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }
        });
    }

    /**
     * Bottom-anchored list of avatar actions. Its clicks go to the listener field above.
     */
    protected void showPopup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
        final ArrayAdapter<String> profileArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item);
        profileArrayAdapter.add("View profile picture");
        profileArrayAdapter.add("Upload profile picture");
        profileArrayAdapter.add("Cancel");

        builder.setAdapter(profileArrayAdapter, listener);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    public void dialogChooseCameraOrGallery() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setMessage("From where you want to choose image?")
                .setCancelable(false)
                .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent photoPickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT >= 24) {
                            fileUri = FileProvider.getUriForFile(getActivity(), "com.elladex.qutie.provider", ProfilePhotosScreen_.getOutputMediaFile());
                        } else {
                            fileUri = (Uri.fromFile(getOutputMediaFile()));
                        }
                        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(photoPickerIntent, IMAGE_PICKER_REQ_CODE);
                    }
                })
                .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Without a model the Gallery button does nothing.
                        if(about != null) {
                            Intent intent = new Intent(getActivity(), GallleryActivity.class);
                            // The current image count lets the gallery enforce the remaining
                            // slots. A null image list counts as 0.
                            intent.putExtra("imagesCount", about.getImages() != null ? about.getImages().size() : 0);
                            intent.putExtra("singleselection", true);
                            intent.setType("image/*");
                            startActivityForResult(intent, MULTI_SELECTION);
                        }
                    }
                })
                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismisses through the field assigned at create(), which is the dialog
                        // this button belongs to.
                        alertDialog.dismiss();
                    }
                });
        alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Choose Image");
        alertDialog.show();

    }

    /**
     * Square crop into a fixed file named "cropped" in the Facebook SDK cache directory, so each
     * crop overwrites the previous one. The result returns under request code 1111.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(FacebookSdk.getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(getContext(), this, 1111);
    }

    /**
     * RESULT_OK uploads the cropped file, Crop.RESULT_ERROR shows a toast, and any other code
     * (such as cancel) does nothing. Exceptions, for example from a null model, also end in the
     * toast.
     */
    private void handleCrop(int resultCode, Intent result) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = Crop.getOutput(result);
                showProgressDialog("Uploading the photo...");
                doUploadCroppedPhoto(uri.getPath(), about.getDefaultImage());
            } else if (resultCode == Crop.RESULT_ERROR) {
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Sends a multipart POST to the croplocalnew upload endpoint, with the file stream under
     * "profile_images" and the current default image as "crop_image". Each of the three response
     * callbacks deletes the local file at path. A failure while building the request dismisses the
     * progress dialog and shows a toast instead.
     */
    public void doUploadCroppedPhoto(final String path, String cropImgvalue){
        try {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            File file = new File(path);
            RequestParams params = new RequestParams();
            String authorization = "Bearer " + mPref.accessToken().get();
            params.put("profile_images", new FileInputStream(file), file.getName());
            params.add("crop_image", cropImgvalue);

            client.addHeader("Authorization", authorization);
            client.post(getActivity(), EndPoint.getBaseURL() + "/users/me/images/upload/croplocalnew", params, new JsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    Util.deleteFile(path);
                    String message = "An unknown error has occurred. please try again later";
                    if(responseBody != null) {
                        AboutResponse response = new Gson().fromJson(responseBody.toString(), AboutResponse.class);
                        Log.e("TAG", "about responseReplyList : " + response);
                        // On success only the default image and the image list are copied into the
                        // existing model, so edits to other fields are kept. The response's model
                        // is used whole only when there is none.
                        if (response != null && response.isSuccess()) {
                            About about = response.getAbout();
                            if (ProfileBasicsEditFragment.this.about == null) {
                                ProfileBasicsEditFragment.this.about = about;
                            }
                            ProfileBasicsEditFragment.this.about.setDefaultImage(about.getDefaultImage());
                            ProfileBasicsEditFragment.this.about.setJsonImages(about.getJsonImages());

                            // The new avatar URL is saved for other screens, and deleteImage also
                            // dismisses the upload progress dialog.
                            mPref.edit().avatarUrl().put(about.getDefaultImage()).apply();
                            deleteImage();
                            // The screen may have been left while the upload ran.
                            if (getActivity() != null)
                                Glide.with(getActivity()).load(ProfileBasicsEditFragment.this.about.getDefaultImage())
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .centerCrop()
                                        .centerCrop()
                                        .placeholder(R.drawable.profile_avatar)
                                        .transform(new CropCircleTransformation(getActivity()))
                                        .into(profileAvatar);
                        } else {
                            // The server's error text from the parsed response becomes the toast
                            // message.
                            message = responseBody != null ? response.getError() : message;
                            onUpdateFailure(message);
                        }
                    } else {
                        message = "An unknown error has occurred. please try again later";
                        onUpdateFailure(message);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.e("FileUpload", "responseReplyList is : " + responseString);
                    Util.deleteFile(path);
                    onUpdateFailure(responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Util.deleteFile(path);
                    Log.e("FileUpload", "responseReplyList is : " + errorResponse);
                    onUpdateFailure("An unknown error has occurred. please try again later");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            onUpdateFailure("An unknown error has occurred. please try again later");
        }
    }


    /**
     * Besides clearing a fixed temp file under external storage if it exists, this is where a
     * successful upload closes the progress dialog.
     */
    public void deleteImage(){
        dismissProgressDialog();
        File file = new File(Environment.getExternalStorageDirectory().toString()+"/Save Image Tutorial/temp.png");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Shared failure exit for uploads. It closes the progress dialog when still attached and shows
     * the message, which may be null or empty when the server sent no text.
     */
    protected void onUpdateFailure(String message) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.dismissProgressDialog();
        }
        QutieApplication_.getInstance().showToast(message);
    }
}
