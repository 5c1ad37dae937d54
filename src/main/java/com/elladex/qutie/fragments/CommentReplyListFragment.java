/*
 * Lists the replies to one comment and sends new ones. Once the views are bound, the list and
 * adapter are set up and the replies are fetched on a background thread. request sets the auth
 * headers and builds the body that names the activities and the comment. A sent reply is posted
 * and, on success, the whole list is fetched again. Every outcome ends in onReplies on the UI
 * thread, where null means failure.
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

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.CommentsReplyAdapter;
import com.elladex.qutie.modals.Comment;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.CommentsReplyAddResponse;
import com.elladex.qutie.rest.response.CommentsReplyResponse;
import com.elladex.qutie.utils.PreferenceHelper_;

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
 * The replies to one comment (arg "comments", of the activities "activityId") and a box to add
 * one.
 */
@EFragment(R.layout.fragment_comments)
public class CommentReplyListFragment extends Fragment {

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

    Comment mComment;
    String mActivityId;
    CommentsReplyAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and hold a Comment under "comments"; otherwise this
        // throws.
        mComment = (Comment) getArguments().getSerializable("comments");
        // The activities id is read as a Serializable and cast back to String.
        mActivityId = (String) getArguments().getSerializable("activityId");
    }

    @AfterViews
    void onViewsCreated() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CommentsReplyAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // Fetching after the adapter is set ensures onReplies always has an adapter to fill.
        fetchReplies();
    }

    JsonObject request() {
        // The token is read from preferences on each call, so each request carries the current
        // one; the headers are set on the shared REST helper before each request.
        mRestUtil.setHeader("Authorization", "Bearer " + mPref.accessToken().get());
        mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
        JsonObject body = new JsonObject();
        // The body starts as {"activity_id", "comment_id"}; sendReply adds "text" to the same
        // object.
        body.addProperty("activity_id", mActivityId);
        body.addProperty("comment_id", mComment.getId());
        return body;
    }

    @Background
    protected void fetchReplies() {
        try {
            JsonArray replies = mRestUtil.getCommentsReply(request());
            // The TypeToken keeps the element type, so Gson builds a list of CommentsReplyResponse
            // and not of plain maps.
            onReplies(new Gson().<List<CommentsReplyResponse>>fromJson(replies,
                    new TypeToken<List<CommentsReplyResponse>>() { }.getType()));
        } catch (Exception e) {
            // A network or parse error is shown the same way as a failed request.
            onReplies(null);
        }
    }

    @Click(R.id.send_comment)
    void onSend() {
        // Trimmed, so a box of spaces only counts as empty: nothing is sent and the box is left as
        // it is.
        String text = mEtComment.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The box is cleared before the request, and the text is not put back if it fails.
        mEtComment.setText("");
        sendReply(text);
    }

    /**
     * On success the replies are fetched again, so the new one shows with the others.
     */
    @Background
    protected void sendReply(String text) {
        try {
            JsonObject body = request();
            body.addProperty("text", text);
            CommentsReplyAddResponse response = mRestUtil.addCommentsReply(body);
            if (response != null && response.isSuccess()) {
                // On success the list is refreshed by a new background fetch, and onReplies runs
                // only from that fetch.
                fetchReplies();
                return;
            }
        } catch (Exception e) {
        }
        // Reached when the answer is null or not a success, or when anything throws.
        onReplies(null);
    }

    @UiThread
    protected void onReplies(List<CommentsReplyResponse> replies) {
        // Once the view is gone the bound fields are null, so a late answer is dropped.
        if (getView() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        if (replies == null) {
            mTvError.setVisibility(View.VISIBLE);
            mTvError.setText(R.string.unable_to_sync);
            return;
        }
        // The comment's count follows the fetched list; for example, 3 replies store "3".
        mComment.setReplyCount(String.valueOf(replies.size()));
        mTvError.setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
        // The text is set on every success, but it shows only when the list is empty, because the
        // error view is hidden otherwise.
        mTvError.setText(R.string.events_no_comments);
        mRecyclerView.setVisibility(replies.isEmpty() ? View.GONE : View.VISIBLE);
        mAdapter.setComments(replies);
    }
}
