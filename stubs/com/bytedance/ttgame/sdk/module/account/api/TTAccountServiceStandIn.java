// Stand-in for the host SDK's sign-in service (not rebuilt): it keeps its channel users in memory.
// Panels sign in as a user of `panelUserType`, no-UI logins as a user of the type asked for, and
// visitors get a new id each time. What a person would type into a panel (an activation code, an
// age) is a field; left null, the panel is closed.
package com.bytedance.ttgame.sdk.module.account.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.e;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.y;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.d;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TTAccountServiceStandIn implements ITTAccountService {
    public static final int VISITOR = 0;
    public int panelUserType = 1;
    public String typedActivationCode;
    public Integer typedAge;
    public boolean facebookAutoEnabled;
    public TTAccountConfig config;
    private final Map<Integer, TTUserInfo> usersByType = new HashMap<>();
    private final List<TTUserInfo> users = new ArrayList<>();
    /** Users that logged in, the latest first. */
    private final List<TTUserInfo> history = new ArrayList<>();
    private final Map<Long, TTSuccessionCodeInfo> successionCodes = new HashMap<>();
    private final Map<Long, Integer> ages = new HashMap<>();
    private boolean ageGateOpen;
    private TTUserInfo current;
    private long nextUserId = 10001;

    @Override
    public void init(TTAccountConfig config) {
        this.config = config;
    }

    @Override
    public TTUserInfo getUserInfo() {
        return current;
    }

    @Override
    public boolean isLogin() {
        return current != null;
    }

    /** A user to log in again, and the channel's is_auto_login flag still set. */
    @Override
    public boolean isAutoLogin() {
        Context context = SdkCoreData.getInstance().getAppContext();
        return !history.isEmpty() && context != null
                && context.getSharedPreferences(d.PREFS, Context.MODE_PRIVATE).getBoolean("is_auto_login", false);
    }

    private TTUserInfo newUser(int userType) {
        TTUserInfo user = new TTUserInfo();
        user.userId = nextUserId++;
        user.userType = userType;
        user.nickname = "user" + user.userId;
        user.token = UUID.randomUUID().toString();
        users.add(user);
        return user;
    }

    private TTUserInfoResult signIn(TTUserInfo user) {
        user.loginTime = System.currentTimeMillis() / 1000;
        current = user;
        history.remove(user);
        history.add(0, user);
        return result(0, "success", user);
    }

    private TTUserInfoResult signInAs(int userType) {
        TTUserInfo user = usersByType.get(userType);
        if (user == null) {
            user = newUser(userType);
            usersByType.put(userType, user);
        }
        return signIn(user);
    }

    private static TTUserInfoResult result(int code, String message, TTUserInfo user) {
        TTUserInfoResult result = new TTUserInfoResult();
        result.code = code;
        result.message = message;
        result.data = user;
        return result;
    }

    private static void answer(TTUserInfoResult result, ICallback<TTUserInfoResult> callback) {
        if (result.code == 0) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(result);
        }
    }

    private TTUserInfo find(long userId) {
        for (TTUserInfo user : users) {
            if (user.userId == userId) {
                return user;
            }
        }
        return null;
    }

    @Override
    public void openLoginPanel(Context context, ICallback<TTUserInfoResult> callback) {
        callback.onSuccess(signInAs(panelUserType));
    }

    @Override
    public void openSwitchAccountPanel(Context context, ICallback<TTUserInfoResult> callback) {
        callback.onSuccess(signInAs(panelUserType));
    }

    @Override
    public void openVisitorBindPanel(Context context, ICallback<TTUserInfoResult> callback) {
        answer(bind(panelUserType), callback);
    }

    @Override
    public void loginWithoutUI(Context context, int loginType, ICallback<TTUserInfoResult> callback) {
        callback.onSuccess(signInAs(loginType));
    }

    @Override
    public void createVisitor(Activity activity, ICallback<TTUserInfoResult> callback) {
        callback.onSuccess(signIn(newUser(VISITOR)));
    }

    @Override
    public void autoLoginWithoutUI(ICallback<TTUserInfoResult> callback) {
        lastAccountLogin(callback);
    }

    @Override
    public void autoLoginWithPoorNetwork(ICallback<TTUserInfoResult> callback) {
        lastAccountLogin(callback);
    }

    @Override
    public void lastAccountLogin(ICallback<TTUserInfoResult> callback) {
        answer(history.isEmpty() ? result(-1, "no account", null) : signIn(history.get(0)), callback);
    }

    @Override
    public void getHistoryAccounts(ICallback<List<UserInfoData>> callback) {
        List<UserInfoData> list = new ArrayList<>();
        for (TTUserInfo user : history) {
            UserInfoData data = new UserInfoData();
            data.userId = user.userId;
            data.userType = user.userType;
            data.nickname = user.nickname;
            data.token = user.token;
            data.loginTime = user.loginTime;
            data.isBound = user.isBound;
            list.add(data);
        }
        callback.onSuccess(list);
    }

    @Override
    public void deleteHistoryAccount(UserInfoData user, ICallback<Boolean> callback) {
        boolean removed = history.remove(find(user.userId));
        if (removed) {
            callback.onSuccess(true);
        } else {
            callback.onFailed(false);
        }
    }

    @Override
    public void switchAccountWithoutUI(UserInfoData user, ICallback<TTUserInfoResult> callback) {
        TTUserInfo found = find(user.userId);
        answer(found == null ? result(-1, "unknown user", null) : signIn(found), callback);
    }

    private TTUserInfoResult bind(int bindType) {
        if (current == null) {
            return result(-1, "not login", null);
        }
        for (TTBindInfo info : current.connect_infos) {
            if (info.user_type == bindType) {
                return result(-2, "already bound", current);
            }
        }
        TTBindInfo info = new TTBindInfo();
        info.user_type = bindType;
        info.userId = nextUserId++;
        info.nickname = "bound" + info.userId;
        current.connect_infos.add(info);
        current.isBound = true;
        current.bindType = bindType;
        current.bindStatus = 1;
        return result(0, "success", current);
    }

    private TTUserInfoResult unbind(int bindType) {
        if (current == null) {
            return result(-1, "not login", null);
        }
        for (Iterator<TTBindInfo> it = current.connect_infos.iterator(); it.hasNext(); ) {
            if (it.next().user_type == bindType) {
                it.remove();
                current.isBound = !current.connect_infos.isEmpty();
                current.bindType = bindType;
                current.bindStatus = 0;
                return result(0, "success", current);
            }
        }
        return result(-3, "not bound", current);
    }

    @Override
    public void authBindWithoutUI(Context context, int bindType, ICallback<TTUserInfoResult> callback) {
        answer(bind(bindType), callback);
    }

    @Override
    public void unBindWithoutUI(Context context, int bindType, ICallback<TTUserInfoResult> callback) {
        answer(unbind(bindType), callback);
    }

    @Override
    public void forceRebindWithoutUI(Context context, int sourceBindType, int targetBindType, ICallback<TTUserInfoResult> callback) {
        TTUserInfoResult unbound = unbind(sourceBindType);
        answer(unbound.code == 0 ? bind(targetBindType) : unbound, callback);
    }

    @Override
    public void connectAccount(Activity activity, int bindType, ICallback<TTUserInfoResult> callback) {
        answer(bind(bindType), callback);
    }

    private static void answerCode(TTSuccessionCodeInfo info, String failure, ICallback<TTSuccessionCodeResult> callback) {
        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
        result.data = info;
        if (info == null) {
            result.code = -1;
            result.message = failure;
            callback.onFailed(result);
        } else {
            result.message = "success";
            callback.onSuccess(result);
        }
    }

    @Override
    public void createSuccessionCode(String currentCode, ICallback<TTSuccessionCodeResult> callback) {
        TTSuccessionCodeInfo info = null;
        if (current != null) {
            info = new TTSuccessionCodeInfo("S" + current.userId, UUID.randomUUID().toString().substring(0, 8).toUpperCase());
            successionCodes.put(current.userId, info);
        }
        answerCode(info, "not login", callback);
    }

    @Override
    public void querySuccessionCode(ICallback<TTSuccessionCodeResult> callback) {
        answerCode(current == null ? null : successionCodes.get(current.userId), "no succession code", callback);
    }

    @Override
    public void changeSuccessionCode(Activity activity, String toCode, ICallback<TTSuccessionCodeResult> callback) {
        TTSuccessionCodeInfo info = current == null ? null : successionCodes.get(current.userId);
        if (info != null) {
            info.succession_code = toCode;
        }
        answerCode(info, "no succession code", callback);
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, TTSuccessionCodeInfo info, ICallback<TTUserInfoResult> callback) {
        for (Map.Entry<Long, TTSuccessionCodeInfo> entry : successionCodes.entrySet()) {
            TTSuccessionCodeInfo known = entry.getValue();
            if (info != null && known.succession_id.equals(info.succession_id) && known.succession_code.equals(info.succession_code)) {
                callback.onSuccess(signIn(find(entry.getKey())));
                return;
            }
        }
        callback.onFailed(result(-1, "wrong succession code", null));
    }

    @Override
    public void setupFacebookAutoEnabled(boolean enabled) {
        facebookAutoEnabled = enabled;
    }

    @Override
    public boolean queryAgeGateStatus() {
        return ageGateOpen;
    }

    @Override
    public void modifyAgeGateStatus(boolean enabled) {
        ageGateOpen = enabled;
    }

    @Override
    public void judgeAgeGate(IAccountAgeGateCallback callback) {
        Integer age = current == null ? null : ages.get(current.userId);
        if (age == null) {
            callback.onFail(-1, current == null ? "not login" : "age unknown");
        } else {
            callback.onSuccess(current.userId, age, age < 18 ? 1 : 0, age >= 18);
        }
    }

    @Override
    public void ageGate(Activity activity, IAgeGateCallback callback) {
        if (current == null || typedAge == null) {
            callback.onResult(false);
            return;
        }
        ages.put(current.userId, typedAge);
        callback.onResult(true);
    }

    @Override
    public void hasOpenFriendChainPermission(int userId, ICallback<ChainPermissionResponse> callback) {
        ChainPermissionResponse response = new ChainPermissionResponse();
        if (find(userId) == null) {
            response.code = -1;
            response.message = "unknown user";
            callback.onFailed(response);
            return;
        }
        response.message = "success";
        response.data = new ChainPermissionResponse.Data();
        response.data.hasPermission = config != null && Boolean.TRUE.equals(config.values.get("facebook_friend_permission"));
        callback.onSuccess(response);
    }

    /** The panel sends the stored login request with the typed code to the SDK server. */
    @Override
    public void openActivationCodePanel(Activity activity, Map<String, Object> params, ICallback<SdkUserInfo> callback) {
        if (typedActivationCode == null) {
            callback.onFailed(null);
            return;
        }
        ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(LoginApi.class)
                .login(params.get("channel_id"), params.get("user_type"), params.get("user_id"), params.get("data"),
                        params.get("quote"), typedActivationCode)
                .enqueue(new e<LoginAnswer>() {
                    @Override
                    public void a(Call<LoginAnswer> call, Throwable t) {
                        callback.onFailed(null);
                    }

                    @Override
                    public void a(Call<LoginAnswer> call, y<LoginAnswer> response) {
                        LoginAnswer answer = response.f();
                        if (answer != null && answer.code == 0) {
                            callback.onSuccess(answer.data);
                        } else {
                            callback.onFailed(null);
                        }
                    }
                });
    }

    interface LoginApi {
        @FormUrlEncoded
        @POST("gsdk/account/login")
        Call<LoginAnswer> login(@Field("channel_id") Object channelId, @Field("user_type") Object userType,
                                @Field("user_id") Object userId, @Field("data") Object data,
                                @Field("quote") Object quote, @Field("activation_code") String activationCode);
    }

    static class LoginAnswer {
        int code;
        SdkUserInfo data;
    }
}
