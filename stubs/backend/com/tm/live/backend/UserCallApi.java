package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** User.* of 1v1 calls: an anchor's per-minute price, the online users an anchor may invite, a visitor's card. */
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

    /**
     * For anchors: the users (not anchors) who logged in today, latest first, but those the
     * anchor blocked; an anchor invites them to a call (User.Checkim status 9).
     */
    public Reply onlineUser(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        if (me.getIntValue("isauth") != 1) return Reply.fail(1001, "只有主播可以查看在线用户");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : s.users.values()) {
            String login = u.getString("last_login_time");
            if (u == me || u.getIntValue("isauth") == 1 || login == null || !login.startsWith(today)
                    || Store.of(s.blacks, me.getString("id")).contains(u.getString("id"))) continue;
            JSONObject item = new JSONObject(true);
            item.put("id", u.getString("id"));
            for (String key : new String[]{"user_nicename", "avatar", "avatar_thumb", "sex", "level", "isauth", "signature", "vip_state", "coin", "last_login_time"}) item.put(key, u.get(key));
            list.add(item);
        }
        list.sort((a, b) -> b.getString("last_login_time").compareTo(a.getString("last_login_time")));
        return Reply.list(list);
    }

    /** A visitor's card for me: what they spent in all (total_votes), on me, their coins, and whether I blocked them. */
    public Reply visitorDetails(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject v = s.users.get(r.get("visitorid"));
        if (v == null) return Reply.fail(1001, "用户不存在");
        Map<String, Integer> onMe = s.contributions.getOrDefault(me.getString("id"), Collections.emptyMap());
        JSONObject info = new JSONObject(true);
        info.put("signature", v.getString("signature"));
        info.put("black_state", Store.of(s.blacks, me.getString("id")).contains(v.getString("id")) ? 1 : 0);
        info.put("total_votes", v.getString("consumption"));
        info.put("total_votes_abountme", String.valueOf(onMe.getOrDefault(v.getString("id"), 0)));
        info.put("coin", v.getString("coin"));
        return Reply.ok("", info);
    }
}
