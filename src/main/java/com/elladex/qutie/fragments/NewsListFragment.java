/*
 * Lists news items. fetchList sets the bearer token, fetches on a BackgroundExecutor thread, turns
 * each Blog into News through a Gson round trip, and posts the list to the UI thread. A failed
 * fetch posts null. Clicking an item converts it back to a Blog and opens it through
 * BlogListFragment's shared post opener.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.NewsListAdapter;
import com.elladex.qutie.modals.Blog;
import com.elladex.qutie.modals.News;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.BlogResponse;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * The news: the items the server lists; an item opens in the post screen in its news mode. News
 * and blog posts share one JSON form, so each is read as the other through Gson.
 */
public class NewsListFragment extends Fragment implements NewsListAdapter.onNewsItemClickListener {

    /**
     * A single Gson instance serves every conversion; Gson instances are thread-safe, so the
     * background fetch and clicks can share it.
     */
    static final Gson GSON = new Gson();

    NewsListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the event list layout; only its recyclerview is looked up here.
        View view = inflater.inflate(R.layout.layout_event_list, container, false);
        RecyclerView list = view.findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new NewsListAdapter(getActivity());
        mAdapter.setOnNewsItemListener(this);
        list.setAdapter(mAdapter);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_news_article);
        // The fetch starts each time the view is created, so returning from the back stack loads
        // the list again.
        fetchList(new RestUtil_(getActivity()), new PreferenceHelper_(getActivity()));
        return view;
    }

    private void fetchList(final RestUtil_ rest, final PreferenceHelper_ pref) {
        BackgroundExecutor.execute(() -> {
            // Stays null on an exception or a missing list, so a failure stays distinct from an
            // empty list.
            List<News> news = null;
            try {
                rest.setHeader("Authorization", "Bearer " + pref.accessToken().get());
                BlogResponse response = rest.getNewsList();
                if (response != null && response.getBlogs() != null) {
                    news = new ArrayList<>();
                    for (Blog item : response.getBlogs()) {
                        // The round trip copies each field whose JSON name exists in both classes;
                        // fields News lacks are dropped.
                        news.add(GSON.fromJson(GSON.toJson(item), News.class));
                    }
                }
            } catch (Exception e) {
            }
            final List<News> result = news;
            // showList runs on the main thread with zero delay.
            UiThreadExecutor.runTask("", () -> showList(result), 0L);
        });
    }

    void showList(List<News> news) {
        // Passes -1 for a failed fetch and otherwise the count, so 0 means an empty list. The
        // adapter is filled only while the view still exists.
        BlogListFragment.showList(getView(), news == null ? -1 : news.size());
        if (news != null && getView() != null) {
            mAdapter.setNews(news);
        }
    }

    @Override
    public void onItemClick(News news) {
        // The click converts the item back to a Blog because the shared post screen takes Blog
        // objects.
        BlogListFragment.openPost(this, GSON.fromJson(GSON.toJson(news), Blog.class), true, false);
    }
}
