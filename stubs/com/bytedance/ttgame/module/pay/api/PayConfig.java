// Stand-in for the host SDK's pay part of the channel config, read by Gson.
package com.bytedance.ttgame.module.pay.api;

public class PayConfig {
}
