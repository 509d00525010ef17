// Stand-in for the host SDK's router (not rebuilt): remembers the last route opened.
package com.bytedance.router;

import android.content.Context;

public class j {
    public static String lastOpened;
    private final String url;

    private j(String url) {
        this.url = url;
    }

    public static j a(Context context, String url) {
        return new j(url);
    }

    public void a() {
        lastOpened = url;
    }
}
