/*
 * Runs in-app purchases and product queries for the game by bridging the Rocket pay API to the
 * store-facing IPayService. fetchProducts loads the catalog, splits it into one-time and
 * subscription products, and caches their store details in mProductInfoMap by product id. pay
 * creates a server order through OrderDataSource, and CreateOrderCallback turns the response into
 * an I18nPayInfo that payInternal hands to IPayService.pay; each outcome is converted to a
 * RocketPayResult for the stored callback. The mRequestingCreateOrder flag makes pay drop new
 * calls until order creation ends or release runs. Preregister awards reuse the same order and
 * logging steps through a CreateOrderCallback subclass that reports to its own callback, and
 * activity goods can be returned with local-currency data merged in.
 */
package com.bytedance.ttgame.channel.pay;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.channel.event.PayLogEventUtils;
import com.bytedance.ttgame.channel.pay.entity.OrderParams;
import com.bytedance.ttgame.channel.pay.entity.OrderResponse;
import com.bytedance.ttgame.channel.pay.entity.ProductsResponse;
import com.bytedance.ttgame.channel.pay.model.Product;
import com.bytedance.ttgame.channel.pay.monitor.CreateOrderMonitor;
import com.bytedance.ttgame.channel.pay.monitor.GooglePayMonitor;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.PayCallback;
import com.bytedance.ttgame.module.pay.api.PayResult;
import com.bytedance.ttgame.module.pay.api.ProductInfo;
import com.bytedance.ttgame.module.pay.api.ProductList;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.pay.RocketProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TTPayDelegate {
    public static final String TAG = "{PayService}";
    private Context mContext;
    /**
     * Set by pay and cleared by either CreateOrderCallback hook or by release; while it is true,
     * pay returns early and never calls the new callback. Volatile because store and network
     * callbacks may read it on other threads.
     */
    private volatile boolean mRequestingCreateOrder;
    /**
     * Read when a result arrives rather than captured per call, so a result goes to whichever
     * callback is stored at that moment, or nowhere once release has nulled it.
     */
    private IPayCallback<RocketPayResult> mPayResultCallback;
    /**
     * Holds the goods-query callback until one result is delivered; each delivery path nulls it so
     * the callback runs at most once per query.
     */
    private IPayCallback<RocketGoods> mQueryGoodsCallback;
    private OrderDataSource mOrderDataSource;
    private ProductsDataSource mProductsDataSource;
    private ActivityGoodsDataSource mActivityGoodsDataSource;
    /**
     * Store details keyed by product id, filled only by fetchProductsInternal and read by pay, the
     * preregister flow and the success log. Entries are added or overwritten, never removed;
     * release leaves this map as it is.
     */
    private Map<String, ProductInfo> mProductInfoMap = new HashMap<>();
    /**
     * Start time shared by payInternal and receivePreregisterawardsInternal, so a flow started
     * later resets the base that an earlier flow uses to compute its duration.
     */
    private long mStartTime;
    /**
     * Set on each receivePreregisterAwards call and read by PreregisterCreateOrderCallback and the
     * awards result handlers.
     */
    private IPayCallback<RocketPayResult> mPreregisterResultCallback;

    public TTPayDelegate() {
    }

    /**
     * The previous products source is released before a new one replaces it, so only the latest
     * fetch keeps a live source. A failed or empty fetch leaves the cache unchanged.
     */
    public void fetchProducts() {
        if (mProductsDataSource != null) {
            mProductsDataSource.release();
        }
        mProductsDataSource = new ProductsDataSource();
        mProductsDataSource.fetchProducts(new ICallback<ProductsResponse>() {
            @Override
            public void onSuccess(@Nullable ProductsResponse result) {
                // Null, missing or empty product lists stop here, so no store query is made and
                // the cache keeps its old entries.
                if (result != null && result.products != null && !result.products.isEmpty()) {
                    ArrayList<Product> normalProducts = new ArrayList<>();
                    ArrayList<Product> subscriptionProducts = new ArrayList<>();
                    for (Product product : result.products) {
                        // Subscriptions are separated because the store service takes them through
                        // querySubscriptionDetails, not queryProductDetails.
                        if (product.isSubscription()) {
                            subscriptionProducts.add(product);
                        } else {
                            normalProducts.add(product);
                        }
                    }
                    fetchProductsInternal(normalProducts, subscriptionProducts);
                }
            }

            @Override
            public void onFailed(@Nullable ProductsResponse result) {
            }
        });
    }

    /**
     * Null products are skipped while collecting ids. Both store queries start without waiting on
     * each other and write into the same map, so whichever answers later wins for a repeated id;
     * failures are ignored and leave the cache as it was.
     */
    private void fetchProductsInternal(List<Product> normalProducts, ArrayList<Product> subscriptionProducts) {
        ArrayList<String> normalProductIdList = new ArrayList<>(normalProducts.size());
        ArrayList<String> subscriptionProductIdList = new ArrayList<>(subscriptionProducts.size());
        for (Product product : normalProducts) {
            if (product != null) {
                normalProductIdList.add(product.getProductId());
            }
        }
        for (Product product : subscriptionProducts) {
            if (product != null) {
                subscriptionProductIdList.add(product.getProductId());
            }
        }
        IPayService payService = ModuleManager.INSTANCE.getService(IPayService.class);
        payService.queryProductDetails(normalProductIdList, new ICallback<ProductList>() {
            @Override
            public void onSuccess(@Nullable ProductList result) {
                if (result != null && result.getProductInfoList() != null && !result.getProductInfoList().isEmpty()) {
                    for (ProductInfo productInfo : result.getProductInfoList()) {
                        if (productInfo != null) {
                            mProductInfoMap.put(productInfo.getProductId(), productInfo);
                        }
                    }
                }
            }

            @Override
            public void onFailed(@Nullable ProductList result) {
            }
        });
        payService.querySubscriptionDetails(subscriptionProductIdList, new ICallback<ProductList>() {
            @Override
            public void onSuccess(@Nullable ProductList result) {
                if (result != null && result.getProductInfoList() != null && !result.getProductInfoList().isEmpty()) {
                    for (ProductInfo productInfo : result.getProductInfoList()) {
                        if (productInfo != null) {
                            mProductInfoMap.put(productInfo.getProductId(), productInfo);
                        }
                    }
                }
            }

            @Override
            public void onFailed(@Nullable ProductList result) {

            }
        });
    }

    /**
     * Starts one purchase: logs the call, creates a server order, and lets CreateOrderCallback
     * continue to the store payment or report a failure through the given callback.
     */
    public void pay(Activity context, final RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> callback) {
        // Logging happens before the guard, so ignored duplicate calls are still logged.
        logPayCall(rocketPayInfo);
        if (mRequestingCreateOrder) {
            Timber.tag(TAG).i("current is requesting create order, ignore current request..");
            return;
        }
        mRequestingCreateOrder = true;
        // The context is kept only until CreateOrderCallback passes it to payInternal and then
        // clears it.
        mContext = context;
        mPayResultCallback = callback;
        if (mOrderDataSource != null) {
            mOrderDataSource.release();
        }
        PayLogEventUtils.payStartCreateOrder(rocketPayInfo);
        mOrderDataSource = new OrderDataSource();
        OrderParams orderParams = new OrderParams("bsdkintl", rocketPayInfo);
        // The actual price comes from the cached store details, with integer division; for example
        // 1,990,000 micros becomes 199. With no cached entry the order is still created without
        // these fields, and fetchProducts refreshes the cache for later calls.
        final ProductInfo productInfo = mProductInfoMap.get(rocketPayInfo.getProductId());
        if (productInfo != null) {
            Timber.tag(TAG).i("ProductInfo is not null");
            orderParams.setActuallyPrice(productInfo.getPriceAmountMicros() / 10000L);
            orderParams.setActuallyCurrency(productInfo.getCurrency());
        } else {
            Timber.tag(TAG).e("ProductInfo is null");
            fetchProducts();
        }
        // The monitor starts before the request, and the callback closes it with a success or
        // failure record.
        CreateOrderMonitor createOrderMonitor = new CreateOrderMonitor(orderParams.getProductId(), orderParams.getSdkOpenId());
        createOrderMonitor.beginMonitorCreateOrder();
        mOrderDataSource.createOrder(context, orderParams, new CreateOrderCallback(createOrderMonitor, rocketPayInfo));
        // The security report is triggered right after order creation starts, without waiting for
        // its result.
        ISecureService secureService = Rocket.getInstance().getComponent(ISecureService.class);
        secureService.reportNow("pay");
    }

    /**
     * Sends the order's pay info to the store service and converts its answer into a
     * RocketPayResult for mPayResultCallback. A null pay info returns without calling any
     * callback.
     */
    private void payInternal(Context activity, final RocketPayInfo rocketPayInfo, final I18nPayInfo i18nPayInfo) {
        if (i18nPayInfo == null) {
            Timber.tag(TAG).d("payinfo is null, ignore to pay.");
            return;
        }
        logStartPay(rocketPayInfo, i18nPayInfo);
        // Uptime milliseconds ignore wall-clock changes; the elapsed time is written into
        // rocketPayInfo by both result handlers.
        mStartTime = SystemClock.uptimeMillis();
        IPayService payService = ModuleManager.INSTANCE.getService(IPayService.class);
        final GooglePayMonitor googlePayMonitor = new GooglePayMonitor(i18nPayInfo.getProductId(), i18nPayInfo.getOrderId());
        googlePayMonitor.beginMonitorGooglePay();

        // Looked up once before paying, so the success log uses the price that was cached when the
        // payment began.
        final ProductInfo productInfo = mProductInfoMap.get(i18nPayInfo.getProductId());
        payService.pay(activity, i18nPayInfo, new ICallback<PayResult>() {
            @Override
            public void onSuccess(@Nullable PayResult result) {
                // Duration is cast to int milliseconds; for example a start at 10,000 and a result
                // at 13,500 gives 3500.
                rocketPayInfo.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));
                googlePayMonitor.monitorGooglePaySuccess();
                RocketPayResult rocketPayResult = RocketPayResult.newSuccessPayResult();
                // A null result still counts as success, but no order or product id is set and no
                // success event is logged.
                if (result != null) {
                    rocketPayResult.setGameOrderId(result.getOrderId());
                    rocketPayResult.setGameProductId(result.getProductId());
                    logPaySuccess(i18nPayInfo, productInfo, rocketPayInfo);
                }
                if (mPayResultCallback != null) {
                    mPayResultCallback.onSuccess(rocketPayResult);
                }
            }

            @Override
            public void onFailed(PayResult result) {
                rocketPayInfo.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));
                // Store failures become channel errors that carry the store's own code and
                // message.
                RocketPayResult errorPayResult = RocketPayResult.newChannelErrorPayResult(result.getCode(), result.getMsg());
                errorPayResult.setGameOrderId(result.getOrderId());
                errorPayResult.setGameProductId(result.getProductId());
                logPayFail(result, i18nPayInfo, rocketPayInfo);
                int errorCode = result.getCode();
                // 206: the user cancelled the payment
                if (errorCode == 206) {
                    googlePayMonitor.monitorGooglePayCancel();
                } else {
                    googlePayMonitor.monitorGooglePayFail(errorCode, result.getMsg());
                }
                if (mPayResultCallback != null) {
                    mPayResultCallback.onFailed(errorPayResult);
                }
            }
        });
    }

    private void logPayCall(RocketPayInfo rocketPayInfo) {
        PayLogEventUtils.payCall(rocketPayInfo);
    }

    /**
     * Codes are written as strings; a JSONException is only logged, so the failure event is then
     * skipped.
     */
    private void logPayFail(PayResult result, I18nPayInfo i18nPayInfo, RocketPayInfo rocketPayInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", i18nPayInfo.getOrderId());
            jsonObject.put("amount", rocketPayInfo.getAmount());
            jsonObject.put("pay_type", "google_play");
            jsonObject.put("error_code", String.valueOf(result.getCode()));
            jsonObject.put("detail_code", String.valueOf(result.getDetailCode()));
            jsonObject.put("error_msg", result.getMsg());
            PayLogEventUtils.payFailed(rocketPayInfo, jsonObject);
        } catch (JSONException e) {
            Timber.tag(TAG).e(e.getLocalizedMessage());
        }
    }

    private void logStartPay(RocketPayInfo rocketPayInfo, I18nPayInfo i18nPayInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", rocketPayInfo.getAmount());
            jsonObject.put("order_id", i18nPayInfo.getOrderId());
            PayLogEventUtils.payStart(rocketPayInfo, jsonObject);
        } catch (JSONException e) {
            Timber.tag(TAG).e(e.getLocalizedMessage());
        }
    }

    /**
     * Without cached details the event records an amount of 0 and an empty currency; with them the
     * amount uses the same integer division as pay.
     */
    private void logPaySuccess(I18nPayInfo i18nPayInfo, ProductInfo productInfo, RocketPayInfo rocketPayInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", i18nPayInfo.getOrderId());
            jsonObject.put("amount", rocketPayInfo.getAmount());
            jsonObject.put("pay_type", "google_play");
            jsonObject.put("real_pay_amount", productInfo == null ? 0 : productInfo.getPriceAmountMicros() / 10000L);
            jsonObject.put("real_pay_currency", productInfo == null ? "" : productInfo.getCurrency());
            PayLogEventUtils.paySuccess(rocketPayInfo, jsonObject);
        } catch (JSONException e) {
            Timber.tag(TAG).e(e.getLocalizedMessage());
        }
    }

    /**
     * Turns the order response into pay info and chooses between the success and failure hooks,
     * which subclasses override to change where results go.
     */
    class CreateOrderCallback implements ICallback<OrderResponse> {

        private RocketPayInfo rocketPayInfo;

        private CreateOrderMonitor createOrderMonitor;

        public CreateOrderCallback(CreateOrderMonitor createOrderMonitor, RocketPayInfo rocketPayInfo) {
            this.createOrderMonitor = createOrderMonitor;
            this.rocketPayInfo = rocketPayInfo;
        }

        @Override
        public void onSuccess(@Nullable OrderResponse result) {
            // A null response is turned into a failure with code -1 so that every failure passes
            // through onFailed.
            if (result == null) {
                OrderResponse errorResult = new OrderResponse();
                errorResult.setCode(-1).setMessage("success, but OrderResponse is null");
                onFailed(errorResult);
                return;
            }

            // Server order data and the caller's pay info are combined into the pay info the store
            // service needs.
            I18nPayInfo i18nPayInfo = PayInfoMapper.transfrom(result.data, rocketPayInfo);

            // A null mapping and a local block both produce code -40001.
            if (i18nPayInfo == null || i18nPayInfo.isLocalSharkBlock()) {
                OrderResponse errorResult = new OrderResponse();
                errorResult.setCode(-40001).setMessage("shark local blocking");
                Timber.tag(TAG).e("shark local blocking");
                onFailed(errorResult);
            } else {
                createOrderMonitor.monitorCreateOrderSuccess();
                logCreateOrderSuccess(i18nPayInfo);
                // The amount is replaced with the order's price before the store step, so later
                // start, success and fail logs use the server's value.
                rocketPayInfo.setAmount(i18nPayInfo.getPrice());
                onCreateOrderSuccess(rocketPayInfo, i18nPayInfo);
            }
        }

        /**
         * mContext and mRequestingCreateOrder belong to the pay flow, so this hook and
         * onCreateOderFailed reset them; mContext is cleared only after payInternal has used it.
         */
        protected void onCreateOrderSuccess(RocketPayInfo rocketPayInfo, I18nPayInfo i18nPayInfo) {
            // payInternal runs first because it reads mContext; only after it returns are the
            // context and the guard flag cleared.
            payInternal(mContext, rocketPayInfo, i18nPayInfo);
            mContext = null;
            mRequestingCreateOrder = false;
        }

        private void logCreateOrderSuccess(I18nPayInfo i18nPayInfo) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order_id", i18nPayInfo.getOrderId());
                PayLogEventUtils.payCreateOrder(rocketPayInfo, jsonObject);
            } catch (JSONException e) {
                Timber.tag(TAG).e(e.getLocalizedMessage());
            }
        }

        /**
         * A null response becomes code -2 with the message "Unknown". The failure hook runs before
         * the failure event is logged.
         */
        @Override
        public void onFailed(@Nullable OrderResponse result) {
            int code = result == null ?
                    -2 : result.code;
            String msg = result == null ? "Unknown" : result.msg;
            RocketPayResult errorResult = RocketPayResult.newRocketErrorPayResult(code, msg);
            createOrderMonitor.monitorCreateOrderFail(code, msg);
            onCreateOderFailed(errorResult);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("error_code", String.valueOf(code));
                jsonObject.put("error_msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PayLogEventUtils.payCreateOrderFail(rocketPayInfo, jsonObject);
        }

        /**
         * Notifies the pay callback and then resets the shared pay state so that a new pay call is
         * accepted.
         */
        protected void onCreateOderFailed(RocketPayResult errorResult) {
            if (mPayResultCallback != null) {
                mPayResultCallback.onFailed(errorResult);
            }
            mContext = null;
            mRequestingCreateOrder = false;
        }
    }

    /**
     * Drops all stored callbacks and resets the pay state, so results that arrive later find null
     * callbacks and are not delivered; each data source is released and nulled, while the product
     * cache is kept.
     */
    public void release() {
        mContext = null;
        mRequestingCreateOrder = false;
        mPayResultCallback = null;
        mQueryGoodsCallback = null;
        mPreregisterResultCallback = null;
        if (mOrderDataSource != null) {
            mOrderDataSource.release();
            mOrderDataSource = null;
        }
        if (mProductsDataSource != null) {
            mProductsDataSource.release();
            mProductsDataSource = null;
        }
        if (mActivityGoodsDataSource != null) {
            mActivityGoodsDataSource.release();
            mActivityGoodsDataSource = null;
        }
    }

    /**
     * Passes product ids straight to the store service and maps the answer with transform. A null
     * result, on success or failure, means the callback is never called.
     */
    public void queryProductDetails(List<String> productIds, final IQueryProductsCallback callback) {
        Timber.tag(TAG).i("queryProductDetails, productIds: %s", productIds);
        IPayService payService = ModuleManager.INSTANCE.getService(IPayService.class);
        payService.queryProductDetails(productIds, new ICallback<ProductList>() {
            @Override
            public void onSuccess(@Nullable ProductList result) {
                if (callback == null) {
                    Timber.tag(TAG).i("queryProductDetails success, but callback is null");
                    return;
                }
                if (result != null && result.getProductInfoList() != null) {
                    Timber.tag(TAG).i("queryProductDetails success");
                    // A non-null list is mapped even when empty, so the caller then gets an empty
                    // list.
                    List<RocketProductInfo> productInfos = transform(result.getProductInfoList());
                    callback.onSuccess(productInfos);
                }
            }

            @Override
            public void onFailed(@Nullable ProductList result) {
                if (callback == null) {
                    Timber.tag(TAG).i("queryProductDetails failed, but callback is null");
                    return;
                }
                if (result != null) {
                    Timber.tag(TAG).i("queryProductDetails failed, errorCode: %d, errorMsg:%s",
                            result.getCode(), result.getMessage());
                    callback.onFailed(result.getCode(), result.getMessage());
                }
            }
        });
    }

    /**
     * Forwards store results that arrive outside the pay flow, converted the same way as in
     * payInternal. Nothing is registered if the service is missing, and null results are not
     * forwarded.
     */
    public void registerExtraPayCallback(final IPayCallback<RocketPayResult> payResultICallback) {
        IPayService payService = ModuleManager.INSTANCE.getService(IPayService.class);
        if (payService != null) {
            payService.setExtraPayCallback(new ICallback<PayResult>() {
                @Override
                public void onSuccess(@Nullable PayResult result) {
                    if (payResultICallback != null && result != null) {
                        RocketPayResult rocketPayResult = RocketPayResult.newSuccessPayResult();
                        rocketPayResult.setGameProductId(result.getProductId());
                        rocketPayResult.setGameOrderId(result.getOrderId());
                        payResultICallback.onSuccess(rocketPayResult);
                    }
                }

                @Override
                public void onFailed(@Nullable PayResult result) {
                    if (payResultICallback != null && result != null) {
                        RocketPayResult rocketPayResult = RocketPayResult.newChannelErrorPayResult(result.getCode(),
                                result.getMsg());
                        rocketPayResult.setGameProductId(result.getProductId());
                        rocketPayResult.setGameOrderId(result.getOrderId());
                        payResultICallback.onFailed(rocketPayResult);
                    }
                }

            });
        }
    }

    /**
     * Claims a preregister reward: only the first product id returned by the store is used, and it
     * is written into the caller's payInfo before the order is created. An empty or null list
     * fails with code 1001.
     */
    public void receivePreregisterAwards(Context context, final RocketPayInfo payInfo, final IPayCallback<RocketPayResult> callback) {
        mPreregisterResultCallback = callback;
        IPayService payService = ModuleManager.INSTANCE.getService(IPayService.class);
        payService.queryPreregisterAwards(new PayCallback<List<String>>() {
            @Override
            public void onSuccess(@Nullable List<String> products) {
                Timber.tag(TAG).v("query preregister awards, result:%s", products);
                if (products != null && !products.isEmpty()) {
                    String productId = products.get(0);
                    payInfo.setProductId(productId);

                    logPayCall(payInfo);

                    // This order source is local and not stored in a field, so release does not
                    // reach it; it also neither checks nor sets mRequestingCreateOrder.
                    OrderDataSource orderDataSource = new OrderDataSource();
                    OrderParams orderParams = new OrderParams("bsdkintl", payInfo);
                    final ProductInfo productInfo = mProductInfoMap.get(productId);
                    // Unlike pay, a missing cache entry does not trigger fetchProducts here.
                    if (productInfo != null) {
                        Timber.tag(TAG).i("ProductInfo is not null");
                        orderParams.setActuallyPrice(productInfo.getPriceAmountMicros() / 10000L);
                        orderParams.setActuallyCurrency(productInfo.getCurrency());
                    }
                    CreateOrderMonitor createOrderMonitor = new CreateOrderMonitor(orderParams.getProductId(), orderParams.getSdkOpenId());
                    createOrderMonitor.beginMonitorCreateOrder();
                    // The application context is passed, so the callback holds no reference to the
                    // caller's context.
                    orderDataSource.createOrder(context.getApplicationContext(), orderParams,
                            new PreregisterCreateOrderCallback(createOrderMonitor, payInfo));
                    ISecureService secureService = Rocket.getInstance().getComponent(ISecureService.class);
                    secureService.reportNow("pay");
                } else {
                    if (callback != null) {
                        callback.onFailed(RocketPayResult.newChannelErrorPayResult(1001,
                                "dones't have preregister awards."));
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (callback != null) {
                    RocketPayResult errorResult = RocketPayResult.newChannelErrorPayResult(errorCode, errorMsg);
                    callback.onFailed(errorResult);
                }
            }
        });
    }

    /**
     * Only where results are delivered changes. The base class still checks the order response and
     * records monitors and logs; mContext and mRequestingCreateOrder are left to a pending pay.
     */
    class PreregisterCreateOrderCallback extends CreateOrderCallback {

        /**
         * Passes the monitor and pay info through so the base class handles response checks,
         * logging and monitoring as in pay.
         */
        public PreregisterCreateOrderCallback(CreateOrderMonitor createOrderMonitor, RocketPayInfo payInfo) {
            super(createOrderMonitor, payInfo);
        }

        @Override
        protected void onCreateOrderSuccess(RocketPayInfo rocketPayInfo, I18nPayInfo i18nPayInfo) {
            // The base success path only reached here after a non-null, unblocked pay info, with
            // the order logged and the amount updated.
            receivePreregisterawardsInternal(rocketPayInfo, i18nPayInfo);
        }

        @Override
        protected void onCreateOderFailed(RocketPayResult errorResult) {
            if (mPreregisterResultCallback != null) {
                mPreregisterResultCallback.onFailed(errorResult);
            }
        }
    }

    /**
     * Mirrors payInternal but claims the reward through the store service and reports to
     * mPreregisterResultCallback. Every failure is recorded through monitorGooglePayFail, with no
     * separate cancel case.
     */
    private void receivePreregisterawardsInternal(final RocketPayInfo rocketPayInfo, final I18nPayInfo i18nPayInfo) {
        if (i18nPayInfo == null) {
            Timber.tag(TAG).d("i18nPayInfo is null, ignore to pay.");
            return;
        }
        logStartPay(rocketPayInfo, i18nPayInfo);
        mStartTime = SystemClock.uptimeMillis();
        IPayService payService = ModuleManager.INSTANCE.getService(IPayService.class);
        final GooglePayMonitor googlePayMonitor = new GooglePayMonitor(i18nPayInfo.getProductId(), i18nPayInfo.getOrderId());
        googlePayMonitor.beginMonitorGooglePay();

        final ProductInfo productInfo = mProductInfoMap.get(i18nPayInfo.getProductId());
        payService.receivePreregisterAwards(i18nPayInfo, new ICallback<PayResult>() {
            @Override
            public void onSuccess(PayResult result) {
                rocketPayInfo.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));
                googlePayMonitor.monitorGooglePaySuccess();
                RocketPayResult rocketPayResult = RocketPayResult.newSuccessPayResult();
                rocketPayResult.setGameOrderId(result.getOrderId());
                rocketPayResult.setGameProductId(result.getProductId());
                logPaySuccess(i18nPayInfo, productInfo, rocketPayInfo);
                if (mPreregisterResultCallback != null) {
                    mPreregisterResultCallback.onSuccess(rocketPayResult);
                }
            }

            @Override
            public void onFailed(PayResult result) {
                rocketPayInfo.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));
                RocketPayResult errorPayResult = RocketPayResult.newChannelErrorPayResult(result.getCode(), result.getMsg());
                errorPayResult.setGameOrderId(result.getOrderId());
                errorPayResult.setGameProductId(result.getProductId());
                logPayFail(result, i18nPayInfo, rocketPayInfo);
                googlePayMonitor.monitorGooglePayFail(result.getCode(), result.getMsg());
                if (mPreregisterResultCallback != null) {
                    mPreregisterResultCallback.onFailed(errorPayResult);
                }
            }
        });
    }

    /**
     * Queries activity goods and delivers one result to the callback. A null context returns
     * without calling it; otherwise the callback is stored and replaces any one still pending.
     */
    public void queryGoodsWithActivity(Context context, final QueryGoodsParams queryGoodsParams, IPayCallback<RocketGoods> callback) {
        if (context == null) {
            Timber.tag(TAG).w("context = null, ignore queryGoodsWithActivity.");
            return;
        }

        mQueryGoodsCallback = callback;
        // The earlier goods source is released before a new query starts.
        if (mActivityGoodsDataSource != null) {
            mActivityGoodsDataSource.release();
        }
        mActivityGoodsDataSource = new ActivityGoodsDataSource();
        mActivityGoodsDataSource.queryActivityGoods(context, queryGoodsParams, null,
                new ICallback<RocketGoods>() {
            @Override
            public void onSuccess(@Nullable RocketGoods result) {
                // A null result, an unsuccessful result or missing goods all go to onFailed, which
                // may then receive null.
                if (result == null || !result.isSuccess() || result.getRocketGoods() == null) {
                    if (mQueryGoodsCallback != null) {
                        mQueryGoodsCallback.onFailed(result);
                        mQueryGoodsCallback = null;
                    }
                } else {
                    // With currency adaptation the callback is answered only after mergeGoods
                    // completes, not here.
                    if (queryGoodsParams.isDoCurrencyAdapt()) {
                        getGoodsInfoWithLocalCurrency(result);
                    } else {
                        if (mQueryGoodsCallback != null) {
                            mQueryGoodsCallback.onSuccess(result);
                            mQueryGoodsCallback = null;
                        }
                    }
                }
            }

            @Override
            public void onFailed(@Nullable RocketGoods result) {
                if (mQueryGoodsCallback != null) {
                    mQueryGoodsCallback.onFailed(result);
                    mQueryGoodsCallback = null;
                }
            }
        });
    }

    /**
     * mergeGoods calls the function when it finishes; the callback is checked again because
     * release may have cleared it in the meantime.
     */
    private void getGoodsInfoWithLocalCurrency(RocketGoods rocketGoods) {
        MergeGoodsKt.mergeGoods(rocketGoods, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (mQueryGoodsCallback == null) {
                    return null;
                }

                mQueryGoodsCallback.onSuccess(rocketGoods);
                mQueryGoodsCallback = null;
                return null;
            }
        });
    }

    /**
     * Converts store details to Rocket product infos in order, skipping null entries; null or
     * empty input returns a new empty list.
     */
    private List<RocketProductInfo> transform(List<ProductInfo> productInfos) {
        if (productInfos == null || productInfos.isEmpty()) {
            return new ArrayList<>();
        }

        List<RocketProductInfo> rocketProductInfos = new ArrayList<>(productInfos.size());
        for (ProductInfo productInfo : productInfos) {
            if (productInfo == null) {
                continue;
            }
            // Each entry keeps id, display price, currency and micros; for example three inputs
            // with one null give two results.
            rocketProductInfos.add(new RocketProductInfo(productInfo.getProductId(), productInfo.getPrice(), productInfo.getCurrency(), productInfo.getPriceAmountMicros()));
        }
        return rocketProductInfos;
    }
}
