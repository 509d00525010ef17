// Stand-in for the host SDK's init callback.
package com.bytedance.ttgame.rocketapi.callback;

public interface InitCallback {
    void onSuccess(InitResult initResult);

    void onFailed(int code, String message);
}
