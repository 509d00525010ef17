// Replacement for the host SDK's preference helper: a boolean in SharedPreferences.
package com.bytedance.ttgame.framework.module.util;

import android.content.Context;

public class d {
    public static final String PREFS = "gsdk_prefs";

    public static void a(String key, boolean value, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
