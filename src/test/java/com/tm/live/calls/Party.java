package com.tm.live.calls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.backend.Backend;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The other side of a call, driven as their own phone would be: the backend's services with their
 * session, their IM client (messages delivered through the backend's IM relay) and the room
 * socket (what it hears is kept in order).
 */
class Party {

    final String uid;
    private final String token;
    private final Backend backend;
    private final OkHttpClient http = new OkHttpClient();
    private final List<JSONObject> heard = new CopyOnWriteArrayList<>();
    private WebSocket socket;

    private Party(Backend backend, String uid, String token) {
        this.backend = backend;
        this.uid = uid;
        this.token = token;
    }

    /** Logs the seeded account in (password 123456) and signs into the IM, as its app would. */
    static Party login(Backend backend, String mobile) {
        JSONObject user = JSON.parseObject(anonymous(backend).call("Login.UserLogin", "user_login", mobile, "user_pass", "123456")
                .getJSONArray("info").getString(0));
        Party p = new Party(backend, user.getString("id"), user.getString("token"));
        backend.locked(() -> {
            backend.im.ensureAccount("user_" + p.uid, p.uid + "PUSH");
            return null;
        });
        Request im = new Request.Builder().url("http://im.example/im/login")
                .post(new FormBody.Builder().add("username", "user_" + p.uid).add("password", p.uid + "PUSH").build()).build();
        try (Response response = p.http.newCall(im).execute()) {
            if (JSON.parseObject(response.body().string()).getIntValue("code") != 0) throw new AssertionError("IM login of " + mobile);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return p;
    }

    private static Party anonymous(Backend backend) {
        return new Party(backend, "", "");
    }

    /** Calls a service with this session: the envelope's data {code, msg, info}. */
    JSONObject call(String service, String... params) {
        FormBody.Builder form = new FormBody.Builder().add("uid", uid).add("token", token);
        for (int i = 0; i + 1 < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url("http://api.example/api/public/?service=" + service).post(form.build()).build();
        try (Response response = http.newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getJSONObject("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** info[0] of a service that must succeed. */
    JSONObject info(String service, String... params) {
        JSONObject data = call(service, params);
        if (data.getIntValue("code") != 0) throw new AssertionError(service + ": " + data);
        return data.getJSONArray("info").getJSONObject(0);
    }

    /** Sends a call signal as the app does: User.Checkim gives the payload, the IM carries it. */
    void signal(String to, int status, String content) {
        String json = info("User.Checkim", "touid", to, "status", String.valueOf(status), "content", content).getString("json");
        backend.locked(() -> {
            backend.im.sendText("user_" + uid, "user_" + to, json);
            return null;
        });
    }

    /** The last call signal or text this party received from the user, or null. */
    JSONObject lastFrom(String from) {
        List<String> texts = backend.locked(() -> backend.im.textsFrom("user_" + from, "user_" + uid));
        return texts.isEmpty() ? null : JSON.parseObject(texts.get(texts.size() - 1));
    }

    /** The anchor answers a call: opens a room for the caller, joins its socket and tells the caller. Returns the room. */
    JSONObject openRoomFor(String caller) {
        JSONObject room = info("Live.CreateRoom", "touid", caller, "type", "9");
        join(uid, room.getString("stream"));
        signal(caller, 2, "接受了你的视频通话邀请");
        return room;
    }

    /** Joins a room's socket (liveuid: the anchor) with this session. */
    void join(String liveuid, String stream) {
        String url = "ws://live.example/room?uid=" + uid + "&token=" + token + "&liveuid=" + liveuid + "&stream=" + stream;
        socket = http.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                heard.add(JSON.parseObject(text));
            }
        });
    }

    void send(JSONObject message) {
        socket.send(message.toJSONString());
    }

    /** The first message of this method heard in the room, or null. */
    JSONObject heard(String method) {
        for (JSONObject m : heard) {
            if (method.equals(m.getString("method"))) return m;
        }
        return null;
    }

    void leave() {
        socket.close(1000, "bye");
    }
}
