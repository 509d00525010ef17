// Stand-in for the host SDK's request headers: the client uuid and the user info provider.
package com.bytedance.ttgame.sdk.module.core.internal.network.a;

import com.bytedance.ttgame.sdk.module.account.a;

import java.util.UUID;

public class f {
    private static String clientUuid;
    private static a userInfoProvider;

    public static String b() {
        return clientUuid;
    }

    public static void b(String uuid) {
        clientUuid = uuid;
    }

    public static String c() {
        return UUID.randomUUID().toString();
    }

    public static void a(a provider) {
        userInfoProvider = provider;
    }
}
