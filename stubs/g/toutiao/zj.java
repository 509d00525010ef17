// Stand-in for the host SDK's login event report: writes the event to the app log.
package g.toutiao;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;

import org.json.JSONException;
import org.json.JSONObject;

public class zj {
    public static void sendLoginFail(String loginWay, String userType, int code, String message, String detail, JSONObject extra, String scene) {
        JSONObject params = new JSONObject();
        try {
            params.put("login_way", loginWay).put("error_code", code).put("error_msg", message).put("scene", scene);
        } catch (JSONException ignored) {
        }
        AppLogContext.getInstance().onEvent("gsdk_login_fail", params);
    }
}
