// Stand-in for the host SDK's billing service (not rebuilt). Its product catalogue is filled by its
// caller; purchases and award claims answer unpaid (code UNPAID) unless a test's own call sets
// `paid`. Preregister awards are a list that stays empty until filled.
package com.bytedance.ttgame.module.pay.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayServiceStandIn implements IPayService {
    public static final int UNPAID = -100;
    public final Map<String, ProductInfo> products = new LinkedHashMap<>();
    public final Map<String, ProductInfo> subscriptions = new LinkedHashMap<>();
    public final List<String> preregisterAwards = new ArrayList<>();
    public final List<I18nPayInfo> purchases = new ArrayList<>();
    /** The product ids that were asked for, in order. */
    public final List<String> queried = new ArrayList<>();
    public boolean paid;
    private ICallback<PayResult> extraPayCallback;

    @Override
    public void init(Context context, PayConfig config) {
    }

    @Override
    public void queryProductDetails(List<String> productIds, ICallback<ProductList> callback) {
        callback.onSuccess(find(products, productIds));
    }

    @Override
    public void querySubscriptionDetails(List<String> productIds, ICallback<ProductList> callback) {
        callback.onSuccess(find(subscriptions, productIds));
    }

    private ProductList find(Map<String, ProductInfo> catalogue, List<String> productIds) {
        queried.addAll(productIds);
        List<ProductInfo> found = new ArrayList<>();
        for (String id : productIds) {
            if (catalogue.containsKey(id)) {
                found.add(catalogue.get(id));
            }
        }
        return new ProductList(0, "success", found);
    }

    @Override
    public void pay(Context context, I18nPayInfo payInfo, ICallback<PayResult> callback) {
        purchases.add(payInfo);
        answer(payInfo.getOrderId(), payInfo.getProductId(), callback);
    }

    @Override
    public void setExtraPayCallback(ICallback<PayResult> callback) {
        extraPayCallback = callback;
    }

    /** A purchase that the store finished outside pay(), reported through the extra callback. */
    public void finishPendingPurchase(String orderId, String productId) {
        if (extraPayCallback != null) {
            answer(orderId, productId, extraPayCallback);
        }
    }

    @Override
    public void queryPreregisterAwards(PayCallback<List<String>> callback) {
        callback.onSuccess(new ArrayList<>(preregisterAwards));
    }

    @Override
    public void receivePreregisterAwards(I18nPayInfo payInfo, ICallback<PayResult> callback) {
        answer(payInfo.getOrderId(), payInfo.getProductId(), callback);
        if (paid) {
            preregisterAwards.remove(payInfo.getProductId());
        }
    }

    private void answer(String orderId, String productId, ICallback<PayResult> callback) {
        if (paid) {
            callback.onSuccess(new PayResult(0, "success", orderId, productId));
        } else {
            callback.onFailed(new PayResult(UNPAID, "unpaid", orderId, productId));
        }
    }
}
