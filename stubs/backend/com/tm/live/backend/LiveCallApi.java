// Part of the backend stand-in (stubs/backend): Live.* of 1v1 calls (rooms, per-minute billing, summaries,
// ratings, bookings).
package com.tm.live.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Live.* of 1v1 video calls: the anchor opens a room for the other party (CreateRoom), who
 * enters it and pays the anchor's per-minute price (RoomCharge for the first minute, TimeCharge
 * for each next one) until the anchor stops it; the summaries of both sides, ratings, bookings of
 * busy anchors and the call count.
 */
public class LiveCallApi {

    private static final String RELOGIN = "登录状态失效，请重新登录";
    private final Store s;
    private final Calls c;

    LiveCallApi(Store s) {
        this.s = s;
        this.c = s.calls;
    }

    /** The anchor opens a call room with touid (type 9): LiveDataBean {stream, push, chatserver} and pull. */
    public Reply createRoom(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        if (me.getIntValue("isauth") != 1) return Reply.fail(1001, "您还不是主播，不能开播");
        JSONObject to = s.users.get(r.get("touid"));
        if (to == null || to == me) return Reply.fail(1002, "对方不存在");
        JSONObject old = c.liveRoomOf(me.getString("id"));
        if (old != null) old.put("live", false);
        String stream = me.getString("id") + "_" + System.currentTimeMillis();
        JSONObject room = new JSONObject(true);
        room.put("uid", me.getString("id"));
        room.put("touid", to.getString("id"));
        room.put("stream", stream);
        room.put("type", r.get("type"));
        room.put("push", Calls.PUSH_BASE + stream);
        room.put("pull", Calls.PLAY_BASE + stream + ".flv");
        room.put("thumb", r.get("thumb").isEmpty() ? me.getString("avatar") : r.get("thumb"));
        room.put("live", true);
        room.put("islive", "0");
        room.put("periods", 0);
        room.put("lastCharge", 0L);
        c.rooms.put(stream, room);
        me.put("answered", me.getIntValue("answered") + 1);
        if (me.getIntValue("calls") > 0) me.put("per_jietong", String.valueOf(Math.min(100, me.getIntValue("answered") * 100 / me.getIntValue("calls"))));
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"stream", "push", "pull"}) info.put(key, room.get(key));
        info.put("chatserver", Calls.CHAT_SERVER);
        info.put("votestotal", me.getString("votestotal"));
        return Reply.ok("", info);
    }

    /** The anchor's push began (status "1"): the room shows as live. */
    public Reply changeLive(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject room = c.rooms.get(r.get("stream"));
        if (room == null || !room.getString("uid").equals(me.getString("id"))) return Reply.fail(1001, "房间不存在");
        room.put("islive", r.get("status"));
        return Reply.ok("", new JSONObject(true).fluentPut("stream", room.getString("stream")).fluentPut("islive", r.get("status")));
    }

    /** The other party of a call enters its room: chatserver is the room socket. */
    public Reply enterRoom(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject room = c.rooms.get(r.get("stream"));
        if (room == null || !room.getBooleanValue("live") || !room.getString("uid").equals(r.get("liveuid"))) return Reply.fail(1005, "通话已结束");
        if (!room.getString("touid").equals(me.getString("id"))) return Reply.fail(1006, "这是私密通话，无法进入");
        JSONObject info = new JSONObject(true);
        info.put("chatserver", Calls.CHAT_SERVER);
        info.put("stream", room.getString("stream"));
        info.put("votestotal", s.users.get(room.getString("uid")).getString("votestotal"));
        return Reply.ok("", info);
    }

    /** The first minute (type 1 paid; 2 a free first minute). */
    public Reply roomCharge(Req r) {
        return charge(r, true);
    }

    /** Each next minute. */
    public Reply timeCharge(Req r) {
        return charge(r, false);
    }

    /**
     * Moves the anchor's per-minute price (their cost) from the payer's coins to the anchor's
     * votes. A minute is billed once: the first minute once per room, a next minute unless its
     * timestamp is the one of the last billed (a retried request). 1008: too few coins (the app
     * leaves the call); 2001: billed, but the next minute can't be paid (the app offers a top-up).
     */
    private Reply charge(Req r, boolean first) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject room = c.rooms.get(r.get("stream"));
        if (room == null || !room.getBooleanValue("live") || !room.getString("uid").equals(r.get("liveuid"))
                || !room.getString("touid").equals(me.getString("id"))) return Reply.fail(1005, "通话已结束");
        JSONObject anchor = s.users.get(room.getString("uid"));
        long ts = r.get("timestamp").matches("[0-9]{1,12}") ? Long.parseLong(r.get("timestamp")) : 0;
        int periods = room.getIntValue("periods");
        int price = first && "2".equals(r.get("type")) ? 0 : anchor.getIntValue("cost");
        int coin = me.getIntValue("coin");
        // a retried request (OkGo retries failed GETs) carries the timestamp of the one billed
        boolean billed = first ? periods > 0 : ts == room.getLongValue("lastCharge");
        if (!billed) {
            if (coin < price) return Reply.fail(1008, "余额不足");
            coin -= price;
            me.put("coin", String.valueOf(coin));
            me.put("consumption", String.valueOf(me.getIntValue("consumption") + price));
            anchor.put("votes", String.valueOf(anchor.getIntValue("votes") + price));
            anchor.put("votestotal", String.valueOf(anchor.getIntValue("votestotal") + price));
            s.contribute(me.getString("id"), anchor.getString("id"), price, "视频通话");
            c.spend(room.getString("stream"), me.getString("id"), price);
            room.put("periods", periods + 1);
            if (!first) room.put("lastCharge", ts);
        }
        JSONObject info = new JSONObject(true).fluentPut("coin", me.getString("coin")).fluentPut("periods", room.getIntValue("periods"));
        if (coin < anchor.getIntValue("cost")) return Reply.of(2001, "余额不足一分钟，请及时充值", info);
        return Reply.ok("", info);
    }

    /** The anchor ends the call. */
    public Reply stopRoom(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject room = c.rooms.get(r.get("stream"));
        if (room == null || !room.getString("uid").equals(me.getString("id"))) return Reply.fail(1001, "房间不存在");
        room.put("live", false);
        return Reply.ok("", new JSONObject(true).fluentPut("stream", room.getString("stream")));
    }

    /** The anchor's summary: length (the minutes billed), votes earned and the gifts received. */
    public Reply stopInfo(Req r) {
        JSONObject room = c.rooms.get(r.get("stream"));
        if (room == null) return Reply.fail(1001, "房间不存在");
        int seconds = room.getIntValue("periods") * 60;
        Map<String, JSONObject> gifts = new LinkedHashMap<>();
        for (JSONObject g : c.giftTokens.values()) {
            if (!room.getString("stream").equals(g.getString("stream"))) continue;
            JSONObject d = gifts.computeIfAbsent(g.getString("giftname"), k -> new JSONObject(true)
                    .fluentPut("gifticon", g.getString("gifticon")).fluentPut("giftname", k).fluentPut("gift_count", "0"));
            d.put("gift_count", String.valueOf(d.getIntValue("gift_count") + g.getIntValue("giftcount")));
        }
        JSONObject info = new JSONObject(true);
        info.put("length", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        info.put("votes", String.valueOf(c.earned(room.getString("stream"))));
        info.put("gift_details", new ArrayList<>(gifts.values()));
        return Reply.ok("", info);
    }

    /** The other party's summary: coins spent in the call, the anchor, and the tags to rate with. */
    public Reply stopAccountInfo(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject room = c.rooms.get(r.get("stream"));
        if (room == null || !room.getString("touid").equals(me.getString("id"))) return Reply.fail(1001, "通话记录不存在");
        JSONObject anchor = s.users.get(room.getString("uid"));
        int spent = c.spent.getOrDefault(room.getString("stream"), new LinkedHashMap<>()).getOrDefault(me.getString("id"), 0);
        JSONObject record = new JSONObject(true);
        record.put("recorddata", new JSONObject(true).fluentPut("votes", String.valueOf(spent)));
        record.put("anchordata", new JSONObject(true).fluentPut("user_nicename", anchor.getString("user_nicename")).fluentPut("avatar", anchor.getString("avatar")));
        return Reply.ok("", new JSONObject(true).fluentPut("record_info", record).fluentPut("pingjia_list", s.config.getJSONArray("pingjia_tags")));
    }

    /**
     * Rates the anchor of one's last call with 1 to 3 tags (data: a JSON array of tag names), once
     * per call: a review on their profile (User.Pingjialist) and pingjia_good or _bad by type.
     */
    public Reply pingjiaset(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject call = null;
        for (JSONObject room : c.rooms.values()) {
            if (room.getString("uid").equals(r.get("liveuid")) && room.getString("touid").equals(me.getString("id"))) call = room;
        }
        if (call == null) return Reply.fail(1001, "通话后才能评价");
        if (call.getBooleanValue("rated")) return Reply.fail(1002, "您已评价过本次通话");
        List<String> names;
        try {
            names = JSON.parseArray(r.get("data"), String.class);
        } catch (RuntimeException e) {
            names = null;
        }
        List<String> known = new ArrayList<>();
        for (JSONObject tag : s.config.getJSONArray("pingjia_tags").toJavaList(JSONObject.class)) known.add(tag.getString("name"));
        if (names == null || names.isEmpty() || names.size() > 3 || !known.containsAll(names)) return Reply.fail(1003, "请选择1~3个评价");
        s.reviews.computeIfAbsent(r.get("liveuid"), k -> new ArrayList<>())
                .add(new JSONObject(true).fluentPut("uid", me.getString("id")).fluentPut("pingjia", names));
        JSONObject anchor = s.users.get(r.get("liveuid"));
        String key = "1".equals(r.get("type")) ? "pingjia_bad" : "pingjia_good";
        anchor.put(key, String.valueOf(anchor.getIntValue(key) + 1));
        call.put("rated", true);
        return Reply.ok("评价成功", new JSONObject(true).fluentPut("liveuid", r.get("liveuid")));
    }

    /** Counts a call to the anchor liveuid (their answer rate per_jietong counts the rooms they opened). */
    public Reply count1v1(Req r) {
        if (s.authed(r) == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject anchor = s.users.get(r.get("liveuid"));
        if (anchor == null) return Reply.fail(1001, "对方不存在");
        anchor.put("calls", anchor.getIntValue("calls") + 1);
        anchor.put("per_jietong", String.valueOf(Math.min(100, anchor.getIntValue("answered") * 100 / anchor.getIntValue("calls"))));
        return Reply.ok("", new JSONObject(true).fluentPut("calls", anchor.getIntValue("calls")));
    }

    /**
     * Books a call with a busy anchor, who calls back later (the booking list of Booked1v1). One
     * needs the anchor's per-minute price (1009) and may hold one open booking per anchor. list:
     * other free anchors to try now.
     */
    public Reply set1v1(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject anchor = s.users.get(r.get("liveuid"));
        if (anchor == null || anchor.getIntValue("isauth") != 1) return Reply.fail(1001, "对方不是主播");
        if (me.getIntValue("coin") < anchor.getIntValue("cost")) return Reply.fail(1009, "您的余额不足，请充值后再预约");
        for (JSONObject b : c.bookings) {
            if (b.getIntValue("status") == 0 && b.getString("uid").equals(me.getString("id")) && b.getString("liveuid").equals(anchor.getString("id"))) {
                return Reply.fail(1002, "您已预约过该主播，请等待回拨");
            }
        }
        c.newBooking(me.getString("id"), anchor.getString("id"));
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject a : s.anchors()) {
            if (others.size() == 3 || a == anchor || a == me || c.inCall(a.getString("id")) || "1".equals(a.getString("wurao_online"))) continue;
            JSONObject item = new JSONObject(true);
            item.put("uid", a.getString("id"));
            for (String key : new String[]{"user_nicename", "avatar", "signature", "city"}) item.put(key, a.get(key));
            item.put("thumb", a.getString("avatar"));
            others.add(item);
        }
        return Reply.ok("预约成功，主播空闲时会给您回拨", new JSONObject(true).fluentPut("list", others));
    }

    /** My open bookings (as the one who booked): the anchors. */
    public Reply list1v1(Req r) {
        return bookings(r, false);
    }

    /** The open bookings made with me (as the anchor): who booked. */
    public Reply booked1v1(Req r) {
        return bookings(r, true);
    }

    private Reply bookings(Req r, boolean ofAnchor) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        int page = r.get("p").matches("[1-9][0-9]{0,5}") ? Integer.parseInt(r.get("p")) : 1;
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject b : c.bookings) {
            if (b.getIntValue("status") == 0 && me.getString("id").equals(b.getString(ofAnchor ? "liveuid" : "uid"))) mine.add(b);
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 20; i < Math.min(mine.size(), page * 20); i++) {
            JSONObject other = s.users.get(mine.get(i).getString(ofAnchor ? "uid" : "liveuid"));
            JSONObject item = new JSONObject(true);
            item.put("id", mine.get(i).getString("id"));
            item.put("uid", other.getString("id"));
            item.put("avatar", other.getString("avatar"));
            item.put("user_nicename", other.getString("user_nicename"));
            list.add(item);
        }
        return Reply.ok(list.isEmpty() ? "暂无预约" : "", list);
    }

    /** The anchor's call-back of a booking: type 1 answered (the booking is done), 0 not answered (it stays). */
    public Reply sure1v1(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        for (JSONObject b : c.bookings) {
            if (b.getString("id").equals(r.get("yuyueid")) && b.getString("liveuid").equals(me.getString("id"))) {
                if ("1".equals(r.get("type"))) b.put("status", 1);
                else b.put("tries", b.getIntValue("tries") + 1);
                return Reply.ok("", new JSONObject(true).fluentPut("id", b.getString("id")).fluentPut("status", b.getIntValue("status")));
            }
        }
        return Reply.fail(1001, "预约不存在");
    }
}
