// Stand-in for the host SDK's age gate result.
package com.bytedance.ttgame.rocketapi.account;

public class AgeGateResult {
    public final int code;
    public final String message;
    public final long uid;
    public final int age;
    public final int termLimit;
    public final boolean isAdult;

    public AgeGateResult(int code, String message, long uid, int age, int termLimit, boolean isAdult) {
        this.code = code;
        this.message = message;
        this.uid = uid;
        this.age = age;
        this.termLimit = termLimit;
        this.isAdult = isAdult;
    }
}
