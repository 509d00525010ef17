// Stand-in for the host SDK's user info provider: a() the platform name, b() the user id.
package com.bytedance.ttgame.sdk.module.account;

public interface a {
    String a();

    String b();
}
