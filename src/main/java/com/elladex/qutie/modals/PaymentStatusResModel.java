package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the payment status check; the expiry date comes Base64-encoded.
 */
public class PaymentStatusResModel {

    @SerializedName("product_id")
    String productId;

    @SerializedName("expiry_date")
    String expiryDate;

    /**
     * The amount stays text as the server sent it, not a number.
     */
    @SerializedName("amount")
    String amount;

    public String getProductId() {
        return productId;
    }

    /**
     * Returned as sent, still Base64-encoded, so it is not a readable date.
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    public String getAmount() {
        return amount;
    }
}
