// Stand-in for the host SDK's pay request from the game.
package com.bytedance.ttgame.rocketapi.pay;

public class RocketPayInfo {
    private String productId;
    private int goodType;
    private int amount;
    private int duration;
    private String roleId;
    private String serverId;

    public RocketPayInfo(String productId, int amount, String roleId, String serverId) {
        this.productId = productId;
        this.amount = amount;
        this.roleId = roleId;
        this.serverId = serverId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getGoodType() {
        return goodType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }
}
