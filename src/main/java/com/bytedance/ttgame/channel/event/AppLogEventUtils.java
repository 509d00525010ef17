/*
 * Builds the JSON parameters for four login events through the Params wrapper and passes them to
 * AppLogContext.onEvent. error adds error_code and error_msg on top of params. loginFail adds its
 * keys to the caller's extra object, which is changed in place and then sent.
 */
package com.bytedance.ttgame.channel.event;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Login events: each builds its parameters and hands the event to the host's event log.
 */
public class AppLogEventUtils {

    public static void loginChannelSuccess(long costTime) {
        send("gsdk_login_channel_success", params(null).put("cost_time", costTime));
    }

    public static void loginChannelFail(int code, String message, long costTime) {
        send("gsdk_login_channel_fail", error(null, code, message).put("cost_time", costTime));
    }

    /**
     * The extra object passed in is changed in place, and the same instance is sent.
     */
    public static void loginFail(String loginWay, int code, String message, JSONObject extra) {
        send("gsdk_login_fail", error(extra, code, message).put("login_way", loginWay));
    }

    public static void loginSuccess(String loginWay, long costTime) {
        send("gsdk_login_success", params(null).put("login_way", loginWay).put("cost_time", costTime));
    }

    private static Params error(JSONObject extra, int code, String message) {
        return params(extra).put("error_code", code).put("error_msg", message);
    }

    private static Params params(JSONObject extra) {
        // A null extra starts from an empty object.
        return new Params(extra == null ? new JSONObject() : extra);
    }

    private static void send(String event, Params params) {
        AppLogContext.getInstance().onEvent(event, params.json);
    }

    /** A JSONObject whose put does not throw, since every name here is a fixed non-null text. */
    static class Params {
        final JSONObject json;

        Params(JSONObject json) {
            this.json = json;
        }

        /**
         * Returns this so calls chain. A JSONException, such as a NaN double, is logged and that
         * key is left out. A null value removes the key, so a null message sends no error_msg.
         */
        Params put(String name, Object value) {
            try {
                json.put(name, value);
            } catch (JSONException e) {
                Timber.e(e);
            }
            return this;
        }
    }
}
