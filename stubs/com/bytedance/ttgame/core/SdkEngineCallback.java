// Stand-in for the host SDK's engine result.
package com.bytedance.ttgame.core;

public class SdkEngineCallback {
    public int code;
    public String message;
    public String did;
}
