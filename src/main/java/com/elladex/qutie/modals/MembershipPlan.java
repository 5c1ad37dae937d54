/*
 * Describes a purchasable plan with its store product id, a separate plan id from the bt_plan_id
 * key, a name and prices, all kept as strings.
 */
package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MembershipPlan implements Serializable {

    @SerializedName("product_id")
    String productId;

    @SerializedName("bt_plan_id")
    String braintreeProductId;

    @SerializedName("_id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("amount")
    String amount;

    @SerializedName("monthly_amount")
    String monthlyAmount;

    public String getProductId() {
        return productId;
    }

    public String getBrainTreeProductId() {
        return braintreeProductId;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getMonthlyAmount() {
        return monthlyAmount;
    }

    /**
     * Sets only id, name and amount. The product ids and monthly amount stay null unless Gson
     * fills them, which affects the getters and toString.
     */
    public MembershipPlan(String id, String name, String amount) {
        this.id = id;
        this.name = name;
        this.amount = amount;
    }

    @Override
    public String toString() {
        // Prints every field, so null values appear as the text null.
        return "{" +
                "id='" + id + '\'' +
                ", productId='" + productId + '\'' +
                ", braintreeProductId='" + braintreeProductId + '\'' +
                ", name='" + name + '\'' +
                ", amount='" + amount + '\'' +
                ", monthlyAmount='" + monthlyAmount + '\'' +
                '}';
    }

}
