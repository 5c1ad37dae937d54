/*
 * Gson fills mArticle from the answer's "article" key, and getBlog returns it, or null when the
 * key is absent.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Blog;

public class BlogDetailResponse extends BaseResponse
{
	@SerializedName("article")
	Blog mArticle;

	public Blog getBlog()
	{
		return mArticle;
	}
}
