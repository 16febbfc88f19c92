package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * User.GetUserHome, only as far as a call from a profile (UserInfoActivityNew2) needs it: the
 * profile, whether uid follows touid, the anchor's per-minute price (cost, xianmian 0: no free
 * minute), online 3 while they are in a call (the profile then offers a booking) and the
 * booking text. The visit is recorded (User.WhoLookMe lists it).
 */
public class UserCallHomeApi {

    private final Store s;

    UserCallHomeApi(Store s) {
        this.s = s;
    }

    public Reply getUserHome(Req r) {
        JSONObject u = s.users.get(r.get("touid"));
        if (u == null) return Reply.fail(1001, "用户不存在");
        s.visit(r.get("uid"), u.getString("id"));
        JSONObject info = Store.copy(u);
        info.remove("mobile");
        info.put("uid", u.getString("id"));
        if (s.calls.inCall(u.getString("id"))) info.put("online", 3);
        info.put("isattention", Store.of(s.follows, r.get("uid")).contains(u.getString("id")) ? "1" : "0");
        info.put("xianmian", 0);
        info.put("msg_xianmian", "");
        info.put("msg_yuyue", "主播正忙，预约后主播空闲时会给您回拨");
        info.put("isShowDistance", false);
        for (String key : new String[]{"photos", "pingjia", "contribute", "followList", "mostCostlyGiftList"}) info.put(key, new ArrayList<>());
        return Reply.ok("", info);
    }
}
