package com.elladex.qutie.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elladex.qutie.R;
import com.elladex.qutie.listeners.OnSlideMenuItemClickListener;
import com.elladex.qutie.views.SlidingMenuItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Home of a logged-in member: a sliding menu whose entries open the app's screens and carry the
 * badge counts, refreshed whenever a push announces new activity.
 */
@EActivity(R.layout.activity_home_screen)
public class HomeScreen extends BaseActivity implements OnSlideMenuItemClickListener {

    public static final String ACTION_MENU_UPDATE = "com.elladex.qutie.hamburger.update";

    @ViewById
    DrawerLayout mDrawerLayout;

    @ViewById
    LinearLayout mMenuItems;

    /**
     * Menu entries by their icon, which also identifies the entry when it is tapped.
     */
    final Map<Integer, SlidingMenuItem> mMenu = new HashMap<>();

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMenuUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMenuUpdateReceiver, filter);
        }
    }

    @AfterViews
    void onViewsCreated() {
        setFragmentContainerId(R.id.container);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.hamburger);
        addMenuItem(R.string.menu_qlicks, R.drawable.menu_qlicks);
        addMenuItem(R.string.menu_visitors, R.drawable.menu_visitors);
        addMenuItem(R.string.title_chat_list, R.drawable.menu_messages);
        addMenuItem(R.string.title_friends, R.drawable.menu_friends);
        addMenuItem(R.string.title_events, R.drawable.menu_events);
        addMenuItem(R.string.title_post, R.drawable.menu_blog);
        addMenuItem(R.string.title_news_article, R.drawable.menu_news);
    }

    private void addMenuItem(int titleId, int drawableId) {
        SlidingMenuItem item = new SlidingMenuItem(this, null, getString(titleId), 0, drawableId, this);
        mMenuItems.addView(item);
        mMenu.put(drawableId, item);
    }

    /**
     * Shows the stored badge counts on their menu entries.
     */
    void refreshMenuCounts() {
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
        if (item != null) {
            item.setNotifications(count);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMenuCounts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSlideMenuItemClick(int drawableId, String title) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mMenuUpdateReceiver);
        super.onDestroy();
    }
}
