// Stand-in for the host SDK's sign-in service interface.
package com.bytedance.ttgame.sdk.module.account.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.List;
import java.util.Map;

public interface ITTAccountService extends IService {
    void init(TTAccountConfig config);

    TTUserInfo getUserInfo();

    boolean isLogin();

    boolean isAutoLogin();

    void openLoginPanel(Context context, ICallback<TTUserInfoResult> callback);

    void openSwitchAccountPanel(Context context, ICallback<TTUserInfoResult> callback);

    void openVisitorBindPanel(Context context, ICallback<TTUserInfoResult> callback);

    void openActivationCodePanel(Activity activity, Map<String, Object> params, ICallback<SdkUserInfo> callback);

    void loginWithoutUI(Context context, int loginType, ICallback<TTUserInfoResult> callback);

    void createVisitor(Activity activity, ICallback<TTUserInfoResult> callback);

    void autoLoginWithoutUI(ICallback<TTUserInfoResult> callback);

    void autoLoginWithPoorNetwork(ICallback<TTUserInfoResult> callback);

    void lastAccountLogin(ICallback<TTUserInfoResult> callback);

    void getHistoryAccounts(ICallback<List<UserInfoData>> callback);

    void deleteHistoryAccount(UserInfoData user, ICallback<Boolean> callback);

    void switchAccountWithoutUI(UserInfoData user, ICallback<TTUserInfoResult> callback);

    void authBindWithoutUI(Context context, int bindType, ICallback<TTUserInfoResult> callback);

    void unBindWithoutUI(Context context, int bindType, ICallback<TTUserInfoResult> callback);

    void forceRebindWithoutUI(Context context, int sourceBindType, int targetBindType, ICallback<TTUserInfoResult> callback);

    void connectAccount(Activity activity, int bindType, ICallback<TTUserInfoResult> callback);

    void createSuccessionCode(String currentCode, ICallback<TTSuccessionCodeResult> callback);

    void querySuccessionCode(ICallback<TTSuccessionCodeResult> callback);

    void changeSuccessionCode(Activity activity, String toCode, ICallback<TTSuccessionCodeResult> callback);

    void loginNoUIWithSuccessionCode(Activity activity, TTSuccessionCodeInfo info, ICallback<TTUserInfoResult> callback);

    void setupFacebookAutoEnabled(boolean enabled);

    boolean queryAgeGateStatus();

    void modifyAgeGateStatus(boolean enabled);

    void judgeAgeGate(IAccountAgeGateCallback callback);

    void ageGate(Activity activity, IAgeGateCallback callback);

    void hasOpenFriendChainPermission(int userId, ICallback<ChainPermissionResponse> callback);
}
