// Stand-in for the host SDK's process check: the main process carries the package's name.
package com.bytedance.ttgame.sdk.module.utils;

import android.app.Application;
import android.content.Context;

public class ProcessUtils {
    public static boolean isInMainProcess(Context context) {
        String name = Application.getProcessName();
        return name == null || name.equals(context.getPackageName());
    }
}
