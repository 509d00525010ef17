/*
 * Holds one Retrofit built for GSDK_SERVER_URL at construction and queries an activity's goods for
 * an open id. The latest callback sits in a field that each reply reads when it arrives. A second
 * query therefore takes over the first one's callback, and both replies go to the second.
 * release() makes later replies vanish. A reply goes to onSuccess or onFailed by e(), and a
 * transport error goes to onFailed.
 */
package com.bytedance.ttgame.channel.pay;

import android.content.Context;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.e;
import com.bytedance.retrofit2.y;
import com.bytedance.ttgame.channel.pay.api.IActivityGoodsApi;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import timber.log.Timber;

/**
 * Fetches the goods of an activity from the SDK server. The caller judges the answer; a transport
 * failure gives a RocketGoods with code -1.
 */
public class ActivityGoodsDataSource {

    private static final String TAG = "{PayService}";

    /**
     * Built once, so a later change to GSDK_SERVER_URL does not reach this instance.
     */
    private IRetrofit mRetrofit;
    /**
     * Shared by every request in flight and read when a reply arrives, not captured when the
     * request is sent.
     */
    private ICallback<RocketGoods> mCallback;

    public ActivityGoodsDataSource() {
        mRetrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    /**
     * A null sdkOpenId asks for the logged-in user's goods.
     */
    public void queryActivityGoods(Context context, QueryGoodsParams params, String sdkOpenId, ICallback<RocketGoods> callback) {
        mCallback = callback;
        mRetrofit.create(IActivityGoodsApi.class).queryActivityGoods(params.getActivityId(),
                        sdkOpenId != null ? sdkOpenId : GameSdkConfig.getUniqueId())
                .enqueue(new e<RocketGoods>() {

                    @Override
                    public void a(Call<RocketGoods> call, y<RocketGoods> response) {
                        // Read once into a local, so the null check and the call use the same
                        // value even if release() runs in between.
                        ICallback<RocketGoods> callback = mCallback;
                        if (callback == null) {
                            return;
                        }

                        // Chosen by e() alone; f() is passed on as it is to either method, with no
                        // null check.
                        if (response.e()) {
                            callback.onSuccess(response.f());
                        } else {
                            callback.onFailed(response.f());
                        }
                    }

                    @Override
                    public void a(Call<RocketGoods> call, Throwable t) {
                        ICallback<RocketGoods> callback = mCallback;
                        if (callback == null) {
                            return;
                        }

                        Timber.tag(TAG).d("query activity goods failed, errorMessage: %s.", t.getMessage());
                        // Code -1 and the throwable's message mark a transport failure, which a
                        // server reply can be told apart from.
                        RocketGoods goods = new RocketGoods();
                        goods.code = -1;
                        goods.message = t.getMessage();
                        callback.onFailed(goods);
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
