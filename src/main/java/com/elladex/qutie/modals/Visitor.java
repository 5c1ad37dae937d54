/*
 * Wraps the visiting user's card, which Gson reads from the JSON key "user".
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Visitor implements Serializable{

	@SerializedName("user")
	UserCard mUser;

	public UserCard getUser() {
		return mUser;
	}
}
