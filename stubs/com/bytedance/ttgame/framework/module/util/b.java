// Stand-in for the host SDK's device registration (not rebuilt): it answers on the main looper with
// a device id made from the app id of the SDK config, or fails when the config has no app id.
package com.bytedance.ttgame.framework.module.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.sdk.module.core.internal.SdkConfig;

import java.util.UUID;

public class b {
    public static class d {
        public static void a(SdkConfig config, ICallback<SdkEngineCallback> callback, boolean retry) {
            new Handler(Looper.getMainLooper()).post(() -> {
                SdkEngineCallback result = new SdkEngineCallback();
                if (config == null || TextUtils.isEmpty(config.appId)) {
                    result.code = -1;
                    result.message = "device register failed: no app id";
                    callback.onFailed(result);
                    return;
                }
                String did = AppLogContext.getInstance().getServerDeviceId();
                if (TextUtils.isEmpty(did)) {
                    did = String.valueOf(Math.abs(UUID.nameUUIDFromBytes((config.appId + UUID.randomUUID()).getBytes()).getMostSignificantBits()));
                    AppLogContext.getInstance().setServerDeviceId(did);
                }
                result.code = 0;
                result.message = "success";
                result.did = did;
                callback.onSuccess(result);
            });
        }
    }
}
