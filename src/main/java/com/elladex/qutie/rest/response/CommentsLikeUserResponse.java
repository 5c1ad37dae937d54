/*
 * Holds a likes count, kept as the string the server sends under "likes_count", and the "users"
 * list; setters let callers replace either value after Gson has filled them.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.UserCard;

import java.util.List;

public class CommentsLikeUserResponse extends BaseResponse
{
    @SerializedName("likes_count")
    String likes_count;
    @SerializedName("users")
    List<UserCard> user;

    public String getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }

    public List<UserCard> getUser() {
        return user;
    }

    public void setUser(List<UserCard> user) {
        this.user = user;
    }
}
