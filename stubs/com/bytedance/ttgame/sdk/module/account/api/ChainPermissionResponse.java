// Stand-in for the host SDK's friend-chain permission answer.
package com.bytedance.ttgame.sdk.module.account.api;

public class ChainPermissionResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public boolean hasPermission;
    }
}
