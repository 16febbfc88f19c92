// Part of the backend stand-in (stubs/backend): the IM relay behind the JMessage stand-in, at
// http://im.example/im/.
package com.tm.live.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The IM relay behind the JMessage stand-in: http://im.example/im/<action>, form params, plain
 * JSON replies {"code":0,"msg":"",...}. It keeps IM accounts (username, password), sessions,
 * every message, and per user the conversations (peer -> unread count, messages cleared up to).
 * Clients poll for messages with ids above the last one they hold. Callers hold the Store's lock.
 */
public class ImRelay {

    /** The account that system messages come from. */
    public static final String SYSTEM = "admin";
    static final int NOT_LOGGED_IN = 800012, USER_EXISTS = 898001, NO_USER = 801003, BAD_PASSWORD = 801004,
            NO_TARGET = 898002, BAD_PARAMS = 871301;

    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    /** user -> peer -> {"unread", "cleared"} in the order the conversations began. */
    private final Map<String, Map<String, JSONObject>> conversations = new HashMap<>();
    /** The system messages sent to everybody, oldest first. */
    final List<JSONObject> systemMessages = new ArrayList<>();

    JSONObject call(String action, Req r) {
        switch (action) {
            case "register": return register(r.get("username"), r.get("password"));
            case "login": return login(r.get("username"), r.get("password"));
        }
        String me = sessions.get(r.get("token"));
        if (me == null) return reply(NOT_LOGGED_IN, "user not login");
        switch (action) {
            case "logout":
                sessions.remove(r.get("token"));
                return reply(0, "");
            case "send": {
                if (!accounts.containsKey(r.get("to"))) return reply(NO_TARGET, "target user not exist");
                JSONObject content = JSON.parseObject(r.get("content"));
                if (content == null) return reply(BAD_PARAMS, "invalid content");
                JSONObject m = deliver(me, r.get("to"), content, r.get("title"), r.get("text"), "true".equals(r.get("notify")));
                return reply(0, "").fluentPut("message", m);
            }
            case "sync": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, JSONObject> c : conversationsOf(me).entrySet()) {
                    list.add(new JSONObject(true).fluentPut("target", c.getKey())
                            .fluentPut("unread", c.getValue().getIntValue("unread"))
                            .fluentPut("messages", between(me, c.getKey(), c.getValue().getLongValue("cleared"))));
                }
                return reply(0, "").fluentPut("conversations", list).fluentPut("lastId", messages.size());
            }
            case "poll": {
                long after = Long.parseLong(r.get("after").isEmpty() ? "0" : r.get("after"));
                JSONArray list = new JSONArray();
                for (JSONObject m : messages) {
                    if (m.getLongValue("id") > after && me.equals(m.getString("to"))) list.add(m);
                }
                return reply(0, "").fluentPut("messages", list);
            }
            case "read": {
                JSONObject c = conversationsOf(me).get(r.get("target"));
                if (c != null) c.put("unread", Math.max(0, Integer.parseInt(r.get("count").isEmpty() ? "0" : r.get("count"))));
                return reply(0, "");
            }
            case "delete": {
                JSONObject c = conversationsOf(me).remove(r.get("target"));
                return c == null ? reply(BAD_PARAMS, "conversation not exist") : reply(0, "");
            }
            default:
                return reply(BAD_PARAMS, "unknown action " + action);
        }
    }

    private JSONObject register(String username, String password) {
        if (username.isEmpty() || password.isEmpty()) return reply(BAD_PARAMS, "invalid username or password");
        if (accounts.containsKey(username)) return reply(USER_EXISTS, "user exist");
        accounts.put(username, password);
        return reply(0, "");
    }

    private JSONObject login(String username, String password) {
        String stored = accounts.get(username);
        if (stored == null) return reply(NO_USER, "user not exist");
        if (!stored.equals(password)) return reply(BAD_PASSWORD, "invalid password");
        String token = UUID.randomUUID().toString();
        sessions.put(token, username);
        return reply(0, "").fluentPut("token", token);
    }

    /**
     * Stores a message from one account to another: the receiver's conversation with the sender
     * (created again if deleted) gains an unread message. Returns the stored message.
     */
    JSONObject deliver(String from, String to, JSONObject content, String title, String text, boolean notify) {
        JSONObject m = new JSONObject(true);
        m.put("id", messages.size() + 1L);
        m.put("from", from);
        m.put("to", to);
        m.put("time", System.currentTimeMillis());
        m.put("content", content);
        m.put("notify", notify);
        m.put("title", title);
        m.put("text", text);
        messages.add(m);
        conversation(from, to);
        JSONObject theirs = conversation(to, from);
        theirs.put("unread", theirs.getIntValue("unread") + 1);
        return m;
    }

    /** Registers an account unless it exists (what an admin console does). */
    public void ensureAccount(String username, String password) {
        accounts.putIfAbsent(username, password);
    }

    /** Whether the account holds a session (its client is signed in). */
    public boolean signedIn(String username) {
        return sessions.containsValue(username);
    }

    /** Sends a text from one account to another, as that account's client would. */
    public void sendText(String from, String to, String text) {
        deliver(from, to, new JSONObject(true).fluentPut("type", "text").fluentPut("text", text), from, text, true);
    }

    /** Sends a system message to every account; User.Msglist lists it too. */
    public void sendSystemMessage(String title, String content) {
        ensureAccount(SYSTEM, UUID.randomUUID().toString());
        JSONObject sys = new JSONObject(true);
        sys.put("id", String.valueOf(systemMessages.size() + 1));
        sys.put("title", title);
        sys.put("content", content);
        sys.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        systemMessages.add(sys);
        String text = new JSONObject(true).fluentPut("status", 0).fluentPut("title", title).fluentPut("content", content).toJSONString();
        for (String user : new ArrayList<>(accounts.keySet())) {
            if (!user.equals(SYSTEM)) sendText(SYSTEM, user, text);
        }
    }

    /** The texts this account received from another one, oldest first. */
    public List<String> textsFrom(String from, String to) {
        List<String> texts = new ArrayList<>();
        for (JSONObject m : messages) {
            if (from.equals(m.getString("from")) && to.equals(m.getString("to"))) texts.add(m.getJSONObject("content").getString("text"));
        }
        return texts;
    }

    private JSONArray between(String me, String peer, long cleared) {
        JSONArray list = new JSONArray();
        for (JSONObject m : messages) {
            boolean ours = me.equals(m.getString("from")) && peer.equals(m.getString("to"))
                    || peer.equals(m.getString("from")) && me.equals(m.getString("to"));
            if (ours && m.getLongValue("id") > cleared) list.add(m);
        }
        return list;
    }

    private Map<String, JSONObject> conversationsOf(String user) {
        return conversations.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    /** The user's conversation with a peer; a new one (or one begun again) skips older messages. */
    private JSONObject conversation(String user, String peer) {
        return conversationsOf(user).computeIfAbsent(peer,
                k -> new JSONObject(true).fluentPut("unread", 0).fluentPut("cleared", messages.size() - 1L));
    }

    private static JSONObject reply(int code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }
}
