/*
 * Keeps one QlickListAdapter and one row list per tab, and shows them in a ViewPager whose pages
 * the inner QlicksPagerAdapter inflates. initResources sets up the pager and tabs and loads the
 * current tab; selecting a tab or completing an unqlick calls loadTab, which marks the tab as
 * loading, redraws it and fetches its list. Results land in onCallbackSuccess or
 * onCallbackFailure, which store the rows and call showPage. showPage draws only pages that
 * currently exist, and instantiateItem draws each new page from the stored rows. Unqlicking runs
 * through the context menu and also removes the matching temporary cards.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.QlickListAdapter;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.Ad;
import com.elladex.qutie.modals.Card;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.rest.response.QlickResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.HomeScreen;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The qlick lists in three tabs: 0 the members I qlicked, 1 mutual qlicks, 2 who qlicked me (a
 * paid feature: unpaid members see a GO RAINBOW row instead). Cards qlicked on FastTrack and not
 * yet synced come in the "temp_cards" argument and join my qlicks. A long press on a row of the
 * first two tabs offers Unqlick.
 */
public class QlicksFragment extends Fragment implements QlickListAdapter.OnItemClickListener {

    /**
     * Id of the context menu item handled in onContextItemSelected.
     */
    private static final int MENU_UNQLICK = 1;

    /**
     * These four fields have no initializer here and must be set before initResources or any fetch
     * runs.
     */
    SlidingTabLayout mTabs;
    ViewPager mPager;
    PreferenceHelper_ mPref;
    RestUtil mRestUtil;

    /**
     * One adapter per tab, created in onCreate and kept when the view is recreated.
     */
    private final QlickListAdapter[] mAdapters = new QlickListAdapter[3];
    /**
     * Page views the pager currently holds; null once a page or the whole view is destroyed.
     */
    private final View[] mPages = new View[3];
    /** Per tab: the rows to show, null while loading. */
    private final List<?>[] mRows = new List<?>[3];
    /**
     * Stays empty unless the temp_cards argument is present.
     */
    private ArrayList<UserCard> mTempCards = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each adapter knows its tab index and reports clicks to this fragment.
        for (int i = 0; i < mAdapters.length; i++) {
            mAdapters[i] = new QlickListAdapter(getActivity());
            mAdapters[i].setSelectedTab(i);
            mAdapters[i].setOnItemClickListener(this);
        }
        if (getArguments() != null && getArguments().getSerializable("temp_cards") != null) {
            mTempCards = (ArrayList<UserCard>) getArguments().getSerializable("temp_cards");
        }
        QutieApplication_.getInstance().updateEventTracker("Screen_Qlicks");
    }

    public void initResources() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
            activity.getSupportActionBar().setTitle(R.string.menu_qlicks);
        }
        mPager.setAdapter(new QlicksPagerAdapter());
        // A limit of 2 keeps all three pages alive once they are created.
        mPager.setOffscreenPageLimit(2);
        mTabs.setDistributeEvenly(true);
        mTabs.setCustomTabView(R.layout.tab_layout, R.id.tab_text);
        mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.color_accent);
            }
        });
        // Each tab is fetched again whenever it is selected.
        mTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loadTab(position);
            }
        });
        mTabs.setViewPager(mPager);
        // Only the visible tab is fetched at setup.
        loadTab(mPager.getCurrentItem());
    }

    private void loadTab(int position) {
        // Null marks the tab as loading, so showPage shows the spinner until a result arrives.
        mRows[position] = null;
        showPage(position);
        fetchListFromAPI(position);
    }

    /**
     * Fetches the list of a tab: 0 my qlicks, 1 mutual qlicks, 2 who qlicked me.
     */
    protected void fetchListFromAPI(int subTabPosition) {
        try {
            mRestUtil.setHeader("Authorization", "Bearer " + mPref.accessToken().get());
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            QlickResponse response;
            // Any index other than 0 or 1 fetches who qlicked me.
            if (subTabPosition == 0) {
                response = mRestUtil.fetchQlickList();
            } else if (subTabPosition == 1) {
                response = mRestUtil.fetchMutualQlickList();
            } else {
                response = mRestUtil.fetchQlickedList();
            }
            // The list is taken from the response by tab index; a missing list counts as a failure
            // with the server's error text.
            if (response != null && response.getUserList(subTabPosition) != null) {
                onCallbackSuccess(response.getUserList(subTabPosition), subTabPosition);
            } else {
                // A null response passes an empty message, so no toast appears, but the tab is
                // still shown empty.
                onCallbackFailure(response == null ? "" : response.getError());
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCallbackFailure("An unknown error has occurred. please try again later");
        }
    }

    protected void onCallbackSuccess(List<UserCard> list, int index) {
        List<Card> rows = new ArrayList<>();
        // Copied into a Card list so that an ad row can sit among user rows.
        rows.addAll(list);
        if (index == 0) {
            // Each unsynced temp card is inserted at index 0, so temp cards end up in reverse
            // order: temps [A, B] over server [C] give [B, A, C].
            for (UserCard temp : mTempCards) {
                if (!contains(list, temp)) {
                    rows.add(0, temp);
                }
            }
        } else if (index == 2 && !rows.isEmpty() && !QutieApplication_.getInstance().isPaidUser()) {
            rows.clear();
            rows.add(new Ad("rainbow", "", "GO RAINBOW", Card.CARD_TYPE.AD));
        }
        // Rows are stored before drawing, so a page instantiated later can draw them too.
        mRows[index] = rows;
        mAdapters[index].setUsers(rows);
        showPage(index);
    }

    /**
     * Matches by id; TextUtils.equals also treats two null ids as a match.
     */
    private static boolean contains(List<UserCard> list, UserCard card) {
        for (UserCard user : list) {
            if (TextUtils.equals(user.getId(), card.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The error shows on the selected tab as its empty list.
     */
    protected void onCallbackFailure(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            QutieApplication_.getInstance().showToast(errorMsg);
        }
        if (mPager == null) {
            return;
        }
        // The tab is taken from the pager's current position when the failure arrives, not passed
        // in.
        int index = mPager.getCurrentItem();
        mRows[index] = new ArrayList<Card>();
        mAdapters[index].setUsers(new ArrayList<Card>());
        showPage(index);
    }

    /**
     * Shows a tab's page as it stands: a spinner while loading, its rows, or its empty text.
     */
    private void showPage(int index) {
        View page = mPages[index];
        // Pages that do not exist yet, or a detached fragment, are skipped; instantiateItem draws
        // the page when it appears.
        if (page == null || !isAdded()) {
            return;
        }
        // Three states: null rows show the spinner, an empty list shows the error text, and
        // anything else shows the list.
        boolean loading = mRows[index] == null;
        boolean empty = !loading && mRows[index].isEmpty();
        page.findViewById(R.id.progressBar).setVisibility(loading ? View.VISIBLE : View.GONE);
        page.findViewById(R.id.container).setVisibility(loading || empty ? View.GONE : View.VISIBLE);
        TextView error = page.findViewById(R.id.tvError);
        error.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The empty text is chosen by tab index from qlicks_empty, so that array needs an entry
        // for each tab.
        error.setText(getResources().getStringArray(R.array.qlicks_empty)[index]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pages belong to the destroyed view; adapters and rows are kept.
        Arrays.fill(mPages, null);
    }

    @Override
    public void onItemClick(UserCard user) {
        ((HomeScreen) getActivity()).loadProfileFragment(user, true, "qlicks");
    }

    @Override
    public void onGoRainbowClick(Card card) {
        ((HomeScreen_) getActivity()).loadGoRainbowScreen(true, isPaid -> {
            if (isPaid) {
                loadTab(2);
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Other items, or a call after the view is gone, get the default handling.
        if (item.getItemId() != MENU_UNQLICK || mPager == null) {
            return super.onContextItemSelected(item);
        }
        // The user comes from the current tab's adapter at its remembered selected row; if it is
        // null, nothing is sent, but the item still counts as handled.
        UserCard user = mAdapters[mPager.getCurrentItem()].getUser(mAdapters[mPager.getCurrentItem()].getSelectedItem());
        if (user != null) {
            ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.please_wait));
            unqlickUser(user);
        }
        return true;
    }

    protected void unqlickUser(UserCard card) {
        try {
            mRestUtil.setHeader("Authorization", "Bearer " + mPref.accessToken().get());
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            JsonObject object = new JsonObject();
            // The body is {"_id": id} of the card being removed.
            object.addProperty("_id", card.getId());
            BaseResponse response = mRestUtil.unqlick(object);
            if (response != null && response.isSuccess()) {
                // Walks backwards so that removals do not shift unvisited indices; a card left
                // here would be added back as a temp row on the next load.
                for (int i = mTempCards.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(mTempCards.get(i).getId(), card.getId())) {
                        mTempCards.remove(i);
                    }
                }
            }
            updateUnqlick(response);
        } catch (Exception e) {
            e.printStackTrace();
            updateUnqlick(null);
        }
    }

    /**
     * A removed qlick reloads the selected tab.
     */
    protected void updateUnqlick(BaseResponse response) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
        if (response != null && response.isSuccess()) {
            QutieApplication_.getInstance().showToast(R.string.un_quick_d);
            // Reloads the tab in view so that the removed row disappears.
            loadTab(mPager.getCurrentItem());
        } else {
            QutieApplication_.getInstance().showToast(R.string.un_quick_fail);
        }
    }

    private class QlicksPagerAdapter extends PagerAdapter {
        /**
         * The page count comes from this array, while mAdapters, mPages and mRows each have three
         * slots, so it must have at most three entries.
         */
        final String[] mTabTitles = getResources().getStringArray(R.array.qlicks_tabs);

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_qlick_list, container, false);
            RecyclerView list = page.findViewById(R.id.recyclerview);
            list.setLayoutManager(new LinearLayoutManager(container.getContext()));
            // The tab's long-lived adapter is reused, so its rows survive the page being
            // recreated.
            list.setAdapter(mAdapters[position]);
            ((SearchView) page.findViewById(R.id.searchView)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting is left to the default handling; filtering happens as the text
                    // changes.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    mAdapters[position].getFilter().filter(newText);
                    return true;
                }
            });
            page.setTag(position);
            container.addView(page);
            mPages[position] = page;
            // Draws from the stored rows at once, for example for a tab whose load finished before
            // its page existed.
            showPage(position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Forgets the page so that showPage stops drawing into a removed view.
            mPages[position] = null;
        }

        @Override
        public int getCount() {
            return mTabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
