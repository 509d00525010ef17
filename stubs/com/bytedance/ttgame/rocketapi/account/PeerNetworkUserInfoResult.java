// Stand-in for the host SDK's poor-network login result.
package com.bytedance.ttgame.rocketapi.account;

public class PeerNetworkUserInfoResult {
    public String uniqueId;
    public UserInfoResult userInfoResult;
    /** True when the login came from the user stored on the device. */
    public boolean isFromLocal;
}
