// Stand-in for the host SDK's result callback.
package com.bytedance.ttgame.framework.module.callback;

import androidx.annotation.Nullable;

public interface ICallback<T> {
    void onSuccess(@Nullable T result);

    void onFailed(@Nullable T result);
}
