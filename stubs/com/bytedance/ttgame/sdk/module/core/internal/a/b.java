// Stand-in for the host SDK's session store (not rebuilt): b() saves the session, here a no-op.
package com.bytedance.ttgame.sdk.module.core.internal.a;

public class b {
    public static void b() {
    }
}
