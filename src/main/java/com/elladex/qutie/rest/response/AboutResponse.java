/*
 * Gson maps a server answer's "about" object and "imageurl" string onto these fields, and the two
 * getters return them unchanged.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.About;

public class AboutResponse extends BaseResponse
{
    @SerializedName("about")
    About about;
    @SerializedName("imageurl")
    String imageurl;

    public About getAbout()
    {
        return about;
    }

    public String getImageurl()
    {
        return imageurl;
    }
}
