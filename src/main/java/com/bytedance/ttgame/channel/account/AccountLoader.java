/*
 * Posts the channel user's id, type and data to the SDK server's verify-login endpoint. Each call
 * goes through a Retrofit built for GSDK_SERVER_URL. A code-0 answer becomes the game session:
 * GameSdkConfig gets the unique id and user id, the user is saved for poor-network login, a
 * LoginEvent is posted, the login is logged, and the callback gets a UserInfoResult whose
 * ExtraData comes from the extraData map. Code 2006 can go through an activation-code panel, whose
 * answer re-enters the same success or failure path. Logout asks the server first and clears the
 * session only on code 0.
 */
package com.bytedance.ttgame.channel.account;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.e;
import com.bytedance.retrofit2.y;
import com.bytedance.ttgame.channel.account.pojo.LoginResponse;
import com.bytedance.ttgame.channel.account.pojo.VerifyLoginParams;
import com.bytedance.ttgame.channel.event.AppLogEventUtils;
import com.bytedance.ttgame.channel.pay.api.IAccountApi;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.d;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.SdkUserInfo;
import com.bytedance.ttgame.sdk.module.account.dao.LoginEvent;
import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.Gson;

import g.toutiao.vo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends the channel user to the SDK server and turns the answer into the game's session.
 */
public class AccountLoader {
    /** The server's code for a login that must bring an activation code. */
    static final int NEED_ACTIVATION_CODE = 2006;
    /** A request that never got an answer: the poor-network login falls back on this code. */
    static final int NETWORK_ERROR = -3000;

    /**
     * Held by reference and read only when a login succeeds, so entries the caller adds before
     * then are included.
     */
    private final HashMap<String, Object> extraData;

    /**
     * Opens the activation code panel. true: the panel answers through callback, with code 0 and
     * the verified SdkUserInfo as JSON, or -1. false: the request was stored instead.
     */
    public interface OpenVerfiyActivationCodeView {
        boolean open(Activity activity, Map<String, Object> map, VerifyLoginParams params, IChannelCallback<String> callback);
    }

    public AccountLoader() {
        // With an empty map, every number in the resulting ExtraData is 0, the strings are null
        // and the flags false.
        this(new HashMap<>());
    }

    /**
     * extraData holds the channel user's details that the result's ExtraData carries.
     */
    public AccountLoader(HashMap<String, Object> extraData) {
        this.extraData = extraData;
    }

    /**
     * A new Retrofit is built for each request, so a changed GSDK_SERVER_URL takes effect on the
     * next call.
     */
    private static IAccountApi api() {
        return ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(IAccountApi.class);
    }

    public void verifyLogin(Activity activity, VerifyLoginParams params, IAccountCallback<UserInfoResult> callback,
                            boolean isChannelAuto, OpenVerfiyActivationCodeView opener, boolean needActivationCode) {
        // Starts from an empty map, so no activation_code is sent on a first attempt.
        verify(activity, new HashMap<>(), params, callback, isChannelAuto, opener, needActivationCode);
    }

    /**
     * Sends a stored request again, with the activation_code that map holds.
     */
    public void verifyActivationCode(Map<String, Object> map, VerifyLoginParams params, IAccountCallback<UserInfoResult> callback,
                                     OpenVerfiyActivationCodeView opener) {
        // No Activity is passed, so the opener gets null if 2006 comes again. A second panel is
        // allowed exactly when an opener is given.
        verify(null, map, params, callback, false, opener, opener != null);
    }

    /**
     * The map is filled with the request's fields and handed to the opener. A stored request
     * therefore holds everything needed to send it again through verifyActivationCode.
     */
    private void verify(Activity activity, Map<String, Object> map, VerifyLoginParams params, IAccountCallback<UserInfoResult> callback,
                        boolean isChannelAuto, OpenVerfiyActivationCodeView opener, boolean needActivationCode) {
        // Duration base for the success log. It includes any time spent on the activation panel: a
        // start at 1000 ms and success at 1800 ms logs 800.
        long startTime = SystemClock.uptimeMillis();
        // These five keys overwrite the same keys already in map, while an activation_code entry
        // is left in place and sent below.
        map.put("channel_id", params.getChannelId());
        map.put("user_type", params.getUserType());
        map.put("user_id", params.getUserId());
        map.put("data", params.getData());
        map.put("quote", params.isQuote());
        api().verifyLogin(params.getChannelId(), params.getUserType(), params.getUserId(), params.getData(),
                params.isQuote(), isChannelAuto, (String) map.get("activation_code")).enqueue(new Answer(callback) {
            @Override
            void onAnswer(LoginResponse body) {
                if (body.code == 0) {
                    onVerified(params, body.data, startTime, callback);
                } else if (body.code == NEED_ACTIVATION_CODE && needActivationCode && opener != null) {
                    // The panel's JSON is parsed as SdkUserInfo. Code 0 with a parsed user
                    // completes the login; anything else fails with the server's 2006 code and
                    // message, not the panel's code.
                    boolean shown = opener.open(activity, map, params, (code, json) -> {
                        SdkUserInfo user = new Gson().fromJson(json, SdkUserInfo.class);
                        if (code == 0 && user != null) {
                            onVerified(params, user, startTime, callback);
                        } else {
                            fail(callback, body.code, body.message);
                        }
                    });
                    // false means the opener stored the request instead, so this login fails now
                    // with 2006.
                    if (!shown) {
                        fail(callback, body.code, body.message);
                    }
                } else {
                    fail(callback, body.code, body.message);
                }
            }
        });
    }

    /**
     * Session fields are set first and the callback runs last, so the callback sees the unique id
     * and user id already in GameSdkConfig.
     */
    private void onVerified(VerifyLoginParams params, SdkUserInfo user, long startTime, IAccountCallback<UserInfoResult> callback) {
        GameSdkConfig.setUniqueId(user.sdkOpenId);
        GameSdkConfig.setsUserId(params.getUserId());
        vo.getInstance().setTTUserInfo(ModuleManager.INSTANCE.getService(ITTAccountService.class).getUserInfo());
        d.a("is_auto_login", true, SdkCoreData.getInstance().getAppContext());

        FusionUserInfoData stored = new FusionUserInfoData();
        stored.userId = params.getUserId();
        stored.userType = params.getUserType();
        stored.sdkOpenId = user.sdkOpenId;
        stored.token = user.accessToken;
        // Whole seconds by integer division: 1234567 ms is stored as 1234.
        stored.loginTime = System.currentTimeMillis() / 1000;
        // The save runs on the database executor, so the row may not be written yet when the
        // callback below runs.
        FusionUserInfoDataManager.saveFusionUserInfo(stored);

        EventBus.getDefault().post(new LoginEvent());
        AppLogEventUtils.loginSuccess(GameSdkConfig.getLoginWay(), SystemClock.uptimeMillis() - startTime);

        // Only sdkOpenId and the extra data are set on UserInfo; its other fields keep their
        // defaults.
        UserInfoResult result = result(0, "success");
        result.data = new UserInfo();
        result.data.sdkOpenId = user.sdkOpenId;
        result.data.setExtraData(toExtraData());
        callback.onSuccess(result);
    }

    @SuppressWarnings("unchecked")
    private ExtraData toExtraData() {
        ExtraData data = new ExtraData();
        data.setUserId(number("userId"));
        data.setNickname((String) extraData.get("nickName"));
        data.setAvatarUrl((String) extraData.get("avatarUrl"));
        data.setToken((String) extraData.get("token"));
        // The long is cast to int, which keeps its low 32 bits; values within int range come
        // through unchanged.
        data.setUserType((int) number("userType"));
        data.setBound(Boolean.TRUE.equals(extraData.get("isBound")));
        data.setLoginTime(number("loginTime"));
        data.setHasPwd(Boolean.TRUE.equals(extraData.get("hasPwd")));
        data.setBindType((int) number("bindType"));
        data.setBindStatus((int) number("bindStatus"));
        data.setI18nBindData((List<ExtraBindData>) extraData.get("i18n_bind_infos"));
        return data;
    }

    /**
     * Any Number, including Gson's Double, becomes a long with the fraction dropped: 3.9 gives 3.
     * A missing or non-number value gives 0.
     */
    private long number(String key) {
        Object value = extraData.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /**
     * Ends the session on the SDK server; the session here is cleared once the server agrees.
     */
    public void logout(Context context, Map<String, Object> map, IAccountCallback<UserInfoResult> callback) {
        // channel_id comes from the caller's map, and a missing key sends null.
        api().logout(GameSdkConfig.getUniqueId(), (String) map.get("channel_id")).enqueue(new Answer(callback) {
            @Override
            void onAnswer(LoginResponse body) {
                // A nonzero code leaves the local session as it was.
                if (body.code != 0) {
                    fail(callback, body.code, body.message);
                    return;
                }
                GameSdkConfig.resetUserInfo();
                vo.getInstance().setTTUserInfo(null);
                d.a("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                if (callback != null) {
                    callback.onSuccess(result(0, "success"));
                }
            }
        });
    }

    /**
     * A request that got no answer fails with NETWORK_ERROR, an empty answer with -1; an answer goes
     * to onAnswer.
     */
    private abstract static class Answer implements e<LoginResponse> {
        private final IAccountCallback<UserInfoResult> callback;

        Answer(IAccountCallback<UserInfoResult> callback) {
            this.callback = callback;
        }

        @Override
        public void a(Call<LoginResponse> call, Throwable t) {
            // A transport failure becomes NETWORK_ERROR with the throwable's message, which may be
            // null.
            fail(callback, NETWORK_ERROR, t.getMessage());
        }

        @Override
        public void a(Call<LoginResponse> call, y<LoginResponse> response) {
            // A null from f() fails with -1 here, so onAnswer never receives null.
            if (response.f() == null) {
                fail(callback, -1, "empty response");
            } else {
                onAnswer(response.f());
            }
        }

        /**
         * Success is decided by the body's code alone in the implementations above.
         */
        abstract void onAnswer(LoginResponse body);
    }

    /**
     * Carries only code and message; data stays null until a success path sets it.
     */
    private static UserInfoResult result(int code, String message) {
        UserInfoResult result = new UserInfoResult();
        result.code = code;
        result.message = message;
        return result;
    }

    /**
     * A null callback drops the failure without any report.
     */
    private static void fail(IAccountCallback<UserInfoResult> callback, int code, String message) {
        if (callback != null) {
            callback.onFailed(result(code, message));
        }
    }
}
