/*
 * Reads the answer's "details" object into a Details value, which getDetails returns unchanged.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Details;

public class DetailsResponse extends BaseResponse
{
    @SerializedName("details")
    Details details;

    public Details getDetails()
    {
        return details;
    }
}
