// Stand-in for the host SDK's language setting (not rebuilt): keeps the language in SharedPreferences.
package com.bytedance.ttgame.sdk.module.b;

import android.content.Context;

import com.bytedance.ttgame.framework.module.util.d;

public class b {
    public static void a(Context context, String lang) {
        context.getSharedPreferences(d.PREFS, Context.MODE_PRIVATE).edit().putString("language", lang).apply();
    }
}
