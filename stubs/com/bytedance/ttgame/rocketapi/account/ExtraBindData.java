// Stand-in for the host SDK's bound third-party account.
package com.bytedance.ttgame.rocketapi.account;

public class ExtraBindData {
    public int user_type;
    public long userId;
    public String nickname;
    public String avatar_url;
}
