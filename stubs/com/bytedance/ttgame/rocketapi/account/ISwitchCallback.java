// Stand-in for the host SDK's switch-account callback: the logout step, then the new login.
package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Nullable;

public interface ISwitchCallback<T> extends IAccountCallback<T> {
    void onLogout(@Nullable T result);
}
