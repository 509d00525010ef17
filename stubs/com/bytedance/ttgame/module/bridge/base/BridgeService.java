// Stand-in for the host SDK's JS bridge service (not rebuilt): keeps the user info provider.
package com.bytedance.ttgame.module.bridge.base;

import com.bytedance.ttgame.sdk.module.account.a;

public class BridgeService {
    public static final BridgeService INSTANCE = new BridgeService();
    private a bsdkUserInfo;

    public a getBsdkUserInfo() {
        return bsdkUserInfo;
    }

    public void setBsdkUserInfo(a bsdkUserInfo) {
        this.bsdkUserInfo = bsdkUserInfo;
    }
}
