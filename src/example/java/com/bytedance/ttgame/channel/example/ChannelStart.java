package com.bytedance.ttgame.channel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.server.GsdkServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, run under Robolectric: the SDK server stand-in on loopback, an Activity and the
 * real Channel, started as the host SDK starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelStart {

    @Test
    public void start() throws Exception {
        GsdkServerStandIn server = GsdkServerStandIn.start(0);
        // Set before the Channel is built, because the data sources read GSDK_SERVER_URL when they
        // build their Retrofit.
        ChannelConstants.GSDK_SERVER_URL = server.url();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Channel channel = new Channel();
        // A one-element array lets the anonymous callback hand back a value, since a captured
        // local must be effectively final.
        String[] said = new String[1];
        channel.init(activity, new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                said[0] = "init succeeded: code " + initResult.code + ", device id " + initResult.did;
            }

            @Override
            public void onFailed(int code, String message) {
                said[0] = "init failed: code " + code + ", " + message;
            }
        });
        channel.initOnHomeActivity(activity);
        long end = System.currentTimeMillis() + 5000;
        // Each pass runs the tasks queued so far on the Robolectric main looper, which does not
        // run them by itself. The loop stops once the callback has filled said[0] or 5000 ms have
        // passed.
        while (said[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(said[0] == null ? "init gave no answer" : said[0]);
        channel.onRelease();
        server.stop();
    }
}
