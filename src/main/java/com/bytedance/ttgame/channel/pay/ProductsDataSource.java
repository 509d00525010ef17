/*
 * Fetches the product list from the GSDK server through a Retrofit instance created with the data
 * source, and reports the outcome to the most recently stored callback. fetchProducts stores the
 * callback in a field that both async handlers read, and release clears it so a later result is
 * dropped. A body whose isSuccess holds goes to onSuccess, any other body goes to onFailed, and a
 * thrown error becomes a synthetic failed response.
 */
package com.bytedance.ttgame.channel.pay;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.e;
import com.bytedance.retrofit2.y;
import com.bytedance.ttgame.channel.pay.api.IProductsApi;
import com.bytedance.ttgame.channel.pay.entity.ProductsResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import timber.log.Timber;

public class ProductsDataSource {

    private static final String TAG = "{PayService}";

    private IRetrofit mRetrofit;
    private ICallback<ProductsResponse> mCallback;

    public ProductsDataSource() {
        mRetrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    public void fetchProducts(ICallback<ProductsResponse> callback) {
        // Each call overwrites the stored callback, so a request still in flight reports to the
        // newest callback.
        mCallback = callback;
        mRetrofit.create(IProductsApi.class).fetchProducts(true, "bsdkintl", "android")
                .enqueue(new e<ProductsResponse>() {

                    @Override
                    public void a(Call<ProductsResponse> call, y<ProductsResponse> response) {
                        // Reads the field once into a local so the null check and the later calls
                        // use the same callback.
                        ICallback<ProductsResponse> callback = mCallback;
                        if (callback == null) {
                            return;
                        }

                        if (response.e() && response.f() != null && response.f().isSuccess()) {
                            Timber.tag(TAG).d("fetch products succssful.");
                            callback.onSuccess(response.f());
                        } else if (response.f() != null) {

                            Timber.tag(TAG).d("fetch products failed, errorMessage: %s.",
                                    response.f().message);
                            callback.onFailed(response.f());
                        }
                    }

                    @Override
                    public void a(Call<ProductsResponse> call, Throwable t) {
                        ICallback<ProductsResponse> callback = mCallback;
                        if (callback == null) {
                            return;
                        }

                        Timber.tag(TAG).d("fetch products failed, errorMessage: %s.", t.getMessage());
                        ProductsResponse response = new ProductsResponse();
                        // A code of -1 marks a failure that produced no server response, with the
                        // throwable's message carried over.
                        response.code = -1;
                        response.message = t.getMessage();
                        callback.onFailed(response);
                    }
                });
    }

    /**
     * Call when the caller stops listening; results arriving afterwards return early without
     * reaching it.
     */
    public void release() {
        mCallback = null;
    }
}
