/*
 * Exercises the events, comments and blog screens end to end inside the home activity. Helpers
 * open a menu entry as the logged-in member and find views by exact text with a depth-first
 * search. Taps go to the nearest clickable ancestor, and view-pager pages are picked by their
 * position tag. Tests act through the UI and confirm the outcome either on screen or by asking the
 * server directly through an authorised RestUtil_. The shared home field is set by open or by the
 * test itself, and it must be set before screen, tab, type, say or rest are used.
 */
package com.elladex.qutie.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elladex.qutie.AppTest;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.AttendingEventsListAdapter;
import com.elladex.qutie.adapters.ChatListAdapter;
import com.elladex.qutie.adapters.CommentsAdapter;
import com.elladex.qutie.adapters.MyEventsListAdapter;
import com.elladex.qutie.adapters.UpcomingEventsListAdapter;
import com.elladex.qutie.modals.ChatModal;
import com.elladex.qutie.modals.Comment;
import com.elladex.qutie.modals.Event;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.ui.HomeScreen_;
import com.facebook.FacebookActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Events, comments and the blog, each started from the home menu as Alex.
 */
public class EventsTest extends AppTest {

    /**
     * Title of an event in the server's seed data; several tests wait for it to show as proof that
     * a list has loaded.
     */
    static final String PICNIC = "Picnic in the Park";

    /**
     * The activity under test, shared by the helpers; each test sets it, and it stays null until
     * then.
     */
    HomeScreen_ home;

    /**
     * Logs in, launches home and taps the menu entry whose text equals the given string resource;
     * tap itself waits until that entry is shown.
     */
    void open(int title) {
        loggedInAs("alex@qutie.test", "rainbow1");
        home = launch(HomeScreen_.class, new Intent());
        tap(home.findViewById(R.id.mMenuItems), home.getString(title));
    }

    void openEvents() {
        open(R.string.title_events);
        // Tab 0 is the upcoming list; the wait ends once the seeded event's row has been bound.
        waitFor(() -> find(tab(0), PICNIC) != null);
    }

    void openPicnic() {
        openEvents();
        // Taps the first "about" text found depth-first on tab 0, which these tests rely on
        // belonging to the seeded event's row.
        tap(tab(0), home.getString(R.string.events_about));
    }

    /**
     * Pre-order depth-first search that returns the first TextView whose text equals the string
     * exactly, or null; children are visited in index order and the search stops at the first hit.
     */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        TextView found = null;
        // The loop condition both stops at the first match and guards the cast, so a plain View
        // with no children yields null.
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = find(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** Taps the text, or the view around it that takes the tap, once it shows. */
    static void tap(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        // Labels inside rows often do not take clicks themselves, so the loop walks up the parents
        // until it reaches one that does.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    View screen() {
        // The decor view holds every view in the activity's window, so text from any attached
        // fragment is searched.
        return home.getWindow().getDecorView();
    }

    /**
     * Selects the page, then returns its root found by a tag equal to its position; null while the
     * pager is not on screen.
     */
    View tab(int position) {
        ViewPager pager = home.findViewById(R.id.pager);
        if (pager != null) {
            pager.setCurrentItem(position);
        }
        return pager == null ? null : pager.findViewWithTag(position);
    }

    /**
     * Sets the text directly instead of sending key events, which is enough for screens that read
     * the field on submit.
     */
    void type(int id, String text) {
        ((TextView) home.findViewById(id)).setText(text);
    }

    /**
     * Idles first so pending fragment transactions run, waits until the comment box exists and the
     * progress bar is gone, then sends and waits for the new text to show.
     */
    void say(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> home.findViewById(R.id.et_comment) != null && home.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        type(R.id.et_comment, text);
        home.findViewById(R.id.send_comment).performClick();
        waitFor(() -> find(screen(), text) != null);
    }

    /**
     * A fresh client that carries the stored access token as a bearer header, used to read server
     * state without going through the screens.
     */
    RestUtil_ rest() {
        RestUtil_ rest = new RestUtil_(home);
        rest.setHeader("Authorization", "Bearer " + pref.accessToken().get());
        return rest;
    }

    /**
     * Clicking the field opens the date picker; a fixed day is set and confirmed, which only then
     * brings up the time picker, where the given hour is set with zero minutes.
     */
    void pick(int id, int hour) {
        home.findViewById(id).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2031, 0, 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The create screen filled in, with this title. */
    void fillEvent(String title) {
        openEvents();
        // On the events screen the add item opens the create form; the same item submits the form
        // once it is filled.
        shadowOf(home).clickMenuItem(R.id.action_add);
        shadowOf(Looper.getMainLooper()).idle();
        type(R.id.et_event_title, title);
        type(R.id.et_event_summary, "Games and snacks");
        type(R.id.et_event_desc, "Bring your favourite game.");
        // Start at hour 18 and end at hour 22 on the same day, so the end always falls after the
        // start.
        pick(R.id.et_start_time, 18);
        pick(R.id.et_end_time, 22);
    }

    @Test
    public void createdEventShowsUnderMyEventsAndUpcoming() throws Exception {
        fillEvent("Board Game Night");
        // Three bytes are enough, since the test only checks that an uploaded path comes back, not
        // the image itself.
        File poster = File.createTempFile("poster", ".jpg");
        Files.write(poster.toPath(), new byte[] {1, 2, 3});
        home.findViewById(R.id.upload_id).performClick();
        // Answers the intent started by the upload button with the file's URI, as the system
        // picker would.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(poster)));
        shadowOf(home).clickMenuItem(R.id.action_add);
        waitFor(() -> find(tab(0), "Board Game Night") != null);
        // Tab 2 is the member's own events; the new event must show there as well as on the
        // upcoming tab.
        waitFor(() -> find(tab(2), "Board Game Night") != null);
        RecyclerView mine = tab(2).findViewById(R.id.recyclerview);
        // The stored poster URL containing "/uploads/" shows that the file was uploaded before the
        // event was saved.
        assertTrue(((MyEventsListAdapter) mine.getAdapter()).getEvents().get(0).getEventPoster().contains("/uploads/"));
    }

    @Test
    public void eventWithoutTitleIsRefused() {
        // Only the title is left empty, so the refusal can come only from the missing title.
        fillEvent("");
        shadowOf(home).clickMenuItem(R.id.action_add);
        waitFor(() -> ShadowToast.showedToast(home.getString(R.string.provide_information)));
        // Leaving the form without saving; the member's own list then shows its empty-state text,
        // proving nothing was created.
        home.getSupportFragmentManager().popBackStack();
        waitFor(() -> find(tab(2), home.getString(R.string.no_events_create)) != null);
    }

    @Test
    public void attendingMovesTheEventToAttending() {
        openEvents();
        // Taps the first attend button on the upcoming tab, which belongs to the seeded event.
        tap(tab(0), home.getString(R.string.attend_upper));
        waitFor(() -> find(tab(0), home.getString(R.string.attending_upper)) != null);
        // Tab 1 is the attending list, where the event must now appear.
        waitFor(() -> find(tab(1), PICNIC) != null);
    }

    @Test
    public void aCommentAndAReplyShowInTheirLists() {
        openPicnic();
        tap(screen(), home.getString(R.string.events_comment));
        say("See you there!");
        ((View) find(screen(), "See you there!").getParent()).findViewById(R.id.linearReplyBlogComments).performClick();
        say("Me too!");
    }

    @Test
    public void aLikeCounts() {
        openPicnic();
        tap(screen(), home.getString(R.string.events_comment));
        waitFor(() -> find(screen(), "Who is bringing snacks?") != null);
        ((View) find(screen(), "Who is bringing snacks?").getParent()).findViewById(R.id.imageCommentLike).performClick();
        // Polls the server until the first comment's like count is "1", so the like was stored and
        // not only shown.
        waitFor(() -> "1".equals(rest().getEventComments("e1").getActivity().getCommentList().get(0).getLikes_count()));
        // The like-count label opens the list of likers, which must include the member who liked
        // it.
        tap(screen(), "1 Like");
        waitFor(() -> find(screen(), "Alex") != null);
    }

    /** Facebook is not here: the share is handed to the SDK's own screen (INTERNET is granted at install). */
    @Test
    public void aShareIsHandedToFacebook() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        openPicnic();
        tap(screen(), home.getString(R.string.events_share));
        Intent share = nextStarted(home);
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        // The feed arguments travel in the protocol's METHOD_ARGS bundle; the link under "params"
        // must be the store URL.
        Bundle feed = share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals(Constants.PLAY_STORE_URL, feed.getBundle("params").getString("link"));
    }

    @Test
    public void aBlogPostOpensFromTheListAndItsCommentIsStored() {
        open(R.string.title_post);
        tap(screen(), "Ten first-date ideas");
        // Waits both for the web view to exist and for content to be loaded into it.
        waitFor(() -> home.findViewById(R.id.webView) != null && shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadData() != null);
        // base64, so that '#' and '%' in a post's HTML are not read as URL syntax
        assertEquals("base64", shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadData().encoding);
        // Decoding the base64 data must give back the post's HTML, shown by a phrase from its
        // body.
        assertTrue(new String(Base64.decode(shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadData().data, Base64.DEFAULT)).contains("cooking class"));
        home.findViewById(R.id.tv_comment).performClick();
        say("Great tips");
        // The comment is checked on the server, not only on screen, to prove it was stored.
        assertEquals("Great tips", rest().getBlogComments("b1").getActivity().getCommentList().get(0).getComment());
    }

    /** Sam hosts the picnic: its screen offers him the delete, and a delete that fails lets him go on. */
    @Test
    public void theHostMayDeleteAndAFailedDeleteLetsHimGoOn() {
        // This member hosts the seeded event, so it is listed on his own-events tab, which is tab
        // 2.
        loggedInAs("sam@qutie.test", "sunrise2");
        home = launch(HomeScreen_.class, new Intent());
        tap(home.findViewById(R.id.mMenuItems), home.getString(R.string.title_events));
        waitFor(() -> find(tab(2), PICNIC) != null);
        tap(tab(2), PICNIC);
        waitFor(() -> home.findViewById(R.id.eventDesc) != null && find(home.findViewById(R.id.eventDesc), "Bring a blanket and something to share.") != null);
        // the menu is prepared again, as the system may do at any time
        home.invalidateOptionsMenu();
        // Idling for 100 ms lets the re-preparation of the menu run before its items are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MenuItem delete = ((Toolbar) home.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(R.id.action_delete);
        assertTrue(delete.isVisible());
        rest().deleteEvent("e1"); // meanwhile deleted elsewhere, so the delete here fails
        shadowOf(home).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the sync-failure toast and a dismissed confirm dialog are required, so the user is
        // left free to go on.
        waitFor(() -> ShadowToast.showedToast(Constants.UNABLE_TO_SYNC_MESSAGE) && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A row bound again to another item, as while scrolling, shows only that item. */
    @Test
    public void aReboundRowShowsOnlyItsNewItem() throws Exception {
        open(R.string.title_events);
        Gson gson = new Gson();
        // Gson reads these single-quoted literals because fromJson parses leniently.
        Event sponsored = gson.fromJson("{'title':'Wine Tasting','summary':'Sponsored Event','activities':{},"
                + "'time':{'from':'2031-06-14T18:00:00.000Z','to':'2031-06-14T22:00:00.000Z'}}", Event.class);
        // without a summary or a start time
        Event plain = gson.fromJson("{'title':'Quiz Night','activities':{},'time':{'to':'2031-06-14T22:00:00.000Z'}}", Event.class);
        // Each list adapter gets a sponsored item first and a plain one second, so a reused row
        // must drop the sponsored state.
        UpcomingEventsListAdapter upcoming = new UpcomingEventsListAdapter(home);
        upcoming.setEvents(Arrays.asList(sponsored, plain));
        AttendingEventsListAdapter attending = new AttendingEventsListAdapter(home);
        attending.setEvents(Arrays.asList(sponsored, plain));
        MyEventsListAdapter mine = new MyEventsListAdapter(home);
        mine.setEvents(Arrays.asList(sponsored, plain));
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[] {upcoming, attending, mine}) {
            // The own-events adapter uses a different id for its sponsored badge.
            View badge = rebound(adapter).findViewById(adapter == mine ? R.id.attend_sponsored_layout : R.id.sponsored_layout_id);
            assertEquals(View.GONE, badge.getVisibility());
        }

        CommentsAdapter comments = new CommentsAdapter(home);
        comments.setComments(Arrays.asList(
                gson.fromJson("{'comment':'Hi','date':'2026-11-30T10:00:00.000Z','user_id':{'_id':'m2','username':'Sam','about':{}}}", Comment.class),
                gson.fromJson("{'comment':'Hello','date':'2026-11-30T11:00:00.000Z'}", Comment.class)));
        // A one-element array lets the anonymous listener record which card, if any, was opened.
        UserCard[] opened = new UserCard[1];
        comments.setListener(new ChatListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserCard userCard) {
                opened[0] = userCard;
            }

            @Override
            public void onItemClick(ChatModal chatModal) {
            }

            @Override
            public void onProfileImageClick(String name, String userId) {
            }
        });
        // The row is bound first to the comment with a user and then to the one without.
        View row = rebound(comments);
        row.findViewById(R.id.chat_image).performClick();
        assertEquals("", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // The second comment has no user, so a tap on the avatar must not report the first
        // comment's card.
        assertEquals(null, opened[0]);

        // the poster still loading for the row's earlier event does not land on it
        File poster = File.createTempFile("poster", ".png");
        try (FileOutputStream out = new FileOutputStream(poster)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The poster item comes first, so the row's first binding starts loading that image before
        // the row is bound to the plain item.
        upcoming.setEvents(Arrays.asList(gson.fromJson("{'activities':{},'event_poster':'" + Uri.fromFile(poster) + "'}", Event.class), plain));
        RecyclerView.Adapter posters = upcoming;
        View rebound = rebound(posters);
        // A second row bound only to the poster item shows when the load has finished.
        RecyclerView.ViewHolder other = posters.createViewHolder(new FrameLayout(home), 0);
        posters.bindViewHolder(other, 0);
        waitFor(() -> other.itemView.findViewById(R.id.upcoming_image_icon).getBackground() != null);
        Thread.sleep(200); // by now the same poster would have been posted to the rebound row too
        shadowOf(Looper.getMainLooper()).idle();
        // The rebound row now shows the plain item, which has no poster, so its image must still
        // have no background.
        assertEquals(null, rebound.findViewById(R.id.upcoming_image_icon).getBackground());
    }

    /** A new row bound to the first item and then again to the second. */
    View rebound(RecyclerView.Adapter adapter) {
        // The FrameLayout only serves as the parent for inflation; view type 0 is passed for every
        // adapter.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(home), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        return row.itemView;
    }
}
