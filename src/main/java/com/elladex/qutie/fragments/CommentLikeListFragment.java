/*
 * Loads and lists the members who liked one comment. onCreate reads the comment from the
 * arguments; once the views are bound, onViewsCreated sets up the list and calls fetchLikes, which
 * posts the comment id as JSON and parses the answer with Gson. onLikes then shows the members,
 * the empty text or the error text and stores the returned like count on the comment. The
 * @Background and @UiThread annotations take effect through CommentLikeListFragment_, which runs
 * fetchLikes off the UI thread and onLikes on it.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.CommentsLikeUserAdapter;
import com.elladex.qutie.modals.Comment;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.CommentsLikeUserResponse;
import com.elladex.qutie.utils.PreferenceHelper_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * The members who liked one comment (arg "comments").
 */
@EFragment(R.layout.layout_event_list)
public class CommentLikeListFragment extends Fragment {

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

    Comment mComment;
    CommentsLikeUserAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before the views exist, so mComment is set by the time fetchLikes
        // builds the request body.
        mComment = (Comment) getArguments().getSerializable("comments");
    }

    @AfterViews
    void onViewsCreated() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CommentsLikeUserAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        fetchLikes();
    }

    @Background
    protected void fetchLikes() {
        try {
            // The headers are set on the REST client again before each request.
            mRestUtil.setHeader("Authorization", "Bearer " + mPref.accessToken().get());
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            JsonObject body = new JsonObject();
            body.addProperty("comment_id", mComment.getId());
            // The raw answer goes through Gson; any exception, including one from parsing, ends in
            // onLikes(null) and the error text.
            onLikes(new Gson().fromJson(mRestUtil.getCommentsLikes(body), CommentsLikeUserResponse.class));
        } catch (Exception e) {
            onLikes(null);
        }
    }

    @UiThread
    protected void onLikes(CommentsLikeUserResponse response) {
        // The answer can arrive after the view is destroyed; the view fields are then null, so
        // nothing is touched.
        if (getView() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        if (response == null || response.getUser() == null) {
            mTvError.setVisibility(View.VISIBLE);
            mTvError.setText(R.string.unable_to_sync);
            return;
        }
        // The count from the server is written onto mComment.
        mComment.setLikes_count(response.getLikes_count());
        mTvError.setVisibility(response.getUser().isEmpty() ? View.VISIBLE : View.GONE);
        // Set even when hidden, so the empty text shows whenever the user list is empty.
        mTvError.setText(R.string.events_no_likes);
        mRecyclerView.setVisibility(response.getUser().isEmpty() ? View.GONE : View.VISIBLE);
        mAdapter.setUsers(response.getUser());
    }
}
