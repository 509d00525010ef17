package com.bytedance.ttgame.channel.utils;

import com.bytedance.ttgame.rocketapi.callback.InitResult;

public class InitResultUtils {

    /** A successful init result that carries the device id. */
    public static InitResult getSucInitResult(String did) {
        InitResult result = new InitResult();
        result.code = 0;
        result.message = "success";
        result.did = did;
        return result;
    }
}
