// Stand-in for the host SDK's billing callback.
package com.bytedance.ttgame.module.pay.api;

public interface PayCallback<T> {
    void onSuccess(T result);

    void onFailed(int errorCode, String errorMsg);
}
