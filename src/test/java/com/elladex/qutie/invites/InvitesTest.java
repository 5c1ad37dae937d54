/*
 * Covers the location picker, the invite screens, sharing the referral link and an incoming push.
 * A ContentProvider registered under the contacts authority supplies the address book. The
 * platform version and permissions are changed through Robolectric's static fields and shadows.
 * Results are read from started intents, adapters, preferences and the notification manager. The
 * menu helper finds rows in the home menu by their title.
 */
package com.elladex.qutie.invites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elladex.qutie.AppTest;
import com.elladex.qutie.R;
import com.elladex.qutie.fragments.InviteFriendsFragment_;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.ui.LocationPickerScreen_;
import com.elladex.qutie.ui.SplashScreen_;
import com.elladex.qutie.ui.invitefriends.ContactsAdapter;
import com.elladex.qutie.ui.invitefriends.InviteFrienddDetailActivity_;
import com.elladex.qutie.ui.invitefriends.InviteFriendsDetailActivity_;
import com.google.android.material.tabs.TabLayout;
import com.pushwoosh.notification.PushReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class InvitesTest extends AppTest {

    /**
     * The application instance, used to grant permissions and to read system services and started
     * activities.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The phone's address book. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // RowBuilder.add(name, value) skips names that are not in the projection, so each row
            // fits whatever columns the caller asked for; a null projection falls back to three
            // defaults.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {"contact_id", "display_name", "data1"});
            if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
                cursor.newRow().add("contact_id", 3).add("_id", 3).add("display_name", "Cleo Park").add("data1", "cleo@mail.test");
                return cursor;
            }
            cursor.newRow().add("contact_id", 1).add("_id", 1).add("display_name", "Ann Lee").add("data1", "+15550101");
            cursor.newRow().add("contact_id", 2).add("_id", 2).add("display_name", "Bob Stone").add("data1", "+15550102");
            return cursor;
        }

        /**
         * Returning true reports that the provider loaded; only query has real content.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    HomeScreen_ home() {
        loggedInAs("alex@qutie.test", "rainbow1");
        return launch(HomeScreen_.class, new Intent());
    }

    /**
     * The loop has no upper bound, so a title missing from the menu runs past the last child and
     * fails there.
     */
    static View menu(HomeScreen_ home, int title) {
        ViewGroup items = home.findViewById(R.id.mMenuItems);
        for (int i = 0; ; i++) {
            if (((TextView) items.getChildAt(i).findViewById(R.id.tvMenuTitle)).getText().equals(home.getString(title))) {
                return items.getChildAt(i);
            }
        }
    }

    /** The picker as FastTrack opens it, with the place the cards are for. */
    LocationPickerScreen_ picker() {
        // default_value opens the picker with a place already given.
        return launch(LocationPickerScreen_.class, LocationPickerScreen_.intent(app).default_value("Toronto").get());
    }

    @Test
    public void typingAPlaceListsMatchesAndPickingOneReturnsItsNameAndCoordinates() {
        LocationPickerScreen_ picker = picker();
        ListView list = picker.findViewById(R.id.search_results_list);
        ((EditText) picker.findViewById(R.id.et_search)).setText("ber");
        // "ber" matches exactly two places; the second one is picked below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Bern, Switzerland", list.getAdapter().getItem(1).toString());
        // Clicks position 1 with id 1; no row view is needed for the click.
        list.performItemClick(null, 1, 1);
        // The picker sets its result and finishes, so the test waits for finishing before reading
        // the result.
        waitFor(picker::isFinishing);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Bern, Switzerland", result.getStringExtra("value"));
        // The coordinates come back as strings, not doubles.
        assertEquals("46.947974", result.getStringExtra("lat"));
        assertEquals("7.447447", result.getStringExtra("long"));
    }

    @Test
    public void anEmptyQueryListsNothing() {
        LocationPickerScreen_ picker = picker();
        ListView list = picker.findViewById(R.id.search_results_list);
        EditText search = picker.findViewById(R.id.et_search);
        search.setText("lis");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        search.setText("");
        // Clearing the query hides the list at once, which is why no wait comes before this
        // assertion.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theInviteScreenListsThePhonesContacts() {
        // Registered before launch so that the invite screen's queries reach this address book.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        HomeScreen_ home = home();
        menu(home, R.string.menu_invite).findViewById(R.id.menuitem).performClick();
        waitFor(() -> home.findViewById(R.id.send_button) != null);
        // the screen asks for the contacts; the user allows it
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        // before Android 6.0 the permission comes with the install, and send opens the contacts
        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT forced to 22, send skips the runtime permission path; the finally block
        // restores the real level so later code sees it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            home.findViewById(R.id.send_button).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The first tap, on the old platform level, opens the detail screen.
        assertEquals(new ComponentName(home, InviteFrienddDetailActivity_.class), nextStarted(home).getComponent());
        // Once the permission is granted, a tap at the real level opens the screen again, and that
        // intent is launched for real.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.findViewById(R.id.send_button).performClick();
        InviteFrienddDetailActivity_ invite = launch(InviteFrienddDetailActivity_.class, nextStarted(home));
        // The list becomes visible only after the contacts have been read.
        waitFor(() -> ((View) invite.findViewById(R.id.rvContacts)).isShown());
        RecyclerView contacts = invite.findViewById(R.id.rvContacts);
        ContactsAdapter adapter = (ContactsAdapter) contacts.getAdapter();
        // Index 1 is the second phone row from the provider.
        assertEquals("Bob Stone", adapter.getItem(1));
        // a search that matches no one lists no one
        adapter.getFilter().filter("bob");
        // "bob" leaves one match, and "zoe" then leaves none.
        waitFor(() -> adapter.getItemCount() == 1);
        adapter.getFilter().filter("zoe");
        waitFor(() -> adapter.getItemCount() == 0);
        // the mail tab lists the addresses
        ((TabLayout) invite.findViewById(R.id.slidingTabLayout)).getTabAt(1).select();
        // Pages carry their position as a tag, so tag 1 is the mail page.
        View mail = ((ViewGroup) invite.findViewById(R.id.pager)).findViewWithTag(1);
        waitFor(() -> ((RecyclerView) mail.findViewById(R.id.rvContacts)).getAdapter() != null
                && ((RecyclerView) mail.findViewById(R.id.rvContacts)).getAdapter().getItemCount() == 1);
        assertEquals("Cleo Park", ((ContactsAdapter) ((RecyclerView) mail.findViewById(R.id.rvContacts)).getAdapter()).getItem(0));
    }

    @Test
    public void theOtherInviteScreensShareTheMembersReferralLink() {
        HomeScreen_ home = home();
        // The expected link is the server URL, "/api/ref/" and the member's seeded id.
        String link = server.url() + "/api/ref/" + server.memberByEmail("alex@qutie.test").get("id").getAsString();
        InviteFriendsFragment_ invite = new InviteFriendsFragment_();
        // The fragment is loaded straight into home rather than reached through the menu.
        home.loadFragment(invite, true, "invite");
        shadowOf(Looper.getMainLooper()).idle();
        invite.getView().findViewById(R.id.send_button).performClick();
        // The share is a chooser whose EXTRA_INTENT wraps the send intent, and the link is that
        // intent's text.
        assertEquals(link, nextStarted(home).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        InviteFriendsDetailActivity_ detail = launch(InviteFriendsDetailActivity_.class, new Intent());
        nextStarted(detail); // the contact picker it opens at once
        detail.findViewById(R.id.send_button).performClick();
        assertEquals(link, nextStarted(detail).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theFriendsInviteTabSharesTheReferralLink() {
        HomeScreen_ home = home();
        menu(home, R.string.title_friends).findViewById(R.id.menuitem).performClick();
        ArrayList<View> tab = new ArrayList<>();
        waitFor(() -> home.findViewById(R.id.sliding_tabs) != null);
        // The invite tab is found by its visible text.
        home.findViewById(R.id.sliding_tabs).findViewsWithText(tab, "Invite", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        View[] send = new View[1];
        // The one-element array keeps the button the lambda finds; the wait ends once the send
        // button on page 2 is shown.
        waitFor(() -> (send[0] = ((ViewGroup) home.findViewById(R.id.pager)).findViewWithTag(2).findViewById(R.id.send_button)).isShown());
        send[0].performClick();
        Intent share = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.url() + "/api/ref/" + server.memberByEmail("alex@qutie.test").get("id").getAsString(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPushForAMessageRaisesTheMessageCountAndPostsANotification() throws Exception {
        loggedInAs("alex@qutie.test", "rainbow1");
        // setup followed by pause and stop leaves home created but in the background.
        HomeScreen_ home = Robolectric.buildActivity(HomeScreen_.class).setup().pause().stop().get();
        // the user has left the app
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // A cached importance makes the app's process count as not in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        int before = pref.messageCount().get();
        Bundle push = new Bundle();
        push.putString("header", "Sam");
        push.putString("title", "Hi there!");
        // "u" carries the custom payload, which must come back in the intent the notification
        // opens.
        push.putString("u", "{\"type\":\"message\"}");
        // The push goes through the receiver's static entry point, as if it had just arrived.
        PushReceiver.onPushReceived(app, push);

        // The message count is raised before onPushReceived returns, so no wait is needed here.
        assertEquals(before + 1, (int) pref.messageCount().get());
        TextView badge = menu(home, R.string.title_chat_list).findViewById(R.id.tvMenuNotification);
        // The menu badge updates later, so it is polled.
        waitFor(() -> badge.getText().toString().equals(String.valueOf(before + 1)));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Sam", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Sending the content intent records the activity start on the application's shadow.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen_.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"type\":\"message\"}", opened.getStringExtra("u"));
    }
}
