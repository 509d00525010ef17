// Stand-in for the host SDK's constants. The SDK server's address is a setting: the system property
// gsdk.server.url, or what the host sets here before the first request.
package com.bytedance.ttgame.sdk.module.core.internal;

public class ChannelConstants {
    public static String GSDK_SERVER_URL = System.getProperty("gsdk.server.url", "http://localhost:18600/");
}
