// Part of the backend stand-in (stubs/backend): the state of 1v1 calls (rooms, gifts in a call, bookings) that
// LiveCallApi, LinkmicApi and UserCallApi serve.
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of 1v1 video calls: the rooms anchors open (stream -> room), the gifts sent in them
 * (by the token the sender relays over the room socket) and bookings. A room holds
 * uid (the anchor), touid (the other party), stream, push, pull, thumb, live (true until
 * Live.StopRoom), periods (minutes billed) and lastCharge (the payer's timestamp of the last
 * billed next minute). Callers hold the Store's lock.
 */
final class Calls {

    static final String CHAT_SERVER = "ws://live.example/room";
    static final String PUSH_BASE = "rtmp://live.example/live/";
    static final String PLAY_BASE = "http://live.example/live/";

    final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    /** gifttoken -> the gift's socket message (ReceiveGiftBean fields) plus stream and total. */
    final Map<String, JSONObject> giftTokens = new HashMap<>();
    /** stream -> (payer uid -> coins spent in the room: minutes and gifts). */
    final Map<String, Map<String, Integer>> spent = new HashMap<>();
    /** Bookings: id, uid (who booked), liveuid (the anchor), status 0 waiting, 1 called back and answered. */
    final List<JSONObject> bookings = new ArrayList<>();
    private int nextBooking = 1;

    /** The anchor's live room, or null. */
    JSONObject liveRoomOf(String anchorUid) {
        for (JSONObject room : rooms.values()) {
            if (room.getBooleanValue("live") && anchorUid.equals(room.getString("uid"))) return room;
        }
        return null;
    }

    /** Whether the user is in a live call, as anchor or as the other party. */
    boolean inCall(String uid) {
        for (JSONObject room : rooms.values()) {
            if (room.getBooleanValue("live") && (uid.equals(room.getString("uid")) || uid.equals(room.getString("touid")))) return true;
        }
        return false;
    }

    JSONObject newBooking(String uid, String liveuid) {
        JSONObject b = new JSONObject(true);
        b.put("id", String.valueOf(nextBooking++));
        b.put("uid", uid);
        b.put("liveuid", liveuid);
        b.put("status", 0);
        bookings.add(b);
        return b;
    }

    /** Records a gift sent in a call room (Live.SendGift with resource_type 1): the room's earnings and the payer's spending. */
    void giftSent(String token, JSONObject socket, String stream, String payer, int total) {
        JSONObject entry = Store.copy(socket);
        entry.put("stream", stream);
        entry.put("total", total);
        giftTokens.put(token, entry);
        if (rooms.containsKey(stream)) spend(stream, payer, total);
    }

    void spend(String stream, String payer, int coins) {
        spent.computeIfAbsent(stream, k -> new HashMap<>()).merge(payer, coins, Integer::sum);
    }

    /** Coins spent in the room by everybody: the anchor's earnings from it. */
    int earned(String stream) {
        int sum = 0;
        for (int coins : spent.getOrDefault(stream, new HashMap<>()).values()) sum += coins;
        return sum;
    }

    /**
     * The gate of a call signal sent through User.Checkim (status 1 a user calls an anchor, 2 the
     * anchor's room is open, 4 an anchor calls back a booking, 9 an anchor invites a user): null
     * when it may go out, else the refusal. 501 and 600 make the caller offer a booking.
     */
    Reply checkCall(JSONObject me, JSONObject to, int status) {
        switch (status) {
            case 1:
                if (to.getIntValue("isauth") != 1) return Reply.fail(1000, "对方还不是主播，无法视频通话");
                if (inCall(to.getString("id"))) return Reply.fail(501, "主播正在通话中，请稍后再试");
                if ("1".equals(to.getString("wurao_online"))) return Reply.fail(600, "主播开启了勿扰模式，暂时无法接听");
                if (me.getIntValue("coin") < to.getIntValue("cost")) return Reply.fail(1001, "您的余额不足，请充值后再与主播视频");
                return null;
            case 2:
                return liveRoomOf(me.getString("id")) == null ? Reply.fail(1000, "房间已关闭") : null;
            case 4:
            case 9:
                if (me.getIntValue("isauth") != 1) return Reply.fail(1000, "只有主播可以发起邀请");
                if (inCall(to.getString("id"))) return Reply.fail(501, "对方正在通话中，请稍后再试");
                return null;
            default:
                return null;
        }
    }

    /** What the anchor's "room is open" signal (status 2) carries besides the anchor: the room to enter. */
    void addRoom(JSONObject liveinfo, JSONObject anchor, int status) {
        JSONObject room = status == 2 ? liveRoomOf(anchor.getString("id")) : null;
        if (room == null) return;
        for (String key : new String[]{"stream", "pull", "thumb"}) liveinfo.put(key, room.get(key));
    }
}
