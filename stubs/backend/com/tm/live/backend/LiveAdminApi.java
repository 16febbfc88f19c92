// Part of the backend stand-in (stubs/backend): Live.GetPop, GetAdminList, SetAdmin, Kicking and SetShutUp (the
// older live room).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Live.* room moderation of the older live room: the user card (GetPop, with the viewer's action:
 * 40 the anchor, 30 an admin of this room, 0 anyone else), each anchor's admins (GetAdminList,
 * SetAdmin toggles), kicking and muting (only the anchor or an admin, never the anchor or a fellow admin;
 * the room socket's KickUser / ShutUpUser then carry them out in the room).
 */
public class LiveAdminApi {

    private final Store s;
    /** liveuid -> uids of the room's admins */
    final Map<String, Set<String>> admins = new HashMap<>();

    LiveAdminApi(Store s) {
        this.s = s;
    }

    private int action(String uid, String liveuid) {
        if (uid.equals(liveuid)) return 40;
        return Store.of(admins, liveuid).contains(uid) ? 30 : 0;
    }

    public Reply getPop(Req r) {
        JSONObject to = s.users.get(r.get("touid"));
        if (to == null || !s.users.containsKey(r.get("liveuid"))) return Reply.fail(1000, "用户不存在");
        JSONObject card = Store.copy(to);
        card.put("action", action(r.get("uid"), r.get("liveuid")));
        card.put("isattention", Store.of(s.follows, r.get("uid")).contains(to.getString("id")) ? 1 : 0);
        return Reply.ok("", card);
    }

    public Reply getAdminList(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (String uid : Store.of(admins, r.get("liveuid"))) {
            JSONObject u = s.users.get(uid);
            if (u != null) list.add(u);
        }
        return Reply.list(list);
    }

    /** Only the anchor names or drops admins; the same call toggles. */
    public Reply setAdmin(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        String liveuid = r.get("liveuid");
        if (!me.getString("id").equals(liveuid)) return Reply.fail(1001, "只有主播可以设置管理员");
        if (!s.users.containsKey(r.get("touid")) || liveuid.equals(r.get("touid"))) return Reply.fail(1000, "用户不存在");
        Set<String> set = Store.of(admins, liveuid);
        boolean added = set.add(r.get("touid")) || !set.remove(r.get("touid"));
        return Reply.ok(added ? "已设为管理员" : "已取消管理员", new JSONObject(true).fluentPut("isadmin", added ? 1 : 0));
    }

    public Reply kicking(Req r) {
        return manage(r, "已踢出房间");
    }

    public Reply setShutUp(Req r) {
        return manage(r, "禁言成功");
    }

    private Reply manage(Req r, String done) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        String liveuid = r.get("liveuid");
        String touid = r.get("touid");
        if (action(me.getString("id"), liveuid) < 30) return Reply.fail(1001, "你没有权限");
        if (!s.users.containsKey(touid)) return Reply.fail(1000, "用户不存在");
        if (touid.equals(liveuid) || action(touid, liveuid) >= action(me.getString("id"), liveuid)) {
            return Reply.fail(1002, "不能操作主播或管理员");
        }
        return Reply.ok(done);
    }
}
