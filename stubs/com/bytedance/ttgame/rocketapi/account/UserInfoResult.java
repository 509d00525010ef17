// Stand-in for the host SDK's account result; detailErrorInfo starts non-null.
package com.bytedance.ttgame.rocketapi.account;

public class UserInfoResult {
    public int code;
    public String message;
    public UserInfo data;
    public DetailErrorInfo detailErrorInfo = new DetailErrorInfo();
}
