package com.elladex.qutie.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.elladex.qutie.AppTest;
import com.elladex.qutie.R;
import com.elladex.qutie.fragments.FastTrackFragment;
import com.elladex.qutie.fragments.GoRainbowFragment_;
import com.elladex.qutie.fragments.ProfileFragment_;
import com.elladex.qutie.modals.Ad;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.ui.LocationPickerScreen_;
import com.elladex.qutie.ui.LoginScreen_;
import com.elladex.qutie.views.SwipeFlingAdapterView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * FastTrack swiping, the qlick lists, search and visitors, from the home screen.
 */
public class DiscoveryTest extends AppTest {

    private ActivityController<HomeScreen_> controller;

    @After
    public void close() {
        if (controller != null) {
            // Every activity is torn down so the next home() call, or the next test, starts fresh.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** The home screen of a member, which opens on FastTrack. */
    private HomeScreen_ home(String email, String password) {
        close();
        loggedInAs(email, password);
        controller = Robolectric.buildActivity(HomeScreen_.class).setup();
        return controller.get();
    }

    /** Waits with the clock running, so that layouts and animations happen. */
    private static void await(BooleanSupplier condition) {
        waitFor(() -> {
            // The extra 50 ms per round lets the 200 ms card animations finish within a few
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static View topCard(Activity home) {
        SwipeFlingAdapterView[] deck = new SwipeFlingAdapterView[1];
        // The wait ends only once the deck is laid out and has a top card.
        await(() -> (deck[0] = home.findViewById(R.id.flingContainer)) != null && deck[0].getSelectedView() != null);
        return deck[0].getSelectedView();
    }

    private static String topName(Activity home) {
        return ((TextView) topCard(home).findViewById(R.id.tvName)).getText().toString();
    }

    /** Drags a card sideways by dx and lets go. */
    private static void swipe(View card, float dx) {
        // All three events share one down time. A dx of 0 stays within the touch slop, so it acts
        // as a tap.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 99, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
    }

    /** Presses a FastTrack button on each card left, until the deck comes back empty. */
    private static void pressOnEveryCard(Activity home, int button) {
        topCard(home);
        // The button is pressed again every round until the empty-deck view shows.
        await(() -> {
            home.findViewById(button).performClick();
            return home.findViewById(R.id.no_result).isShown();
        });
    }

    /** Taps the entry of the sliding menu with this title. */
    private static void menu(Activity home, String title) {
        ViewGroup items = home.findViewById(R.id.mMenuItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            // Entries are matched by title text; an unknown title taps nothing.
            if (((TextView) item.findViewById(R.id.tvMenuTitle)).getText().toString().equals(title)) {
                item.findViewById(R.id.menuitem).performClick();
            }
        }
    }

    /** The names in the member rows of a view. */
    private static List<String> names(View view) {
        List<String> names = new ArrayList<>();
        // The search goes depth first in child order and counts only shown user_name views, so
        // rows hidden by a filter are left out.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            names.addAll(names(((ViewGroup) view).getChildAt(i)));
        }
        if (view != null && view.getId() == R.id.user_name && view.isShown()) {
            names.add(((TextView) view).getText().toString());
        }
        return names;
    }

    private static View qlickTab(Activity home, int tab) {
        // Each tab page is found by its index as tag. The result is null until the pager exists.
        return home.findViewById(R.id.pager) == null ? null : home.findViewById(R.id.pager).findViewWithTag(tab);
    }

    @Test
    public void rightSwipeStoresQlickShownUnderMyQlicks() {
        HomeScreen_ alex = home("alex@qutie.test", "rainbow1");
        // The card shows the name in upper case, while the lists show it capitalized.
        assertEquals("SAM", topName(alex));
        swipe(topCard(alex), 300);
        await(() -> !"SAM".equals(topName(alex)));
        swipe(topCard(alex), -300);
        await(() -> alex.findViewById(R.id.no_result).isShown());
        menu(alex, "Qlicks");
        await(() -> names(qlickTab(alex, 0)).contains("Sam"));
    }

    @Test
    public void deckEndsWithTheServersAdThatOpensItsAddressUnlessAdsAreSkipped() {
        HomeScreen_ alex = home("alex@qutie.test", "rainbow1");
        swipe(topCard(alex), -300);
        await(() -> topCard(alex).findViewById(R.id.adCtr).isShown());
        // A tap on the ad card opens its address.
        swipe(topCard(alex), 0);
        Intent view = nextStarted(alex);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://pride.qutie.test/week", view.getDataString());

        // skipAds is stored before the second home screen loads its deck.
        pref.edit().skipAds().put(true).apply();
        HomeScreen_ sam = home("sam@qutie.test", "sunrise2");
        topCard(sam);
        Adapter deck = ((SwipeFlingAdapterView) sam.findViewById(R.id.flingContainer)).getAdapter();
        assertTrue(deck.getCount() > 0);
        for (int i = 0; i < deck.getCount(); i++) {
            assertFalse(deck.getItem(i) instanceof Ad);
        }
    }

    @Test
    public void qlicksBothWaysShowAsMutual() {
        pressOnEveryCard(home("sam@qutie.test", "sunrise2"), R.id.btnQlick);
        HomeScreen_ alex = home("alex@qutie.test", "rainbow1");
        pressOnEveryCard(alex, R.id.btnQlick);
        menu(alex, "Qlicks");
        await(() -> qlickTab(alex, 1) != null);
        ((ViewGroup) ((ViewGroup) alex.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(1).performClick();
        await(() -> names(qlickTab(alex, 1)).contains("Sam"));
    }

    @Test
    public void pickedPlaceReloadsCardsNearIt() {
        HomeScreen_ alex = home("alex@qutie.test", "rainbow1");
        assertEquals("SAM", topName(alex));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        alex.findViewById(R.id.btnLocation).performClick();
        Intent picker = shadowOf(alex).getNextStartedActivityForResult().intent;
        assertEquals(LocationPickerScreen_.class.getName(), picker.getComponent().getClassName());
        // The picker's result is delivered as if a place had been chosen.
        shadowOf(alex).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("value", "Berlin, Germany").putExtra("lat", "52.52").putExtra("long", "13.40"));
        // Nobody is near the new place, so the deck comes back empty.
        await(() -> alex.findViewById(R.id.no_result).isShown());
    }

    @Test
    public void unqlickRemovesTheQlick() {
        HomeScreen_ alex = home("alex@qutie.test", "rainbow1");
        menu(alex, "Qlicks");
        await(() -> names(qlickTab(alex, 0)).contains("Kim"));
        ((ViewGroup) qlickTab(alex, 0).findViewById(R.id.recyclerview)).getChildAt(0).performLongClick();
        alex.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(1));
        await(() -> ShadowToast.showedToast("Qlick removed."));
        await(() -> qlickTab(alex, 0).findViewById(R.id.tvError).isShown());
        assertFalse(names(qlickTab(alex, 0)).contains("Kim"));
    }

    @Test
    public void unqlickAfterASearchRemovesTheMemberShown() {
        // A second qlick is added so that the search has a member to filter out.
        server.memberByEmail("alex@qutie.test").getAsJsonArray("qlicks").add("m2");
        HomeScreen_ alex = home("alex@qutie.test", "rainbow1");
        menu(alex, "Qlicks");
        await(() -> names(qlickTab(alex, 0)).equals(List.of("Sam", "Kim")));
        SearchView search = qlickTab(alex, 0).findViewById(R.id.searchView);
        search.setQuery("Kim", false);
        await(() -> names(qlickTab(alex, 0)).equals(List.of("Kim")));
        ((ViewGroup) qlickTab(alex, 0).findViewById(R.id.recyclerview)).getChildAt(0).performLongClick();
        alex.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(1));
        await(() -> ShadowToast.showedToast("Qlick removed."));
        await(() -> names(qlickTab(alex, 0)).equals(List.of("Sam")));
        // a search that matches no one shows no one
        search.setQuery("zz", false);
        await(() -> names(qlickTab(alex, 0)).isEmpty());
    }

    @Test
    public void undoForUnpaidMemberOpensMembership() {
        HomeScreen_ sam = home("sam@qutie.test", "sunrise2");
        swipe(topCard(sam), -300);
        await(() -> !"ALEX".equals(topName(sam)));
        sam.findViewById(R.id.btnUndo).performClick();
        await(() -> sam.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GoRainbowFragment_);
    }

    @Test
    public void searchListsMatchingMembers() {
        HomeScreen_ sam = home("sam@qutie.test", "sunrise2");
        pressOnEveryCard(sam, R.id.btnDecline);
        sam.findViewById(R.id.btnSearchForMore).performClick();
        await(() -> sam.findViewById(R.id.searchView) != null);
        ((SearchView) sam.findViewById(R.id.searchView)).setQuery("zz", true);
        await(() -> sam.findViewById(R.id.tvError).isShown());
        // Kim is made active before the second search so that she can appear in its results.
        server.memberByEmail("kim@qutie.test").addProperty("active", true);
        ((SearchView) sam.findViewById(R.id.searchView)).setQuery("al", true);
        await(() -> names(sam.findViewById(R.id.recyclerview)).equals(List.of("Alex")));
        ((ViewGroup) sam.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        await(() -> sam.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment_);
        sam.onBackPressed();
        await(() -> sam.findViewById(R.id.searchView) != null && sam.findViewById(R.id.recyclerview).isShown());
        // The query survives the return from the profile.
        assertEquals("al", ((SearchView) sam.findViewById(R.id.searchView)).getQuery().toString());
        ((SearchView) sam.findViewById(R.id.searchView)).setQuery("", false);
        await(() -> names(sam.findViewById(R.id.recyclerview)).equals(List.of("Alex", "Kim")));
    }

    @Test
    public void visitorsListShowsWhoViewedMe() {
        HomeScreen_ alex = home("alex@qutie.test", "rainbow1");
        menu(alex, "Visitors");
        await(() -> alex.findViewById(R.id.recyclerview) != null && names(alex.findViewById(R.id.recyclerview)).contains("Sam"));
        // a search that matches no one empties the list; a tap on Sam's row as it goes does nothing
        View row = ((ViewGroup) alex.findViewById(R.id.recyclerview)).getChildAt(0);
        ((SearchView) alex.findViewById(R.id.searchView)).setQuery("zz", false);
        await(() -> names(alex.findViewById(R.id.recyclerview)).isEmpty());
        // Sam's row was captured before filtering, and tapping it after the list has emptied must
        // do nothing.
        row.performClick();
    }

    @Test
    public void anUploadedGalleryPhotoStaysOnThePhone() throws Exception {
        HomeScreen_ alex = home("alex@qutie.test", "rainbow1");
        topCard(alex);
        File photo = new File(alex.getExternalFilesDir(null), "beach.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ((FastTrackFragment) alex.getSupportFragmentManager().findFragmentById(R.id.container)).uploadProfilePicChoosePopup();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.findViewById(R.id.text).performClick();
        choice.findViewById(R.id.fromgallery).performClick();
        Intent gallery = shadowOf(alex).getNextStartedActivityForResult().intent;
        shadowOf(alex).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.save_button).performClick();
        await(() -> !pref.avatarUrl().get().isEmpty());
        // The upload must leave the picked file in place.
        assertTrue(photo.exists());
    }

    @Test
    public void aFacebookPhotoDownloadsWhileTheScreenGoesOn() {
        CountDownLatch release = new CountDownLatch(1);
        AtomicReference<Boolean> released = new AtomicReference<>();
        // The route holds its first request until release is counted down, and it fails every
        // request.
        server.routeAt("GET", "/photo.png", request -> {
            try {
                // the download's request; the popup asks for the photo again later
                released.compareAndSet(null, release.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException("no photo here");
        });
        Constants.FB_INSTAGRAM_IMAGE_URL = server.url() + "/photo.png";
        Constants.FB_INSTAGRAM_RETURN_FLAG = "true";
        HomeScreen_ alex = home("alex@qutie.test", "rainbow1");
        // the screen is up while the photo is still on its way
        release.countDown();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.profilePicId) != null);
        assertTrue(released.get());
    }

    @Test
    public void loginAsksOnceForMissingInterestsAndStoresThem() {
        server.memberByEmail("sam@qutie.test").addProperty("interestedIn", "");
        LoginScreen_ login = launch(LoginScreen_.class, new Intent());
        ((EditText) login.findViewById(R.id.et_email)).setText("sam@qutie.test");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("sunrise2");
        login.findViewById(R.id.btnSignin).performClick();
        // The home screen is built from the intent the login started, extras included.
        controller = Robolectric.buildActivity(HomeScreen_.class, nextStarted(login)).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.detail_list_interestedin) != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = popup.findViewById(R.id.detail_list_interestedin);
        // This picks the second entry, which the check below expects to be stored as Women.
        shadowOf(choices).performItemClick(1);
        popup.findViewById(R.id.save_button).performClick();
        await(() -> server.memberByEmail("sam@qutie.test").getAsJsonObject("about").toString().contains("Women"));
    }
}
