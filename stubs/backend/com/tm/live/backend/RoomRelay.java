// Part of the backend stand-in (stubs/backend): the live-room socket behind SocketUtil, at ws://live.example/room.
package com.tm.live.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The live-room socket behind SocketUtil (the chatserver address ws://live.example/room, which
 * the Front passes on here): a member connects with uid, token, liveuid (the anchor) and stream;
 * a bad session is refused in the handshake. Each JSON message's "method" says what it is (see
 * SocketUtil's comment); the relay fills in the sender (uid, uname...) and passes it to the other
 * members of the room, or to all of them for chat and gifts. A gift is relayed by the token
 * Live.SendGift gave its sender, once. audienceExit reaches the others as leave, the anchor's
 * anchorExit as liveEnd; a new member is announced as enter.
 */
final class RoomRelay extends WebSocketServer {

    private final Store s;
    private final Map<String, Set<WebSocket>> rooms = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    RoomRelay(Store s, String host) {
        super(new InetSocketAddress(host, 0));
        this.s = s;
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts listening on a free port and returns it. */
    int open() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("room relay did not start");
        return getPort();
    }

    /** A member: the sender's fields the others see. */
    private static final class Member {
        String uid, liveuid, stream;
        JSONObject user;

        String room() {
            return liveuid + "/" + stream;
        }
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
        ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        Map<String, String> q = query(request.getResourceDescriptor());
        JSONObject user;
        synchronized (s) {
            user = s.authed(new Req(q));
            user = user == null ? null : Store.copy(user);
        }
        if (user == null || q.getOrDefault("liveuid", "").isEmpty()) throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "登录状态失效");
        Member m = new Member();
        m.uid = user.getString("id");
        m.liveuid = q.get("liveuid");
        m.stream = q.getOrDefault("stream", "");
        m.user = user;
        conn.setAttachment(m);
        return builder;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Member m = conn.getAttachment();
        synchronized (rooms) {
            rooms.computeIfAbsent(m.room(), k -> new LinkedHashSet<>()).add(conn);
        }
        send(conn, false, new JSONObject(true).fluentPut("method", "enter").fluentPut("user", card(m)));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Member m = conn.getAttachment();
        if (m == null) return;
        synchronized (rooms) {
            Set<WebSocket> members = rooms.get(m.room());
            if (members != null && members.remove(conn) && members.isEmpty()) rooms.remove(m.room());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Member m = conn.getAttachment();
        JSONObject in;
        try {
            in = JSON.parseObject(text);
        } catch (RuntimeException e) {
            return;
        }
        if (m == null || in == null || in.getString("method") == null) return;
        JSONObject out = new JSONObject(true);
        String method = in.getString("method");
        switch (method) {
            case "SendMsg":
                out.put("method", method);
                out.put("uid", m.uid);
                out.put("uname", m.user.getString("user_nicename"));
                out.put("level", m.user.getIntValue("level"));
                out.put("liangName", m.user.getJSONObject("liang").getString("name"));
                out.put("vipType", m.user.getJSONObject("vip").getString("type"));
                out.put("ct", in.getString("ct"));
                send(conn, true, out);
                return;
            case "SendGift": {
                JSONObject gift;
                synchronized (s) {
                    gift = s.calls.giftTokens.get(in.getString("gifttoken"));
                    if (gift == null || gift.getBooleanValue("relayed") || !m.uid.equals(gift.getString("uid"))) return;
                    gift.put("relayed", true);
                    gift = Store.copy(gift);
                }
                out.put("method", method);
                out.putAll(gift);
                for (String key : new String[]{"stream", "total", "relayed"}) out.remove(key);
                out.put("evensend", in.getString("evensend"));
                send(conn, true, out);
                return;
            }
            case "audienceExit":
                send(conn, false, out.fluentPut("method", "leave").fluentPut("user", card(m)));
                return;
            case "anchorExit":
                if (m.uid.equals(m.liveuid)) send(conn, false, out.fluentPut("method", "liveEnd"));
                return;
            case "requestFans":
                conn.send(out.fluentPut("method", method).fluentPut("list", new ArrayList<>()).toJSONString());
                return;
            default:
                // SystemNot, sendLinkMicUrl, exitLinkMic, changeTimeCharge and the link-mic answers go to the others
                out.putAll(in);
                out.put("uid", m.uid);
                out.put("uname", m.user.getString("user_nicename"));
                send(conn, false, out);
        }
    }

    /** Sends to the sender's room: all members, or all but the sender. */
    private void send(WebSocket from, boolean toAll, JSONObject message) {
        Member m = from.getAttachment();
        List<WebSocket> to;
        synchronized (rooms) {
            to = new ArrayList<>(rooms.getOrDefault(m.room(), new LinkedHashSet<>()));
        }
        String text = message.toJSONString();
        for (WebSocket member : to) {
            if ((toAll || member != from) && member.isOpen()) member.send(text);
        }
    }

    private static JSONObject card(Member m) {
        JSONObject user = new JSONObject(true);
        user.put("id", m.uid);
        for (String key : new String[]{"user_nicename", "avatar", "level"}) user.put(key, m.user.get(key));
        return user;
    }

    private static Map<String, String> query(String resource) {
        Map<String, String> q = new HashMap<>();
        int at = resource.indexOf('?');
        if (at < 0) return q;
        for (String pair : resource.substring(at + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) ex.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
