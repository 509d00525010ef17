/*
 * A plain holder with a getter and setter for each of the five fields that AccountLoader sends to
 * the verify-login endpoint. verify reads each field both into the request and into the map it
 * hands to the activation panel, so a later setter call does not reach a request already sent.
 */
package com.bytedance.ttgame.channel.account.pojo;

/**
 * The channel user that AccountLoader sends to the SDK server for verification.
 */
public class VerifyLoginParams {
    private String channelId;
    private int userType;
    /**
     * Saved as decimal text by FusionUserInfoDataManager after a successful login.
     */
    private long userId;
    private String data;
    /**
     * Sent as it is, and stored under "quote" in the request map.
     */
    private boolean quote;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isQuote() {
        return quote;
    }

    public void setQuote(boolean quote) {
        this.quote = quote;
    }
}
