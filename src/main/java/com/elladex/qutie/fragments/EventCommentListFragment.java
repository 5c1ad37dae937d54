package com.elladex.qutie.fragments;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.EventCommentsAdapter;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.Activities;
import com.elladex.qutie.modals.Comment;
import com.elladex.qutie.rest.response.CommentResponse;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;

/**
 * The comments of an event with their replies and likes: a row opens its replies or the members
 * who liked it, and its heart likes or unlikes it.
 */
@EFragment(R.layout.fragment_comments)
public class EventCommentListFragment extends CommentListFragment implements EventCommentsAdapter.OnLikeUnlikeComments {

    EventCommentsAdapter mEventAdapter;

    /**
     * The id of the event's activities, which holds its comments.
     */
    String mActivityId;

    @Override
    protected void setUpAdapter() {
        // This fragment is the adapter's like listener.
        mEventAdapter = new EventCommentsAdapter(getActivity(), true, this);
        mRecyclerView.setAdapter(mEventAdapter);
    }

    @Override
    protected void showComments(Activities activities, List<Comment> comments) {
        // likeComment uses the activity id from the most recent load.
        mActivityId = activities.getId();
        mEventAdapter.setActivityId(mActivityId);
        mEventAdapter.setComments(comments, true);
    }

    @Override
    public void onLikeUnlike(Comment comment) {
        likeComment(comment);
    }

    /**
     * The row already shows the new state; only a refused request is reported.
     */
    @Background
    protected void likeComment(Comment comment) {
        try {
            setHeaders();
            JsonObject body = new JsonObject();
            body.addProperty("activity_id", mActivityId);
            body.addProperty("comment_id", comment.getId());
            // Sends the comment's flag as it stands, so the row must already have switched it to
            // the wanted state.
            body.addProperty("isCommentLike", comment.getIsCommentLike());
            CommentResponse response = mRestUtil.setCommentLike(body);
            if (response == null || !response.isSuccess()) {
                // A null answer and a refused request get the same message.
                QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
            }
        } catch (Exception e) {
            QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
        }
    }
}
