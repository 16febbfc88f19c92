// Part of the backend stand-in (stubs/backend): User.GetFollowsList, GetFansList, GetBlackList and Fullemptying.
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** User.*: a user's follow and fan lists, and my blacklist. */
public class UserSocialApi {

    private final Store s;

    UserSocialApi(Store s) {
        this.s = s;
    }

    /** The users touid follows, the latest first, 20 a page (p from 1); isattention: whether uid follows each. */
    public Reply getFollowsList(Req r) {
        if (!s.users.containsKey(r.get("touid"))) return Reply.fail(1000, "对方不存在");
        List<String> ids = new ArrayList<>(s.follows.getOrDefault(r.get("touid"), Collections.emptySet()));
        Collections.reverse(ids);
        return Reply.list(page(ids, r));
    }

    /** The users who follow touid, 20 a page (p from 1), with the same fields. */
    public Reply getFansList(Req r) {
        if (!s.users.containsKey(r.get("touid"))) return Reply.fail(1000, "对方不存在");
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Set<String>> f : s.follows.entrySet()) {
            if (f.getValue().contains(r.get("touid"))) ids.add(f.getKey());
        }
        Collections.sort(ids);
        return Reply.list(page(ids, r));
    }

    /** The users uid blocked, the latest first, 20 a page (p from 1). */
    public Reply getBlackList(Req r) {
        if (!s.users.containsKey(r.get("uid"))) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        List<String> ids = new ArrayList<>(s.blacks.getOrDefault(r.get("uid"), Collections.emptySet()));
        Collections.reverse(ids);
        List<JSONObject> list = new ArrayList<>();
        int page = HomeAnchorApi.pageNo(r);
        for (int i = (page - 1) * HomeAnchorApi.PAGE; i < Math.min(ids.size(), page * HomeAnchorApi.PAGE); i++) {
            JSONObject u = s.users.get(ids.get(i));
            JSONObject item = new JSONObject(true);
            item.put("id", u.getString("id"));
            item.put("uid", u.getString("id"));
            for (String key : new String[]{"user_nicename", "avatar", "avatar_thumb", "signature"}) item.put(key, u.get(key));
            list.add(item);
        }
        return Reply.list(list);
    }

    /** Empties my blacklist. */
    public Reply fullemptying(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        Set<String> mine = s.blacks.get(me.getString("id"));
        if (mine == null || mine.isEmpty()) return Reply.fail(1001, "黑名单已经是空的");
        mine.clear();
        return Reply.ok("黑名单已清空");
    }

    /** One page of the list rows (the AttentionBean fields) of these users, as uid sees them. */
    private List<JSONObject> page(List<String> ids, Req r) {
        Set<String> mine = s.follows.getOrDefault(r.get("uid"), Collections.emptySet());
        List<JSONObject> list = new ArrayList<>();
        int page = HomeAnchorApi.pageNo(r);
        for (int i = (page - 1) * HomeAnchorApi.PAGE; i < Math.min(ids.size(), page * HomeAnchorApi.PAGE); i++) {
            JSONObject u = s.users.get(ids.get(i));
            if (u == null) continue;
            JSONObject item = new JSONObject(true);
            item.put("id", u.getString("id"));
            item.put("uid", u.getString("id"));
            for (String key : new String[]{"avatar", "avatar_thumb", "user_nicename", "signature", "sex", "level", "level_anchor", "isauth"}) item.put(key, u.get(key));
            item.put("isattention", mine.contains(u.getString("id")) ? 1 : 0);
            list.add(item);
        }
        return list;
    }
}
