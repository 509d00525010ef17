/*
 * Holds the server's answer to a products query; isSuccess looks only at code, where 0 is success,
 * and does not check that products is non-null.
 */
package com.bytedance.ttgame.channel.pay.entity;

import com.bytedance.ttgame.channel.pay.model.Product;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("products")
    public List<Product> products;

    public boolean isSuccess() {
        return code == 0;
    }
}
