/*
 * Runs Channel's account jobs against GsdkServerStandIn and TTAccountServiceStandIn. For each
 * login path it checks the callback result, the session values in GameSdkConfig, the is_auto_login
 * preference and the logged events. Within a test the steps depend on each other, since each call
 * sees the login state the earlier ones left. ChannelTestBase rebuilds that state before every
 * test, and initChannel then initialises the channel. Most steps go through run, which drives the
 * main looper until the job's callback answers.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.d;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.DetailErrorInfo;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountServiceStandIn;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.server.GsdkServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import g.toutiao.vo;

public class AccountJobsTest extends ChannelTestBase {

    @Before
    public void initChannel() {
        init();
    }

    /**
     * Reads the is_auto_login flag from the app's shared preferences; a missing key reads as
     * false, the same as a cleared flag.
     */
    private boolean autoLoginFlag() {
        return activity.getSharedPreferences(d.PREFS, Context.MODE_PRIVATE).getBoolean("is_auto_login", false);
    }

    /**
     * Returns only the success result, so if the login fails it returns null and the caller's next
     * dereference fails the test.
     */
    private UserInfoResult loginNoUI(int type) {
        return run((Captor<UserInfoResult> c) -> channel.loginNoUI(activity, type, c)).success;
    }

    @Test
    public void panelLoginVerifiesTheChannelUserAndRecordsTheSession() {
        // One panel login must show up consistently in the callback result, in GameSdkConfig, in
        // the extra data taken from the account service's user info, and in the auto-login
        // preference.
        UserInfoResult result = run((Captor<UserInfoResult> c) -> channel.login(activity, c)).success;

        assertEquals(0, result.code);
        assertTrue(channel.isLogin());
        assertEquals(result.data.sdkOpenId, GameSdkConfig.getUniqueId());
        ExtraData extra = result.data.getExtraData();
        assertEquals(accounts().getUserInfo().getUserId(), extra.getUserId());
        assertEquals(extra.getUserId(), GameSdkConfig.getsUserId());
        assertEquals(accounts().getUserInfo().getToken(), extra.token);
        assertEquals(1, extra.userType);
        assertEquals(accounts().getUserInfo(), vo.getInstance().getTTUserInfo());
        assertTrue(autoLoginFlag());
        // Type 1 is the user type the panel login reported, so this second, no-UI login is the
        // same channel user again.
        assertEquals("the same channel user keeps its unique id", result.data.sdkOpenId, loginNoUI(1).data.sdkOpenId);
    }

    @Test
    public void noUILoginsVisitorsAutoAndLastAccount() {
        // Logs in as type 1 first, so the visitors can be shown to get unique ids of their own
        // rather than the existing user's.
        String google = loginNoUI(1).data.sdkOpenId;
        UserInfoResult visitor = run((Captor<UserInfoResult> c) -> channel.createVisitor(activity, c)).success;
        UserInfoResult secondVisitor = run((Captor<UserInfoResult> c) -> channel.createVisitor(activity, c)).success;
        assertFalse(google.equals(visitor.data.sdkOpenId));
        assertFalse(visitor.data.sdkOpenId.equals(secondVisitor.data.sdkOpenId));

        // The second visitor was the last login, so both auto login and last-account login are
        // expected to come back with its unique id.
        assertTrue(channel.isCanAutoLoginNoUI());
        assertEquals(secondVisitor.data.sdkOpenId, run((Captor<UserInfoResult> c) -> channel.autoLoginNoUI(c)).success.data.sdkOpenId);
        assertEquals(secondVisitor.data.sdkOpenId, run((Captor<UserInfoResult> c) -> channel.lastAccountLogin(c)).success.data.sdkOpenId);

        // Connecting type 2 to the current account is expected to set bindType 2 and add one entry
        // to i18nBindData.
        UserInfoResult connected = run((Captor<UserInfoResult> c) -> channel.connectAccount(activity, 2, c)).success;
        assertEquals(2, connected.data.getExtraData().bindType);
        assertEquals(1, connected.data.getExtraData().i18nBindData.size());
    }

    @Test
    public void activationCodeThroughThePanel() {
        // With an activation code set on the server, a panel login without it is expected to fail
        // with NEED_ACTIVATION_CODE.
        server.activationCode = "CODE7";
        Captor<UserInfoResult> closed = run(c -> channel.login(activity, c));
        assertEquals(GsdkServerStandIn.NEED_ACTIVATION_CODE, closed.failure.code);
        assertFalse("a failed login clears the auto-login flag", autoLoginFlag());

        // With the same code set as typedActivationCode on the account service, the next panel
        // login is expected to pass and record the session.
        accounts().typedActivationCode = "CODE7";
        UserInfoResult result = run((Captor<UserInfoResult> c) -> channel.login(activity, c)).success;
        assertEquals(result.data.sdkOpenId, GameSdkConfig.getUniqueId());
        assertEquals(accounts().getUserInfo().getUserId(), result.data.getExtraData().getUserId());
    }

    @Test
    public void activationCodeStoredWithoutUIIsFinishedLater() {
        server.activationCode = "CODE7";
        // A login without UI gets the same NEED_ACTIVATION_CODE failure and leaves no session;
        // verifyActivationCodeWithoutUI then finishes that login with a code.
        Captor<UserInfoResult> asked = run(c -> channel.loginNoUI(activity, 1, c));
        assertEquals(GsdkServerStandIn.NEED_ACTIVATION_CODE, asked.failure.code);
        assertFalse(channel.isLogin());

        // A wrong code fails with the same code, and the pending login survives it, because the
        // right code still succeeds afterwards.
        Captor<UserInfoResult> wrong = run(c -> channel.verifyActivationCodeWithoutUI("NOPE", c));
        assertEquals(GsdkServerStandIn.NEED_ACTIVATION_CODE, wrong.failure.code);

        UserInfoResult result = run((Captor<UserInfoResult> c) -> channel.verifyActivationCodeWithoutUI("CODE7", c)).success;
        assertEquals(accounts().getUserInfo().getUserId(), result.data.getExtraData().getUserId());
        assertTrue(channel.isLogin());
    }

    @Test
    public void loginFailureKeepsTheAutoLoginFlagOnlyForMinus3000() throws Exception {
        // This first login succeeds and sets the flag, so after the server stops, the -3000
        // failure is shown to leave the flag set.
        run((Captor<UserInfoResult> c) -> channel.login(activity, c));
        server.stop();
        assertEquals(-3000, run((Captor<UserInfoResult> c) -> channel.login(activity, c)).failure.code);
        assertTrue(autoLoginFlag());

        // As in startHost, the new server's url goes into the static GSDK_SERVER_URL, so the
        // channel reaches it instead of the stopped one.
        server = GsdkServerStandIn.start(0);
        ChannelConstants.GSDK_SERVER_URL = server.url();
        // The activation-code demand makes the next login fail with a server error rather than
        // -3000, and that failure clears the flag.
        server.activationCode = "CODE7";
        run((Captor<UserInfoResult> c) -> channel.login(activity, c));
        assertFalse(autoLoginFlag());
    }

    @Test
    public void poorNetworkFallsBackToTheStoredUser() throws Exception {
        // The successful login leaves this user stored on the device. resetUserInfo then clears
        // the in-memory session, so the unique id checked below can only come back from the stored
        // user.
        String uniqueId = loginNoUI(1).data.sdkOpenId;
        GameSdkConfig.resetUserInfo();
        server.stop();

        // With the server stopped the online login can't succeed, so this result is expected to
        // come from the stored user.
        PeerNetworkUserInfoResult result = run((Captor<PeerNetworkUserInfoResult> c) -> channel.autoLoginWithPoorNetwork(activity, c)).success;
        assertTrue(result.isFromLocal);
        assertEquals(uniqueId, result.uniqueId);
        assertEquals(uniqueId, GameSdkConfig.getUniqueId());
        assertEquals(accounts().getUserInfo().getUserId(), result.userInfoResult.data.getExtraData().getUserId());
        // await polls the event log, because the success event may be logged after the callback
        // has answered.
        await(() -> AppLogContext.getInstance().getEvents().toString().contains("gsdk_channel_login_success_monitor"));
    }

    @Test
    public void poorNetworkWithoutAStoredUserGivesTheOriginalError() {
        // Stopping the server before any login means no user was ever stored, so the fallback has
        // nothing to log in with.
        server.stop();
        assertEquals(-3000, run((Captor<UserInfoResult> c) -> channel.loginNoUI(activity, 1, c)).failure.code);

        // The fallback then fails, carrying the -3000 from the network login inside
        // userInfoResult, and leaves the unique id and the auto-login flag unset.
        PeerNetworkUserInfoResult result = run((Captor<PeerNetworkUserInfoResult> c) -> channel.autoLoginWithPoorNetwork(activity, c)).failure;
        assertEquals(-3000, result.userInfoResult.code);
        assertFalse(result.isFromLocal);
        assertNull(GameSdkConfig.getUniqueId());
        assertFalse(autoLoginFlag());
    }

    @Test
    public void logoutEndsTheSessionAndSwitchLoginLogsInAgain() {
        // Logs in as type 2 first, so the userType 1 of the switchLogin result shows a new login,
        // not the old session handed back.
        loginNoUI(2);
        Captor<UserInfoResult> logout = run(c -> channel.logout(activity, c));
        assertEquals(0, logout.success.code);
        assertFalse(channel.isLogin());
        assertNull(vo.getInstance().getTTUserInfo());
        assertFalse(channel.isCanAutoLoginNoUI());

        loginNoUI(2);
        // switchLogin answers through ISwitchCallback. SwitchCaptor counts onLogout separately,
        // and await waits for the final success or failure.
        SwitchCaptor switched = new SwitchCaptor();
        channel.switchLogin(activity, switched);
        await(switched::done);
        assertEquals(1, switched.logouts);
        assertEquals(1, switched.success.data.getExtraData().userType);
        assertTrue(channel.isLogin());
    }

    @Test
    public void switchAccountAndHistory() {
        // Two logins with different types leave two accounts in the history.
        long first = loginNoUI(1).data.getExtraData().getUserId();
        loginNoUI(2);
        List<com.bytedance.ttgame.rocketapi.account.ExtraData> history = run((Captor<List<ExtraData>> c) -> channel.getHistoryAccount(c)).success;
        assertEquals(2, history.size());

        SwitchCaptor switched = new SwitchCaptor();
        // Switching to the first user by id is expected to record history as the login way, both
        // in GameSdkConfig and in the logged events.
        channel.switchAccountNoUI(first, switched);
        await(switched::done);
        assertEquals(first, switched.success.data.getExtraData().getUserId());
        assertEquals("history", GameSdkConfig.getLoginWay());
        assertTrue(AppLogContext.getInstance().getEvents().toString().contains("\"login_way\":\"history\""));

        // Deleting that account answers true and leaves one entry.
        assertTrue(run((Captor<Boolean> c) -> channel.deleteHistoryAccount(first, c)).success);
        assertEquals(1, run((Captor<List<ExtraData>> c) -> channel.getHistoryAccount(c)).success.size());

        // This switches to the deleted id again. done needs a callback, so with success and
        // failure both null, the answer came through onFailed(code, message) or with a null
        // result.
        SwitchCaptor unknown = new SwitchCaptor();
        channel.switchAccountNoUI(first, unknown);
        await(unknown::done);
        assertNull(unknown.failure);
        assertNull(unknown.success);
    }

    @Test
    public void deletingFromAnEmptyHistoryFails() {
        // With nothing in the history, the delete answers Boolean.FALSE in the failure slot.
        Captor<Boolean> deleted = run(c -> channel.deleteHistoryAccount(10001, c));
        assertEquals(Boolean.FALSE, deleted.failure);
        assertFalse(autoLoginFlag());
    }

    @Test
    public void notLoggedInShowsTheToastAndBindsNothing() {
        // Each call here needs a login. Each is expected to refuse at once with a toast and no
        // callback, and bindUser is expected to return -1.
        Captor<UserInfoResult> callback = new Captor<>();
        channel.authBindNoUI(activity, 2, callback);
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        // Clears the last toast so the next check sees only the toast of the call just made.
        ShadowToast.reset();
        channel.unBindNoUI(activity, 2, callback);
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        SwitchCaptor switched = new SwitchCaptor();
        channel.switchLogin(activity, switched);
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, channel.bindUser(activity, callback));
        // settle gives any late answer time to arrive, so zero calls shows that no callback came
        // at all, not only that none has come yet.
        settle();
        assertEquals(0, callback.calls + switched.calls);
    }

    @Test
    public void bindingChangesBindTypeAndStatus() {
        // Creates a visitor account to bind.
        run((Captor<UserInfoResult> c) -> channel.createVisitor(activity, c));
        Captor<UserInfoResult> bound = new Captor<>();
        // bindUser returns 0 at once and answers the bind later through the callback, hence the
        // separate await.
        assertEquals(0, channel.bindUser(activity, bound));
        await(bound::done);
        assertEquals(1, bound.success.data.getExtraData().bindType);
        assertEquals(1, bound.success.data.getExtraData().bindStatus);

        // Binding the same account again fails with -2, and the failure still carries the current
        // bindType 1.
        Captor<UserInfoResult> again = new Captor<>();
        channel.bindUser(activity, again);
        await(again::done);
        assertEquals(-2, again.failure.code);
        assertEquals(1, again.failure.data.getExtraData().bindType);

        // These steps run on one account in sequence, so each expectation depends on the one
        // before; unbinding type 2 a second time fails with -3 after it was already unbound.
        assertEquals(2, run((Captor<UserInfoResult> c) -> channel.authBindNoUI(activity, 2, c)).success.data.getExtraData().bindType);
        UserInfoResult unbound = run((Captor<UserInfoResult> c) -> channel.unBindNoUI(activity, 2, c)).success;
        assertEquals(0, unbound.data.getExtraData().bindStatus);
        UserInfoResult rebound = run((Captor<UserInfoResult> c) -> channel.forceRebindNoUI(activity, 1, 3, c)).success;
        assertEquals(3, rebound.data.getExtraData().bindType);
        assertEquals(-3, run((Captor<UserInfoResult> c) -> channel.unBindNoUI(activity, 2, c)).failure.code);
    }

    @Test
    public void successionCodesLogTheirUserIn() {
        // Not logged in, with no callback: nothing to answer, and no crash.
        channel.createSuccessionCode("", null);
        // The code is created for this type 1 user; a later login as another type then tests
        // getting back to this user by code.
        long userId = loginNoUI(1).data.getExtraData().getUserId();
        SuccessionCodeResult created = run((Captor<SuccessionCodeResult> c) -> channel.createSuccessionCode("", c)).success;
        // Querying returns the code just created.
        assertEquals(created.data.succession_code, run((Captor<SuccessionCodeResult> c) -> channel.querySuccessionCode(c)).success.data.succession_code);
        SuccessionCodeResult changed = run((Captor<SuccessionCodeResult> c) -> channel.changeSuccessionCode(activity, "MYCODE", c)).success;
        assertEquals("MYCODE", changed.data.succession_code);

        loginNoUI(2);
        // After the change, the old code fails with -1, while the changed one logs the first user
        // back in from the type 2 session.
        assertEquals(-1, run((Captor<UserInfoResult> c) -> channel.loginNoUIWithSuccessionCode(activity, created.data, c)).failure.code);
        UserInfoResult back = run((Captor<UserInfoResult> c) -> channel.loginNoUIWithSuccessionCode(activity, changed.data, c)).success;
        assertEquals(userId, back.data.getExtraData().getUserId());

        // No code has been created for this type 3 user, so the query is expected to fail.
        loginNoUI(3);
        SuccessionCodeResult none = run((Captor<SuccessionCodeResult> c) -> channel.querySuccessionCode(c)).failure;
        assertEquals(-1, none.code);
        assertEquals("-1", none.data.succession_id);
    }

    @Test
    public void ageGateIsKeptAndJudged() {
        loginNoUI(1);
        // The age gate status is a flag the channel keeps: it is false after login and true once
        // modifyAgeGateStatus sets it.
        assertFalse(channel.queryAgeGateStatus());
        channel.modifyAgeGateStatus(true);
        assertTrue(channel.queryAgeGateStatus());

        // Before ageGate has collected an age, judging fails with -1.
        assertEquals(-1, run((Captor<AgeGateResult> c) -> channel.judgeAgeGate(c)).failure.code);
        // With typedAge set to 16 on the account service, ageGate is expected to finish. finished
        // is checked without await, so the callback must run before ageGate returns.
        accounts().typedAge = 16;
        boolean[] finished = new boolean[1];
        channel.ageGate(activity, isFinish -> finished[0] = isFinish);
        assertTrue(finished[0]);
        // An age of 16 is expected to be judged not adult, with termLimit 1.
        AgeGateResult judged = run((Captor<AgeGateResult> c) -> channel.judgeAgeGate(c)).success;
        assertEquals(16, judged.age);
        assertFalse(judged.isAdult);
        assertEquals(1, judged.termLimit);
    }

    @Test
    public void friendChainPermissionAndFacebookSetting() {
        // Before login, the permission check fails with the message please login.
        Captor<ChainPermissionResult> notLoggedIn = run(c -> channel.hasOpenFriendChainPermission(10001, c));
        assertEquals("please login", notLoggedIn.failure.message);

        // The long user id is cast to int for the call below, and the logged-in user's own id is
        // expected to have permission.
        int userId = (int) loginNoUI(2).data.getExtraData().getUserId();
        assertTrue(run((Captor<ChainPermissionResult> c) -> channel.hasOpenFriendChainPermission(userId, c)).success.hasPermission);

        // The setting is handed to the account service, whose facebookAutoEnabled flag records it.
        channel.setupFacebookAutoEnabled(true);
        assertTrue(accounts().facebookAutoEnabled);
    }

    @Test
    public void channelFailureCopiesTheDetailedError() {
        // Registered after init, so this account service takes the place of the usual one for the
        // login below. Its no-UI login always fails with code -5 and a detailed error.
        ModuleManager.INSTANCE.register(ITTAccountService.class, new TTAccountServiceStandIn() {
            @Override
            public void loginWithoutUI(Context context, int loginType, ICallback<TTUserInfoResult> callback) {
                TTUserInfoResult failed = new TTUserInfoResult();
                failed.code = -5;
                failed.message = "denied";
                failed.detailErrorInfo = new DetailErrorInfo();
                failed.detailErrorInfo.errorCode = 7;
                failed.detailErrorInfo.detailErrorMsg = "blocked";
                callback.onFailed(failed);
            }
        });
        // The channel is expected to copy the code and the detailed error into its own result, and
        // to give a non-null extra data even on failure.
        UserInfoResult failure = run((Captor<UserInfoResult> c) -> channel.loginNoUI(activity, 1, c)).failure;
        assertEquals(-5, failure.code);
        assertEquals(7, failure.detailErrorInfo.errorCode);
        assertEquals("blocked", failure.detailErrorInfo.detailErrorMsg);
        assertNotNull(failure.data.getExtraData());
    }

    /**
     * Adds onLogout to Captor, counted in logouts rather than calls, so done still waits for the
     * switch's success or failure.
     */
    static class SwitchCaptor extends Captor<UserInfoResult> implements ISwitchCallback<UserInfoResult> {
        int logouts;

        @Override
        public void onLogout(UserInfoResult result) {
            logouts++;
        }
    }
}
