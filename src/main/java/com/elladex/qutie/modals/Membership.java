/*
 * Holds a membership's type, expiry date and auto-renew flag as parsed by Gson; the values are
 * returned without checks.
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Membership implements Serializable {

    @SerializedName("type")
    String type;

    @SerializedName("expiry_date")
    String expiryDate;

    @SerializedName("autoRenewing")
    boolean mIsAutoRenewed;

    public String getType() {
        return type;
    }

    public String getExpiryDate() {
        return expiryDate;
    }


    public boolean isIsAutoRenewed() {
        return mIsAutoRenewed;
    }

    @Override
    public String toString() {
        // Prints the auto-renew flag under the label autorenewing, quoted like the string fields.
        return "Membership{" +
                "type='" + type + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", autorenewing='" + mIsAutoRenewed + '\'' +
                '}';
    }
}
