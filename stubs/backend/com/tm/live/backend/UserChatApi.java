// Part of the backend stand-in (stubs/backend): User.OnlineUser (the chat tab's online users).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** User.* of the chat tab's anchor pages: the users online now (a user's card is UserHomeApi.visitorDetails). */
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
}
