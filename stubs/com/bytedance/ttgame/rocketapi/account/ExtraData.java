// Stand-in for the host SDK's user details as the game sees them.
package com.bytedance.ttgame.rocketapi.account;

import java.util.List;

public class ExtraData {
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
    public List<ExtraBindData> i18nBindData;
    public int bindStatus;
    public int bindType;
    public long conflictUserId;

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setBound(boolean bound) {
        isBound = bound;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setTtUserId(long ttUserId) {
        this.ttUserId = ttUserId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setI18nBindData(List<ExtraBindData> i18nBindData) {
        this.i18nBindData = i18nBindData;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setConflictUserId(long conflictUserId) {
        this.conflictUserId = conflictUserId;
    }
}
