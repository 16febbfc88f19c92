// Part of the backend stand-in (stubs/backend): User.getAnchorPrice and User.setAnchorPrice (an anchor's
// per-minute price).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

/** User.* of 1v1 calls: an anchor's per-minute price. */
public class UserCallApi {

    private static final String RELOGIN = "登录状态失效，请重新登录";
    private final Store s;

    UserCallApi(Store s) {
        this.s = s;
    }

    /** {min, max, now_price}: the range config allows and the anchor's price (their cost). */
    public Reply getAnchorPrice(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        if (me.getIntValue("isauth") != 1) return Reply.fail(1001, "您还不是主播");
        JSONObject info = new JSONObject(true);
        info.put("min", s.config.getDoubleValue("anchor_price_min"));
        info.put("max", s.config.getDoubleValue("anchor_price_max"));
        info.put("now_price", me.getDoubleValue("cost"));
        return Reply.ok("", info);
    }

    /** Sets the anchor's price per minute, within config's anchor_price_min..anchor_price_max. */
    public Reply setAnchorPrice(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        if (me.getIntValue("isauth") != 1) return Reply.fail(1001, "您还不是主播");
        double min = s.config.getDoubleValue("anchor_price_min"), max = s.config.getDoubleValue("anchor_price_max");
        double price;
        try {
            price = Double.parseDouble(r.get("price"));
        } catch (NumberFormatException e) {
            price = Double.NaN;
        }
        if (!(price >= min && price <= max) || price != Math.floor(price)) {
            return Reply.fail(1002, String.format("定价需在%d~%d%s之间", (int) min, (int) max, s.config.getString("name_coin")));
        }
        me.put("cost", String.valueOf((int) price));
        return Reply.ok("修改成功", new JSONObject(true).fluentPut("now_price", price));
    }
}
