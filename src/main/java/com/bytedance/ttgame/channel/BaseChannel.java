/*
 * Reads gsdk_config.json from the assets into ChannelConfig with Gson and gives its sdk part to
 * SdkCoreData. It then marks the SDK initialized and starts device registration through b.d.a.
 * Init reports success from here only if InitWraper.isChannelInitSuccess is already true when
 * registration succeeds. A registration failure is reported at once, whatever the channel flag.
 * The account hooks have empty bodies, so a subclass that overrides one must answer its own
 * callback.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.channel.utils.InitResultUtils;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.framework.module.util.b;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.sdk.module.core.internal.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import timber.log.Timber;

/**
 * The part of a channel that the host SDK calls first: init loads the app's config from the assets
 * and starts the device registration. The other methods are hooks that a channel calls before its
 * own work; they call no callback.
 */
public abstract class BaseChannel<T> {
    /**
     * Must be JSON shaped like ChannelConfig; a missing or unreadable file makes init fail with -1
     * before any other state is set.
     */
    static final String CONFIG_ASSET = "gsdk_config.json";

    /**
     * Static, so every channel instance shares it. It turns true on the first init that gets past
     * reading the config and is not reset here.
     */
    protected static boolean sIsInitialized;

    /**
     * Set by init from the asset; it stays null if the first read fails.
     */
    protected ChannelConfig config;

    /**
     * Each init that reads the config replaces it with a new all-false InitWraper, so flags from
     * an earlier init do not carry over.
     */
    protected InitWraper initWraper;

    /** The app's config: the host SDK's part and the channel's part, which the channel reads as T. */
    public static class ChannelConfig {
        @SerializedName("sdk")
        public SdkConfig sdkConfig;
        /**
         * Gson fills an untyped Map: nested objects become maps and JSON numbers become Double, so
         * 3 is read back as 3.0.
         */
        @SerializedName("channel")
        public Map<String, Object> channelConfig;
    }

    /** Init succeeds once both the channel part and the device id are in, whichever comes last. */
    public static class InitWraper {
        /**
         * Only read in this class, never set to true here. It is the condition the device-id
         * callback checks before reporting success.
         */
        public boolean isChannelInitSuccess;
        /**
         * Set true by the registration callback and never set back to false here.
         */
        public boolean isDidInitSuccess;
    }

    public void init(Context context, final InitCallback initCallback, IService... services) {
        // Try-with-resources closes the reader and the asset stream on both the success path and
        // the failure path.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_ASSET), StandardCharsets.UTF_8)) {
            config = new Gson().fromJson(reader, ChannelConfig.class);
        } catch (Exception e) {
            Timber.tag("gsdk_init").e(e, "can not read %s", CONFIG_ASSET);
            initCallback.onFailed(-1, "can not read " + CONFIG_ASSET);
            return;
        }
        // Passes the application context, which lives as long as the process, whatever kind of
        // context init was given.
        SdkCoreData.getInstance().init(context.getApplicationContext(), config.sdkConfig);
        sIsInitialized = true;
        initWraper = new InitWraper();
        // Registration answers through this callback. Success reaches initCallback only when the
        // channel part finished first; otherwise this call reports nothing.
        b.d.a(config.sdkConfig, new ICallback<SdkEngineCallback>() {
            @Override
            public void onSuccess(@Nullable SdkEngineCallback result) {
                initWraper.isDidInitSuccess = true;
                if (initWraper.isChannelInitSuccess) {
                    // A null result falls back to getDeviceID, which reads the server device id
                    // from AppLogContext.
                    initCallback.onSuccess(InitResultUtils.getSucInitResult(result == null ? getDeviceID(context) : result.did));
                }
            }

            @Override
            public void onFailed(@Nullable SdkEngineCallback result) {
                // A null result gives code -1 and a fixed message; otherwise the engine's own code
                // and message are passed on.
                initCallback.onFailed(result == null ? -1 : result.code, result == null ? "device register failed" : result.message);
            }
        }, false);
    }

    /**
     * Used by init when registration succeeds without a result; subclasses may override it.
     */
    public String getDeviceID(Context context) {
        return AppLogContext.getInstance().getServerDeviceId();
    }

    /**
     * Empty here. An override that calls super gains nothing from it, so answering the callback is
     * wholly the override's job.
     */
    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
    }

    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
    }

    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void loginNoUI(Activity activity, int loginType, IAccountCallback<UserInfoResult> callback) {
    }

    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) {
    }

    public void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback) {
    }

    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
    }

    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
    }

    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo codeInfo, IAccountCallback<UserInfoResult> callback) {
    }

    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
    }

    public void changeSuccessionCode(Activity activity, String toSuccessionCode, IAccountCallback<SuccessionCodeResult> callback) {
    }

    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
    }
}
