// Stand-in for the host SDK's product query callback.
package com.bytedance.ttgame.rocketapi.pay;

import java.util.List;

public interface IQueryProductsCallback {
    void onSuccess(List<RocketProductInfo> products);

    void onFailed(int code, String message);
}
