/*
 * Robolectric tests drive the member's own profile screens against the test server and preferences
 * that come from AppTest. They cover editing profile basics, setting the avatar from the camera or
 * gallery through a crop, managing the photo grid, reopening Edit after the screen is rebuilt, and
 * logging in or signing up with Facebook. Small static helpers read text, click once a view is
 * shown, check one list item, write a PNG and play the crop activity, and the tests chain them
 * with waitFor conditions. Results are checked both on screen and in the server's stored member
 * JSON, so each test covers a full round trip.
 */
package com.elladex.qutie.ownprofile;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.elladex.qutie.AppTest;
import com.elladex.qutie.R;
import com.elladex.qutie.fragments.ProfileBasicsEditFragment_;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.ui.LoginScreen_;
import com.elladex.qutie.ui.ProfilePhotosScreen_;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OwnProfileTest extends AppTest {

    /** Public pictures lie under the external storage, as on a phone; FileProvider forgets the last test's. */
    @Before
    public void phoneStorage() throws Exception {
        // Pointing external storage at the parent of the public Pictures directory puts that
        // directory beneath the storage root, as on a device, so picture paths fall under external
        // storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // sCache is FileProvider's private static map of path resolvers per authority; reading it
        // with get(null) and clearing it makes the next lookup build roots against this test's
        // storage directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    static CharSequence text(Activity activity, int id) {
        // Returns an empty string when the view is absent, so waitFor conditions using
        // contentEquals stay false instead of throwing while a screen is still loading.
        return activity.findViewById(id) == null ? "" : ((TextView) activity.findViewById(id)).getText();
    }

    static void click(Activity activity, int id) {
        // isShown also checks every parent, so the click waits until the view and the containers
        // holding it are visible, not merely inflated.
        waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
    }

    static void choose(Activity activity, String item) {
        waitFor(() -> activity.findViewById(R.id.detail_list) != null);
        ListView list = activity.findViewById(R.id.detail_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Every row is set, checked only where its toString equals item, so earlier selections
            // are cleared; if no row matches, nothing is checked and save is still clicked.
            list.setItemChecked(i, item.equals(list.getItemAtPosition(i).toString()));
        }
        click(activity, R.id.detail_save);
    }

    JsonObject alex() {
        // The server's stored JSON for Alex, read after actions to confirm what was persisted.
        return server.memberByEmail("alex@qutie.test");
    }

    /** Own profile from the menu, then its Edit item once the profile has loaded. */
    HomeScreen_ openBasics() {
        loggedInAs("alex@qutie.test", "rainbow1");
        // Camera and storage permissions are granted up front, so the avatar flow does not stop at
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        HomeScreen_ home = launch(HomeScreen_.class, new Intent());
        home.onSlideMenuItemClick(R.drawable.menu_profile, "");
        // The Edit click sits inside the condition, so each evaluation tries Edit again until the
        // edit screen shows the name Alex; a click made before the profile loaded would have no
        // effect on its own.
        waitFor(() -> {
            shadowOf(home).clickMenuItem(R.id.action_edit);
            return "Alex".contentEquals(text(home, R.id.value_name));
        });
        return home;
    }

    @Test
    public void basicsSavedAndReadBack() {
        HomeScreen_ home = openBasics();
        click(home, R.id.layout_name);
        waitFor(() -> home.findViewById(R.id.points_container) != null);
        ((EditText) ((ViewGroup) home.findViewById(R.id.points_container)).getChildAt(0)).setText("Alexander");
        click(home, R.id.points_save);
        waitFor(() -> "Alexander".contentEquals(text(home, R.id.value_name)));
        click(home, R.id.layout_status);
        choose(home, "Open Relationship");
        waitFor(() -> "Open Relationship".contentEquals(text(home, R.id.value_status)));
        // A fresh edit fragment holds none of the typed state, so the values it shows after the
        // wait come from what was saved.
        home.loadFragment(new ProfileBasicsEditFragment_(), true, "Profile");
        waitFor(() -> "Alexander".contentEquals(text(home, R.id.value_name)));
        assertEquals("Open Relationship", text(home, R.id.value_status).toString());
        assertEquals("Alexander", alex().getAsJsonObject("about").get("profile_name").getAsString());
    }

    /** A picture as the camera or the gallery hands it over. */
    static void writePhoto(OutputStream out) throws IOException {
        // Try-with-resources on the passed stream closes it once the 40 by 30 PNG is written, so
        // whoever reads the file sees it complete.
        try (out) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the crop that the screen started and hands its answer back, as the system does. */
    static void crop(Activity screen) {
        Intent request = nextStarted(screen);
        // Only create() runs on the crop activity; its result code and intent at that point are
        // handed to the screen together with the original request, as the system would deliver
        // them.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, request).create().get();
        shadowOf(screen).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void cameraPhotoBecomesTheAvatar() throws Exception {
        HomeScreen_ home = openBasics();
        click(home, R.id.profile_avatar_layout);
        // Item 1 of the picture source dialog is chosen and confirmed with the positive button;
        // the camera intent that follows carries the output URI in EXTRA_OUTPUT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent camera = nextStarted(home);
        // The test plays the camera by writing the picture to that URI itself, which is why the
        // result below has null data.
        writePhoto(home.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        crop(home);
        // the member leaves the screen before the upload is done
        home.getSupportFragmentManager().popBackStackImmediate();
        // The avatar preference turning non-empty marks the upload as finished even though the
        // screen was left, and it must equal the server's default_image.
        waitFor(() -> !pref.avatarUrl().get().isEmpty());
        assertEquals(pref.avatarUrl().get(), alex().get("default_image").getAsString());
    }

    @Test
    public void underEighteenBirthdayRefused() {
        HomeScreen_ home = openBasics();
        click(home, R.id.layout_age);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("date_dialog") != null);
        // as the date picker hands its date to its listener
        ((ProfileBasicsEditFragment_) home.getSupportFragmentManager().findFragmentByTag("Profile"))
                .onDateSet(null, Calendar.getInstance().get(Calendar.YEAR) - 17, 0, 1);
        waitFor(() -> ShadowToast.showedToast("Under 18 - Not Eligible"));
        // The refused birthday must not reach the server record.
        assertFalse(alex().getAsJsonObject("about").has("birthday"));
    }

    static GridView grid(Activity activity) {
        return activity.findViewById(R.id.photos_grid);
    }

    @Test
    public void photoUploadedSetAsDefaultAndDeleted() throws Exception {
        loggedInAs("alex@qutie.test", "rainbow1");
        ProfilePhotosScreen_ screen = launch(ProfilePhotosScreen_.class, new Intent());
        // The empty placeholder is clicked first to reveal the upload button.
        click(screen, R.id.photos_empty);
        click(screen, R.id.tvUpload);
        // Three bytes are not a real JPEG; the test still expects the upload to succeed with this
        // file.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The pick comes back as a gallery result whose data is a file URI.
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> grid(screen).getChildCount() > 0);
        // The uploaded photo's server URL is read as the first entry of profile_images.local.
        String url = alex().getAsJsonObject("about").getAsJsonObject("profile_images").getAsJsonArray("local").get(0).getAsString();
        grid(screen).getChildAt(0).performClick();
        click(screen, R.id.photos_default);
        // Setting the default must update both the avatar preference and the server's
        // default_image to that URL.
        waitFor(() -> url.equals(pref.avatarUrl().get()));
        assertEquals(url, alex().get("default_image").getAsString());
        // The tile's selection mark must clear after the default is set before it is selected
        // again for deletion.
        waitFor(() -> !grid(screen).getChildAt(0).findViewById(R.id.ivSelected).isShown());
        grid(screen).getChildAt(0).performClick();
        click(screen, R.id.photos_delete);
        waitFor(() -> screen.findViewById(R.id.photos_empty).isShown());
        // Deleting the default photo leaves default_image as an empty string and the grid empty
        // again.
        assertEquals("", alex().get("default_image").getAsString());
    }

    @Test
    public void aSecondPickedPhotoTakesTheFirstOnesPlace() {
        loggedInAs("alex@qutie.test", "rainbow1");
        JsonObject images = new JsonObject();
        // Two photos are seeded into the server record before the screen loads, giving three grid
        // children: the two photos plus the add tile.
        images.add("local", new Gson().toJsonTree(Arrays.asList(server.url() + "/uploads/a.jpg", server.url() + "/uploads/b.jpg")));
        alex().getAsJsonObject("about").add("profile_images", images);
        ProfilePhotosScreen_ screen = launch(ProfilePhotosScreen_.class, new Intent());
        GridView grid = grid(screen);
        waitFor(() -> grid.getChildCount() == 3);
        // Clicking the second tile after the first must move the single pick rather than add a
        // second one.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // drawn again, only the second shows picked
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivSelected).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivSelected).getVisibility());
        // the keyboard's arrows move on to the add tile
        for (int i = 0; i < 3; i++) {
            grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // Three presses are enough to reach the last index, 2, from any start, and the selection
        // must stay on the add tile there.
        assertEquals(2, grid.getSelectedItemPosition());
    }

    @Test
    public void editOpensOnceTheProfileIsBuiltAgain() {
        loggedInAs("alex@qutie.test", "rainbow1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, and the controller is kept
        // so recreate can rebuild it.
        ActivityController<HomeScreen_> controller = Robolectric.buildActivity(HomeScreen_.class, new Intent()).setup();
        controller.get().onSlideMenuItemClick(R.drawable.menu_profile, "");
        // The profile is waited for before recreate, so the rebuild starts from a loaded state.
        waitFor(() -> "Alex".contentEquals(text(controller.get(), R.id.value_name)));
        // turned, the screen is built again from its saved state
        controller.recreate();
        // recreate replaces the activity, so the new instance is fetched from the controller.
        HomeScreen_ home = controller.get();
        waitFor(() -> {
            // Edit is retried until the edit screen's name row exists in the rebuilt activity.
            shadowOf(home).clickMenuItem(R.id.action_edit);
            return home.findViewById(R.id.layout_name) != null;
        });
    }

    /** Facebook login on the login screen; the Facebook app, made known to the SDK, hands back the token. */
    static void facebookLogin(Activity screen, String token) throws Exception {
        // Clearing the current token makes the SDK go through the login activity instead of
        // reusing a token left by an earlier test.
        AccessToken.setCurrentAccessToken(null);
        Context facebook = FacebookSdk.getApplicationContext();
        // Registering FacebookActivity with the package manager lets the SDK resolve the activity
        // it starts.
        shadowOf(facebook.getPackageManager()).addActivityIfNotPresent(new ComponentName(facebook, FacebookActivity.class));
        click(screen, R.id.fb_login);
        Intent started = nextStarted(screen);
        // The login request travels in the started intent's bundle and is needed to build a
        // matching result.
        Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // createTokenResult is not public, so it is looked up reflectively on LoginClient.Result
        // with the request's runtime class and made accessible.
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        // The token carries the app id configured in the SDK and the email and public_profile
        // permissions; the remaining fields are left null.
        AccessToken granted = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user",
                Arrays.asList("email", "public_profile"), null, null, null, null, null, null);
        // The result goes under the extra key the login fragment reads, with RESULT_OK, as the
        // Facebook activity would return it.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, granted)));
    }

    @Test
    public void facebookTokenLogsIn() throws Exception {
        LoginScreen_ screen = launch(LoginScreen_.class, new Intent());
        // An existing member's token goes straight to home, with the login and sign-up flags set
        // and the token stored in preferences.
        facebookLogin(screen, "fb-token-alex");
        assertEquals(HomeScreen_.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(pref.isLoggedIn().get() && pref.signUpFlowComplete().get());
        assertEquals("fb-token-alex", pref.facebookAccessToken().get());
    }

    @Test
    public void signUpChainWalksToHome() throws Exception {
        LoginScreen_ screen = launch(LoginScreen_.class, new Intent());
        facebookLogin(screen, "fb-token-robin");
        // A token for a new member opens the sign-up form instead, filled with the name Robin and
        // with sign-up not yet complete.
        waitFor(() -> "Robin".contentEquals(text(screen, R.id.value_name)));
        assertFalse(pref.signUpFlowComplete().get());
        // Facebook told no location: the one picked stays through a look at another field and a new birthday
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        click(screen, R.id.layout_location);
        // The location picker answers RESULT_CANCELED yet carries value, lat and long extras; the
        // next wait expects the location saved all the same.
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_CANCELED,
                new Intent().putExtra("value", "Leeds, UK").putExtra("lat", "53.8").putExtra("long", "-1.55"));
        JsonObject robin = server.memberByEmail("robin@qutie.test").getAsJsonObject("about");
        // Comparing the JSON text with its quotes means a missing field, which prints as null, or
        // a non-string value never matches.
        waitFor(() -> "\"Leeds, UK\"".equals(String.valueOf(robin.get("location"))));
        click(screen, R.id.layout_gender);
        waitFor(() -> screen.findViewById(R.id.detail_list) != null);
        // Leaving the gender list with back must return to the form with the location still shown.
        screen.onBackPressed();
        waitFor(() -> screen.findViewById(R.id.value_location) != null);
        assertEquals("Leeds, UK", text(screen, R.id.value_location).toString());
        ((ProfileBasicsEditFragment_) screen.getSupportFragmentManager().findFragmentByTag("signup")).onDateSet(null, 1994, 5, 20);
        waitFor(() -> "\"20/06/1994\"".equals(String.valueOf(robin.get("birthday"))));
        click(screen, R.id.layout_orientation);
        choose(screen, "Bisexual");
        waitFor(() -> "Bisexual".contentEquals(text(screen, R.id.value_orientation)));
        click(screen, R.id.layout_looking_for);
        choose(screen, "Dating");
        waitFor(() -> "Dating".contentEquals(text(screen, R.id.value_looking_for)));
        // Proceed and Continue move on to the photo step.
        click(screen, R.id.btnProceed);
        click(screen, R.id.btnContinue);
        // the Facebook picture goes, a picked photo takes its place
        click(screen, R.id.clear);
        // The clear button hides once the Facebook picture is gone and shows again once the picked
        // photo is cropped.
        waitFor(() -> !screen.findViewById(R.id.clear).isShown());
        click(screen, R.id.add_button);
        // Item 0 of the source dialog is chosen, and its request is answered with a gallery-style
        // file URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File photo = File.createTempFile("photo", ".png");
        writePhoto(Files.newOutputStream(photo.toPath()));
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(screen);
        waitFor(() -> screen.findViewById(R.id.clear).isShown());
        // The remaining buttons are clicked in this order, each waited for, to walk through photos
        // and quiz to the end of sign-up.
        for (int id : new int[] {R.id.add_button, R.id.photos_proceed, R.id.skipquiz, R.id.btnContinue}) {
            click(screen, id);
        }
        assertEquals(HomeScreen_.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(pref.signUpFlowComplete().get());
        // The stored default image name ends with -cropped, showing the crop result was what got
        // uploaded.
        assertTrue(server.memberByEmail("robin@qutie.test").get("default_image").getAsString().endsWith("-cropped"));
        // The location picked early must survive every later step.
        assertEquals("Leeds, UK", robin.get("location").getAsString());
    }
}
