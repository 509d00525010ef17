// Stand-in for the host SDK's channel login result.
package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.rocketapi.account.DetailErrorInfo;

public class TTUserInfoResult {
    public int code;
    public String message;
    public TTUserInfo data;
    public DetailErrorInfo detailErrorInfo;
}
