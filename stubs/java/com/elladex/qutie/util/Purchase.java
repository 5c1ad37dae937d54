package com.elladex.qutie.util;

/**
 * Stand-in for Google Play in-app billing: a completed purchase, which the server confirms.
 */
public class Purchase {

    String mSku;
    String mOrderId;
    String mToken;

    public Purchase(String sku, String orderId, String token) {
        mSku = sku;
        mOrderId = orderId;
        mToken = token;
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getToken() {
        return mToken;
    }
}
