/*
 * Reports the store purchase as gsdk_google_pay_monitor, keyed by product id and order id. Begin
 * before the purchase, then report success, cancel or failure; of these, only failure adds the
 * error code and message.
 */
package com.bytedance.ttgame.channel.pay.monitor;

/**
 * Times the purchase in the store.
 */
public class GooglePayMonitor extends PayStepMonitor {

    public GooglePayMonitor(String productId, String orderId) {
        super("gsdk_google_pay_monitor", productId, "order_id", orderId);
    }

    public void beginMonitorGooglePay() {
        begin();
    }

    public void monitorGooglePaySuccess() {
        report(STATUS_SUCCESS, 0, null);
    }

    public void monitorGooglePayCancel() {
        report(STATUS_CANCEL, 0, null);
    }

    public void monitorGooglePayFail(int code, String msg) {
        report(STATUS_FAIL, code, msg);
    }
}
