/*
 * Binds the game SDK's generic channel interface to account, payment and related services,
 * forwarding most calls to a login delegate or a pay delegate. init builds both delegates, only in
 * the main process and only when a channel config exists, so every later account or pay call
 * checks for null and otherwise does nothing or returns -1 or false. A one-time a.a().b() call is
 * gated by the hasReqeustCloud and hasInitOnHome flags. Whichever of init success and
 * initOnHomeActivity completes second makes that call. A delayed product fetch is posted from
 * initOnHomeActivity and cancelled in onRelease.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bytedance.router.j;
import com.bytedance.ttgame.channel.account.LoginDelegate;
import com.bytedance.ttgame.channel.minors.MinorsLimitImpl;
import com.bytedance.ttgame.channel.pay.TTPayDelegate;
import com.bytedance.ttgame.channel.utils.InitResultUtils;
import com.bytedance.ttgame.channel.utils.RouterUtil;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.spi.c;
import com.bytedance.ttgame.framework.module.spi.e;
import com.bytedance.ttgame.framework.module.util.b;
import com.bytedance.ttgame.framework.module.util.d;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.module.loccom.impl.LocationCommon;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.PayConfig;
import com.bytedance.ttgame.module.secure.impl.SecureCommon;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.sdk.module.a.a;
import com.bytedance.ttgame.sdk.module.account.AccountConfig;
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountConfig;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.network.a.f;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;
import com.google.gson.Gson;

import g.toutiao.ro;
import g.toutiao.sg;
import g.toutiao.zq;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Channel that keeps the login and pay delegates and the init and home-screen state flags. It
 * hands each public call to the matching delegate, service or static helper.
 */
public class Channel extends BaseChannel<ToutiaoConfig> {
    /**
     * Stays null until init runs in the main process with a non-null channel config. Every account
     * method checks it for null before use.
     */
    private LoginDelegate loginDelegate;
    /**
     * Created at the same point as loginDelegate, right after the pay service is initialised. It
     * stays null in other processes and when the channel config is missing.
     */
    private TTPayDelegate mPayDelegate;

    /**
     * 是否已发起云端配置请求
     */
    private boolean hasReqeustCloud;

    /**
     * Init has two paths. A repeat call only reports the result again, while the first call runs
     * the base init and then builds the delegates. All success reports from the base class and
     * from the engine callback go through callbackWrapper, so they share the one-time a.a().b()
     * gate.
     */
    @Override
    public void init(final Context context, final InitCallback initCallback, final IService... services) {

        /**
         * 初始化成功后，若主页已初始化且尚未请求，则拉取云端配置
         */
        final InitCallback callbackWrapper = new InitCallback() {
            // Reports success to the caller first, then makes the gated call. It fires only if
            // initOnHomeActivity has already set hasInitOnHome. Otherwise initOnHomeActivity makes
            // the call itself later.
            @Override
            public void onSuccess(InitResult initResult) {
                initCallback.onSuccess(initResult);
                if (!hasReqeustCloud && hasInitOnHome) {
                    hasReqeustCloud = true;
                    a.a().b();
                }
            }

            // Clears both flags after reporting the failure. A later successful init then makes
            // the gated call only after initOnHomeActivity runs again.
            @Override
            public void onFailed(int i, String s) {
                initCallback.onFailed(i, s);
                hasReqeustCloud = false;
                hasInitOnHome = false;
            }
        };

        // Repeat init does not run super.init or rebuild the delegates. It only produces a fresh
        // result for this callback.
        if (sIsInitialized) {
            Timber.tag("gsdk_init").i("gsdk has already been initialized! retry get init result");
            // Outside the main process a repeat init returns without calling either callback.
            if (!ProcessUtils.isInMainProcess(context)) {
                return;
            }

            // A non-empty device ID means an earlier init got that far, so success is reported at
            // once with that ID. Otherwise the engine is asked again through engineCallback.
            if (!TextUtils.isEmpty(getDeviceID(context))) {
                callbackWrapper.onSuccess(InitResultUtils.getSucInitResult(getDeviceID(context)));
            } else {
                ICallback<SdkEngineCallback> engineCallback = new ICallback<SdkEngineCallback>() {
                    @Override
                    public void onFailed(@Nullable SdkEngineCallback sdkEngineCallback) {
                        // Failure is reported only when the engine passes a non-null result. A
                        // null result leaves the caller without any callback.
                        if (sdkEngineCallback != null && initCallback != null) {
                            callbackWrapper.onFailed(sdkEngineCallback.code, sdkEngineCallback.message);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable SdkEngineCallback sdkEngineCallback) {
                        if (sdkEngineCallback != null && callbackWrapper != null && initCallback != null) {
                            callbackWrapper.onSuccess(InitResultUtils.getSucInitResult(sdkEngineCallback.did));
                        }
                    }
                };
                // Results come back through engineCallback into callbackWrapper, so a success on
                // this path can still make the gated a.a().b() call.
                b.d.a(config.sdkConfig, engineCallback, true);
            }
            // Returns here so that the delegates and service setup below run only on the first
            // init.
            return;
        }
        // Passes the wrapper, not the raw callback, so base-class success and failure also update
        // the two flags.
        super.init(context, callbackWrapper, services);
        // Runs before the config check, so it happens even when no channel config is present.
        tryAddClientUUid(); //预先设置CID

        // Without a channel config both delegates stay null. From then on login and pay calls do
        // nothing, isLogin is false and bindUser returns -1.
        if (config == null || config.channelConfig == null) {
            return;
        }

        if (ProcessUtils.isInMainProcess(context)) {
            Gson gson = new Gson();
            // Converts the loosely typed channel config into ToutiaoConfig by writing it to JSON
            // and parsing it back. Fields with no match in ToutiaoConfig are dropped.
            ToutiaoConfig toutiaoConfig = gson.fromJson(gson.toJson(config.channelConfig), ToutiaoConfig.class);

            //三方参数分发
            accountInit(toutiaoConfig.getAccount());

            // The account service is initialised through accountInit before this delegate is
            // built. In the same way, the pay service gets its config before TTPayDelegate is
            // created.
            loginDelegate = new LoginDelegate();
            initPay(context, toutiaoConfig.getPay());
            mPayDelegate = new TTPayDelegate();

            // The provider reads the account service on every call, so it always reflects the user
            // logged in at that moment. a() gives the platform name for the user type, and b()
            // gives the user ID as a string. Both return "" when no user is logged in. The same
            // instance is handed to four consumers.
            com.bytedance.ttgame.sdk.module.account.a userInfoProvider = new com.bytedance.ttgame.sdk.module.account.a() {

                public String a() {
                    TTUserInfo userInfo = ModuleManager.INSTANCE.getService(ITTAccountService.class).getUserInfo();
                    return userInfo == null ? "" : zq.getPlatformNameByUserType(userInfo.getUserType());
                }

                public String b() {
                    TTUserInfo userInfo = ModuleManager.INSTANCE.getService(ITTAccountService.class).getUserInfo();
                    return userInfo == null ? "" : String.valueOf(userInfo.getUserId());
                }
            };
            SecureCommon.setUserInfoContext(userInfoProvider);
            WebViewService.Companion.setBsdkUserInfo(userInfoProvider);
            BridgeService.INSTANCE.setBsdkUserInfo(userInfoProvider);
            f.a(userInfoProvider);
        }

        //尝试在大门初始化成功之后，调用大门result接口回调输出
        if (initWraper != null) {
            // Marks the channel side as done. If the device-ID side already finished, success is
            // reported below. Otherwise it is reported on the other side's path.
            initWraper.isChannelInitSuccess = true;
            // This branch calls initCallback directly with an empty InitResult, bypassing the
            // wrapper. That is why the a.a().b() gate is repeated inline here.
            if (initWraper.isDidInitSuccess) {
                initCallback.onSuccess(new InitResult());
                if (!hasReqeustCloud && hasInitOnHome) {
                    hasReqeustCloud = true;
                    a.a().b();
                }
            }
        }
    }

    /**
     * Copies each AccountConfig field one by one into the TTAccountConfig builder. A null
     * accountConfig throws NullPointerException on the first getter.
     */
    private static void accountInit(AccountConfig accountConfig) {
        TTAccountConfig ttAccountConfig = new TTAccountConfig
                .Builder()
                .setGoogleAppId(accountConfig.getGoogleAppId())
                .setGoogleWebAppId(accountConfig.getGoogleWebAppId())
                .setLineChannelId(accountConfig.getLineChannelId())
                .setGooglePlatFormId(accountConfig.getGooglePlatFormId())
                .setFacebookPlatFormId(accountConfig.getFacebookPlatFormId())
                .setKakaoPlatFormId(accountConfig.getKakaoPlatFormId())
                .setVkPlatFormId(accountConfig.getVkPlatFormId())
                .setLinePlatFormId(accountConfig.getLinePlatFormId())
                .setFacebook_friend_permission(accountConfig.isFacebook_friend_permission())
                .setSort(accountConfig.getSort())
                .setTwitterPlatFormId(accountConfig.getTwitterPlatFormId())
                .setTwitterKey(accountConfig.getTwitterKey())
                .setTwitterSecret(accountConfig.getTwitterSecret())
                .build();
        Rocket.getInstance().getComponent(ITTAccountService.class).init(ttAccountConfig);
    }

    private static void initPay(Context context, PayConfig payConfig) {
        // Hands the pay section of the channel config to the pay service. This must happen before
        // TTPayDelegate is created in init.
        Rocket.getInstance().getComponent(IPayService.class).init(context, payConfig);
    }

    /**
     * Base-class login runs first. The delegate then gets a wrapper that forwards both outcomes
     * unchanged, adding one side effect on failure.
     */
    @Override
    public void login(final Activity activity, IAccountCallback<UserInfoResult> accountCallback) {
        super.login(activity, accountCallback);
        final IAccountCallback<UserInfoResult> callbackWrapper = new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                accountCallback.onSuccess(userInfoResult);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult userInfoResult) {
                // The caller is notified before the flag is written. A null result or code -3000
                // leaves the auto-login setting as it was. A null activity also skips the write,
                // since the application context is taken from it.
                accountCallback.onFailed(userInfoResult);

                // 登录失败（错误码非-3000）时关闭自动登录标记
                if (userInfoResult != null && userInfoResult.code != -3000 && activity != null) {
                    d.a("is_auto_login", false,activity.getApplicationContext()) ;
                }
            }
        };
        // Without a delegate, neither callback method is ever called.
        if (loginDelegate != null) {
            loginDelegate.login(activity, callbackWrapper);
        }
    }

    public int bindUser(Activity activity, final IAccountCallback<UserInfoResult> callback) {
        // The login check is skipped when activity is null. The method returns -1 when not logged
        // in or when there is no delegate. Otherwise it returns the delegate's value.
        if (!isLogin() && activity != null) {
            return -1;
        }

        if (loginDelegate != null) {
            return loginDelegate.bindUser(activity, callback);
        }
       return  -1;
    }

    /**
     * 登出当前账号后切换登录其他账号
     */
    @Override
    public void switchLogin(Activity activity, final ISwitchCallback<UserInfoResult> accountCallback) {
        // With a non-null activity, a logged-out user gets a toast, and the method returns without
        // calling accountCallback. A null activity skips this check entirely.
        if (!isLogin() && activity != null) {
            Toast.makeText(activity, activity.getString(R.string.gsdk_pay_not_login), Toast.LENGTH_SHORT).show();
            return;
        }
        super.switchLogin(activity, accountCallback);

        // Switching is done as logout then login. On a successful logout the caller gets onLogout,
        // then the delegate starts a new login with the same callback. A failed logout also
        // reports onLogout, but no new login follows.
        logout(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                if(null != accountCallback){
                    accountCallback.onLogout(userInfoResult);

                    if (loginDelegate != null) {
                        loginDelegate.switchLogin(activity,accountCallback);
                    }
                }
            }

            @Override
            public void onFailed(@Nullable UserInfoResult userInfoResult) {
                if(null != accountCallback){
                    accountCallback.onLogout(userInfoResult);
                }
            }
        });
    }

    @Override
    public void logout(Context context, IAccountCallback<UserInfoResult> accountCallback) {
        // Runs the base logout, then the delegate logout, then a Google sign-out. The sign-out
        // happens only when the core config exists and its channel op is exactly "bsdkintl".
        super.logout(context, accountCallback);
        if (loginDelegate != null) {
            loginDelegate.logout(context, accountCallback);
        }
        if (null != SdkCoreData.getInstance().getConfig() &&
                SdkCoreData.getInstance().getConfig().getChannelOp().equals("bsdkintl")) {
            // The looked-up service may be absent. In that case the sign-out step is skipped.
            ro gInstance = sg.getService(ro.class);
            if (gInstance != null) {
                gInstance.googleSignOut();
            }
        }
    }

    /**
     * Reports false until init has created the delegate, whatever the delegate's own state would
     * be.
     */
    public boolean isLogin() {
        return loginDelegate != null && loginDelegate.isLogin();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this Channel. That
     * thread must have a Looper, or construction fails.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted 2000 ms after initOnHomeActivity to fetch products, and removed again in onRelease. A
     * run that already happened is not undone.
     */
    Runnable queryProducts = new Runnable() {
        @Override
        public void run() {
            if (mPayDelegate != null) {
                mPayDelegate.fetchProducts();
            }
        }
    };

    /**
     * A null payInfo fails at once with a channel error, code -1 and message "empty request", if a
     * callback is given. A valid payInfo with no delegate produces no callback at all.
     */
    public void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> rocketPayCallback) {
        if (payInfo == null) {
            RocketPayResult payResult = RocketPayResult.newChannelErrorPayResult(-1, "empty request");
            if (null != rocketPayCallback) {
                rocketPayCallback.onFailed(payResult);
            }
            return;
        }
        if (mPayDelegate != null) {
            mPayDelegate.pay(activity, payInfo, rocketPayCallback);
        }
    }

    /**
     * Adds a callback on the pay delegate alongside the per-call callbacks. It is dropped without
     * notice if pay is not initialised.
     */
    public void registerExtraPayCallback(IPayCallback<RocketPayResult> rocketPayCallback) {
        if (mPayDelegate != null) {
            mPayDelegate.registerExtraPayCallback(rocketPayCallback);
        }
    }

    public void payOnSuccess(Activity instance, String msg, IPayCallback<RocketPayResult> rocketPayCallback) {
    }

    /**
     * This and the next two query methods forward straight to the pay delegate. Without it, their
     * callbacks are never called.
     */
    public void queryProducts(List<String> list, IQueryProductsCallback iQueryProductsCallback) {
        if (mPayDelegate != null) {
            mPayDelegate.queryProductDetails(list, iQueryProductsCallback);
        }
    }

    public void queryGoods(Context activity, QueryGoodsParams params, IPayCallback<RocketGoods> rocketPayCallback) {
        if (mPayDelegate != null) {
            mPayDelegate.queryGoodsWithActivity(activity, params, rocketPayCallback);
        }
    }

    public void receivePreregisterAwards(Context activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> rocketPayCallback) {
        if (mPayDelegate != null) {
            mPayDelegate.receivePreregisterAwards(activity, payInfo, rocketPayCallback);
        }
    }

    /**
     * Releases the pay delegate and cancels a product fetch that is still pending. Calling it
     * before initOnHomeActivity is harmless, since removing an unposted Runnable does nothing.
     */
    public void onRelease() {
        if (mPayDelegate != null) {
            mPayDelegate.release();
        }
        if (mHandler != null && queryProducts != null) {
            mHandler.removeCallbacks(queryProducts);
        }
    }

    public void changeLanguage(Context context, String lang) {
        com.bytedance.ttgame.sdk.module.b.b.a(context, lang);
    }

    /**
     * The service registry casts without a check, so the caller must ask for a class that is
     * registered under that same type.
     */
    public <T> T getComponent(Class<T> clazz) {
        return ModuleManager.INSTANCE.getService(clazz);
    }

    /**
     * 标记位，initOnHomeActivity是否已调用
     */
    private boolean hasInitOnHome;

    /**
     * The Context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public void initOnHomeActivity(Context instance) {
        //处理启动Intent中匹配的路由链接
        if (((Activity) instance).getIntent().getData() != null && RouterUtil.isRouteMatch(((Activity) instance).getIntent().getData().getScheme())) {
            j.a(instance, ((Activity) instance).getIntent().getData().toString()).a();
        }
        // The flag is set before the check below, so an init success arriving later can still make
        // the gated call through callbackWrapper.
        hasInitOnHome = true;

        LocationCommon.reportLocation(((Activity) instance).getApplication());

        /**
         * 如果大门初始化成功，同时当前业务初始没有开始请求，执行业务拉取
         */
        if (!hasReqeustCloud &&
                !TextUtils.isEmpty(AppLogContext.getInstance().getServerDeviceId())) {
            // This side treats a non-empty server device ID as init success. For example, if init
            // succeeded earlier, it skipped the call because hasInitOnHome was false, so the call
            // is made here. If the ID is still empty, the call waits for init success.
            hasReqeustCloud = true;
            a.a().b();
        }

        // Each call queues one more delayed fetch. onRelease removes every pending copy of this
        // Runnable.
        if (mHandler != null && queryProducts != null) {
            mHandler.postDelayed(queryProducts, 2000);
        }

        // The sub-module may not be registered, so null skips the call.
        e appRevcApi = ModuleManager.INSTANCE.getSubModuleByName(c.K);
        if (appRevcApi != null) {
            appRevcApi.c();
        }
    }

    @Override
    public void onNewIntent(Activity instance, Intent intent) {
        super.onNewIntent(instance,intent);
    }

    /**
     * This and the following overrides run the base-class step before the delegate. The delegate
     * step is skipped without a callback when the delegate is null.
     */
    @Override
    public void loginNoUI(Activity activity, int loginType, IAccountCallback<UserInfoResult> accountCallback) {
        super.loginNoUI(activity, loginType, accountCallback);
        if (loginDelegate != null) {
            loginDelegate.loginWithoutUI(activity, loginType, accountCallback);
        }
    }

    @Override
    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> accountCallback) {
        super.createVisitor(activity, accountCallback);
        if (loginDelegate != null) {
            loginDelegate.createVisitor(activity,accountCallback);
        }
    }

    /**
     * Without a delegate it returns without calling the callback. Both outcomes pass the
     * delegate's list through dataAdapter, so a null list arrives as null.
     */
    public void getHistoryAccount(final IAccountCallback<List<ExtraData>> userInfoResultICallback) {
        if (loginDelegate == null) {
            return;
        }

        loginDelegate.getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> userInfoData) {
                if(null != userInfoResultICallback){
                    userInfoResultICallback.onSuccess(dataAdapter(userInfoData));
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> userInfoData) {
                if(null != userInfoResultICallback){
                    userInfoResultICallback.onFailed(dataAdapter(userInfoData));
                }
            }
        });
    }

    /**
     * Forwards the delegate's Boolean unchanged in both outcomes. The callback is not called if
     * the delegate is null.
     */
    public void deleteHistoryAccount(long userId, final IAccountCallback<Boolean> booleanICallback) {
        if (loginDelegate == null) {
            return;
        }

        loginDelegate.deleteHistoryAccount(userId, new ICallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean aBoolean) {
                if(null != booleanICallback){
                    booleanICallback.onSuccess(aBoolean);
                }
            }

            @Override
            public void onFailed(@Nullable Boolean aBoolean) {
                if(null != booleanICallback){
                    booleanICallback.onFailed(aBoolean);
                }
            }
        });
    }

    /**
     * The delegate is called only when both the callback and the delegate exist. The wrapper
     * forwards only onSuccess and onFailed, so onLogout is never called on this path.
     */
    @Override
    public void switchAccountNoUI(long userId, final ISwitchCallback<UserInfoResult> accountCallback) {
        super.switchAccountNoUI(userId, accountCallback);
        if (null != accountCallback && loginDelegate != null) {
            loginDelegate.switchAccount(userId, new IAccountCallback<UserInfoResult>() {
                @Override
                public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                    accountCallback.onSuccess(userInfoResult);
                }

                @Override
                public void onFailed(@Nullable UserInfoResult userInfoResult) {
                    accountCallback.onFailed(userInfoResult);
                }
            });
        }
    }

    /**
     * False when the delegate is missing, so callers can check this before autoLoginNoUI.
     */
    public boolean isCanAutoLoginNoUI() {
        return loginDelegate != null && loginDelegate.isAutoLogin();
    }

    @Override
    public void autoLoginNoUI(IAccountCallback<UserInfoResult> accountCallback) {
        super.autoLoginNoUI(accountCallback);
        if (loginDelegate != null) {
            loginDelegate.autoLoginWithoutUI(accountCallback);
        }
    }

    @Override
    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> accountCallback) {
        super.autoLoginWithPoorNetwork(activity,accountCallback);
        if (loginDelegate != null) {
            loginDelegate.autoLoginWithPoorNetwork(activity,accountCallback);
        }
    }

    /**
     * Unlike bindUser, the login check here depends on the app context. When the context is null,
     * the check is skipped and the call still reaches the delegate.
     */
    public void authBindNoUI(Activity activity, int bindType, IAccountCallback<UserInfoResult> accountCallback) {
        if (!isLogin() && (SdkCoreData.getInstance().getAppContext() != null)) {
            Toast.makeText(SdkCoreData.getInstance().getAppContext(),
                    SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_pay_not_login), Toast.LENGTH_SHORT).show();
            return;
        }

        if (loginDelegate != null) {
            loginDelegate.authBind(activity, bindType, accountCallback);
        }
    }

    /**
     * Uses the same login check as authBindNoUI. A logged-out user with an app context gets a
     * toast, and the callback is not called.
     */
    public void unBindNoUI(Activity activity, int accountType, IAccountCallback<UserInfoResult> accountCallback) {
        if (!isLogin() && (SdkCoreData.getInstance().getAppContext() != null)) {
            Toast.makeText(SdkCoreData.getInstance().getAppContext(),
                    SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_pay_not_login), Toast.LENGTH_SHORT).show();
            return;
        }

        if (loginDelegate != null) {
            loginDelegate.unBind(activity, accountType, accountCallback);
        }
    }

    /**
     * Unlike the query and change methods below, this does not call any base-class step first.
     */
    public void createSuccessionCode(String currentSuccessionCode, IAccountCallback<SuccessionCodeResult> accountCallback) {
        if (loginDelegate != null) {
            loginDelegate.createSuccessionCode(currentSuccessionCode, accountCallback);
        }
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo codeInfo, IAccountCallback<UserInfoResult> accountCallback) {
        super.loginNoUIWithSuccessionCode(activity,codeInfo,accountCallback);
        if (loginDelegate != null) {
            loginDelegate.loginNoUIWithSuccessionCode(activity, codeInfo, accountCallback);
        }

    }

    @Override
    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> accountCallback) {
        super.querySuccessionCode(accountCallback);
        if (loginDelegate != null) {
            loginDelegate.querySuccessionCode(accountCallback);
        }
    }

    @Override
    public void changeSuccessionCode(Activity activity, String toSuccessionCode, IAccountCallback<SuccessionCodeResult> accountCallback) {
        super.changeSuccessionCode(activity,toSuccessionCode,accountCallback);
        if (loginDelegate != null) {
            loginDelegate.changeSuccessionCode(activity, toSuccessionCode, accountCallback);
        }
    }

    /**
     * Passes both bind types through unchanged. It makes no login check of its own.
     */
    public void forceRebindNoUI(Activity activity, int forceBindType, int bindType,IAccountCallback<UserInfoResult> accountCallback) {
        if (loginDelegate != null) {
            loginDelegate.forceRebindNoUI(activity, forceBindType, bindType , accountCallback);
        }
    }

    @Override
    public void lastAccountLogin(IAccountCallback<UserInfoResult> accountCallback) {
        super.lastAccountLogin(accountCallback);
        if (loginDelegate != null) {
            loginDelegate.lastAccountLogin(accountCallback);
        }
    }

    public void connectAccount(Activity activity, int accountType, IAccountCallback<UserInfoResult> accountCallback) {
        if (loginDelegate != null) {
            loginDelegate.connectAccount(activity, accountType, accountCallback);
        }
    }

    /**
     * Returns null for null input and an empty list for an empty one. Each entry copies ten
     * fields. I18n bind data is set only when connect_infos is non-empty. For example, with two
     * entries where only the first has connect info, the second keeps the default ExtraData value.
     */
    private List<ExtraData> dataAdapter(List<UserInfoData> list) {
        if (null == list) {
            return null;
        }
        List<ExtraData> infos = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            ExtraData userInfo = new ExtraData();
            UserInfoData userInfoData = list.get(i);
            userInfo.setAvatarUrl(userInfoData.avatarUrl);
            userInfo.setUserId(userInfoData.userId);
            userInfo.setBound(userInfoData.isBound);
            userInfo.setLoginTime(userInfoData.loginTime);
            userInfo.setTtUserId(userInfoData.ttUserId);
            userInfo.setNickname(userInfoData.nickname);
            userInfo.setHasPwd(userInfoData.hasPwd);
            userInfo.setToken(userInfoData.token);
            userInfo.setVerified(userInfoData.isVerified);
            userInfo.setUserType(userInfoData.userType);
            if (userInfoData.connect_infos != null && !userInfoData.connect_infos.isEmpty()) {
                userInfo.setI18nBindData(getI18nBindInfos(userInfoData.connect_infos));
            }
            infos.add(userInfo);
        }
        return infos;
    }

    /**
     * Both minors methods are static pass-throughs. They do not depend on init or the delegates.
     */
    public void setMinorLimit(String profile, String type, String mode, IMinorsCallback callback) {
        MinorsLimitImpl.setMinorLimit(profile, type, mode, callback);
    }

    public void getMinorLimit(String profile, String type, IMinorsCallback callback) {
        MinorsLimitImpl.getMinorLimit(profile, type, callback);
    }

    public void setupFacebookAutoEnabled(boolean enable) {
        if (loginDelegate != null) {
            loginDelegate.setupFacebookAutoEnabled(enable);
        }
    }

    public void verifyActivationCodeWithoutUI(String code, IAccountCallback<UserInfoResult> callback) {
        if (loginDelegate != null) {
            loginDelegate.verifyActivationCodeWithoutUI(code, callback);
        }
    }


    /**
     * Sets the value from f.c() only while f.b() is null. Repeat calls after the first leave it
     * unchanged.
     */
    private void tryAddClientUUid() {
        Timber.tag("Channel").d("tryAddClientUUid -> ");
        if (f.b() == null) {
            f.b(f.c());
        }
    }
    /**
     * Maps each connect record. puid becomes userId, and user_type, nickname and avatar_url copy
     * across. Null or empty input returns null, but dataAdapter only calls this with a non-empty
     * list.
     */
    private List<ExtraBindData> getI18nBindInfos(List<ConnectInfoData> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<ExtraBindData> infos = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            ExtraBindData userInfo = new ExtraBindData();
            userInfo.user_type = list.get(i).user_type;
            userInfo.userId = list.get(i).puid;
            userInfo.nickname = list.get(i).nickname;
            userInfo.avatar_url = list.get(i).avatar_url;
            infos.add(userInfo);
        }
        return infos;
    }

    /**
     * Rejects with code -1 and "please login" only when a delegate exists and reports logged out.
     * With no delegate, the request goes straight to the account service. The callback is used
     * without a null check, so it must be non-null.
     */
    public void hasOpenFriendChainPermission(int userId, final ICallback<ChainPermissionResult> callback) {
        final ChainPermissionResult chainPermissionResult = new ChainPermissionResult();
        if (null != loginDelegate && !loginDelegate.isLogin()){
            chainPermissionResult.code = -1;
            chainPermissionResult.message = "please login";
            callback.onFailed(chainPermissionResult);
            return;
        }

        ModuleManager.INSTANCE.getService(ITTAccountService.class).hasOpenFriendChainPermission(userId, new ICallback<ChainPermissionResponse>() {
            @Override
            public void onSuccess(@Nullable ChainPermissionResponse chainPermissionResponse) {

                // A null response still reports success, with the result's default code, message
                // and permission.
                if (null != chainPermissionResponse){
                    chainPermissionResult.code = chainPermissionResponse.code;
                    chainPermissionResult.message = chainPermissionResponse.message;
                    if (null != chainPermissionResponse.data) {
                        chainPermissionResult.hasPermission = chainPermissionResponse.data.hasPermission;
                    }
                }

                callback.onSuccess(chainPermissionResult);
            }

            @Override
            public void onFailed(@Nullable ChainPermissionResponse chainPermissionResponse) {
                // Defaults used when the failure carries no response. The permission flag is
                // copied only when response data is present.
                int resultCode = -1;
                String resultMsg = "fail";

                if (null != chainPermissionResponse){
                    resultCode = chainPermissionResponse.code;
                    resultMsg = chainPermissionResponse.message;
                    if (null != chainPermissionResponse.data) {
                        chainPermissionResult.hasPermission = chainPermissionResponse.data.hasPermission;
                    }
                }

                chainPermissionResult.code = resultCode;
                chainPermissionResult.message = resultMsg;
                callback.onFailed(chainPermissionResult);
            }
        });
    }

    /**
     * Returns false when the delegate is missing. Callers cannot tell this apart from a real false
     * status.
     */
    public boolean queryAgeGateStatus() {
        if (loginDelegate != null) {
            return loginDelegate.queryAgeGateStatus();
        }
        return false;
    }

    public void modifyAgeGateStatus(boolean enable) {
        if (loginDelegate != null) {
            loginDelegate.modifyAgeGateStatus(enable);
        }
    }

    public void judgeAgeGate(IAccountCallback<AgeGateResult> callback) {
        if (loginDelegate != null) {
            loginDelegate.judgeAgeGate(callback);
        }
    }

    /**
     * Forwards to the delegate. The callback is never called when init did not create the
     * delegate.
     */
    public void ageGate(Activity activity, IAgeGateCallback callback) {
        if (loginDelegate != null) {
            loginDelegate.ageGate(activity, callback);
        }
    }
}
