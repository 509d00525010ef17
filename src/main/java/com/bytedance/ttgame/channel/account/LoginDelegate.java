/*
 * Connects the account service's login, bind and switch flows to the callers' result callbacks.
 * Each login-type method records mStartTime and asks ITTAccountService to authenticate. A
 * successful result goes to loginVerify, which builds a user-field map and VerifyLoginParams and
 * hands them to AccountLoader.verifyLogin; a failure is turned into a UserInfoResult by
 * getErrorResult. When verification asks for an activation code and no Activity is available, the
 * request is saved in fields so verifyActivationCodeWithoutUI can finish it later.
 * autoLoginWithPoorNetwork adds a fallback that uses user data stored in the database after a
 * network error. The succession-code and age-gate methods convert the service's result types into
 * the API's result types.
 */
package com.bytedance.ttgame.channel.account;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.channel.account.pojo.VerifyLoginParams;
import com.bytedance.ttgame.channel.event.AppLogEventUtils;
import com.bytedance.ttgame.channel.utils.PeerNetworkUserInfoManager;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.d;
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.IAccountAgeGateCallback;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.SdkUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTBindInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.dao.LoginEvent;
import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.a.b;
import com.google.gson.Gson;

import g.toutiao.vo;
import g.toutiao.zj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no service references of its own: every method looks up ITTAccountService through
 * ModuleManager at call time. The only instance state is the timing, activation-code and
 * weak-network fields below.
 */
public class LoginDelegate {
    /**
     * Uptime in milliseconds when the most recent login-type call began; success and failure
     * callbacks subtract it to log the channel step's duration. For example, a start at 10000 and
     * a callback at 10350 logs 350. A later call overwrites it.
     */
    private long mStartTime;

    // Kept for verifyActivationCodeWithoutUI when no activity was available to show the activation code panel
    private Map<String, Object> paramMap = null;

    /**
     * VerifyLoginParams of the last verification whose activation-code panel could not be opened.
     * It stays null until that happens, and verifyActivationCodeWithoutUI then starts from empty
     * params.
     */
    private VerifyLoginParams params = null;

    /**
     * User-field map from that same saved verification, passed to the AccountLoader that
     * verifyActivationCodeWithoutUI builds. Inside loginVerify a local of the same name hides this
     * field.
     */
    private HashMap<String, Object> extraData = null;

    /**
     * The context must be an Activity, because a successful panel result is cast to Activity
     * before it reaches loginVerify.
     */
    public void login(Context context, IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.openLoginPanel(context, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                // Only the channel step is timed here; verification by AccountLoader follows
                // afterwards.
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                // needActivationCode is true, so a panel login may be asked for an activation
                // code, and loginVerify can show that panel on this activity.
                loginVerify((Activity) context, ttUserInfoResult, callback, true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                // Channel-failure timing is logged only when the service returns a result. The
                // callback is told of the failure either way, with code -1 and message fail when
                // the result is null.
                if (ttUserInfoResult != null) {
                    long  costTime = SystemClock.uptimeMillis() - mStartTime;
                    AppLogEventUtils.loginChannelFail(ttUserInfoResult.code, ttUserInfoResult.message, costTime);
                }
                callback.onFailed(getErrorResult(ttUserInfoResult));
            }
        });
        // The secure report runs as soon as openLoginPanel returns, whatever the login's outcome
        // turns out to be.
        ISecureService securityService = Rocket.getInstance().getComponent(ISecureService.class);
        securityService.reportNow("login");
    }

    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
        AccountLoader accountLoader = new AccountLoader();
        HashMap<String, Object> map = new HashMap<>();
        // The channel id comes from the config's getChannelOp, or from the fixed default string
        // when the config is null. loginVerify uses the same rule.
        map.put("channel_id", SdkCoreData.getInstance().getConfig() != null ? SdkCoreData.getInstance().getConfig().getChannelOp() : "bsdkintl");
        accountLoader.logout(context, map, callback);
    }

    /**
     * Always returns 0; the real outcome reaches the caller only through the callback.
     */
    public int bindUser(Context context, IAccountCallback<UserInfoResult> callback) {
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.openVisitorBindPanel(context, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                // needActivationCode is false, so binding does not lead to an activation-code
                // prompt.
                loginVerify((Activity) context, ttUserInfoResult, callback, false);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                // A failure that carries a non-zero bind type is passed on as bind data through
                // adaptBindResult. A null result, null data or bind type 0 gets the generic error
                // shape from getErrorResult.
                if (ttUserInfoResult == null || ttUserInfoResult.data == null
                        || ttUserInfoResult.data.getBindType() == 0) {
                    callback.onFailed(getErrorResult(ttUserInfoResult));
                } else {
                    callback.onFailed(adaptBindResult(ttUserInfoResult));
                }
            }
        });
        return 0;
    }

    /**
     * Builds a failure result that keeps code and message and puts only bindStatus and bindType
     * into ExtraData. Unlike getErrorResult, it copies neither detailErrorInfo nor the conflict
     * user id.
     */
    private UserInfoResult adaptBindResult(TTUserInfoResult ttUserInfoResult) {
        UserInfoResult userInfoResult = new UserInfoResult();
        userInfoResult.code = ttUserInfoResult.code;
        userInfoResult.message = ttUserInfoResult.message;
        UserInfo userInfo = new UserInfo();
        ExtraData extraData = new ExtraData();
        if (ttUserInfoResult.data != null) {
            extraData.setBindStatus(ttUserInfoResult.data.getBindStatus());
            extraData.setBindType(ttUserInfoResult.data.getBindType());
        }
        userInfo.setExtraData(extraData);
        userInfoResult.data = userInfo;
        return userInfoResult;
    }

    /**
     * Logged in means GameSdkConfig holds a non-empty unique id; TextUtils.isEmpty treats both
     * null and "" as logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(GameSdkConfig.getUniqueId());
    }

    public void  switchLogin(Context context, final ISwitchCallback<UserInfoResult> callback) {
        // These resets run before the switch panel opens, so they happen whether or not the switch
        // later succeeds.
        GameSdkConfig.resetUserInfo();
        b.b();
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        // Wraps the nullable ISwitchCallback in an IAccountCallback, because loginVerify calls its
        // callback without a null check. With a null callback, both results are dropped here.
        IAccountCallback<UserInfoResult> switchCallback = new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                if(null != callback){
                    callback.onSuccess(result);

                }
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                if(null != callback){
                    callback.onFailed(result);

                }
            }
        };
        ttAccountService.openSwitchAccountPanel(context, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                loginVerify((Activity) context, ttUserInfoResult, switchCallback, true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                // With no callback, the failure is not logged either.
                if (null != callback) {
                    if (ttUserInfoResult != null) {
                        long  costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(ttUserInfoResult.code, ttUserInfoResult.message, costTime);
                    }
                    callback.onFailed(getErrorResult(ttUserInfoResult));
                }
            }
        });
    }

    /**
     * Every call site in this class uses this overload, so isChannelAuto is always false when
     * loginVerify reaches AccountLoader.
     */
    private void loginVerify(final Activity activity, TTUserInfoResult ttUserInfoResult, IAccountCallback<UserInfoResult> callback, boolean needActivationCode) {
        loginVerify(activity, ttUserInfoResult, callback, false, needActivationCode);
    }

    /**
     * Turns a successful channel result into a server verification. A null result or null data
     * skips verification and reports the generic failure with code -1 and message fail.
     */
    private void loginVerify(final Activity activity, TTUserInfoResult ttUserInfoResult, IAccountCallback<UserInfoResult> callback, boolean isChannelAuto, boolean needActivationCode){
        if (ttUserInfoResult != null && ttUserInfoResult.data != null) {
            // This local map is captured by the activation-code callback below and copied into the
            // field of the same name when no activity is available.
            final HashMap<String, Object> extraData = new HashMap<>();
            extraData.put("userId", ttUserInfoResult.data.getUserId());
            extraData.put("nickName",ttUserInfoResult.data.getNickname());
            extraData.put("avatarUrl",ttUserInfoResult.data.getAvatarUrl());
            extraData.put("token",ttUserInfoResult.data.getToken());
            extraData.put("userType",ttUserInfoResult.data.getUserType());
            extraData.put("isBound",ttUserInfoResult.data.isBound());
            extraData.put("loginTime",ttUserInfoResult.data.getLoginTime());
            extraData.put("hasPwd",ttUserInfoResult.data.hasPwd);
            extraData.put("mobile",ttUserInfoResult.data.getMobile());
            extraData.put("bindType", ttUserInfoResult.data.getBindType());
            extraData.put("bindStatus", ttUserInfoResult.data.getBindStatus());
            // Bound accounts are converted in order. A null entry becomes a null ExtraBindData, so
            // the list keeps the same size as the service's list.
            if (ttUserInfoResult.data.getConnect_infos() != null) {

                List<ExtraBindData> list = new ArrayList<>();
                for (int i = 0; i < ttUserInfoResult.data.getConnect_infos().size(); i++) {
                    list.add(changeTTBindInfo2ExtraBindInfo(ttUserInfoResult.data.getConnect_infos().get(i)));
                }
                extraData.put("i18n_bind_infos",list);
            }


            AccountLoader accountLoader = new AccountLoader(extraData);

            VerifyLoginParams params = new VerifyLoginParams();
            params.setChannelId(SdkCoreData.getInstance().getConfig() != null ? SdkCoreData.getInstance().getConfig().getChannelOp() : "bsdkintl");
            params.setUserType(ttUserInfoResult.data.getUserType());
            params.setUserId(ttUserInfoResult.data.getUserId());
            // data is a JSON string with user_id as text and the token. If put throws, the stack
            // trace is printed, data stays unset and verification still goes ahead.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(ttUserInfoResult.data.getUserId()));
                jsonObject.put("token", ttUserInfoResult.data.getToken());
                params.setData(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Quote mode is set only in the i18n flavor and only when the recorded login way is
            // exactly "quote".
            if(FlavorUtilKt.isI18nFlavor() && "quote".equals(GameSdkConfig.getLoginWay())) {
                params.setQuote(true);
            }
            // Called by AccountLoader when an activation code is needed. Returning true means the
            // panel is showing and the result will come through the given callback. Returning
            // false means the request was saved for verifyActivationCodeWithoutUI.
            AccountLoader.OpenVerfiyActivationCodeView verificationViewCallback = new AccountLoader.OpenVerfiyActivationCodeView() {
                @Override
                public boolean open(Activity activity, Map<String, Object> map, VerifyLoginParams params, IChannelCallback<String> callback) {
                    if (activity != null) {
                        ITTAccountService ttAccountService = ModuleManager.INSTANCE.getService(ITTAccountService.class);
                        // The activity checked here is the one AccountLoader passes to open, not
                        // necessarily loginVerify's own argument.
                        ttAccountService.openActivationCodePanel(activity, map, new ICallback<SdkUserInfo>() {
                            @Override
                            public void onSuccess(@Nullable SdkUserInfo s) {
                                // The panel's SdkUserInfo is returned as JSON with 0 for success
                                // and -1 for failure; Gson turns a null value into the text null.
                                callback.onResult(0, new Gson().toJson(s));
                            }

                            @Override
                            public void onFailed(@Nullable SdkUserInfo s) {
                                callback.onResult(-1, new Gson().toJson(s));
                            }
                        });
                        return true;
                    } else {
                        // No activity: remember the request so it can be finished via verifyActivationCodeWithoutUI
                        LoginDelegate.this.paramMap = map;
                        LoginDelegate.this.params = params;
                        LoginDelegate.this.extraData = extraData;
                        return false;
                    }
                }
            };
            // loginVerify returns after this call; the verified or failed result reaches callback
            // through AccountLoader. No-UI flows pass a null activity here.
            accountLoader.verifyLogin(activity, params, callback, isChannelAuto, verificationViewCallback, needActivationCode);
        } else {
            callback.onFailed(getErrorResult(null));
        }
    }

    /**
     * Maps a service failure to UserInfoResult. A null input gives code -1, message fail and no
     * data. A non-null input keeps code and message and always gets a UserInfo with an empty
     * ExtraData, plus the conflict user id when data is present.
     */
    private UserInfoResult getErrorResult(TTUserInfoResult ttUserInfoResult) {
        UserInfoResult result = new UserInfoResult();
        if (null != ttUserInfoResult) {
            result.message = ttUserInfoResult.message;
            result.code = ttUserInfoResult.code;
            result.data = new UserInfo();
            result.data.setExtraData(new ExtraData());
            if (null != ttUserInfoResult.data) {
                result.data.getExtraData().setConflictUserId(ttUserInfoResult.data.getConflictUserId());
            }
            // Detail fields are copied only when errorCode is non-zero. They are written into the
            // result's existing detailErrorInfo object rather than into a new one.
            if (null != ttUserInfoResult.detailErrorInfo && ttUserInfoResult.detailErrorInfo.errorCode != 0)  {
                result.detailErrorInfo.errorCode = ttUserInfoResult.detailErrorInfo.errorCode;
                result.detailErrorInfo.errorMsg = ttUserInfoResult.detailErrorInfo.errorMsg;
                result.detailErrorInfo.detailErrorCode = ttUserInfoResult.detailErrorInfo.detailErrorCode;
                result.detailErrorInfo.detailErrorMsg = ttUserInfoResult.detailErrorInfo.detailErrorMsg;
            }

        } else {
            result.message = "fail";
            result.code = -1;
        }
        return result;
    }

    /**
     * Follows the same path as login, but without a panel; loginWay is passed to the service
     * unchanged. loginVerify gets no activity, so any activation-code request from this path is
     * saved rather than shown.
     */
    public void loginWithoutUI(Context context, int loginWay, IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.loginWithoutUI(context, loginWay, new ICallback<TTUserInfoResult>() {

            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                // A null result here ends in getErrorResult(null) inside loginVerify, so the
                // caller still gets the -1 failure.
                loginVerify(null, ttUserInfoResult, callback,true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                if (null != callback) {
                    if (ttUserInfoResult != null) {
                        long  costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(ttUserInfoResult.code, ttUserInfoResult.message, costTime);
                    }
                    callback.onFailed(getErrorResult(ttUserInfoResult));
                }
            }
        });

        ISecureService securityService = Rocket.getInstance().getComponent(ISecureService.class);
        securityService.reportNow("login");
    }

    /**
     * The activity is used only by the service while it creates the visitor; verification
     * afterwards runs with no activity.
     */
    public void createVisitor(final Activity context, IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.createVisitor(context, new ICallback<TTUserInfoResult>() {

            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                loginVerify(null, ttUserInfoResult, callback,true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                if (null != callback) {
                    if (ttUserInfoResult != null) {
                        long  costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(ttUserInfoResult.code, ttUserInfoResult.message, costTime);
                    }
                    callback.onFailed(getErrorResult(ttUserInfoResult));
                }
            }
        });
    }

    /**
     * Passes the service's stored account list to the callback unchanged; the two history methods
     * below build on it.
     */
    public void getHistoryAccounts(ICallback<List<UserInfoData>> callback) {
        ITTAccountService ttAccountService =
                ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.getHistoryAccounts(callback);
    }

    /**
     * The first entry whose userId matches is deleted, and null entries are skipped. An empty or
     * null list, or an id that is not in it, fails with false.
     */
    public void deleteHistoryAccount(long id, ICallback<Boolean> callback) {
        ITTAccountService ttAccountService =
                ModuleManager.INSTANCE.getService(ITTAccountService.class);
        getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> userInfoDatas) {
                // A null callback ends the lookup quietly when the list loads.
                if(callback == null){
                    return;
                }
                // An empty or null list fails and also calls d.a with is_auto_login and false. An
                // id that is not found fails without that call.
                if (null == userInfoDatas || userInfoDatas.size() == 0) {
                    callback.onFailed(false);
                    d.a("is_auto_login", false, SdkCoreData.getInstance().getAppContext());

                } else {
                    for (int i = 0; i < userInfoDatas.size(); i++) {
                        if (null != userInfoDatas.get(i) && userInfoDatas.get(i).userId == id) {
                            // The deletion result comes from the service's own callback, and
                            // return stops the scan at the first match.
                            ttAccountService.deleteHistoryAccount(userInfoDatas.get(i), callback);
                            return;
                        }
                    }
                    callback.onFailed(false);
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> userInfoDatas) {
                callback.onFailed(false);

            }
        });
    }

    /**
     * The start time and the history login type are set before the lookup, so they stay set even
     * when the id is not found.
     */
    public void  switchAccount(long id, IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        GameSdkConfig.setLoginType("history");
        getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> userInfoDatas) {
                if(callback == null){
                    return;
                }
                UserInfoData userInfoData = null;
                if (null == userInfoDatas || userInfoDatas.size() == 0) {
                    // Failures that happen before any service call pass null rather than a
                    // UserInfoResult, so callers must accept a null result.
                    callback.onFailed(null);
                } else {
                    for (int i = 0; i < userInfoDatas.size(); i++) {
                        if (null != userInfoDatas.get(i) && userInfoDatas.get(i).userId == id) {
                            userInfoData = userInfoDatas.get(i);
                            break;
                        }
                    }
                    if (null != userInfoData) {
                        ITTAccountService ttAccountService =
                            ModuleManager.INSTANCE.getService(ITTAccountService.class);
                        // Only the matching stored entry is handed to the service; a successful
                        // switch is then verified like any other login.
                        ttAccountService.switchAccountWithoutUI(userInfoData, new ICallback<TTUserInfoResult>() {
                            @Override
                            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                                loginVerify(null, ttUserInfoResult, callback,true);
                            }

                            @Override
                            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                                if (ttUserInfoResult != null) {
                                    long costTime = SystemClock.uptimeMillis() - mStartTime;
                                    AppLogEventUtils.loginChannelFail(ttUserInfoResult.code, ttUserInfoResult.message, costTime);
                                }
                                callback.onFailed(getErrorResult(ttUserInfoResult));
                            }
                        });
                    } else {
                        callback.onFailed(null);
                    }
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> userInfoDatas) {
                // A failed history lookup also reports null, the same as a missing id.
                callback.onFailed(null);
            }
        });

    }

    public boolean isAutoLogin() {
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
       return ttAccountService.isAutoLogin();
    }

    /**
     * A null callback drops both outcomes. Success also needs a callback, because loginVerify
     * reports only through it.
     */
    public void autoLoginWithoutUI(IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.autoLoginWithoutUI(new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                if (null != callback) {
                    AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                    loginVerify(null, ttUserInfoResult, callback,true);
                }
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                if (null != callback) {
                    if (ttUserInfoResult != null) {
                        long  costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(ttUserInfoResult.code, ttUserInfoResult.message, costTime);
                    }
                    callback.onFailed(getErrorResult(ttUserInfoResult));
                }
            }
        });
    }

    /**
     * Set to true when the channel step of autoLoginWithPoorNetwork succeeds, and reset to false
     * on every way that flow can end. It decides which failure event the offline fallback logs,
     * and it stops gameLoginSuccess from logging channel success twice.
     */
    private boolean isChannelSuccessInPoorNetwork;

    /**
     * Channel user info kept during autoLoginWithPoorNetwork. When a stage fails with
     * NETWORK_ERROR, it lets the flow load that user's stored data instead of failing. It is
     * cleared on every outcome.
     */
    private TTUserInfo weakNetTTUserInfo = null;

    /**
     * Runs in two stages, the channel's auto login and then loginVerify, and callbackResult
     * handles the end of both. A NETWORK_ERROR from either stage, while channel user data is on
     * hand, switches to data loaded from the database.
     */
    public void autoLoginWithPoorNetwork(final Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        final IAccountCallback<UserInfoResult>  callbackResult = new IAccountCallback<UserInfoResult>() {

            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                weakNetTTUserInfo = null;
                // A login completed online passes an empty unique id to the converter; only the
                // offline path passes GameSdkConfig's id.
                callback.onSuccess(PeerNetworkUserInfoManager.invertToPeerNetworkInfo("", result));
                d.a("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
                isChannelSuccessInPoorNetwork = false;
            }

            @Override
            public void onFailed(@Nullable UserInfoResult exception) {
                // The fallback needs three things: a result, the NETWORK_ERROR code and saved
                // channel user info. Any other code, or no saved user, goes to the plain failure
                // branch below.
                if (exception != null && exception.code == AccountLoader.NETWORK_ERROR && weakNetTTUserInfo != null) {
                    // Weak network: fall back to the locally stored user info
                    FusionUserInfoDataManager.loadFusionUserInfoFromDb(weakNetTTUserInfo.getUserId() + "", new ICallback<FusionUserInfoData>() {
                        @Override
                        public void onSuccess(@Nullable FusionUserInfoData result) {
                            // Builds the success from the loaded row and the saved channel user.
                            // That user is handed to vo.getInstance().setTTUserInfo before the
                            // field is cleared, because gameLoginSuccess reads it back through
                            // getTTUserInfo.
                            UserInfoResult finalResult = FusionUserInfoDataManager.successFromLoadLocalData(result, weakNetTTUserInfo);
                            vo.getInstance().setTTUserInfo(weakNetTTUserInfo);
                            weakNetTTUserInfo = null;
                            // The database callback may arrive off the main thread. The result is
                            // posted to the activity's UI thread when the activity is present and
                            // not finishing; otherwise it is delivered on the current thread, even
                            // a worker thread.
                            if (Looper.getMainLooper() != Looper.myLooper() && activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(PeerNetworkUserInfoManager.invertToPeerNetworkInfo(GameSdkConfig.getUniqueId(), finalResult));
                                    }
                                });
                            } else {
                                callback.onSuccess(PeerNetworkUserInfoManager.invertToPeerNetworkInfo(GameSdkConfig.getUniqueId(), finalResult));
                            }
                            d.a("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
                            // The offline login is reported as a full game login, timed from
                            // mStartTime, which was set just before the channel call.
                            gameLoginSuccess(finalResult, mStartTime);

                        }

                        @Override
                        public void onFailed(@Nullable FusionUserInfoData result) {
                            // The failure is delivered with the same thread rule as the success
                            // above, carrying the original network error rather than anything from
                            // the database.
                            if (Looper.getMainLooper() != Looper.myLooper() && activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailed(PeerNetworkUserInfoManager.invertToPeerNetworkInfo("", exception));
                                    }
                                });
                            } else {
                                callback.onFailed(PeerNetworkUserInfoManager.invertToPeerNetworkInfo("", exception));
                            }
                            // The failure event depends on how far the flow got. After a channel
                            // success it is logged as a login failure with the login way.
                            // Otherwise it is logged as a channel failure with its duration.
                            if (exception != null) {
                                long costTime = SystemClock.uptimeMillis() - mStartTime;
                                if (isChannelSuccessInPoorNetwork) {
                                    AppLogEventUtils.loginFail(GameSdkConfig.getLoginWay(), exception.code, exception.message, null);
                                } else {
                                    AppLogEventUtils.loginChannelFail(exception.code, exception.message, costTime);
                                }
                            }
                            isChannelSuccessInPoorNetwork = false;

                            // This branch ends with the same resets as the plain failure branch
                            // below, and it also clears the saved user.
                            d.a("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                            weakNetTTUserInfo = null;
                            GameSdkConfig.resetUserInfo();
                            vo.getInstance().setTTUserInfo(null);
                            b.b();
                        }
                    });
                } else {
                    weakNetTTUserInfo = null;
                    // Timing and failure events are sent only for a non-null result; the callback
                    // is still told of a null result through the converter.
                    if (exception != null) {
                        long costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(exception.code, exception.message, costTime);
                        zj.sendLoginFail(GameSdkConfig.getLoginWay(), "", exception.code, exception.message, "", null, "auto");
                    }
                    if (null != callback) {
                        callback.onFailed(PeerNetworkUserInfoManager.invertToPeerNetworkInfo("", exception));
                    }
                    isChannelSuccessInPoorNetwork = false;
                    d.a("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                    GameSdkConfig.resetUserInfo();
                    vo.getInstance().setTTUserInfo(null);
                    b.b();
                }
            }
        };
        // mStartTime is set again just before the service call, replacing the value from the top
        // of the method.
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.autoLoginWithPoorNetwork(new ICallback<TTUserInfoResult>() {

            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                // The flag must be set before loginVerify runs, because a network failure during
                // verification reads it when choosing which event to log.
                isChannelSuccessInPoorNetwork = true;
                if (ttUserInfoResult != null) {
                    // Saved before verification so that a network failure during verification can
                    // still use the offline fallback.
                    weakNetTTUserInfo = ttUserInfoResult.data;
                }
                if (null != callbackResult) {
                    loginVerify(null, ttUserInfoResult, callbackResult,true);
                }

            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {

                UserInfoResult result = getErrorResult(ttUserInfoResult);
                // The channel step itself failed on the network but still returned user data, so
                // that data is saved for callbackResult's offline fallback.
                if (ttUserInfoResult != null && ttUserInfoResult.code == AccountLoader.NETWORK_ERROR && ttUserInfoResult.data != null) {
                    weakNetTTUserInfo = ttUserInfoResult.data;
                }
                callbackResult.onFailed(result);
                // The flag is reset only after callbackResult.onFailed returns; a database load
                // that finishes later sees whatever value the flag has at that time.
                isChannelSuccessInPoorNetwork = false;
            }
        });
    }


    /**
     * Binds an account of bindType without UI. Success is verified without an activation code;
     * failure goes through getErrorResult.
     */
    public void authBind(Context context, int bindType, IAccountCallback<UserInfoResult> callback) {
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.authBindWithoutUI(context, bindType, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                loginVerify(null, ttUserInfoResult, callback,false);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                if (null != callback) {
                    callback.onFailed(getErrorResult(ttUserInfoResult));
                }
            }
        });
    }


    /**
     * Unbinding also ends in loginVerify, so success reaches the caller only after the returned
     * user has been verified.
     */
    public void unBind(Context context, int bindType, IAccountCallback<UserInfoResult> callback) {
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.unBindWithoutUI(context, bindType, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                loginVerify(null, ttUserInfoResult, callback,false);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                if (null != callback) {
                    callback.onFailed(getErrorResult(ttUserInfoResult));
                }
            }
        });
    }

    /**
     * A success with a null result or null data is turned into a failure with code -1 and ids "-1"
     * and "-1". With a null callback, nothing is reported.
     */
    public void createSuccessionCode(String nickName, final IAccountCallback<SuccessionCodeResult> callback) {
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.createSuccessionCode(nickName, new ICallback<TTSuccessionCodeResult>() {
            @Override
            public void onSuccess(@Nullable TTSuccessionCodeResult ttSuccessionCodeResult) {
                if(null != callback && ttSuccessionCodeResult != null && ttSuccessionCodeResult.data != null){
                    SuccessionCodeResult result = new SuccessionCodeResult();

                    result.code = ttSuccessionCodeResult.code;
                    result.message = ttSuccessionCodeResult.message;
                    result.data = new SuccessionCodeInfo( ttSuccessionCodeResult.data.succession_id, ttSuccessionCodeResult.data.succession_code);
                    callback.onSuccess(result);

                }else if(null != callback){
                    SuccessionCodeResult error = new SuccessionCodeResult();
                    error.code = -1;
                    // Fixed error message, also used by createSuccessionCodeResult.
                    error.message = "\u56de\u8c03\u51fa\u9519";
                    error.data = new SuccessionCodeInfo("-1", "-1");
                    callback.onFailed(error);
                }
            }

            @Override
            public void onFailed(@Nullable TTSuccessionCodeResult ttSuccessionCodeResult) {
                // A failure that carries data keeps its code, message and ids; one without data
                // gets the same fixed -1 error as above.
                if(null != callback && ttSuccessionCodeResult != null && ttSuccessionCodeResult.data != null){
                    SuccessionCodeResult result = new SuccessionCodeResult();

                    result.code = ttSuccessionCodeResult.code;
                    result.message = ttSuccessionCodeResult.message;
                    result.data = new SuccessionCodeInfo( ttSuccessionCodeResult.data.succession_id, ttSuccessionCodeResult.data.succession_code);
                    callback.onFailed(result);

                }else if(null != callback){
                    SuccessionCodeResult error = new SuccessionCodeResult();
                    error.code = -1;
                    error.message = "\u56de\u8c03\u51fa\u9519";
                    error.data = new SuccessionCodeInfo("-1", "-1");
                    callback.onFailed(error);
                }
            }
        });
    }

    /**
     * A null info is passed on as a null TTSuccessionCodeInfo; rejecting it is left to the
     * service.
     */
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo info, IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ICallback<TTUserInfoResult> loginCallback = new ICallback<TTUserInfoResult>() {

            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                // Although the activity is passed to the service, verification runs with no
                // activity, so an activation-code request is saved, not shown.
                loginVerify(null, ttUserInfoResult, callback,true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                if (null != callback) {
                    if (ttUserInfoResult != null) {
                        long  costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(ttUserInfoResult.code, ttUserInfoResult.message, costTime);
                    }
                    callback.onFailed(getErrorResult(ttUserInfoResult));
                }
            }
        };
        TTSuccessionCodeInfo targetSucinfo = null;
        if(info != null){
            targetSucinfo = new TTSuccessionCodeInfo(info.succession_id, info.succession_code);
        }
        ttAccountService.loginNoUIWithSuccessionCode(activity, targetSucinfo, loginCallback);
        // Like login, this reports to the secure service as soon as the service call returns.
        ISecureService securityService = Rocket.getInstance().getComponent(ISecureService.class);
        securityService.reportNow("login");
    }

    /**
     * The callback must be non-null, because it is called on every path here.
     */
    public void querySuccessionCode(final IAccountCallback<SuccessionCodeResult> callback){
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.querySuccessionCode(new ICallback<TTSuccessionCodeResult>() {
            @Override
            public void onSuccess(@Nullable TTSuccessionCodeResult ttSuccessionCodeResult) {
                // createSuccessionCodeResult is reached with a non-null result only after data has
                // been checked, since it reads the ids directly.
                if(ttSuccessionCodeResult != null && ttSuccessionCodeResult.data != null){
                    SuccessionCodeResult result = createSuccessionCodeResult(ttSuccessionCodeResult);
                    result.data = new SuccessionCodeInfo( ttSuccessionCodeResult.data.succession_id, ttSuccessionCodeResult.data.succession_code);
                    callback.onSuccess(result);

                }else{
                    SuccessionCodeResult error = createSuccessionCodeResult(null);
                    callback.onFailed(error);
                }
            }

            @Override
            public void onFailed(@Nullable TTSuccessionCodeResult ttSuccessionCodeResult) {
                // A failure with data keeps its code, message and ids; without data it becomes the
                // fixed -1 error.
                if(ttSuccessionCodeResult != null && ttSuccessionCodeResult.data != null){
                    SuccessionCodeResult result = createSuccessionCodeResult(ttSuccessionCodeResult);
                    callback.onFailed(result);

                }else{
                    SuccessionCodeResult error = createSuccessionCodeResult(null);
                    callback.onFailed(error);
                }
            }
        });
    }

    /**
     * Handles results the same way as querySuccessionCode, and the activity is used only by the
     * service.
     */
    public void changeSuccessionCode(Activity activity, String nickName, final IAccountCallback<SuccessionCodeResult> callback){
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.changeSuccessionCode(activity, nickName, new ICallback<TTSuccessionCodeResult>() {
            @Override
            public void onSuccess(@Nullable TTSuccessionCodeResult ttSuccessionCodeResult) {
                if(ttSuccessionCodeResult != null && ttSuccessionCodeResult.data != null){
                    SuccessionCodeResult result = createSuccessionCodeResult(ttSuccessionCodeResult);
                    result.data = new SuccessionCodeInfo( ttSuccessionCodeResult.data.succession_id, ttSuccessionCodeResult.data.succession_code);
                    callback.onSuccess(result);

                }else{
                    SuccessionCodeResult error = createSuccessionCodeResult(null);
                    callback.onFailed(error);
                }
            }

            @Override
            public void onFailed(@Nullable TTSuccessionCodeResult ttSuccessionCodeResult) {
                if(ttSuccessionCodeResult != null && ttSuccessionCodeResult.data != null){
                    SuccessionCodeResult result = createSuccessionCodeResult(ttSuccessionCodeResult);
                    callback.onFailed(result);

                }else{
                    SuccessionCodeResult error = createSuccessionCodeResult(null);
                    callback.onFailed(error);
                }
            }
        });
    }

    /**
     * A non-null input must have non-null data, because its ids are read without a check; every
     * caller tests data first. A null input gives code -1, the fixed message and ids "-1" and
     * "-1".
     */
    private SuccessionCodeResult createSuccessionCodeResult(@Nullable TTSuccessionCodeResult ttSuccessionCodeResult){
        if(ttSuccessionCodeResult != null){
            SuccessionCodeResult result = new SuccessionCodeResult();

            result.code = ttSuccessionCodeResult.code;
            result.message = ttSuccessionCodeResult.message;
            result.data = new SuccessionCodeInfo( ttSuccessionCodeResult.data.succession_id, ttSuccessionCodeResult.data.succession_code);
            return result;

        }else{
            SuccessionCodeResult error = new SuccessionCodeResult();
            error.code = -1;
            error.message = "\u56de\u8c03\u51fa\u9519";
            error.data = new SuccessionCodeInfo("-1", "-1");
            return error;
        }
    }

    /**
     * Moves a binding from sourceBindType to targetBindType without UI. Results are handled as in
     * authBind, with no activation-code prompt.
     */
    public void forceRebindNoUI(Context context, int sourceBindType, int targetBindType, IAccountCallback<UserInfoResult> callback) {
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.forceRebindWithoutUI(context, sourceBindType, targetBindType, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                loginVerify(null, ttUserInfoResult, callback,false);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                if (null != callback) {
                    callback.onFailed(getErrorResult(ttUserInfoResult));
                }
            }
        });
    }

    /**
     * Finishes a verification that loginVerify's open callback saved, by adding activation_code to
     * the saved map. If nothing was saved, params and the map start empty, so the code is sent
     * with no user params. The saved fields are not cleared afterwards, so a later call reuses the
     * same request.
     */
    public void verifyActivationCodeWithoutUI(String activationCode, IAccountCallback<UserInfoResult> callback) {
        AccountLoader accountLoader;

        // New params always come with a new map, so a leftover map is never paired with fresh
        // params.
        if(params == null){
            params = new VerifyLoginParams();
            paramMap = new HashMap<>();
        }

        // Covers params that were saved together with a null map.
        if(paramMap == null) {
            paramMap = new HashMap<>();
        }

        paramMap.put("activation_code", activationCode);
        if(extraData != null) {
            accountLoader = new AccountLoader(extraData);
        } else {
            accountLoader = new AccountLoader();
        }
        // null is passed for the panel opener, so this path provides no way to show the
        // activation-code panel again.
        accountLoader.verifyActivationCode(paramMap, params, callback, null);
    }

    /**
     * Logs and verifies the same way as loginWithoutUI, but the service chooses the account
     * itself.
     */
    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ICallback<TTUserInfoResult> loginCallback = new ICallback<TTUserInfoResult>() {

            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                AppLogEventUtils.loginChannelSuccess(SystemClock.uptimeMillis() - mStartTime);
                loginVerify(null, ttUserInfoResult, callback,true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                if (null != callback) {
                    if (ttUserInfoResult != null) {
                        long  costTime = SystemClock.uptimeMillis() - mStartTime;
                        AppLogEventUtils.loginChannelFail(ttUserInfoResult.code, ttUserInfoResult.message, costTime);
                    }
                    callback.onFailed(getErrorResult(ttUserInfoResult));
                }
            }
        };
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.lastAccountLogin(loginCallback);
    }

    /**
     * Checks the login state first. When the service reports no logged-in user, it fails at once
     * with code -1 and message "not login" and never calls the service's connectAccount.
     */
    public void connectAccount(Activity activity, int bindType, IAccountCallback<UserInfoResult> callback) {
        ICallback<TTUserInfoResult> connectCallback = new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                // needActivationCode is true here, unlike in the bind and unbind methods.
                loginVerify(null, ttUserInfoResult, callback,true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                if (null != callback) {
                    callback.onFailed(getErrorResult(ttUserInfoResult));
                }
            }
        };
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        if (!ttAccountService.isLogin()) {
            TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
            // An empty TTUserInfo is attached so getErrorResult takes its data path and fills in
            // the conflict user id from it.
            ttUserInfoResult.data = new TTUserInfo();
            ttUserInfoResult.code = -1;
            ttUserInfoResult.message = "not login";
            callback.onFailed(getErrorResult(ttUserInfoResult));
        } else {
            ttAccountService.connectAccount(activity, bindType, connectCallback);
        }
    }

    public void setupFacebookAutoEnabled(boolean enabled) {
        ITTAccountService ttAccountService =
            ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.setupFacebookAutoEnabled(enabled);
    }

    /**
     * Copies user type, user id, nickname and avatar URL; a null input gives null.
     */
    private ExtraBindData changeTTBindInfo2ExtraBindInfo(TTBindInfo bindInfo){
        ExtraBindData extraBindData = null;
        if(bindInfo != null){
            extraBindData = new ExtraBindData();
            extraBindData.user_type = bindInfo.user_type;
            extraBindData.userId = bindInfo.userId;
            extraBindData.nickname = bindInfo.nickname;
            extraBindData.avatar_url = bindInfo.avatar_url;
        }

        return extraBindData;
    }



    /**
     * Completes a login for the weak-network fallback in autoLoginWithPoorNetwork, its only
     * caller. It sets the user id from the stored TTUserInfo, posts LoginEvent on the default
     * EventBus, links red packets and logs events.
     */
    private void gameLoginSuccess(final UserInfoResult userInfoResult, long startTime){

        // Uptime is read once at entry, so every duration below uses the same end time; for
        // example, a start of 1000 and a current 1800 give 800.
        long currentUptimeMillis = SystemClock.uptimeMillis();
        TTUserInfo ttUserInfo = vo.getInstance().getTTUserInfo();
        // The user id is set, and b.b() called, only when a TTUserInfo was stored.
        if (ttUserInfo != null) {
            GameSdkConfig.setsUserId(ttUserInfo.getUserId());
            b.b();
        }
        d.a("is_auto_login", true, SdkCoreData.getInstance().getAppContext());

        EventBus.getDefault().post(new LoginEvent());
        IRedPacketService redPacketService = ModuleManager.INSTANCE.getService(IRedPacketService.class);
        redPacketService.relateRedPacket();

        // Channel success was already reported when the channel step succeeded
        if (!isChannelSuccessInPoorNetwork) {
            long costTime = currentUptimeMillis - startTime;
            AppLogEventUtils.loginChannelSuccess(costTime);
        }

        AppLogEventUtils.loginSuccess(GameSdkConfig.getLoginWay(), 0L);
        // Resetting the flag here closes the flow even when the channel step had succeeded.
        isChannelSuccessInPoorNetwork = false;
        try {
            // The monitor uses the result's ExtraData userId when present and otherwise
            // GameSdkConfig's stored user id. Any exception from it is printed, not thrown.
            if (userInfoResult != null && userInfoResult.data != null && userInfoResult.data.getExtraData() != null) {
                MonitorRbiUtils.channelLoginSuccessMonitor(userInfoResult.data.getExtraData().getUserId(), GameSdkConfig.getUniqueId(), (currentUptimeMillis - startTime));
            } else {
                MonitorRbiUtils.channelLoginSuccessMonitor(GameSdkConfig.getsUserId(), GameSdkConfig.getUniqueId(), (currentUptimeMillis - startTime));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean queryAgeGateStatus(){
        ITTAccountService ttAccountService =
                ModuleManager.INSTANCE.getService(ITTAccountService.class);
        return ttAccountService.queryAgeGateStatus();
    }

    public void modifyAgeGateStatus(boolean isOpen){
        ITTAccountService ttAccountService =
                ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.modifyAgeGateStatus(isOpen);
    }

    /**
     * A success gives code 0 and an empty message, with the service's uid, age, term limit and
     * adult flag. A failure keeps the service's code and message, with uid, age and term limit set
     * to zero and the adult flag false.
     */
    public void judgeAgeGate(final IAccountCallback<AgeGateResult> accountAgeGateCallback){
        ITTAccountService ttAccountService =
                ModuleManager.INSTANCE.getService(ITTAccountService.class);
        IAccountAgeGateCallback ageGateCallback = new IAccountAgeGateCallback() {
            @Override
            public void onSuccess(long uid, final int age, final int termLimibt, final boolean isAdult) {
                AgeGateResult ageGateResult = new AgeGateResult(
                        0,
                        "",
                        uid,
                        age,
                        termLimibt,
                        isAdult
                );
                accountAgeGateCallback.onSuccess(ageGateResult);
            }

            @Override
            public void onFail(int code, @NotNull final String msg) {
                AgeGateResult ageGateResult = new AgeGateResult(
                        code,
                        msg,
                        0L,
                        0,
                        0,
                        false
                );
                accountAgeGateCallback.onFailed(ageGateResult);
            }
        };
        ttAccountService.judgeAgeGate(ageGateCallback);
    }

    /**
     * Passes the service's finished flag straight to the API callback.
     */
    public void ageGate(final Activity context, final IAgeGateCallback ageGateCallback){
        ITTAccountService ttAccountService = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        ttAccountService.ageGate(context, new com.bytedance.ttgame.sdk.module.account.api.IAgeGateCallback() {
            @Override
            public void onResult(boolean isFinish) {
                ageGateCallback.onResult(isFinish);
            }
        });
    }


}
