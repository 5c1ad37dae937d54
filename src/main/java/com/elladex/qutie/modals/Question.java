/*
 * Models a yes/no question read by Gson. The answer is kept as text and turned into a boolean on
 * read. setAnswer and undoAnswer change it, and getAsJsonElement writes it back.
 */
package com.elladex.qutie.modals;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Question {

    @SerializedName("_id")
	String id;
    @SerializedName("title")
	String question;
    @SerializedName("answer")
	String answer;
	
	boolean isAnswered;
	
	public Question(String id,String question,String answer,boolean isAnswered) {
		super();
		this.id = id;
		this.question = question;
		this.answer = answer;
		this.isAnswered = isAnswered;
	}
	public String getId() {
		return id;
	}
	public boolean isAnswered() {
		// Derived from the answer text rather than the isAnswered flag, so a Gson-built question
		// that carries an answer counts as answered.
		return !TextUtils.isEmpty(answer) ? true : false;
	}
	public String getQuestion() {
		return question;
	}
	public boolean getAnswer() {
		// Any non-empty text other than "true" (any case) parses to false, for example "yes".
		return !TextUtils.isEmpty(answer) ? Boolean.parseBoolean(answer) : false;
	}
	public void setAnswer(boolean answer) {
		this.isAnswered = true;
		this.answer = answer+"";
	}
	public JsonElement getAsJsonElement(){
		JsonObject json = new JsonObject();
		json.addProperty("_id", id);
		json.addProperty("title", question);
		// After undoAnswer both checks fail, so the answer key is left out rather than sent empty.
		if (isAnswered || !TextUtils.isEmpty(answer)) {
			json.addProperty("answer", answer);
		}
		return json;
	}
	public void undoAnswer(){
		this.isAnswered = false;
		this.answer = "";
	}
}
