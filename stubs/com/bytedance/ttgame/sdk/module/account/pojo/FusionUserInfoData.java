// Stand-in for the host SDK's user stored on the device, for a login on a poor network.
package com.bytedance.ttgame.sdk.module.account.pojo;

public class FusionUserInfoData {
    public long userId;
    public int userType;
    public String sdkOpenId;
    public String token;
    public long loginTime;
}
