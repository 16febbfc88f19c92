// Part of the backend stand-in (stubs/backend): Home.getChargeActivity (the limited-time recharge offer).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

/** Home.getChargeActivity: whether my limited-time recharge offer runs, and its seconds left. */
public class HomeChargeApi {

    private final Store s;

    HomeChargeApi(Store s) {
        this.s = s;
    }

    public Reply getChargeActivity(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        int left = s.wallet.offerSeconds(me.getString("id"));
        return Reply.ok("", new JSONObject(true).fluentPut("showState", left > 0 ? 1 : 0).fluentPut("surplusSeconds", left));
    }
}
