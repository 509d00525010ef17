// Stand-in for the host SDK's core state: the app context and the SDK config.
package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;

public class SdkCoreData {
    private static final SdkCoreData INSTANCE = new SdkCoreData();
    private Context appContext;
    private SdkConfig config;

    public static SdkCoreData getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext, SdkConfig config) {
        this.appContext = appContext;
        this.config = config;
    }

    public Context getAppContext() {
        return appContext;
    }

    public SdkConfig getConfig() {
        return config;
    }
}
