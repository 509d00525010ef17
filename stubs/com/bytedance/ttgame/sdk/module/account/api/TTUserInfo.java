// Stand-in for the host SDK's channel user.
package com.bytedance.ttgame.sdk.module.account.api;

import java.util.ArrayList;
import java.util.List;

public class TTUserInfo {
    public long userId;
    public int userType;
    public String nickname;
    public String avatarUrl;
    public String token;
    public boolean isBound;
    public long loginTime;
    public boolean hasPwd;
    public String mobile;
    public int bindType;
    public int bindStatus;
    public long conflictUserId;
    public List<TTBindInfo> connect_infos = new ArrayList<>();

    public long getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public boolean isBound() {
        return isBound;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getMobile() {
        return mobile;
    }

    public int getBindType() {
        return bindType;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public long getConflictUserId() {
        return conflictUserId;
    }

    public List<TTBindInfo> getConnect_infos() {
        return connect_infos;
    }
}
