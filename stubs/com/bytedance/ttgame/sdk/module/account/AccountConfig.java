// Stand-in for the host SDK's account part of the channel config, read by Gson.
package com.bytedance.ttgame.sdk.module.account;

import com.google.gson.annotations.SerializedName;

public class AccountConfig {
    @SerializedName("google_app_id")
    private String googleAppId;
    @SerializedName("google_web_app_id")
    private String googleWebAppId;
    @SerializedName("line_channel_id")
    private String lineChannelId;
    @SerializedName("google_platform_id")
    private int googlePlatFormId;
    @SerializedName("facebook_platform_id")
    private int facebookPlatFormId;
    @SerializedName("kakao_platform_id")
    private int kakaoPlatFormId;
    @SerializedName("vk_platform_id")
    private int vkPlatFormId;
    @SerializedName("line_platform_id")
    private int linePlatFormId;
    @SerializedName("facebook_friend_permission")
    private boolean facebook_friend_permission;
    @SerializedName("sort")
    private String sort;
    @SerializedName("twitter_platform_id")
    private int twitterPlatFormId;
    @SerializedName("twitter_key")
    private String twitterKey;
    @SerializedName("twitter_secret")
    private String twitterSecret;

    public String getGoogleAppId() {
        return googleAppId;
    }

    public String getGoogleWebAppId() {
        return googleWebAppId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public int getGooglePlatFormId() {
        return googlePlatFormId;
    }

    public int getFacebookPlatFormId() {
        return facebookPlatFormId;
    }

    public int getKakaoPlatFormId() {
        return kakaoPlatFormId;
    }

    public int getVkPlatFormId() {
        return vkPlatFormId;
    }

    public int getLinePlatFormId() {
        return linePlatFormId;
    }

    public boolean isFacebook_friend_permission() {
        return facebook_friend_permission;
    }

    public String getSort() {
        return sort;
    }

    public int getTwitterPlatFormId() {
        return twitterPlatFormId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }
}
