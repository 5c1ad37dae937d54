/*
 * Lets the user set, replace or remove a profile avatar and hands off to ProfilePhotosFragment_ to
 * browse photos. A popup leads to a gallery-or-camera chooser; the picked image is cropped square,
 * uploaded as multipart, and its returned URL is then set as the default image through restUtil,
 * with the result stored in pref.avatarUrl(). That preference decides whether the add button opens
 * the popup or moves on, and whether the clear view is shown. The fileUri and about fields carry
 * state across activity results and server replies. onViewsCreated must run first, since it binds
 * the views and creates the Instagram and Facebook helpers that later calls rely on.
 */
package com.elladex.qutie.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.instagram.InstagramApp;
import com.elladex.qutie.modals.About;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.EndPoint;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.AboutResponse;
import com.elladex.qutie.rest.response.GOTOConstants;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.ProfilePhotosScreen_;
import com.elladex.qutie.utils.CropCircleTransformation;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soundcloud.android.crop.Crop;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.client.HttpClientErrorException;

public class ProfilePhotoIntroFragment extends Fragment {
    ImageView avatarView;

    View progress;

    Button addButton;

    LoginButton loginButton;

    View clear;

    RestUtil restUtil;

    PreferenceHelper_ pref;

    /**
     * Camera output target set in showImageIntentChooser, read back in onActivityResult when the
     * result carries no data, and reset to null by onUpdateSuccess and onUpdateFailure.
     */
    private Uri fileUri;
    protected AccessToken fbAccessToken;
    /**
     * Read permissions handed to loginButton in setupFB before its callback is registered.
     */
    List<String> permissionNeeds = Arrays.asList("user_photos", "email", "user_birthday", "public_profile", "user_location");
    boolean proceed = false;

    private InstagramApp mApp;
    /**
     * Latest profile returned by a successful delete, upload or set-default call; passed as the
     * "about" argument to ProfilePhotosFragment_ and stays null until one of those succeeds.
     */
    private About about;

    /**
     * Maps the tapped popup row index to an action: index 0 is the first row showPopup adds and
     * opens the image chooser, index 1 is the second row and runs showFacebookChooser.
     */
    protected DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    showImageIntentChooser();
                    break;

                case 1:
                    showFacebookChooser();
                    break;
            }
        }
    };

    /**
     * Created in setupFB; onActivityResult forwards every request code other than 999 and
     * Crop.REQUEST_CROP here so the login button's callback fires.
     */
    private CallbackManager callbackManager;


    /**
     * Uses getView(), so it can only run once the fragment's view exists; helpers are set up
     * before the saved avatar decides the button state.
     */
    protected void onViewsCreated() {
        avatarView = (ImageView) getView().findViewById(R.id.image_holder);
        progress = getView().findViewById(R.id.progress_loader);
        addButton = (Button) getView().findViewById(R.id.add_button);
        loginButton = (LoginButton) getView().findViewById(R.id.actualLogin);
        clear = getView().findViewById(R.id.clear);

        setupActionBar();
        setupInstagram();
        setupFB(loginButton);

        // A saved URL means an avatar is already set, so the button reads proceed and clear is
        // offered; an empty one resets both to the add state.
        if (!TextUtils.isEmpty(pref.avatarUrl().get())) {
            setImageAvatar(pref.avatarUrl().get());
            addButton.setText(R.string.proceed);
            clear.setVisibility(View.VISIBLE);
        } else {
            addButton.setText(R.string.action_add);
            clear.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spinner only while attached, puts the default avatar up at once, then loads the
     * URL through Glide, centre-cropped and circle-cropped.
     */
    private void setImageAvatar(String imgUrl) {
        if (progress != null) {
            if (getActivity() != null) {
                progress.setVisibility(View.VISIBLE);
            }
        }
        // Falls back to fetching the drawable through resources if setting it by id throws.
        try {
            avatarView.setImageResource(R.drawable.avatar);
        } catch (Exception e) {
            avatarView.setImageDrawable(getResources().getDrawable(R.drawable.avatar));
        }

        Glide.with(getActivity()).load(imgUrl)
                .centerCrop()
                .placeholder(null)
                .transform(new CropCircleTransformation(getActivity()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        avatarView.setImageResource(R.drawable.avatar);
                        // Returning false leaves Glide to finish its own handling after the
                        // spinner is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Clear is shown only once an image has actually loaded.
                        progress.setVisibility(View.GONE);
                        clear.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(avatarView);
    }

    /**
     * Casts the host to AppCompatActivity and shows the bar with the avatar title; a detached
     * fragment or a missing bar is skipped.
     */
    private void setupActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar ab = activity.getSupportActionBar();
            if (ab != null) {
                ab.show();
                ab.setTitle(getString(R.string.label_profile_avatar));
            }
        }
    }

    /**
     * Keys off the same preference as onViewsCreated: no saved avatar opens the popup, a saved one
     * moves on.
     */
    protected void clickAdd() {
        if (TextUtils.isEmpty(pref.avatarUrl().get())) {
            showPopup();
        } else {
            proceed();
        }
    }

    /**
     * The dialog opened here is closed by onDeleteSuccess or onUpdateFailure, whichever doDelete
     * reaches.
     */
    void clear() {
        showProgressDialog("Removing Profile picture...");
        doDelete();
    }


    /**
     * Sends {"images":[savedUrl]} through restUtil.deletePhotos and reads the reply directly.
     * Success stores the new profile and resets the UI; a reply without success toasts its error
     * text. An HttpClientErrorException has its body parsed for an "err" field; an empty body is
     * replaced by the generic text, which is not a JSON object, so it lands in the inner catch and
     * the generic message is shown instead.
     */
    protected void doDelete() {
        JsonObject body = new JsonObject();
        try {
            JsonArray array = new JsonArray();
            array.add(pref.avatarUrl().get());
            body.add("images", array);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Headers are set on every call because restUtil is shared by doDelete and setAvatar.
            restUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            String bearerToken = "Bearer " + pref.accessToken().get();
            restUtil.setHeader("Authorization", bearerToken);
            AboutResponse aboutObj = restUtil.deletePhotos(body);

            if (aboutObj != null && aboutObj.isSuccess()) {
                about = aboutObj.getAbout();
                onDeleteSuccess();
            } else {
                onUpdateFailure(aboutObj != null ? aboutObj.getError() : "An unknown error has occurred. please try again later");
            }
        } catch (Exception e) {
            if (e instanceof HttpClientErrorException) {
                try {
                    String errorDetail = ((HttpClientErrorException) e).getResponseBodyAsString();
                    if (TextUtils.isEmpty(errorDetail)) {
                        errorDetail = "An unknown error has occurred. please try again later";
                    }
                    JsonElement jelement = new JsonParser().parse(errorDetail);
                    JsonObject jobject = jelement.getAsJsonObject();
                    onUpdateFailure(jobject.get("err").getAsString());
                } catch (Exception e2) {
                    e2.printStackTrace();
                    onUpdateFailure("An unknown error has occurred. please try again later");
                }
            } else {
                e.printStackTrace();
                onUpdateFailure("An unknown error has occurred. please try again later");
            }
        }
    }

    /**
     * Passes the current about, possibly null, to ProfilePhotosFragment_; without an activity it
     * only toasts.
     */
    private void proceed() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            ProfilePhotosFragment_ photosFragment = new ProfilePhotosFragment_();

            Bundle b = new Bundle();
            b.putSerializable("about", about);
            photosFragment.setArguments(b);

            activity.loadFragment(photosFragment, true, "ProfilePhotos");
        } else {
            QutieApplication_.getInstance().showToast("Unable to proceed");
        }
    }


    /**
     * Builds a bottom-anchored themed list dialog whose taps go to listener; any failure, such as
     * a null window, is only printed.
     */
    protected void showPopup() {
        //building an alert box
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item);
            adapter.add("Upload Photo");
            adapter.add("Cancel");
            builder.setAdapter(adapter, listener);
            AlertDialog dialog = builder.create();
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file at path to measure it. A bitmap of at least THREE_MB_IN_BYTES is shrunk to
     * TWO_HUNDRED_INT wide, saved to the media store and uploaded from its resolved path; a
     * smaller one is uploaded as is. The multipart field is "profile_images" with the bearer token
     * header. On a reply, the last local photo becomes the default image through setAvatar, and
     * the file at path is deleted in every callback.
     */
    protected void doUploadPhoto(final String path) {

        try {
            // Arguments are the library's fixNoHttpResponseException flag off and the default HTTP
            // and HTTPS ports.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            FileInputStream instream;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Starts from the default avatar drawable, so a failed open leaves a bitmap to
            // measure. The small-file branch then reopens path, throws, and the outer catch
            // reports the generic failure. A stream that decodes to null throws at getByteCount
            // and ends the same way.
            Bitmap sourceFile = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
            // Decoding is sampled by Constants.SAMPLE_SIZE, so the byte count compared below is
            // that of the sampled bitmap, not of the file.
            options.inSampleSize = Constants.SAMPLE_SIZE;
            try {
                instream = new FileInputStream(path);
                sourceFile = BitmapFactory.decodeStream(instream, null, options);
            } catch (Exception e) {
                QutieApplication_.getInstance().showToast("can not upload");
                System.out.println("Error is::: " + e.getMessage());
            }

            int bitmapByteCount = sourceFile.getByteCount();

            File file = null;
            if (bitmapByteCount >= Constants.THREE_MB_IN_BYTES) {
                Bitmap image = resizeBitmap(sourceFile, Constants.TWO_HUNDRED_INT);
                Uri tempUri = getImageUri(getActivity().getApplicationContext(), image);

                // CALL THIS METHOD TO GET THE ACTUAL PATH
                file = new File(getRealPathFromURI(getActivity().getApplicationContext(), tempUri));
            } else {
                file = new File(path);
            }
            RequestParams rp = new RequestParams();
            String bearerToken = "Bearer " + pref.accessToken().get();
            // Field name and file name are what the upload endpoint receives.
            rp.put("profile_images", new FileInputStream(file), file.getName());
            client.addHeader("Authorization", bearerToken);
            client.post(getActivity(), EndPoint.getBaseURL() + "/users/me/images/upload/local", rp, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Util.deleteFile(path);

                    if (response != null) {
                        String json = response.toString();
                        Gson gson = new Gson();
                        AboutResponse responseObjectInGson = gson.fromJson(json, AboutResponse.class);
                        Log.e("TAG", "about responseReplyList : " + responseObjectInGson);
                        String imgUrl = null;
                        try {
                            // Takes the last entry of the returned local photos; a null at any
                            // step or an empty array throws, leaving imgUrl null so the failure
                            // branch runs.
                            imgUrl = responseObjectInGson.getAbout().getJsonImages().getLocalPhotos()[responseObjectInGson.getAbout().getJsonImages().getLocalPhotos().length - 1];
                            about = responseObjectInGson.getAbout();
                        } catch (Exception e) {
                        }
                        if (imgUrl != null) {
                            setAvatar(imgUrl);
                        } else {
                            onUpdateFailure("An unknown error has occurred. please try again later");
                        }
                    } else {
                        onUpdateFailure("An unknown error has occurred. please try again later");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    super.onFailure(statusCode, headers, res, t);
                    Log.e("FileUpload", "responseReplyList is : " + res);
                    System.out.println("Error is::: " + res);
                    Util.deleteFile(path);
                    // The raw response text becomes the toast message.
                    onUpdateFailure(res);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                    super.onFailure(statusCode, headers, t, response);
                    Util.deleteFile(path);
                    Log.e("FileUpload", "responseReplyList is : " + response);
                    System.out.println("Error is::: " + response);
                    // A JSON error body is only logged; the user sees the generic message.
                    onUpdateFailure("An unknown error has occurred. please try again later");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onUpdateFailure("An unknown error has occurred. please try again later");
            return;
        }
    }

    /**
     * targetWidth sets the output width, times the rounded screen density. The output height
     * follows from the source aspect ratio.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int targetWidth) {
        // The density is rounded before multiplying: at density 1.5 it becomes 2, so a target of
        // 200 gives 400 pixels, and at 2.75 it becomes 3, giving 600.
        int scaledWidth = targetWidth * Math.round(getResources().getDisplayMetrics().density);
        int width = bitmap.getWidth();
        int heightImage = bitmap.getHeight();
        float widthFloat = width;
        float heightFloat = heightImage;

        Matrix matrix = new Matrix();

        // Width is scaled to exactly scaledWidth, and height keeps the aspect ratio, truncated to
        // an int. With targetWidth 200 at density 3, a 1200x900 bitmap gets x scale 600/1200 = 0.5, and
        // (int)(900 / 2) / 900 = 0.5, so the result is 600x450.
        matrix.postScale(scaledWidth / widthFloat, ((int) (heightFloat / (widthFloat / scaledWidth))) / heightFloat);
        // Filtering is on so the scaled image is smoothed.
        return Bitmap.createBitmap(bitmap, 0, 0, width, heightImage, matrix, true);
    }

    /**
     * Inserts the bitmap into the shared media store under the title "Title" and returns the
     * content Uri it reports. Each call adds a new stored image. A null result from insertImage
     * makes Uri.parse throw, which doUploadPhoto's outer catch turns into the generic failure.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row the resolver returns for uri; if the query yields no
     * row, getString throws to the caller.
     */
    public String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Decodes in two passes: bounds only, then sampled by the largest power of two that keeps both
     * halved sides at least 70. For 1000x800, scale goes 1→2→4→8 and stops because 1000/8/2 = 62.
     * The bitmap comes out at about 125x100. If the file can't be opened, outWidth stays 0, scale
     * stays 1, the second open fails as well, and the method returns null.
     */
    private Bitmap decodeFile(String fileName) {
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(fileName);

                BitmapFactory.decodeStream(fis, null, o);
            } catch (IOException e) {
            }
            int scale = 1;
            while ((o.outWidth / scale / 2) >= 70 &&
                    (o.outHeight / scale / 2) >= 70) {
                scale *= 2;
            }
            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = null;
            try {
                fis = new FileInputStream(fileName);
                return BitmapFactory.decodeStream(fis, null, o2);
            } catch (IOException e) {
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Posts {"default_image": imgPath}. On success it stores the returned profile and passes on
     * the server's default image, not imgPath. Any other outcome or exception gives the generic
     * failure.
     */
    void setAvatar(String imgPath) {
        try {
            restUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            String bearerToken = "Bearer " + pref.accessToken().get();
            restUtil.setHeader("Authorization", bearerToken);
            JsonObject jobj = new JsonObject();
            jobj.addProperty("default_image", imgPath);

            AboutResponse aboutObj = restUtil.uploadAvatarImage(jobj);
            if (aboutObj != null && aboutObj.isSuccess()) {
                about = aboutObj.getAbout();
                onUpdateSuccess(aboutObj.getAbout().getDefaultImage());
            } else {
                onUpdateFailure("An unknown error has occurred. please try again later");
            }
        } catch (Exception e) {
            onUpdateFailure("An unknown error has occurred. please try again later");
        }
    }

    /**
     * Removing the preference makes the next clickAdd open the popup again, and the button and
     * clear view return to the add state.
     */
    protected void onDeleteSuccess() {
        dismissProgressDialog();
        pref.avatarUrl().remove();
        clear.setVisibility(View.GONE);
        addButton.setText(R.string.action_add);
        avatarView.setImageResource(R.drawable.profile_avatar);
    }

    /**
     * Updates the avatar, the button and the preference only when the server returned a non-empty
     * URL; otherwise it only closes the dialog.
     */
    protected void onUpdateSuccess(String imgPath) {
        fileUri = null;
        dismissProgressDialog();
        if (!TextUtils.isEmpty(imgPath)) {
            setImageAvatar(imgPath);
            addButton.setText(R.string.proceed);
            proceed = true;
            pref.edit().avatarUrl().put(imgPath).apply();
        }
    }

    /**
     * Clears fileUri as onUpdateSuccess does, so a later result with no data can't reuse an old
     * camera target.
     */
    protected void onUpdateFailure(String msg) {
        fileUri = null;
        dismissProgressDialog();
        QutieApplication_.getInstance().showToast(msg);
    }

    /**
     * Both dialog helpers cast the host to BaseActivity and do nothing when detached.
     */
    protected void dismissProgressDialog() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.dismissProgressDialog();
        }
    }

    protected void showProgressDialog(String msg) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showProgressDialog(msg);
        }
    }

    /**
     * Sends the user through the login button when there is no saved token, no SDK token, or the
     * SDK token has expired. That button's callback in setupFB then fetches the photos; otherwise
     * they are fetched directly with the current token.
     */
    protected void showFacebookChooser() {
        if (TextUtils.isEmpty(pref.facebookAccessToken().get()) || AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
            loginButton.performClick();
        } else {
            fbAccessToken = AccessToken.getCurrentAccessToken();
            showProgressDialog("Fetching photos from Facebook...");
            fetchFBPhotos(fbAccessToken.getUserId());
        }

    }

    /**
     * Does nothing before setupInstagram has created mApp; without a token it only starts
     * authorization, and results arrive through the listener set there.
     */
    protected void showInstagramChooser() {
        if (mApp != null) {
            if (mApp.hasAccessToken()) {
                showProgressDialog("Fetching photos from Instagram...");
                mApp.fetchUserPhotos();
            } else {
                mApp.authorize();
            }
        }
    }

    /**
     * Offers the document picker for any image, with the camera as an extra initial choice writing
     * to fileUri. From Android N a file Uri can't be shared with another app, so a FileProvider
     * content Uri is used. The request code 999 is the one onActivityResult matches.
     */
    protected void showImageIntentChooser() {

        try {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(getActivity(), "com.elladex.qutie.provider", ProfilePhotosScreen_.getOutputMediaFile());
            } else {
                fileUri = Uri.fromFile(ProfilePhotosScreen_.getOutputMediaFile());
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose an image");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});

            startActivityForResult(chooserIntent, 999);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("result iss intro frag:; ");
        // A gallery pick returns its Uri in data; the camera returns none, so the Uri saved before
        // launch is used and its path is also stored in GOTOConstants.FILE_PATH.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {

            String imagePath = "";
            if (data != null && data.getData() != null) {
                fileUri = data.getData();
                imagePath = Util.getPath(getActivity(), fileUri);
            } else {
                if (fileUri != null) {
                    imagePath = fileUri.getPath();
                    GOTOConstants.FILE_PATH = imagePath;
                }

            }

            // A path that can't be resolved ends the flow with no message.
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }

            if (!imagePath.equalsIgnoreCase("")) {
                // Crops from the Uri, not the resolved path; the path only confirms that something
                // was picked.
                beginCrop(fileUri);

            } else {
                Toast.makeText(getActivity(), "Unable to fetch image. Please try again.",
                        Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == Crop.REQUEST_CROP) {
            Log.e("crop photo", "is " + data);
            handleCrop(resultCode, data);
        } else {
            // Codes other than 999 and the crop code go to the Facebook callbackManager, which
            // completes the login started by loginButton.
            super.onActivityResult(requestCode, resultCode, data);
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * On success, uploads the crop output, the cache file chosen in beginCrop, which doUploadPhoto
     * deletes once the server replies. A cancelled crop does nothing, and an error code or any
     * exception toasts.
     */
    private void handleCrop(int resultCode, Intent result) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = Crop.getOutput(result);

                showProgressDialog("Uploading the photo...");
                doUploadPhoto(uri.getPath());


            } else if (resultCode == Crop.RESULT_ERROR) {
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as the two-argument overload, using the fragment's own context.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContext().getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    public Bitmap getBitmap(String path) {

        // Rotation comes from the file's EXIF data, so the returned bitmap is drawn upright.
        int rotate = getImageOrientation(path);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        Bitmap temp = BitmapFactory.decodeFile(path, options);


        // Applies the rotation matrix to a full-size decode.
        return Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
    }

    /**
     * Maps only the three pure rotation tags to 90, 180 or 270 degrees. Any other value, including
     * mirrored ones, gives 0, and so does an IOException while reading.
     */
    public int getImageOrientation(String path) {
        int rotate = 0;
        try {
            File imageFile = new File(path);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    private void beginCrop(Uri source) {
        // Uses one fixed file name in the cache directory, so each crop overwrites the previous
        // one. The crop answers this fragment, whose onActivityResult waits for REQUEST_CROP.
        Uri destination = Uri.fromFile(new File(FacebookSdk.getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(getActivity(), this);
    }

    /**
     * Returns early so repeated onViewsCreated calls keep the first InstagramApp. On success, its
     * listener opens the photo picker with the fetched URLs under the "instagram" type.
     */
    protected void setupInstagram() {
        if (mApp != null) {
            return;
        }
        mApp = new InstagramApp(getActivity(), "YOUR_INSTAGRAM_CLIENT_ID",
                "YOUR_INSTAGRAM_CLIENT_SECRET",
                "instagram://connect_qutie");
        mApp.setListener(new InstagramApp.OAuthAuthenticationListener() {

            @Override
            public void onSuccess() {
                ArrayList<String> imgUrls = mApp.getImageURLs();
                loadProfilePhotoFragment(imgUrls, "instagram");
                dismissProgressDialog();
            }

            @Override
            public void onFail(String error) {
                dismissProgressDialog();
                QutieApplication_.getInstance().showToast(error);
            }
        });
    }


    /**
     * A fresh CallbackManager replaces the field on each call. On login it sets the SDK token and
     * saves the token and user id in prefs, which is what showFacebookChooser checks. Then it
     * fetches that user's photos. Cancel and error only close the dialog.
     */
    protected void setupFB(LoginButton loginButton) {
        callbackManager = CallbackManager.Factory.create();
        loginButton.setReadPermissions(permissionNeeds);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                fbAccessToken = result.getAccessToken();
                AccessToken.setCurrentAccessToken(fbAccessToken);
                pref.edit().facebookAccessToken().put(fbAccessToken.getToken()).apply();
                pref.edit().facebookUserId().put(fbAccessToken.getUserId()).apply();
                showProgressDialog("Retrieving user photos");
                fetchFBPhotos(result.getAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
                Log.e("login", "onCancel");
                dismissProgressDialog();
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                dismissProgressDialog();
                Log.e("LoginActivity", "Exception because : " + error);

            }
        });
    }

    @Override
    public void onDestroy() {
        // Frees Glide's memory cache through the application context; needs the activity still
        // attached here.
        Glide.get(getActivity().getApplication().getApplicationContext()).clearMemory();
        super.onDestroy();
    }

    /**
     * Requests up to 35 uploaded photos from the Graph API using fbAccessToken, which both callers
     * set first. On error_subcode 458 it clears the SDK token and re-runs showFacebookChooser,
     * which now finds no token and clicks the login button. Other JSON failures show the status
     * code through a string resource; a null body throws into the catch, which shows the same
     * message.
     */
    protected void fetchFBPhotos(String userId) {
        try {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            String url = "https://graph.facebook.com/" + userId + "/photos?type=uploaded&limit=35&access_token=" + fbAccessToken.getToken();
            client.get(getActivity(), url, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response != null) {
                        Log.e("FBPHOTOS", response.toString());

                        ArrayList<String> imgUrls = getImageUrlsFromGraph(response);
                        loadProfilePhotoFragment(imgUrls, "facebook");
                        // The dialog is closed after the picker fragment is loaded, with the URLs
                        // built from the reply.
                        dismissProgressDialog();


                    } else {
                        onUpdateFailure("Unable to fetch photos from Facebook");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    super.onFailure(statusCode, headers, res, t);
                    Log.e("FBFetch", "responseReplyList is : " + res);
                    onUpdateFailure("Unable to fetch photos from Facebook: " + statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                    super.onFailure(statusCode, headers, t, response);
                    try {
                        JSONObject errorObject = response.optJSONObject("error");
                        if (errorObject != null) {
                            int errorSubcode = errorObject.optInt("error_subcode", -1);
                            if (errorSubcode == 458) {
                                AccessToken.setCurrentAccessToken(null);
                                dismissProgressDialog();
                                showFacebookChooser();
                                return;
                            }
                        }

                        Log.e("FBFetch", "responseReplyList is : " + response);
                        onUpdateFailure(getResources().getString(R.string.failed_get_photo_from_fb_value, statusCode));
                    } catch (Exception e) {
                        Log.e("FBFetch", "responseReplyList is : " + response);
                        onUpdateFailure(getResources().getString(R.string.failed_get_photo_from_fb_value, statusCode));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onUpdateFailure("An unknown error has occurred. please try again later");
        }
    }

    /**
     * Turns each entry in "data" with a non-empty id into a picture URL carrying the token. For
     * data [{"id":"7"},{"name":"x"}] one URL results. An exception partway stops the loop but
     * keeps the URLs already added; a reply without "data" gives an empty list.
     */
    protected ArrayList<String> getImageUrlsFromGraph(JSONObject json) {
        ArrayList<String> imgUrls = new ArrayList<>();

        try {
            if (json.has("data")) {
                JSONObject dataObj = null;
                JSONArray dataFBPhotos = json.optJSONArray("data");
                int len = dataFBPhotos.length();
                for (int i = 0; i < len; i++) {
                    dataObj = dataFBPhotos.optJSONObject(i);
                    if (dataObj.has("id")) {
                        String id = dataObj.optString("id");
                        if (!TextUtils.isEmpty(id)) {
                            imgUrls.add("https://graph.facebook.com/" + id + "/picture?type=normal&access_token=" + fbAccessToken.getToken());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imgUrls;
    }

    /**
     * Opens the picker in pick mode for a single image, with the URLs, the source type and the
     * current about. The host is cast to BaseActivity without a null check.
     */
    protected void loadProfilePhotoFragment(ArrayList<String> imgUrls, String type) {
        ProfilePhotosFragment_ photosFragment = new ProfilePhotosFragment_();
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putSerializable("about", about);
        b.putBoolean("pick", true);
        b.putBoolean("singleImage", true);
        b.putStringArrayList("imgurls", imgUrls);
        photosFragment.setArguments(b);

        BaseActivity activity = (BaseActivity) getActivity();
        activity.loadFragment(photosFragment, false, "ProfilePhotos");
    }

    @Override
    public void onResume() {

        super.onResume();

        // Registers the crash manager on every resume with the app id and contact email from
        // Constants.
        checkForCrashes();
    }

    private void checkForCrashes() {
        CrashManager.register(getActivity().getApplication().getApplicationContext(), Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }
        });
    }
}
