/*
 * Checks the channel's start-up path. Init answers with the app log's server device id. Entering
 * the home activity, whether before or after init, leads to exactly one request counted through
 * a.a(), a deep link opened from the activity's intent, and location and start counts. It also
 * covers storing minor limits per server id through the minors endpoints, which answer
 * asynchronously, plus language change and component lookup. MinorsCaptor records the last answer
 * of either kind.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.router.j;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.spi.AppRevcStandIn;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.spi.c;
import com.bytedance.ttgame.module.loccom.impl.LocationCommon;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.a.a;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;


public class StartUpTest extends ChannelTestBase {

    @Test
    public void initReportsTheDeviceIdAndHomeRequestsCloudConfigOnce() {
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gsdk://shop/item?id=3")));
        Captor<InitResult> result = init();

        assertNotNull(result.success);
        assertEquals(AppLogContext.getInstance().getServerDeviceId(), result.success.did);
        // Init alone makes no request. The first home entry after init makes one, and a second
        // entry adds none.
        assertEquals(0, a.a().requests);

        int located = LocationCommon.reports;
        channel.initOnHomeActivity(activity);
        channel.initOnHomeActivity(activity);
        assertEquals(1, a.a().requests);
        assertEquals("gsdk://shop/item?id=3", j.lastOpened);
        // Each home entry adds one location report and one start, so both counts rise by two.
        assertEquals(located + 2, LocationCommon.reports);
        assertEquals(2, ((AppRevcStandIn) ModuleManager.INSTANCE.getSubModuleByName(c.K)).getStarts());
    }

    @Test
    public void initAfterHomeRequestsCloudConfigWhenTheDeviceIdArrives() {
        // lastOpened is static and outlives a test, so it is cleared before checking that the
        // https link is not opened.
        j.lastOpened = null;
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop/item")));
        // Home before init makes no request. The request is made only once the following init
        // brings a device id.
        channel.initOnHomeActivity(activity);
        assertEquals(0, a.a().requests);
        assertNull(j.lastOpened);

        init();
        assertEquals(1, a.a().requests);
    }

    @Test
    public void repeatedInitAnswersWithTheKnownDeviceIdOrAsksTheEngine() {
        String did = init().success.did;
        assertEquals(did, init().success.did);

        // With the id cleared and home entered, init still gives a non-null id that differs from
        // the first one, and that init is when the single request is made.
        AppLogContext.getInstance().setServerDeviceId(null);
        channel.initOnHomeActivity(activity);
        Captor<InitResult> again = init();
        assertNotNull(again.success.did);
        assertFalse(did.equals(again.success.did));
        assertEquals(1, a.a().requests);
    }

    @Test
    public void initFailureReportsAndClearsTheHomeFlag() {
        init();
        AppLogContext.getInstance().setServerDeviceId(null);
        channel.initOnHomeActivity(activity);
        String appId = channel.config.sdkConfig.appId;
        // With appId cleared, init fails with -1 and no result. After restoring it, init succeeds
        // but no request follows, so the failure also dropped the earlier home entry.
        channel.config.sdkConfig.appId = null;

        Captor<InitResult> failed = init();
        assertNull(failed.success);
        assertEquals(-1, failed.code);

        channel.config.sdkConfig.appId = appId;
        assertNotNull(init().success);
        assertEquals(0, a.a().requests);
    }

    @Test
    public void minorLimitIsStoredPerUserAndReadBack() {
        init();
        login();
        MinorsCaptor set = new MinorsCaptor();
        // The limit saved for s1 is read back for s1. s2 has nothing saved and gets the empty
        // string.
        channel.setMinorLimit("JP", "s1", "{\"limit\":1000}", set);
        await(set::done);
        assertEquals(0, set.code);

        MinorsCaptor get = new MinorsCaptor();
        channel.getMinorLimit("JP", "s1", get);
        await(get::done);
        assertEquals("{\"limit\":1000}", get.data);

        MinorsCaptor other = new MinorsCaptor();
        channel.getMinorLimit("JP", "s2", other);
        await(other::done);
        assertEquals("", other.data);
    }

    @Test
    public void minorsAnswerWithAnotherMessageFailsAndTransportFailureGivesMinusOne() throws Exception {
        init();
        login();
        // A success answer whose message is "ok" rather than the expected one fails with code 0,
        // that message and no data. Once the server is stopped, set fails with -1.
        HttpServer odd = answerWith(200, "{\"code\":0,\"message\":\"ok\",\"data\":\"x\"}");
        MinorsCaptor get = new MinorsCaptor();
        channel.getMinorLimit("JP", "s1", get);
        await(get::done);
        odd.stop(0);
        assertEquals(0, get.code);
        assertEquals("ok", get.message);
        assertNull(get.data);

        MinorsCaptor set = new MinorsCaptor();
        channel.setMinorLimit("JP", "s1", "x", set);
        await(set::done);
        assertEquals(-1, set.code);
    }

    @Test
    public void changeLanguageAndComponentLookup() {
        init();
        channel.changeLanguage(activity, "ja");
        // The language code is stored under "language" in gsdk_prefs, and getComponent gives the
        // same pay service instance ModuleManager holds.
        assertEquals("ja", activity.getSharedPreferences("gsdk_prefs", Context.MODE_PRIVATE).getString("language", null));
        assertSame(ModuleManager.INSTANCE.getService(IPayService.class), channel.getComponent(IPayService.class));
    }

    private void login() {
        Captor<UserInfoResult> login = new Captor<>();
        channel.loginNoUI(activity, 1, login);
        // loginNoUI answers asynchronously here, so the helper waits for the callback before
        // asserting.
        await(login::done);
        assertNotNull(login.success);
    }

    /**
     * Keeps the last value of each kind and counts answers, so done() turns true on the first
     * answer, whether success or failure.
     */
    static class MinorsCaptor implements IMinorsCallback {
        int calls;
        int code;
        String message;
        String data;

        @Override
        public void onSuccess(String data) {
            this.data = data;
            calls++;
        }

        @Override
        public void onFailed(int code, String message) {
            this.code = code;
            this.message = message;
            calls++;
        }

        boolean done() {
            return calls > 0;
        }
    }
}
