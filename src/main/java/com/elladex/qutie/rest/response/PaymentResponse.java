/*
 * Holds a payment answer's "membership" object and "promotion" flag; the flag is a primitive, so a
 * missing key reads as false.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;
import com.elladex.qutie.modals.Membership;

public class PaymentResponse extends BaseResponse
{
    @SerializedName("promotion")
    boolean promotion;
    @SerializedName("membership")
    Membership membership;

    public Membership getMembership()
    {
        return membership;
    }


    public boolean isPromotion()
    {
        return promotion;
    }
}
