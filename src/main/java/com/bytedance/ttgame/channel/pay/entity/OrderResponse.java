package com.bytedance.ttgame.channel.pay.entity;

import com.google.gson.annotations.SerializedName;

/**
 * data is the order as base64 JSON text, which PayInfoMapper decodes.
 */
public class OrderResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String msg;
    @SerializedName("data")
    public String data;

    public OrderResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public OrderResponse setMessage(String msg) {
        this.msg = msg;
        return this;
    }
}
