// Stand-in for the host SDK's config, read by Gson from the "sdk" part of the app's config.
package com.bytedance.ttgame.sdk.module.core.internal;

import com.google.gson.annotations.SerializedName;

public class SdkConfig {
    @SerializedName("app_id")
    public String appId;
    @SerializedName("channel_op")
    public String channelOp;

    public String getChannelOp() {
        return channelOp;
    }
}
