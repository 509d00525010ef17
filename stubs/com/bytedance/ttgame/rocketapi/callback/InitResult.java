// Stand-in for the host SDK's init result.
package com.bytedance.ttgame.rocketapi.callback;

public class InitResult {
    public int code;
    public String message;
    public String did;
}
