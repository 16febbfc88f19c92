// Part of the backend stand-in (stubs/backend): Live.GetGiftList, SendGift, Reasonlist and SetReport (gifts and
// reports).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** Live.*: the gift catalogue, gifts (1 live room, 2 short video, 3 private chat) and reports. */
public class LiveApi {

    private final Store s;

    LiveApi(Store s) {
        this.s = s;
    }

    public Reply getGiftList(Req r) {
        if (s.authed(r) == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        return Reply.list(s.gifts);
    }

    /**
     * Moves giftcount × needcoin from the sender's coins to the receiver's votes. info[0] holds the
     * new balance, a token the live room sends over its socket, and same_socket_list: what the
     * room's other members receive (the ReceiveGiftBean fields).
     */
    public Reply sendGift(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        JSONObject to = s.users.get(r.get("liveuid"));
        if (to == null || to == me) return Reply.fail(1000, "对方不存在");
        JSONObject gift = null;
        for (JSONObject g : s.gifts) {
            if (g.getString("id").equals(r.get("giftid"))) gift = g;
        }
        if (gift == null) return Reply.fail(1002, "礼物信息不存在");
        int count = r.get("giftcount").matches("[1-9][0-9]{0,3}") ? Integer.parseInt(r.get("giftcount")) : 0;
        if (count == 0) return Reply.fail(1003, "礼物数量错误");
        int total = count * gift.getIntValue("needcoin");
        int coin = me.getIntValue("coin");
        if (coin < total) return Reply.fail(1001, "余额不足");
        me.put("coin", String.valueOf(coin - total));
        me.put("consumption", String.valueOf(me.getIntValue("consumption") + total));
        to.put("votes", String.valueOf(to.getIntValue("votes") + total));
        to.put("votestotal", String.valueOf(to.getIntValue("votestotal") + total));
        s.contribute(me.getString("id"), to.getString("id"), total, "礼物 " + gift.getString("giftname") + "×" + count);
        s.receiveGift(to.getString("id"), gift, count);
        String token = UUID.randomUUID().toString().replace("-", "");

        JSONObject socket = new JSONObject(true);
        socket.put("uid", me.getString("id"));
        socket.put("uname", me.getString("user_nicename"));
        socket.put("uhead", me.getString("avatar"));
        socket.put("level", me.getIntValue("level"));
        socket.put("liangName", me.getJSONObject("liang").getString("name"));
        socket.put("vipType", me.getJSONObject("vip").getString("type"));
        for (String key : new String[]{"giftname", "gifticon", "swf", "swftime", "type"}) socket.put(key, gift.get(key));
        socket.put("giftcount", count);
        socket.put("votestotal", to.getString("votestotal"));
        JSONObject info = new JSONObject(true);
        info.put("coin", me.getString("coin"));
        info.put("level", me.getIntValue("level"));
        info.put("gifttoken", token);
        info.put("same_socket_list", socket);
        s.calls.giftSent(token, socket, r.get("stream"), me.getString("id"), total);
        return Reply.ok("赠送成功", info);
    }

    public Reply reasonlist(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (String reason : s.reasons) list.add(new JSONObject(true).fluentPut("reason", reason));
        return Reply.list(list);
    }

    public Reply setReport(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        if (!s.users.containsKey(r.get("touid"))) return Reply.fail(1000, "对方不存在");
        if (r.get("reason").isEmpty()) return Reply.fail(1001, "请选择举报原因");
        JSONObject report = new JSONObject(true);
        report.put("uid", me.getString("id"));
        report.put("touid", r.get("touid"));
        report.put("reason", r.get("reason"));
        report.put("content", r.get("content"));
        report.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.reports.add(report);
        return Reply.ok("举报成功", report);
    }
}
