// Stand-in for the host SDK's location module (not rebuilt): counts the reports.
package com.bytedance.ttgame.module.loccom.impl;

import android.app.Application;

public class LocationCommon {
    public static int reports;

    public static void reportLocation(Application application) {
        reports++;
    }
}
