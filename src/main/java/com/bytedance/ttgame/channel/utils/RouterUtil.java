package com.bytedance.ttgame.channel.utils;

public class RouterUtil {
    /** The scheme of the app's route links. */
    public static final String ROUTE_SCHEME = "gsdk";

    public static boolean isRouteMatch(String scheme) {
        return ROUTE_SCHEME.equals(scheme);
    }
}
