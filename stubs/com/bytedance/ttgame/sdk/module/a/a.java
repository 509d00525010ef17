// Stand-in for the host SDK's cloud config request (not rebuilt): counts the requests.
package com.bytedance.ttgame.sdk.module.a;

public class a {
    private static final a INSTANCE = new a();
    public int requests;

    public static a a() {
        return INSTANCE;
    }

    public void b() {
        requests++;
    }
}
