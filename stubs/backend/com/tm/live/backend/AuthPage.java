// Part of the backend stand-in (stubs/backend): the real-name certification page that 实名认证 opens
// (/index.php?g=Appapi&m=Auth&a=index).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

/**
 * The real-name certification page that 实名认证 opens (/index.php?g=Appapi&m=Auth&a=index&uid=&token=):
 * for the signed-in user, where their certification stands. The form a phone's browser engine would
 * submit is not served; a reviewer's approval is Backend.approveAnchor.
 */
final class AuthPage {

    private AuthPage() {
    }

    /** The page ({title, text}) for this request, or null when it is not the certification page. */
    static JSONObject of(Store s, Req r) {
        if (!r.get("g").equalsIgnoreCase("appapi") || !r.get("m").equalsIgnoreCase("auth")) return null;
        JSONObject user;
        synchronized (s) {
            user = s.authed(r);
            user = user == null ? null : Store.copy(user);
        }
        String text;
        if (user == null) {
            text = "登录状态失效，请重新登录";
        } else if (user.getIntValue("isauth") == 1) {
            text = user.getString("user_nicename") + "，您已通过实名认证，可以接听视频通话了。";
        } else {
            text = user.getString("user_nicename") + "，您还未实名认证：请上传身份证正反面和手持身份证照片，审核通过后即可接听视频通话。";
        }
        return new JSONObject(true).fluentPut("title", "实名认证").fluentPut("text", text);
    }
}
