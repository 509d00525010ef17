/*
 * Gathers one order request. The constructor copies product, amount, role and server from the
 * RocketPayInfo and reads the current unique id from GameSdkConfig, and the store's price and
 * currency are set afterwards through the two setters. The getters line up with the fields of
 * IOrderApi.createOrder.
 */
package com.bytedance.ttgame.channel.pay.entity;

import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

/**
 * An order request for the logged-in user. The actual price and currency are set only when the
 * store's product details are known.
 */
public class OrderParams {
    private final String channelOp;
    private final String productId;
    private final String sdkOpenId;
    private final int amount;
    private final String roleId;
    private final String serverId;
    /**
     * Boxed so that null means the store's price is unknown; setActuallyPrice takes a primitive
     * long, so once the price is set it can't be reset to null.
     */
    private Long actuallyPrice;
    private String actuallyCurrency;

    public OrderParams(String channelOp, RocketPayInfo payInfo) {
        this.channelOp = channelOp;
        this.productId = payInfo.getProductId();
        // Read once at construction, so a later change of user does not alter this order's open
        // id.
        this.sdkOpenId = GameSdkConfig.getUniqueId();
        this.amount = payInfo.getAmount();
        this.roleId = payInfo.getRoleId();
        this.serverId = payInfo.getServerId();
    }

    public String getChannelOp() {
        return channelOp;
    }

    public String getProductId() {
        return productId;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public int getAmount() {
        return amount;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public Long getActuallyPrice() {
        return actuallyPrice;
    }

    public void setActuallyPrice(long actuallyPrice) {
        this.actuallyPrice = actuallyPrice;
    }

    public String getActuallyCurrency() {
        return actuallyCurrency;
    }

    public void setActuallyCurrency(String actuallyCurrency) {
        this.actuallyCurrency = actuallyCurrency;
    }
}
