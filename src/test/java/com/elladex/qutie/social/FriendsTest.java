/*
 * Checks the friends screen's two tabs, friends at index 0 and requests at index 1, against the
 * test server. Accepting a request moves the member into the friends tab. A rebuilt home screen
 * still lists friends and filters them by search. A friend-request push received while the screen
 * is open reloads the requests tab. names reads the names a tab's list holds, and each test polls
 * it with waitFor until the expected list appears.
 */
package com.elladex.qutie.social;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elladex.qutie.R;
import com.elladex.qutie.adapters.FriendsAdapter;
import com.elladex.qutie.ui.HomeScreen_;
import com.google.gson.Gson;
import com.pushwoosh.notification.PushReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FriendsTest extends SocialTest {

    /** The names listed on a tab of the friends screen. */
    static List<String> names(ViewPager pager, int tab) {
        List<String> names = new ArrayList<>();
        // Each tab's page is tagged with its index, so the page is found by that tag.
        RecyclerView list = pager.findViewWithTag(tab).findViewById(R.id.recyclerview);
        // A hidden list, or one without an adapter, yields no names. A wait for names keeps
        // polling while the tab loads, and a wait for an empty list also passes when the list is
        // hidden.
        for (int i = 0; list.isShown() && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            names.add(((FriendsAdapter) list.getAdapter()).getItem(i).getUser().getName());
        }
        return names;
    }

    @Test
    public void acceptingARequestMakesAFriend() {
        loggedInAs("alex@qutie.test", "rainbow1");
        HomeScreen_ home = home(R.string.title_friends);
        waitFor(() -> home.findViewById(R.id.pager) != null);
        ViewPager pager = home.findViewById(R.id.pager);
        // The friends tab first lists only the member's one seeded friend.
        waitFor(() -> names(pager, 0).equals(List.of("Kim")));
        pager.setCurrentItem(1);
        // The requests tab holds one pending request.
        waitFor(() -> names(pager, 1).equals(List.of("Sam")));
        RecyclerView requests = pager.findViewWithTag(1).findViewById(R.id.recyclerview);
        waitFor(() -> requests.getChildCount() == 1);
        requests.getChildAt(0).findViewById(R.id.accept).performClick();
        // With no request left, the requests tab shows its tvError view instead of rows.
        waitFor(() -> pager.findViewWithTag(1).findViewById(R.id.tvError).isShown());
        pager.setCurrentItem(0);
        // The accepted member now follows the existing friend.
        waitFor(() -> names(pager, 0).equals(List.of("Kim", "Sam")));
    }

    @Test
    public void aRebuiltScreenListsFriendsAndASearchMatchingNoOneEmptiesTheList() {
        loggedInAs("alex@qutie.test", "rainbow1");
        // Built by hand rather than through home(), so the same controller can recreate the
        // activity later.
        ActivityController<HomeScreen_> screen = Robolectric.buildActivity(HomeScreen_.class, new Intent()).setup();
        // Opens the friends screen through the slide menu's friends entry.
        screen.get().onSlideMenuItemClick(R.drawable.menu_friends, "Friends");
        waitFor(() -> screen.get().findViewById(R.id.pager) != null);
        // the phone turns: the home screen and its friends screen are built anew
        screen.recreate();
        // Both the pager and its first tab's page must exist again after recreation before names
        // is read.
        waitFor(() -> screen.get().findViewById(R.id.pager) != null && ((ViewPager) screen.get().findViewById(R.id.pager)).findViewWithTag(0) != null);
        ViewPager pager = screen.get().findViewById(R.id.pager);
        waitFor(() -> names(pager, 0).equals(List.of("Kim")));
        ((SearchView) pager.findViewWithTag(0).findViewById(R.id.searchView)).setQuery("zz", false);
        // The query zz, set without submitting, matches no name, so the tab lists nothing.
        waitFor(() -> names(pager, 0).isEmpty());
    }

    @Test
    public void aRequestPushInTheForegroundReloadsTheOpenRequestsTab() {
        loggedInAs("sam@qutie.test", "sunrise2");
        HomeScreen_ home = home(R.string.title_friends);
        waitFor(() -> home.findViewById(R.id.pager) != null);
        ViewPager pager = home.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // The empty requests tab shows tvError, so only the reload below can fill it.
        waitFor(() -> pager.findViewWithTag(1).findViewById(R.id.tvError).isShown());
        // Kim asks Sam to be friends, and the server pushes it
        server.memberByEmail("sam@qutie.test").add("friend_requests", new Gson().toJsonTree(List.of("m3")));
        // The fields are laid out as a push arrives: title is the shown text, and u holds the
        // app's JSON payload, whose type request marks a friend request.
        Bundle push = new Bundle();
        push.putString("title", "Kim wants to be your friend");
        push.putString("u", "{\"type\":\"request\"}");
        // The receiver first asks the extension the manifest names, and the test expects the open
        // requests tab to reload.
        PushReceiver.onPushReceived(home, push);
        // The reload picks up m3 by name without the tab being reopened.
        waitFor(() -> names(pager, 1).equals(List.of("Kim")));
    }
}
