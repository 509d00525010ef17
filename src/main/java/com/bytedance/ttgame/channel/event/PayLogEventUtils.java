/*
 * Each public method names one pay event and passes the pay request and an optional parameter
 * object to send. send always adds product_id, adds role_id and server_id only when they are
 * non-null, and adds amount unless the caller already set one, then logs the event. The caller's
 * params object is changed in place.
 */
package com.bytedance.ttgame.channel.event;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Pay events: each adds the pay request's product, amount, role and server to the event's own
 * parameters and hands the event to the host's event log.
 */
public class PayLogEventUtils {

    public static void payCall(RocketPayInfo payInfo) {
        send("gsdk_pay_call", payInfo, null);
    }

    public static void payStartCreateOrder(RocketPayInfo payInfo) {
        send("gsdk_pay_start_create_order", payInfo, null);
    }

    public static void payCreateOrder(RocketPayInfo payInfo, JSONObject params) {
        send("gsdk_pay_create_order", payInfo, params);
    }

    public static void payCreateOrderFail(RocketPayInfo payInfo, JSONObject params) {
        send("gsdk_pay_create_order_fail", payInfo, params);
    }

    public static void payStart(RocketPayInfo payInfo, JSONObject params) {
        send("gsdk_pay_start", payInfo, params);
    }

    public static void paySuccess(RocketPayInfo payInfo, JSONObject params) {
        send("gsdk_pay_success", payInfo, params);
    }

    public static void payFailed(RocketPayInfo payInfo, JSONObject params) {
        send("gsdk_pay_failed", payInfo, params);
    }

    private static void send(String event, RocketPayInfo payInfo, JSONObject params) {
        // Without params an empty object is used; otherwise the caller's object gets the extra
        // keys.
        JSONObject json = params == null ? new JSONObject() : params;
        try {
            json.put("product_id", payInfo.getProductId());
            // putOpt skips a null value, so a request without a role or server sends no such key.
            json.putOpt("role_id", payInfo.getRoleId());
            json.putOpt("server_id", payInfo.getServerId());
            // An amount the caller already put in params is kept rather than replaced by the
            // request's amount.
            if (!json.has("amount")) {
                json.put("amount", payInfo.getAmount());
            }
        } catch (JSONException e) {
            Timber.e(e);
        }
        AppLogContext.getInstance().onEvent(event, json);
    }
}
