// Stand-in for the host SDK's history user.
package com.bytedance.ttgame.sdk.module.account.pojo;

import java.util.List;

public class UserInfoData {
    public String avatarUrl;
    public long userId;
    public boolean isBound;
    public long loginTime;
    public long ttUserId;
    public String nickname;
    public boolean hasPwd;
    public String token;
    public boolean isVerified;
    public int userType;
    public List<ConnectInfoData> connect_infos;
}
