// Stand-in for the host SDK's succession code result.
package com.bytedance.ttgame.rocketapi.account;

public class SuccessionCodeResult {
    public int code;
    public String message;
    public SuccessionCodeInfo data;
}
