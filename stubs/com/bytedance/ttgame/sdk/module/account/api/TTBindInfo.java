// Stand-in for the host SDK's bound third-party account of a channel user.
package com.bytedance.ttgame.sdk.module.account.api;

public class TTBindInfo {
    public int user_type;
    public long userId;
    public String nickname;
    public String avatar_url;
}
