/*
 * Lists the blog posts in a RecyclerView. onCreateView sets up the list and adapter and starts
 * fetchList, which loads the posts with the stored access token on a background thread and hands
 * the result to showList on the UI thread. showList chooses between the list, the error text and
 * the empty text by the post count and fills the adapter. The adapter's tap callbacks go to
 * openPost, which opens the detail or comment fragment with the post in its arguments.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elladex.qutie.R;
import com.elladex.qutie.adapters.BlogListAdapter;
import com.elladex.qutie.modals.Blog;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.BlogResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * The blog: the posts the server lists. A post, or its like count, opens the post; its comment
 * count opens its comments.
 */
public class BlogListFragment extends Fragment implements BlogListAdapter.onBlogItemClickListener {

    /**
     * Created in onCreateView; showList fills it only while the fragment still has a view.
     */
    BlogListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_event_list, container, false);
        RecyclerView list = view.findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BlogListAdapter(getActivity());
        mAdapter.setOnBlogClickListener(this);
        list.setAdapter(mAdapter);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_post);
        fetchList(new RestUtil_(getActivity()), new PreferenceHelper_(getActivity()));
        return view;
    }

    private void fetchList(final RestUtil_ rest, final PreferenceHelper_ pref) {
        // A thrown exception or a null response leaves blogs null, which showList treats as a
        // failed fetch.
        BackgroundExecutor.execute(() -> {
            List<Blog> blogs = null;
            try {
                rest.setHeader("Authorization", "Bearer " + pref.accessToken().get());
                BlogResponse response = rest.getBlogList();
                blogs = response != null ? response.getBlogs() : null;
            } catch (Exception e) {
            }
            // Copied into a final local so the UI-thread lambda can capture it.
            final List<Blog> result = blogs;
            UiThreadExecutor.runTask("", () -> showList(result), 0L);
        });
    }

    void showList(List<Blog> blogs) {
        // A null list maps to -1 (error), an empty one to 0 (empty text); three posts give a count
        // of 3, which shows the list and hides the text.
        showList(getView(), blogs == null ? -1 : blogs.size());
        // getView is null once the view is gone before the answer arrives; the adapter is then
        // left as it is.
        if (blogs != null && getView() != null) {
            mAdapter.setBlogs(blogs);
        }
    }

    /**
     * Shows the list, or the error or empty text (a count below zero means the fetch failed).
     */
    static void showList(View view, int count) {
        if (view == null) {
            return;
        }
        TextView error = view.findViewById(R.id.tvError);
        // The progress bar is hidden in every case once an answer has arrived.
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        view.findViewById(R.id.recyclerview).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        error.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        // The text is set even when hidden: a count of -1 gives unable_to_sync, and 0 or more
        // gives events_no_posts.
        error.setText(count < 0 ? R.string.unable_to_sync : R.string.events_no_posts);
    }

    /**
     * Opens a blog post, or a news item passed as a Blog with is_news.
     */
    static void openPost(Fragment from, Blog blog, boolean isNews, boolean comments) {
        // The comments flag picks the comment list, otherwise the post detail; CommentListFragment
        // reads "blog" and "is_news" from these arguments in onCreate.
        Fragment fragment = comments ? new CommentListFragment_() : new BlogDetailFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("blog", blog);
        bundle.putBoolean("is_news", isNews);
        fragment.setArguments(bundle);
        ((BaseActivity) from.getActivity()).loadFragment(fragment, true, "blogDetail");
    }

    @Override
    public void onLike(Blog blog) {
        // A tap on the like count opens the post detail, the same as a tap on the item; only the
        // comment count opens the comments.
        openPost(this, blog, false, false);
    }

    @Override
    public void onComment(Blog blog) {
        openPost(this, blog, false, true);
    }

    @Override
    public void onItemClick(Blog blog) {
        openPost(this, blog, false, false);
    }
}
