/*
 * Reports the order step as the gsdk_create_order_monitor event, keyed by product id and SDK open
 * id. Call beginMonitorCreateOrder before the request so the reported duration starts there, then
 * report success or failure.
 */
package com.bytedance.ttgame.channel.pay.monitor;

/**
 * Times the order request on the SDK server.
 */
public class CreateOrderMonitor extends PayStepMonitor {

    public CreateOrderMonitor(String productId, String sdkOpenId) {
        super("gsdk_create_order_monitor", productId, "sdk_open_id", sdkOpenId);
    }

    public void beginMonitorCreateOrder() {
        begin();
    }

    public void monitorCreateOrderSuccess() {
        report(STATUS_SUCCESS, 0, null);
    }

    public void monitorCreateOrderFail(int code, String msg) {
        report(STATUS_FAIL, code, msg);
    }
}
