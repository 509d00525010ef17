/*
 * startHost clears the module registry, event log, session values and init flag, starts a
 * GsdkServerStandIn and points GSDK_SERVER_URL at it, and builds an Activity and a new Channel.
 * stopHost releases the channel and stops the server. run hands a job a Captor, and await drives
 * the main looper until that Captor is answered.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.PayServiceStandIn;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountServiceStandIn;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.server.GsdkServerStandIn;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import g.toutiao.vo;

/** A host that starts the server stand-in, a fresh set of host services and an initialised Channel. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
    protected GsdkServerStandIn server;
    protected Activity activity;
    protected Channel channel;

    @Before
    public void startHost() throws Exception {
        // This state is static or singleton and outlives a test, so it is cleared here; otherwise
        // the last test's login, events or init flag would leak in.
        ModuleManager.INSTANCE.reset();
        AppLogContext.getInstance().clear();
        GameSdkConfig.resetUserInfo();
        GameSdkConfig.setLoginType(null);
        vo.getInstance().setTTUserInfo(null);
        com.bytedance.ttgame.sdk.module.a.a.a().requests = 0;
        BaseChannel.sIsInitialized = false;
        server = GsdkServerStandIn.start(0);
        ChannelConstants.GSDK_SERVER_URL = server.url();
        // Robolectric's setup takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new Channel();
    }

    @After
    public void stopHost() {
        channel.onRelease();
        server.stop();
    }

    /**
     * A failure through onFailed(code, message) also ends the wait, so callers must read code
     * rather than assume success.
     */
    protected Captor<InitResult> init() {
        Captor<InitResult> result = new Captor<>();
        channel.init(activity, result);
        await(result::done);
        return result;
    }

    /** Runs one call of a job and waits for its answer. */
    protected static <T> Captor<T> run(Consumer<Captor<T>> job) {
        Captor<T> result = new Captor<>();
        // If the job never calls back within five seconds, await fails the test.
        job.accept(result);
        await(result::done);
        return result;
    }

    /**
     * The cast lets tests set the service's typed values and read its flags; a service of another
     * class would throw ClassCastException.
     */
    protected TTAccountServiceStandIn accounts() {
        return (TTAccountServiceStandIn) ModuleManager.INSTANCE.getService(ITTAccountService.class);
    }

    protected PayServiceStandIn store() {
        return (PayServiceStandIn) ModuleManager.INSTANCE.getService(IPayService.class);
    }

    /** Runs the main looper until the condition holds, as the host's main thread would. */
    protected static void await(BooleanSupplier condition) {
        // Each pass idles the main looper, running what was posted to it, then sleeps 5 ms so
        // other threads can progress. A condition still false after 5000 ms fails with timed out.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Points the channel at a server double that answers every request with this status and body. */
    protected static HttpServer answerWith(int status, String body) throws IOException {
        HttpServer odd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        odd.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // An empty body sends -1 as the length, which HttpServer takes as no body; any other
            // body is sent with its exact byte count.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        odd.start();
        ChannelConstants.GSDK_SERVER_URL = "http://localhost:" + odd.getAddress().getPort() + "/";
        return odd;
    }

    /** Lets requests in flight come back, for the cases where nothing must be answered. */
    protected static void settle() {
        // Waits a fixed 300 ms through await, idling the main looper all along, so late callbacks
        // land before the caller's checks.
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Records what a callback was given. */
    public static class Captor<T> implements IAccountCallback<T>, IPayCallback<T>, ICallback<T>, InitCallback {
        public T success;
        public T failure;
        public int calls;
        public int code;
        public String message;

        @Override
        public void onSuccess(T result) {
            success = result;
            calls++;
        }

        @Override
        public void onFailed(T result) {
            failure = result;
            calls++;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(InitResult initResult) {
            // The init success goes into the generic success slot; the unchecked cast holds
            // because init makes this Captor with T as InitResult.
            onSuccess((T) initResult);
        }

        @Override
        public void onFailed(int code, String message) {
            // This failure form stores code and message separately and leaves failure null.
            this.code = code;
            this.message = message;
            calls++;
        }

        /**
         * Later answers overwrite the fields and add to calls.
         */
        public boolean done() {
            return calls > 0;
        }
    }
}
