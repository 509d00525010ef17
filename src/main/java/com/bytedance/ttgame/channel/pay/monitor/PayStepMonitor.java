/*
 * The constructor fixes the event name and the product and id parameters, and begin stamps the
 * start time. Each report copies those parameters, adds the status and the elapsed uptime, and
 * hands the event to AppLogContext. Subclasses choose the event name, the id key and which of the
 * three statuses they send.
 */
package com.bytedance.ttgame.channel.pay.monitor;

import android.os.SystemClock;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Times one step of the pay flow from begin() and reports its end to the host's event log.
 */
abstract class PayStepMonitor {
    static final int STATUS_SUCCESS = 0;
    static final int STATUS_FAIL = 1;
    static final int STATUS_CANCEL = 2;

    private final String event;
    private final JSONObject params = new JSONObject();
    /**
     * Zero until begin runs, so a report without begin sends the whole uptime since boot as its
     * duration.
     */
    private long mStartTime;

    PayStepMonitor(String event, String productId, String idName, String id) {
        this.event = event;
        try {
            params.put("product_id", productId);
            params.put(idName, id);
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    void begin() {
        mStartTime = SystemClock.uptimeMillis();
    }

    void report(int status, int errorCode, String errorMsg) {
        try {
            // A copy made from the JSON text, so status and duration go into a fresh object and
            // params stays the same for later reports.
            JSONObject json = new JSONObject(params.toString());
            json.put("status", status);
            json.put("duration", SystemClock.uptimeMillis() - mStartTime);
            if (status == STATUS_FAIL) {
                json.put("error_code", errorCode);
                json.put("error_msg", errorMsg);
            }
            AppLogContext.getInstance().onEvent(event, json);
        } catch (JSONException e) {
            Timber.e(e);
        }
    }
}
