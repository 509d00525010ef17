// Stand-in for the host SDK's logged-in user as the game sees it.
package com.bytedance.ttgame.rocketapi.account;

public class UserInfo {
    public String sdkOpenId;
    private ExtraData extraData;

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }
}
