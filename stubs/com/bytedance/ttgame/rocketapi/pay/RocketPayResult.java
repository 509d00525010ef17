// Stand-in for the host SDK's pay result as the game sees it.
package com.bytedance.ttgame.rocketapi.pay;

public class RocketPayResult {
    public int code;
    public String message;
    public String gameOrderId;
    public String gameProductId;

    private RocketPayResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static RocketPayResult newSuccessPayResult() {
        return new RocketPayResult(0, "success");
    }

    public static RocketPayResult newChannelErrorPayResult(int code, String message) {
        return new RocketPayResult(code, message);
    }

    public static RocketPayResult newRocketErrorPayResult(int code, String message) {
        return new RocketPayResult(code, message);
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setGameProductId(String gameProductId) {
        this.gameProductId = gameProductId;
    }
}
