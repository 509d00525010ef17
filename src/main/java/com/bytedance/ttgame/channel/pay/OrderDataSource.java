/*
 * Builds a Retrofit for GSDK_SERVER_URL at construction and posts an order's channel op, product,
 * open id, amounts, currency, role and server. Success needs e() true, a non-null f() and code 0.
 * Any other reply goes to onFailed with f() as it is, and a transport error goes to onFailed with
 * a new OrderResponse of code -1. As in ActivityGoodsDataSource, only the latest callback is kept,
 * and it is read when each reply arrives.
 */
package com.bytedance.ttgame.channel.pay;

import android.content.Context;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.e;
import com.bytedance.retrofit2.y;
import com.bytedance.ttgame.channel.pay.api.IOrderApi;
import com.bytedance.ttgame.channel.pay.entity.OrderParams;
import com.bytedance.ttgame.channel.pay.entity.OrderResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import timber.log.Timber;

/**
 * Creates an order on the SDK server. Every request ends in one call of the callback, unless
 * release() dropped it: a reply without a body fails with null.
 */
public class OrderDataSource {

    private static final String TAG = "{PayService}";

    /**
     * Built once in the constructor, so a later GSDK_SERVER_URL change is not seen by this
     * instance.
     */
    private IRetrofit mRetrofit;
    /**
     * Replaced on each createOrder, so a reply to an earlier order reaches the newest callback.
     */
    private ICallback<OrderResponse> mCallback;

    public OrderDataSource() {
        mRetrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    public void createOrder(Context context, OrderParams params, ICallback<OrderResponse> callback) {
        mCallback = callback;
        // The arguments are positional, so their order must follow createOrder's parameter list.
        mRetrofit.create(IOrderApi.class).createOrder(params.getChannelOp(), params.getProductId(),
                        params.getSdkOpenId(), params.getAmount(), params.getActuallyPrice(),
                        params.getActuallyCurrency(), params.getRoleId(), params.getServerId())
                .enqueue(new e<OrderResponse>() {

                    @Override
                    public void a(Call<OrderResponse> call, y<OrderResponse> response) {
                        // Read once into a local, so the null check and the call see the same
                        // callback even if release() runs in between.
                        ICallback<OrderResponse> callback = mCallback;
                        if (callback == null) {
                            return;
                        }

                        // All three must hold. For example, e() true with code 5 fails with that
                        // same response, and code 0 with e() false also fails.
                        if (response.e() && response.f() != null && response.f().code == 0) {
                            Timber.tag(TAG).d("create order successful.");
                            callback.onSuccess(response.f());
                        } else {
                            // Logs msg, or null when there is no body.
                            Timber.tag(TAG).d("create order failed, errorMessage: %s.",
                                    response.f() == null ? null : response.f().msg);
                            callback.onFailed(response.f());
                        }
                    }

                    @Override
                    public void a(Call<OrderResponse> call, Throwable t) {
                        ICallback<OrderResponse> callback = mCallback;
                        if (callback == null) {
                            return;
                        }

                        Timber.tag(TAG).d("create order failed, errorMessage: %s.", t.getMessage());
                        // Code -1 marks a transport failure, with the throwable's message.
                        callback.onFailed(new OrderResponse().setCode(-1).setMessage(t.getMessage()));
                    }
                });
    }

    /**
     * Later results are dropped, but the request in flight is not cancelled.
     */
    public void release() {
        mCallback = null;
    }
}
