/*
 * Holds the "articles" array that Gson reads from an answer; getBlogs returns that same list, or
 * null when the key is missing.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Blog;

import java.util.ArrayList;

public class BlogResponse extends BaseResponse
{
	@SerializedName("articles")
	ArrayList<Blog> mArticles;

	public ArrayList<Blog> getBlogs()
	{
		return mArticles;
	}
}
