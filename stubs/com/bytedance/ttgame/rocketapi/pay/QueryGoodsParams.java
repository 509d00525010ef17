// Stand-in for the host SDK's activity goods query.
package com.bytedance.ttgame.rocketapi.pay;

public class QueryGoodsParams {
    private final String activityId;
    private final boolean doCurrencyAdapt;

    public QueryGoodsParams(String activityId, boolean doCurrencyAdapt) {
        this.activityId = activityId;
        this.doCurrencyAdapt = doCurrencyAdapt;
    }

    public String getActivityId() {
        return activityId;
    }

    public boolean isDoCurrencyAdapt() {
        return doCurrencyAdapt;
    }
}
