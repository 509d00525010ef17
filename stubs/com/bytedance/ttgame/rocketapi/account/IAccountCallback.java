// Stand-in for the host SDK's account callback.
package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Nullable;

public interface IAccountCallback<T> {
    void onSuccess(@Nullable T result);

    void onFailed(@Nullable T result);
}
