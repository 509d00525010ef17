// Stand-in for the host SDK's language setting (not rebuilt): keeps the language in SharedPreferences.
package com.bytedance.ttgame.sdk.module.b;

import android.content.Context;

public class b {
    public static void a(Context context, String lang) {
        context.getSharedPreferences("gsdk_prefs", Context.MODE_PRIVATE).edit().putString("language", lang).apply();
    }
}
