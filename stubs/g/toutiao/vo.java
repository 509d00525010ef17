// Stand-in for the host SDK's holder of the channel user.
package g.toutiao;

import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;

public class vo {
    private static final vo INSTANCE = new vo();
    private TTUserInfo ttUserInfo;

    public static vo getInstance() {
        return INSTANCE;
    }

    public TTUserInfo getTTUserInfo() {
        return ttUserInfo;
    }

    public void setTTUserInfo(TTUserInfo ttUserInfo) {
        this.ttUserInfo = ttUserInfo;
    }
}
