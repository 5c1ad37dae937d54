/*
 * Comment as mapped from JSON by Gson, with its author as a nested UserCard. Counts and the like
 * flag stay as strings just as they arrive, and the display time is computed from the raw date on
 * each read.
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.utils.AppGlobal;

import java.io.Serializable;

public class Comment implements Serializable {

    @SerializedName("_id")
    String id;
    @SerializedName("user_id")
    UserCard user;
    @SerializedName("comment")
    String comment;
    @SerializedName("reply_count")
    String replyCount;
    @SerializedName("date")
    String mDate;
    @SerializedName("likes_count")
    String likes_count;
    @SerializedName("isCommentLike")
    String isCommentLike;

    public String getUserImage() {
        // Gives "" when no author is attached, and otherwise reads the avatar through the author's
        // profile details.
        return user!=null?user.getMoreDetails().getDefaultImage():"";
    }

    public UserCard getUser() {
        return user;
    }

    public String getComment() {
        return comment;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * Calls AppGlobal.timeAgoDateConverter on every read, so the relative time is never cached.
     */
    public String getTime() {
        return AppGlobal.timeAgoDateConverter(mDate);
    }

    public String getIsCommentLike() {
        return isCommentLike;
    }

    public void setIsCommentLike(String isCommentLike) {
        this.isCommentLike = isCommentLike;
    }

    public String getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }
}
