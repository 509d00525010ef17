// Stand-in for the host SDK's bound account of a history user.
package com.bytedance.ttgame.sdk.module.account.pojo;

public class ConnectInfoData {
    public int user_type;
    public long puid;
    public String nickname;
    public String avatar_url;
}
