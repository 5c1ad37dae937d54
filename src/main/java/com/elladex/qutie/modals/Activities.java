/*
 * Holds the like and comment counts and the comment list for one item, as mapped from JSON by
 * Gson. The comment count is a separate field and is not derived from the list's size, and only
 * the like count can change after construction.
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class Activities implements Serializable {
    @SerializedName("_id")
    String mId;
    @SerializedName("comments_count")
    int mCommentCount;
    @SerializedName("likes_count")
    int mLikeCount;
    @SerializedName("comments")
    ArrayList<Comment> mCommentList;

    public Activities(String id, ArrayList<Comment> list, int likeCount, int commentCount) {
        mId=id;
        mCommentList=list;
        mLikeCount=likeCount;
        mCommentCount=commentCount;
    }

    public String getId() {
        return mId;
    }

    /**
     * Returns the stored list itself, so callers that edit it change this object.
     */
    public ArrayList<Comment> getCommentList() {
        return mCommentList;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setLikeCount(int count) {
        mLikeCount = count;
    }
}
