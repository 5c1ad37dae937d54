/*
 * Lists the comments of an event, a blog post or a news item and lets the user add one. onCreate
 * reads which one from the arguments; once the views are bound, onViewsCreated sets up the adapter
 * and starts fetchComments. The fetch and a sent comment both run in the background, choose their
 * endpoint the same way, and hand the server's answer to onCommentsResponse on the UI thread. That
 * method stores the returned activities on the event or post and shows the comments, the empty
 * text or the error text.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.CommentsAdapter;
import com.elladex.qutie.modals.Activities;
import com.elladex.qutie.modals.Blog;
import com.elladex.qutie.modals.Comment;
import com.elladex.qutie.modals.Event;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.CommentResponse;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * The comments of an event (arg "event") or of a blog post or news item (arg "blog", with
 * "is_news"), and a box to add one; "is_comment" puts the cursor in that box.
 */
@EFragment(R.layout.fragment_comments)
public class CommentListFragment extends Fragment {

    @Pref
    PreferenceHelper_ mPref;

    @RestService
    RestUtil mRestUtil;

    @ViewById(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @ViewById(R.id.progressBar)
    View mProgressBar;

    @ViewById(R.id.tvError)
    TextView mTvError;

    @ViewById(R.id.et_comment)
    EditText mEtComment;

    Event mEvent;
    Blog mBlog;
    boolean mIsNews;
    CommentsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mEvent = (Event) bundle.getSerializable("event");
        mBlog = (Blog) bundle.getSerializable("blog");
        // Defaults to false when the key is absent, which picks the blog endpoints.
        mIsNews = bundle.getBoolean("is_news", false);
    }

    @AfterViews
    void onViewsCreated() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setUpAdapter();
        // With "is_comment" set, the input box takes focus before the comments are fetched.
        if (getArguments().getBoolean("is_comment", false)) {
            mEtComment.requestFocus();
        }
        fetchComments();
    }

    /**
     * setUpAdapter and showComments are protected, so a subclass may swap the adapter or how
     * comments are shown; showComments also receives the activities the comments came from.
     */
    protected void setUpAdapter() {
        mAdapter = new CommentsAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void showComments(Activities activities, List<Comment> comments) {
        mAdapter.setComments(comments);
    }

    void setHeaders() {
        // Both requests set the bearer token and JSON content type on the REST client before they
        // call it.
        mRestUtil.setHeader("Authorization", "Bearer " + mPref.accessToken().get());
        mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
    }

    @Background
    protected void fetchComments() {
        try {
            setHeaders();
            CommentResponse response;
            // An event takes priority over a post; with no event, is_news picks the news endpoint,
            // so a post passed with is_news true loads getNewsComments.
            if (mEvent != null) {
                response = mRestUtil.getEventComments(mEvent.getId());
            } else if (mIsNews) {
                response = mRestUtil.getNewsComments(mBlog.getId());
            } else {
                response = mRestUtil.getBlogComments(mBlog.getId());
            }
            onCommentsResponse(response);
        } catch (Exception e) {
            onCommentsResponse(null);
        }
    }

    @Click(R.id.send_comment)
    void onSend() {
        // Trimmed first, so text made only of spaces is not sent.
        String text = mEtComment.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The box is cleared at once, before the background request runs.
        mEtComment.setText("");
        sendComment(text);
    }

    @Background
    protected void sendComment(String text) {
        try {
            setHeaders();
            JsonObject body = new JsonObject();
            body.addProperty("comment", text);
            CommentResponse response;
            // Same endpoint choice as fetchComments: event first, then news or blog by is_news.
            if (mEvent != null) {
                response = mRestUtil.commentEvent(mEvent.getId(), body);
            } else if (mIsNews) {
                response = mRestUtil.commentNews(mBlog.getId(), body);
            } else {
                response = mRestUtil.commentBlog(mBlog.getId(), body);
            }
            // The answer to a post goes through the same handler as a fetch, so the list is
            // replaced by the comments the server returns.
            onCommentsResponse(response);
        } catch (Exception e) {
            onCommentsResponse(null);
        }
    }

    /**
     * Shows the comments the server answered with; the event or post keeps the new counts, so the
     * screen it came from shows them too.
     */
    @UiThread
    protected void onCommentsResponse(CommentResponse response) {
        // The answer can arrive after the view is destroyed; nothing is shown then.
        if (getView() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // A null response, from a thrown exception or from the server, or one without activities
        // shows the error text.
        if (response == null || response.getActivity() == null) {
            mTvError.setVisibility(View.VISIBLE);
            mTvError.setText(R.string.unable_to_sync);
            return;
        }
        Activities activities = response.getActivity();
        // With an event set the activities go onto it, otherwise onto the post, matching the
        // endpoint choice above.
        if (mEvent != null) {
            mEvent.setActivities(activities);
        } else {
            mBlog.setActivities(activities);
        }
        // A null comment list is treated as empty, which shows the empty text.
        List<Comment> comments = activities.getCommentList() != null ? activities.getCommentList() : new ArrayList<Comment>();
        mTvError.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
        // Set even when hidden, so the empty text is ready whenever the list is empty.
        mTvError.setText(R.string.events_no_comments);
        mRecyclerView.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
        showComments(activities, comments);
    }
}
