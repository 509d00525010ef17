// Stand-in for the host SDK's verified user, as the SDK server's login answer carries it.
package com.bytedance.ttgame.sdk.module.account.api;

import com.google.gson.annotations.SerializedName;

public class SdkUserInfo {
    @SerializedName("sdk_open_id")
    public String sdkOpenId;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("user_id")
    public long userId;
    @SerializedName("user_type")
    public int userType;
}
