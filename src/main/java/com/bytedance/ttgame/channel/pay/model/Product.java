/*
 * One entry of the products list, filled by Gson from product_id and is_subscription; a missing
 * is_subscription reads as false.
 */
package com.bytedance.ttgame.channel.pay.model;

import com.google.gson.annotations.SerializedName;

public class Product {
    @SerializedName("product_id")
    private String productId;
    @SerializedName("is_subscription")
    private boolean subscription;

    public String getProductId() {
        return productId;
    }

    public boolean isSubscription() {
        return subscription;
    }
}
