// Part of the backend stand-in (stubs/backend): User.* of the session and profiles (iftoken, getBaseInfo, checkim,
// updateFields, avatars...).
package com.tm.live.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** User.*: session check and profiles. */
public class UserApi {

    private final Store s;
    private final ImRelay im;

    UserApi(Store s, ImRelay im) {
        this.s = s;
        this.im = im;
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
        return Reply.ok("", baseInfo(user));
    }

    /** The profile plus what the account centre reads: its menu for this role, customer service, the task switch. */
    private JSONObject baseInfo(JSONObject user) {
        JSONObject info = Store.copy(user);
        String role = user.getIntValue("isauth") == 1 ? "anchor" : "user";
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : s.menu) {
            if (item.getString("for") != null && !role.equals(item.getString("for"))) continue;
            JSONObject entry = Store.copy(item);
            entry.remove("for");
            list.add(entry);
        }
        info.put("list", list);
        info.put("customer", s.config.getString("customer"));
        info.put("task_state", s.config.getIntValue("task_state"));
        return info;
    }

    /**
     * The gate before every IM message: status 0 is a text, the others call signals. A text costs
     * the sender config.chat_charge_coin, paid to the receiver's votes, unless the sender is VIP
     * or an anchor or either side is customer service. Nothing passes between users when either
     * has blocked the other (1023, 1024). Too few coins block the text (1021); a
     * text that leaves less than the next one costs is sent with a warning (1022). info[0].json
     * is the payload the client then sends through the IM; active tells whether the receiver is
     * online (0: the IM notifies them). Call signals pass Calls.checkCall; the anchor's status 2
     * carries their room in liveinfo.
     */
    public Reply checkim(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        JSONObject to = s.users.get(r.get("touid"));
        if (to == null || to == me) return Reply.fail(1000, "对方不存在");
        if (Store.of(s.blacks, to.getString("id")).contains(me.getString("id"))) return Reply.fail(1023, "对方已将你拉黑，无法发送消息");
        if (Store.of(s.blacks, me.getString("id")).contains(to.getString("id"))) return Reply.fail(1024, "你已将对方拉黑，请先取消拉黑");
        int status = r.get("status").isEmpty() ? 0 : Integer.parseInt(r.get("status"));
        Reply refused = s.calls.checkCall(me, to, status);
        if (refused != null) return refused;
        String customer = s.config.getString("customer");
        boolean free = status != 0 || "1".equals(me.getString("vip_state")) || me.getIntValue("isauth") == 1
                || customer.equals(me.getString("id")) || customer.equals(to.getString("id"));
        int price = free ? 0 : s.config.getIntValue("chat_charge_coin");
        int coin = me.getIntValue("coin");
        if (coin < price) return Reply.fail(1021, "您的余额不足，请充值或开通VIP后畅聊");
        me.put("coin", String.valueOf(coin - price));
        to.put("votes", String.valueOf(to.getIntValue("votes") + price));
        to.put("votestotal", String.valueOf(to.getIntValue("votestotal") + price));
        s.contribute(me.getString("id"), to.getString("id"), price, "私信聊天");
        JSONObject live = new JSONObject(true);
        for (String key : new String[]{"uid", "avatar", "user_nicename", "signature", "level_anchor"}) live.put(key, me.get(key.equals("uid") ? "id" : key));
        s.calls.addRoom(live, me, status);
        JSONObject json = new JSONObject(true);
        json.put("status", status);
        json.put("content", r.get("content"));
        for (String key : new String[]{"avatar", "user_nicename", "cost", "signature"}) json.put(key, me.get(key));
        json.put("liveinfo", live);
        JSONObject info = new JSONObject(true).fluentPut("json", json).fluentPut("active", "1".equals(to.getString("online")) ? 1 : 0);
        boolean low = price > 0 && coin - price < price;
        return Reply.of(low ? 1022 : 0, low ? "余额不足，下条消息将无法发送，请充值或开通VIP" : "", info);
    }

    /** Blocks touid, or unblocks a blocked one; isblack is the new state. */
    public Reply setBlack(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        if (!s.users.containsKey(r.get("touid"))) return Reply.fail(1000, "对方不存在");
        java.util.Set<String> mine = Store.of(s.blacks, me.getString("id"));
        boolean black = mine.add(r.get("touid")) || !mine.remove(r.get("touid"));
        return Reply.ok(black ? "拉黑成功" : "已取消拉黑", new JSONObject(true).fluentPut("isblack", black ? 1 : 0));
    }

    /** u2t: uid blocked touid; t2u: touid blocked uid. */
    public Reply checkBlack(Req r) {
        JSONObject info = new JSONObject(true);
        info.put("u2t", Store.of(s.blacks, r.get("uid")).contains(r.get("touid")) ? 1 : 0);
        info.put("t2u", Store.of(s.blacks, r.get("touid")).contains(r.get("uid")) ? 1 : 0);
        return Reply.ok("", info);
    }

    /** Follows touid, or unfollows a followed one; isattent is the new state. */
    public Reply setAttent(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        JSONObject to = s.users.get(r.get("touid"));
        if (to == null || to == me) return Reply.fail(1000, "对方不存在");
        java.util.Set<String> mine = Store.of(s.follows, me.getString("id"));
        boolean follow = mine.add(to.getString("id")) || !mine.remove(to.getString("id"));
        me.put("follows", String.valueOf(mine.size()));
        to.put("fans", String.valueOf(to.getIntValue("fans") + (follow ? 1 : -1)));
        return Reply.ok(follow ? "关注成功" : "已取消关注", new JSONObject(true).fluentPut("isattent", follow ? 1 : 0));
    }

    /**
     * The chat list's users among uids (comma-separated): type 0 all of them, type 1 only those
     * uid follows.
     */
    public Reply getMultiInfo(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : r.get("uids").split(",")) {
            JSONObject u = s.users.get(id.trim());
            if (u == null || "1".equals(r.get("type")) && !Store.of(s.follows, r.get("uid")).contains(u.getString("id"))) continue;
            JSONObject item = new JSONObject(true);
            item.put("id", u.getString("id"));
            item.put("uid", u.getString("id"));
            for (String key : new String[]{"avatar", "user_nicename", "isauth"}) item.put(key, u.get(key));
            list.add(item);
        }
        return Reply.list(list);
    }

    /**
     * A new user greets the anchors they picked (receiveIdStr: ids joined by ","): each gets one of
     * the greetings as a chat message from them.
     */
    public Reply sendGreetInfo(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        int sent = 0;
        for (String id : r.get("receiveIdStr").split(",")) {
            JSONObject to = s.users.get(id.trim());
            if (to == null || to == me) continue;
            JSONObject text = new JSONObject(true);
            text.put("status", 0);
            text.put("content", s.greetings.get(sent++ % s.greetings.size()));
            text.put("user_nicename", me.getString("user_nicename"));
            text.put("avatar", me.getString("avatar"));
            im.sendText("user_" + me.getString("id"), "user_" + to.getString("id"), text.toJSONString());
        }
        return sent == 0 ? Reply.fail(1001, "请选择要打招呼的主播") : Reply.ok("打招呼成功");
    }

    /** Who looked at my profile, latest first: each visitor's card (coin and last_login_time too) and lookMeTime. */
    public Reply whoLookMe(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject visit : s.visits.getOrDefault(me.getString("id"), Collections.emptyList())) {
            JSONObject u = s.users.get(visit.getString("uid"));
            if (u == null) continue;
            JSONObject item = new JSONObject(true);
            item.put("id", u.getString("id"));
            item.put("uid", u.getString("id"));
            for (String key : new String[]{"user_nicename", "avatar", "avatar_thumb", "sex", "level", "level_anchor", "isauth", "signature", "vip_state", "coin", "last_login_time"}) item.put(key, u.get(key));
            item.put("lookMeTime", visit.getString("time"));
            list.add(item);
        }
        Collections.reverse(list);
        return Reply.list(list);
    }

    /** The profile fields a user may change themselves, as the edit screens send them. */
    private static final Set<String> EDITABLE = new HashSet<>(Arrays.asList("user_nicename", "signature", "sex", "jobs",
            "birthday", "province", "city", "area", "height", "weight", "xingzuo", "account", "wurao_online", "wurao_active", "wurao_talking"));

    /** Changes profile fields: fields is a JSON object such as {"user_nicename":"x"}; info[0].msg is the toast. */
    public Reply updateFields(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        JSONObject fields;
        try {
            fields = JSON.parseObject(r.get("fields"));
        } catch (RuntimeException e) {
            fields = null;
        }
        if (fields == null || fields.isEmpty()) return Reply.fail(1001, "信息错误");
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String value = field.getValue() == null ? "" : String.valueOf(field.getValue()).trim();
            if (!EDITABLE.contains(field.getKey())) return Reply.fail(1002, "不能修改" + field.getKey());
            if (field.getKey().equals("user_nicename") && (value.isEmpty() || value.length() > 20)) return Reply.fail(1003, "昵称需为1-20个字符");
            if (field.getKey().startsWith("wurao_") && !value.equals("0") && !value.equals("1")) return Reply.fail(1001, "信息错误");
            if (field.getKey().equals("account")) {
                if (value.isEmpty()) return Reply.fail(1004, "账号不能为空");
                for (JSONObject u : s.users.values()) {
                    if (u != me && value.equals(u.getString("account"))) return Reply.fail(1004, "该账号已被使用");
                }
            }
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            me.put(field.getKey(), field.getValue() == null ? "" : String.valueOf(field.getValue()).trim());
        }
        // the short-video EditInfoActivity sends the sex as its label; it is kept as the code 0 男, 1 女 (2 保密)
        if ("男".equals(me.getString("sex")) || "女".equals(me.getString("sex"))) me.put("sex", "男".equals(me.getString("sex")) ? "0" : "1");
        return Reply.ok("", new JSONObject(true).fluentPut("msg", "修改成功"));
    }

    /** user.SetAvatar: fields {"avatar": url[, "avatar_thumb": url]} of an uploaded image; it shows once reviewed. */
    public Reply setAvatar(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        JSONObject fields;
        try {
            fields = JSON.parseObject(r.get("fields"));
        } catch (RuntimeException e) {
            fields = null;
        }
        String avatar = fields == null ? "" : fields.getString("avatar");
        if (avatar == null || !avatar.matches("https?://.+")) return Reply.fail(1001, "请上传头像");
        String thumb = fields.getString("avatar_thumb");
        return newAvatar(me, avatar, thumb == null || thumb.isEmpty() ? avatar : thumb);
    }

    /** User.UpdateAvatar: a multipart upload of the image (file: the address the upload was stored at). */
    public Reply updateAvatar(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        if (r.get("file").isEmpty()) return Reply.fail(1001, "请选择图片");
        return newAvatar(me, r.get("file"), r.get("file"));
    }

    private Reply newAvatar(JSONObject me, String avatar, String thumb) {
        me.put("avatar", avatar);
        me.put("avatar_thumb", thumb);
        me.put("avatar_auth", "0");
        return Reply.ok("头像已提交，审核通过后展示", new JSONObject(true).fluentPut("avatar", avatar).fluentPut("avatar_thumb", thumb));
    }

    /** The avatar and whether it has passed review (is_auth false: waiting for review). */
    public Reply getAvatar(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        JSONObject info = new JSONObject(true);
        info.put("avatar", me.getString("avatar"));
        info.put("is_auth", !"0".equals(me.getString("avatar_auth")));
        return Reply.ok("", info);
    }

    /** The mobile bound to my account ("" when none). */
    public Reply getMobile(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        return Reply.ok("", new JSONObject(true).fluentPut("mobile", me.getString("mobile") == null ? "" : me.getString("mobile")));
    }

    /** The contribution ranking of touid: who spent the most on them, 20 a page (p from 1). */
    public Reply getContributeList(Req r) {
        Map<String, Integer> spent = s.contributions.getOrDefault(r.get("touid"), Collections.emptyMap());
        List<Map.Entry<String, Integer>> ranking = new ArrayList<>(spent.entrySet());
        ranking.sort((a, b) -> b.getValue() - a.getValue());
        int page = r.get("p").matches("[1-9][0-9]{0,5}") ? Integer.parseInt(r.get("p")) : 1;
        List<JSONObject> list = new ArrayList<>();
        for (int i = (page - 1) * 20; i < Math.min(ranking.size(), page * 20); i++) {
            JSONObject u = s.users.get(ranking.get(i).getKey());
            if (u == null) continue;
            JSONObject item = new JSONObject(true);
            item.put("uid", u.getString("id"));
            for (String key : new String[]{"user_nicename", "avatar", "level"}) item.put(key, u.get(key));
            item.put("total", String.valueOf(ranking.get(i).getValue()));
            list.add(item);
        }
        return Reply.list(list);
    }

    /** The system messages, newest first. */
    public Reply msglist(Req r) {
        List<JSONObject> list = new ArrayList<>(im.systemMessages);
        Collections.reverse(list);
        return Reply.list(list);
    }
}
