// Stand-in for the host SDK's security module (not rebuilt): keeps the user info provider.
package com.bytedance.ttgame.module.secure.impl;

import com.bytedance.ttgame.sdk.module.account.a;

public class SecureCommon {
    private static a userInfoContext;

    public static void setUserInfoContext(a provider) {
        userInfoContext = provider;
    }
}
