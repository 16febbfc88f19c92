package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** User.* of the chat tab's anchor pages: the users online now, and a user's card as an anchor sees it. */
public class UserChatApi {

    private final Store s;
    private final ImRelay im;

    UserChatApi(Store s, ImRelay im) {
        this.s = s;
        this.im = im;
    }

    /**
     * The users (not anchors) who are online, for an anchor to chat with or call: online is the
     * profile's flag or a session in the IM relay. Users who blocked the anchor are left out.
     */
    public Reply onlineUser(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : s.users.values()) {
            String id = u.getString("id");
            if (u == me || u.getIntValue("isauth") == 1 || id.equals(s.config.getString("customer"))) continue;
            if (!"1".equals(u.getString("online")) && !im.signedIn("user_" + id)) continue;
            if (Store.of(s.blacks, id).contains(me.getString("id"))) continue;
            JSONObject item = new JSONObject(true);
            item.put("id", id);
            item.put("uid", id);
            for (String key : new String[]{"user_nicename", "avatar", "avatar_thumb", "sex", "level", "isauth", "signature", "vip_state", "coin", "last_login_time"}) item.put(key, u.get(key));
            item.put("online", "1");
            list.add(item);
        }
        return Reply.list(list);
    }

    /**
     * The card of visitorid: signature, black_state (1: I blocked them), total_votes (what they
     * spent on me), total_votes_abountme (what they spent in all) and coin (their balance).
     */
    public Reply visitorDetails(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        JSONObject u = s.users.get(r.get("visitorid"));
        if (u == null) return Reply.fail(1000, "对方不存在");
        int total = 0;
        for (Map<String, Integer> payers : s.contributions.values()) total += payers.getOrDefault(u.getString("id"), 0);
        JSONObject info = new JSONObject(true);
        info.put("signature", u.getString("signature"));
        info.put("black_state", Store.of(s.blacks, me.getString("id")).contains(u.getString("id")) ? 1 : 0);
        info.put("total_votes", String.valueOf(s.contributions.getOrDefault(me.getString("id"), java.util.Collections.emptyMap()).getOrDefault(u.getString("id"), 0)));
        info.put("total_votes_abountme", String.valueOf(total));
        info.put("coin", u.getString("coin"));
        return Reply.ok("", info);
    }
}
