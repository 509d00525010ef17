package com.bytedance.ttgame.channel.utils;

import android.text.TextUtils;

import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

public class PeerNetworkUserInfoManager {

    /**
     * An online login passes an empty unique id; a login from the user stored on the device passes
     * the stored user's unique id.
     */
    public static PeerNetworkUserInfoResult invertToPeerNetworkInfo(String uniqueId, UserInfoResult result) {
        PeerNetworkUserInfoResult info = new PeerNetworkUserInfoResult();
        info.uniqueId = uniqueId;
        info.userInfoResult = result;
        info.isFromLocal = !TextUtils.isEmpty(uniqueId);
        return info;
    }
}
