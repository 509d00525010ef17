// Stand-in for the host SDK's web view service (not rebuilt): keeps the user info provider.
package com.bytedance.ttgame.module.webview;

import com.bytedance.ttgame.sdk.module.account.a;

public class WebViewService {
    public static final Companion Companion = new Companion();

    public static class Companion {
        private a bsdkUserInfo;

        public void setBsdkUserInfo(a bsdkUserInfo) {
            this.bsdkUserInfo = bsdkUserInfo;
        }
    }
}
