// Stand-in for the host SDK's user session. The login type is one value, written by setLoginType
// and read by getLoginWay.
package com.bytedance.ttgame.sdk.module.core.internal;

public class GameSdkConfig {
    private static String uniqueId;
    private static long sUserId;
    private static String loginWay;

    public static String getUniqueId() {
        return uniqueId;
    }

    public static void setUniqueId(String id) {
        uniqueId = id;
    }

    public static long getsUserId() {
        return sUserId;
    }

    public static void setsUserId(long userId) {
        sUserId = userId;
    }

    public static void setLoginType(String type) {
        loginWay = type;
    }

    public static String getLoginWay() {
        return loginWay;
    }

    public static void resetUserInfo() {
        uniqueId = null;
        sUserId = 0;
    }
}
