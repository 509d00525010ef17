// Stand-in for the host SDK's order as the store receives it.
package com.bytedance.ttgame.module.pay.api;

public class I18nPayInfo {
    private String sign;
    private long timestamp;
    private String merchantId;
    private int goodType;
    private String bizContent;
    private String orderId;
    private int price;
    private String productId;
    private boolean localSharkBlock;

    public I18nPayInfo setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public I18nPayInfo setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public I18nPayInfo setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public I18nPayInfo setGoodType(int goodType) {
        this.goodType = goodType;
        return this;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isLocalSharkBlock() {
        return localSharkBlock;
    }
}
