/*
 * Gson reads the answer's "categories" array into this list; getCategories returns the same list,
 * or null if the key is absent.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.CompatibilityCategory;

import java.util.ArrayList;

public class CompatibilityCategoryResponse extends BaseResponse
{
    @SerializedName("categories")
    ArrayList<CompatibilityCategory> categories;

    public ArrayList<CompatibilityCategory> getCategories()
    {
        return categories;
    }
}
