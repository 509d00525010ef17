// Stand-in for the host SDK's billing result.
package com.bytedance.ttgame.module.pay.api;

public class PayResult {
    private final int code;
    private final String msg;
    private final String orderId;
    private final String productId;

    public PayResult(int code, String msg, String orderId, String productId) {
        this.code = code;
        this.msg = msg;
        this.orderId = orderId;
        this.productId = productId;
    }

    public int getCode() {
        return code;
    }

    public int getDetailCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }
}
