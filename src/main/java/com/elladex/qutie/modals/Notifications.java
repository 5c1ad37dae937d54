/*
 * Holds a user's notification switches, which Gson fills from JSON and Java serialization can
 * carry. Each JSON key maps to a boolean field of the same name with a read-only getter. With no
 * setters, values come only from deserialization. A key that is absent or null leaves its
 * primitive field false.
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notifications implements Serializable{
		
	@SerializedName("views_my_profile")
	boolean views_my_profile;
	@SerializedName("qlickd_you")
	boolean qlickd_you;
	@SerializedName("mutually_qlickd")
	boolean mutually_qlickd;
	@SerializedName("new_direct_message")
	boolean new_direct_message;
	@SerializedName("friend_request")
	boolean friend_request;
	@SerializedName("invitations_to_events")
	boolean invitations_to_events;
	@SerializedName("latest_qltie_news")
	boolean latest_qltie_news;
	@SerializedName("new_blog_post")
	boolean new_blog_post;
	
	
	public boolean isViews_my_profile() {
		return views_my_profile;
	}
	public boolean isQlickd_you() {
		return qlickd_you;
	}
	public boolean isMutually_qlickd() {
		return mutually_qlickd;
	}
	public boolean isNew_direct_message() {
		return new_direct_message;
	}
	public boolean isFriend_request() {
		return friend_request;
	}
	public boolean isInvitations_to_events() {
		return invitations_to_events;
	}
	public boolean isLatest_qltie_news() {
		return latest_qltie_news;
	}
	public boolean isNew_blog_post() {
		return new_blog_post;
	}


}
