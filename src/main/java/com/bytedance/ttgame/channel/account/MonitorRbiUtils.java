package com.bytedance.ttgame.channel.account;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorRbiUtils {

    /** Reports a channel login that ended in a game login, with its duration in ms. */
    public static void channelLoginSuccessMonitor(long userId, String uniqueId, long costTime) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("user_id", userId);
        params.put("unique_id", uniqueId);
        params.put("duration", costTime);
        AppLogContext.getInstance().onEvent("gsdk_channel_login_success_monitor", params);
    }
}
