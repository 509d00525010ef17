// Stand-in for the host SDK's age gate panel callback.
package com.bytedance.ttgame.sdk.module.account.api;

public interface IAgeGateCallback {
    void onResult(boolean isFinish);
}
