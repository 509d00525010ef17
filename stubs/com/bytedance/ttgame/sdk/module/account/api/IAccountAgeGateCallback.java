// Stand-in for the host SDK's age gate judgement callback.
package com.bytedance.ttgame.sdk.module.account.api;

public interface IAccountAgeGateCallback {
    void onSuccess(long uid, int age, int termLimit, boolean isAdult);

    void onFail(int code, String msg);
}
