package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

/** User.*: session check and profiles. */
public class UserApi {

    private final Store s;

    UserApi(Store s) {
        this.s = s;
    }

    public Reply iftoken(Req r) {
        return s.authed(r) != null ? Reply.ok("") : Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
    }

    /** The profile shown to a visitor (uid -1), who has no account. */
    public Reply visitorinfo(Req r) {
        JSONObject guest = s.newProfile("-1");
        guest.put("user_nicename", "游客");
        return Reply.ok("", guest);
    }

    public Reply getBaseInfo(Req r) {
        JSONObject user = s.authed(r);
        if (user == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        return Reply.ok("", user);
    }
}
