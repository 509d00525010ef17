package com.bytedance.ttgame.channel.account.pojo;

import com.bytedance.ttgame.sdk.module.account.api.SdkUserInfo;

/**
 * The SDK server's answer to a login verification (with the verified user) or a logout.
 */
public class LoginResponse {
    public int code;
    public String message;
    public SdkUserInfo data;
}
