// Stand-in for the host SDK's billing service interface.
package com.bytedance.ttgame.module.pay.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IService;

import java.util.List;

public interface IPayService extends IService {
    void init(Context context, PayConfig config);

    void queryProductDetails(List<String> productIds, ICallback<ProductList> callback);

    void querySubscriptionDetails(List<String> productIds, ICallback<ProductList> callback);

    void pay(Context context, I18nPayInfo payInfo, ICallback<PayResult> callback);

    void setExtraPayCallback(ICallback<PayResult> callback);

    void queryPreregisterAwards(PayCallback<List<String>> callback);

    void receivePreregisterAwards(I18nPayInfo payInfo, ICallback<PayResult> callback);
}
