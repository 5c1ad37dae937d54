/*
 * Runs the logged-in home screen. onCreate registers a receiver for the menu-update action. View
 * setup sets the bearer header on the shared REST client, builds the twelve drawer entries keyed
 * by icon, shows FastTrack when the container is empty and, for a logged-in member, starts push
 * registration. Badge counts live in preferences, and onResume and every menu-update broadcast
 * copy them onto the entries. A tapped entry closes the drawer and then either loads a fragment
 * onto the back stack or, for FastTrack, profile, qlicks and logout, takes its own path. Logout
 * drops the device token in the background, clears preferences and replaces the task with the
 * login screen.
 */
package com.elladex.qutie.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import android.app.AlertDialog;
import android.text.TextUtils;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elladex.qutie.R;
import com.elladex.qutie.fragments.BlogListFragment;
import com.elladex.qutie.fragments.ChatListFragment_;
import com.elladex.qutie.fragments.EventsFragment_;
import com.elladex.qutie.fragments.FastTrackFragment;
import com.elladex.qutie.fragments.FriendsListFragment_;
import com.elladex.qutie.fragments.GoRainbowFragment_;
import com.elladex.qutie.fragments.MembershipInfoFragment_;
import com.elladex.qutie.fragments.NewsListFragment;
import com.elladex.qutie.fragments.ProfileFragment;
import com.elladex.qutie.fragments.ProfileFragment_;
import com.elladex.qutie.fragments.QlicksFragment_;
import com.elladex.qutie.fragments.SearchFragment;
import com.elladex.qutie.fragments.VisitorsFragment;
import com.elladex.qutie.listeners.OnMembershipChangeListener;
import com.elladex.qutie.listeners.OnSlideMenuItemClickListener;
import com.elladex.qutie.listeners.ReportListener;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.ui.invitefriends.InviteFriendsFragment_;
import com.elladex.qutie.views.SlidingMenuItem;
import com.google.gson.JsonObject;
import com.pushwoosh.Pushwoosh;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Home of a logged-in member: a sliding menu whose entries open the app's screens and carry the
 * badge counts, refreshed whenever a push announces new activity.
 */
@EActivity(R.layout.activity_home_screen)
public class HomeScreen extends BaseActivity implements OnSlideMenuItemClickListener {

    /**
     * Broadcast action that makes the menu reread its badge counts; the receiver below is
     * registered for this string only.
     */
    public static final String ACTION_MENU_UPDATE = "com.elladex.qutie.hamburger.update";

    @ViewById
    DrawerLayout mDrawerLayout;

    @ViewById
    LinearLayout mMenuItems;

    @RestService
    RestUtil mRestUtil;

    /**
     * Stays null until a shown profile calls setReportListener, and showPopupDialog does nothing
     * while it is null.
     */
    ReportListener mReportListener;

    /**
     * Menu entries by their icon, which also identifies the entry when it is tapped.
     */
    final Map<Integer, SlidingMenuItem> mMenu = new HashMap<>();

    /**
     * Registered in onCreate and unregistered in onDestroy, so counts refresh for the activity's
     * whole lifetime, not only while it is in front. No handler is passed at registration, so
     * onReceive runs on the main thread and may touch the menu views directly.
     */
    private final BroadcastReceiver mMenuUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMenuCounts();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(ACTION_MENU_UPDATE);
        // RECEIVER_NOT_EXPORTED exists from API 33, where it limits the receiver to broadcasts
        // from this app; older levels only have the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMenuUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMenuUpdateReceiver, filter);
        }
    }

    @AfterViews
    void onViewsCreated() {
        // Must come before any loadFragment call, since fragments are placed in this container.
        setFragmentContainerId(R.id.container);
        // taken now: logout and deactivation clear the stored session before the token is removed
        mRestUtil.setHeader("Authorization", "Bearer " + prefHelper.accessToken().get());
        // The home-as-up button shows the hamburger icon, and onOptionsItemSelected turns its taps
        // into drawer toggles.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.hamburger);
        // Icons must stay distinct: mMenu is keyed by icon, so a repeated icon would replace the
        // earlier entry in the map while both stay on screen, and onSlideMenuItemClick tells
        // entries apart by icon alone.
        addMenuItem(R.string.title_fastrack, R.drawable.menu_fasttrack);
        addMenuItem(R.string.title_my_profile, R.drawable.menu_profile);
        addMenuItem(R.string.menu_qlicks, R.drawable.menu_qlicks);
        addMenuItem(R.string.menu_visitors, R.drawable.menu_visitors);
        addMenuItem(R.string.title_chat_list, R.drawable.menu_messages);
        addMenuItem(R.string.title_friends, R.drawable.menu_friends);
        addMenuItem(R.string.title_events, R.drawable.menu_events);
        addMenuItem(R.string.title_post, R.drawable.menu_blog);
        addMenuItem(R.string.title_news_article, R.drawable.menu_news);
        addMenuItem(R.string.action_membership, R.drawable.menu_membership);
        addMenuItem(R.string.menu_invite, R.drawable.menu_invite);
        addMenuItem(R.string.menu_logout, R.drawable.menu_logout);
        // Runs only on first creation; after recreation the container already holds the restored
        // fragment, which this check leaves in place. FastTrack goes in without a back-stack
        // entry, so it stays the root that the FastTrack menu entry pops back to.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            loadFragment(FastTrackFragment.getInstance(), false, "fastrack");
        }
        // Push registration runs only when the stored logged-in flag is set.
        if (prefHelper.isLoggedIn().get()) {
            registerForPushes();
        }
    }

    /**
     * Registers the device for pushes; its token is kept and sent to the server.
     */
    void registerForPushes() {
        // On failure nothing is stored or sent. The token is saved before it is sent, so that
        // logout can later tell from it whether the server may hold a token to remove.
        Pushwoosh.getInstance().registerForPushNotifications(result -> {
            if (result.isSuccess()) {
                prefHelper.edit().pushwooshToken().put(result.getData()).apply();
                sendPushToken(result.getData());
            }
        });
    }

    /**
     * The push callback calls this on the activity, so the call reaches the override in
     * HomeScreen_, which runs this body on a background thread; the request carries the
     * Authorization header set in onViewsCreated.
     */
    @Background
    public void sendPushToken(String token) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("device_token", token);
            // Headers sit on the shared client that every request here goes through, so the JSON
            // content type is set just before the call that sends a JSON body.
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            mRestUtil.updatePushwooshToken(body);
        } catch (Exception e) {
        }
    }

    /**
     * The activity is passed as the click listener, so taps come back to onSlideMenuItemClick,
     * which matches entries by icon id.
     */
    private void addMenuItem(int titleId, int drawableId) {
        SlidingMenuItem item = new SlidingMenuItem(this, null, getString(titleId), 0, drawableId, this);
        mMenuItems.addView(item);
        mMenu.put(drawableId, item);
    }

    /**
     * Shows the stored badge counts on their menu entries.
     */
    void refreshMenuCounts() {
        // Only seven entries carry counts; FastTrack, profile, membership, invite and logout are
        // never updated here. The friends badge shows pending requests, not friends.
        setMenuCount(R.drawable.menu_qlicks, prefHelper.qlickdCount().get());
        setMenuCount(R.drawable.menu_visitors, prefHelper.visitorCount().get());
        setMenuCount(R.drawable.menu_messages, prefHelper.messageCount().get());
        setMenuCount(R.drawable.menu_friends, prefHelper.requestCount().get());
        setMenuCount(R.drawable.menu_events, prefHelper.eventCount().get());
        setMenuCount(R.drawable.menu_blog, prefHelper.blogCount().get());
        setMenuCount(R.drawable.menu_news, prefHelper.newsCount().get());
    }

    private void setMenuCount(int drawableId, int count) {
        SlidingMenuItem item = mMenu.get(drawableId);
        // Null when no entry has that icon, and the count is then skipped.
        if (item != null) {
            item.setNotifications(count);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows counts stored since the last refresh and gives the entries their first counts,
        // since view setup never calls refreshMenuCounts itself.
        refreshMenuCounts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button showing the hamburger; each tap flips the drawer to
        // the other state.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        }
        // not consumed: the shown fragment acts on the same item too (the profile refreshes its
        // completeness on the home button)
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the screen of the tapped menu entry.
     */
    @Override
    public void onSlideMenuItemClick(int drawableId, String title) {
        // The drawer closes for every tap, even when the icon matches no case.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = null;
        switch (drawableId) {
            case R.drawable.menu_fasttrack:
                // FastTrack is the screen under all others
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            // Profile, qlicks and logout have their own loaders or no fragment at all, so they
            // return instead of reaching the generic load below.
            case R.drawable.menu_profile:
                loadMyProfile();
                return;
            case R.drawable.menu_qlicks:
                loadQlicksFragment(null);
                return;
            case R.drawable.menu_visitors:
                fragment = new VisitorsFragment();
                break;
            case R.drawable.menu_messages:
                fragment = new ChatListFragment_();
                break;
            case R.drawable.menu_friends:
                fragment = new FriendsListFragment_();
                // the referral link names the member
                Bundle friendsArgs = new Bundle();
                friendsArgs.putString("user_id", prefHelper.userId().get());
                fragment.setArguments(friendsArgs);
                break;
            case R.drawable.menu_events:
                fragment = new EventsFragment_();
                break;
            case R.drawable.menu_blog:
                fragment = new BlogListFragment();
                break;
            case R.drawable.menu_news:
                fragment = new NewsListFragment();
                break;
            case R.drawable.menu_membership:
                fragment = new MembershipInfoFragment_();
                break;
            case R.drawable.menu_invite:
                fragment = new InviteFriendsFragment_();
                break;
            case R.drawable.menu_logout:
                logout();
                return;
        }
        // Null only when the icon matched no case. Otherwise the entry's title becomes the
        // fragment's tag, and the fragment goes onto the back stack.
        if (fragment != null) {
            loadFragment(fragment, true, title);
        }
    }

    /**
     * Marks the profile as the member's own and full; unlike loadProfileFragment, no user card is
     * passed.
     */
    void loadMyProfile() {
        ProfileFragment_ fragment = new ProfileFragment_();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ProfileFragment.KEY_IS_MY_PROFILE, true);
        bundle.putBoolean(ProfileFragment.KEY_IS_FULL_PROFILE, true);
        fragment.setArguments(bundle);
        loadFragment(fragment, true, "myProfile");
    }

    /**
     * Opens a member's profile; a full profile shows all its tabs.
     */
    public void loadProfileFragment(UserCard user, boolean isFullProfile, String tag) {
        // The card travels as a Serializable argument, so the fragment gets it back from its
        // arguments after recreation.
        ProfileFragment_ fragment = new ProfileFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ProfileFragment.KEY_USER, user);
        bundle.putBoolean(ProfileFragment.KEY_IS_FULL_PROFILE, isFullProfile);
        fragment.setArguments(bundle);
        loadFragment(fragment, true, tag);
    }

    /**
     * Opens the qlick lists; the bundle may carry the FastTrack cards qlicked but not yet synced.
     */
    public void loadQlicksFragment(Bundle bundle) {
        // A null bundle, as sent from the menu, leaves the fragment without arguments.
        QlicksFragment_ fragment = new QlicksFragment_();
        fragment.setArguments(bundle);
        loadFragment(fragment, true, "qlicks");
    }

    public void loadSearchFragment() {
        loadFragment(new SearchFragment(), true, "search");
    }

    /**
     * Opens the membership purchase; the listener hears whether the member became paid.
     */
    public void loadGoRainbowScreen(boolean addToBackStack, OnMembershipChangeListener listener) {
        // The caller decides whether back returns to the previous screen; the fragment is tagged
        // goRainbow either way.
        GoRainbowFragment_ fragment = new GoRainbowFragment_();
        fragment.setOnMembershipChangeListener(listener);
        loadFragment(fragment, addToBackStack, "goRainbow");
    }

    public void setReportListener(ReportListener listener) {
        mReportListener = listener;
    }

    /**
     * Offers to report the member whose profile is shown.
     */
    public void showPopupDialog(boolean show) {
        // Nothing is shown when asked to hide or when no profile has set a listener.
        if (!show || mReportListener == null) {
            return;
        }
        // A single-item list, so any pick means report; a list dialog dismisses itself when an
        // item is picked.
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[] {getString(R.string.report_to_us)}, (dialog, which) -> mReportListener.onReportToUs())
                .show();
    }

    /**
     * Stops pushes to this device: the server forgets its token.
     */
    @Background
    public void disconnectPushNotification() {
        // Runs on a background thread through HomeScreen_. During logout it can start after
        // prefHelper.clear(), so it relies on the header already set on the client, not on
        // anything read from preferences.
        try {
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            mRestUtil.removeDeviceToken();
        } catch (Exception e) {
        }
        // The stored token is removed whether or not the request got through, so a later check
        // finds no token.
        prefHelper.edit().pushwooshToken().remove().apply();
    }

    /**
     * Ends the session: the device token goes, the stored session is cleared, the login opens.
     */
    void logout() {
        // With no stored push token no request is made; a stored token means the server may hold
        // one to remove.
        if (!TextUtils.isEmpty(prefHelper.pushwooshToken().get())) {
            disconnectPushNotification();
        }
        // Clearing happens at once on this thread while the token removal may still be running in
        // the background.
        prefHelper.clear();
        Intent intent = new Intent(this, LoginScreen_.class);
        // NEW_TASK together with CLEAR_TASK drops every activity of the task, so back from the
        // login screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a receiver left registered would leak this
        // activity.
        unregisterReceiver(mMenuUpdateReceiver);
        super.onDestroy();
    }
}
