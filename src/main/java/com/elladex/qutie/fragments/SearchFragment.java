/*
 * Paged member search. Each request merges the stored filter JSON with the typed name and a limit
 * and skip, sends it from a background task and handles the answer on the main thread in
 * onResults. The search-field listeners, the scroll listener and onResults share mName, mResults,
 * mLoading and mHasMore. search(0) starts a new list and search(mResults.size()) appends the next
 * page. mLoading stops a second page request while one is in flight, and mHasMore stays true only
 * after a full page. show switches between spinner, list and message.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.QlickListAdapter;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.Card;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.SearchResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.HomeScreen;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Member search: the stored search filters (pref searchFilters) plus the name typed in the search
 * field go to the server, and the matching members are listed Constants.PAGE_LIMIT_FOR_SEARCH_LOAD_MORE
 * at a time; scrolling to the end loads the next page. A row opens the member's profile.
 */
public class SearchFragment extends Fragment implements QlickListAdapter.OnItemClickListener {

    /**
     * Set in onCreate and used for the token, the filters and each request.
     */
    PreferenceHelper_ mPref;
    RestUtil mRestUtil;
    private QlickListAdapter mAdapter;
    private final List<Card> mResults = new ArrayList<>();
    /**
     * Empty means no name filter; the value outlives the view so a rebuilt search field can show
     * it again.
     */
    private String mName = "";
    /**
     * True from search until onResults; only the scroll listener checks it, so a submit during a
     * load still starts a new search.
     */
    private boolean mLoading;
    /**
     * Cleared on any failure and after a short page, which ends load-more.
     */
    private boolean mHasMore;
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPref = QutieApplication_.getInstance().getPrefHelper();
        mRestUtil = new RestUtil_(getActivity());
        mAdapter = new QlickListAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        // the tab without an Unqlick entry: a search result is not a qlick
        mAdapter.setSelectedTab(2);
        QutieApplication_.getInstance().updateEventTracker("Screen_Search");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_qlick_list, container, false);
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(R.string.title_search);
        }
        RecyclerView list = mView.findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(mAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom; the offset is the number of rows
                // held, so after two full pages the next skip is twice the page limit.
                if (mHasMore && !mLoading && !recyclerView.canScrollVertically(1)) {
                    search(mResults.size());
                }
            }
        });
        SearchView searchView = mView.findViewById(R.id.searchView);
        searchView.setQueryHint(getString(R.string.search_hint));
        // a view built again (back from a profile) shows the name the list is searched for
        searchView.setQuery(mName, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is trimmed, so submitting "  abc " searches for "abc", and the list
                // restarts at offset 0.
                mName = query.trim();
                search(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // a cleared field brings the whole list back
                if (newText.isEmpty() && !mName.isEmpty()) {
                    mName = "";
                    search(0);
                }
                return false;
            }
        });
        // Each new view loads the first page again.
        search(0);
        return mView;
    }

    /**
     * The stored filters, or none when nothing valid is stored.
     */
    private JsonObject filters() {
        try {
            // Malformed stored text, or JSON that is not an object, throws a RuntimeException from
            // Gson and gives an empty object. Parsing afresh on each call means the name, limit
            // and skip added later never change the stored filters.
            return JsonParser.parseString(mPref.searchFilters().get()).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * Fetches the page of results starting at offset; offset 0 starts a new list.
     */
    private void search(final int offset) {
        mLoading = true;
        // Only a new search shows the spinner and hides the list; a load-more keeps the rows
        // visible.
        if (offset == 0) {
            show(true, null);
        }
        final JsonObject body = filters();
        if (!TextUtils.isEmpty(mName)) {
            body.addProperty("name", mName);
        }
        body.addProperty("limit", Constants.PAGE_LIMIT_FOR_SEARCH_LOAD_MORE);
        body.addProperty("skip", offset);
        // The token is read on the main thread before the task is queued.
        final String accessToken = "Bearer " + mPref.accessToken().get();
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                SearchResponse response;
                try {
                    mRestUtil.setHeader("Authorization", accessToken);
                    mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
                    response = mRestUtil.getSearchResults(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = null;
                }
                // A final copy is needed because the posted Runnable captures it.
                final SearchResponse result = response;
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        onResults(offset, result);
                    }
                }, 0L);
            }
        });
    }

    private void onResults(int offset, SearchResponse response) {
        mLoading = false;
        // mLoading is reset before this return, so a late answer after the view is gone does not
        // block later searches.
        if (getActivity() == null || mView == null) {
            return;
        }
        // A failure ends paging; on the first page it shows no_fetch_result, while on a later page
        // the rows already shown stay.
        if (response == null || response.getUsers() == null) {
            mHasMore = false;
            if (offset == 0) {
                show(false, getString(R.string.no_fetch_result));
            }
            return;
        }
        // A new search replaces the old rows instead of appending to them.
        if (offset == 0) {
            mResults.clear();
        }
        mResults.addAll(response.getUsers());
        // With page limit L, receiving L users keeps paging on and fewer ends it; when the total
        // is an exact multiple of L, one more request returns an empty page.
        mHasMore = response.getUsers().size() == Constants.PAGE_LIMIT_FOR_SEARCH_LOAD_MORE;
        mAdapter.setUsers(mResults);
        // An empty result shows no_result_found, and show then hides the list.
        show(false, mResults.isEmpty() ? getString(R.string.no_result_found) : null);
    }

    /**
     * A spinner while loading, else the list or, with an error text, that text.
     */
    private void show(boolean loading, String error) {
        // For example, show(false, null) hides the spinner and the message and shows the list.
        mView.findViewById(R.id.progressBar).setVisibility(loading ? View.VISIBLE : View.GONE);
        TextView errorText = mView.findViewById(R.id.tvError);
        errorText.setVisibility(error != null ? View.VISIBLE : View.GONE);
        // A null error clears any earlier message.
        errorText.setText(error);
        // the search field stays usable while the results are empty
        mView.findViewById(R.id.container).setVisibility(View.VISIBLE);
        // The list is hidden both while loading and whenever a message is shown.
        mView.findViewById(R.id.recyclerview).setVisibility(loading || error != null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null mView tells onResults to ignore answers that arrive after the view is gone.
        mView = null;
    }

    @Override
    public void onItemClick(UserCard user) {
        ((HomeScreen) getActivity()).loadProfileFragment(user, true, "search");
    }

    @Override
    public void onGoRainbowClick(Card card) {
    }
}
