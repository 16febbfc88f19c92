// Part of the backend stand-in (stubs/backend): Linkmic.* (the stream of a call's other party and signed play
// addresses).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Linkmic.*: the streams of the other party of a call. RequestLVBAddrForLinkMic gives them a
 * stream to push their camera to and its play address; RequestPlayUrlWithSignForLinkMic signs a
 * play address of this streaming host (txSecret = md5(key + stream name + txTime), valid a day).
 */
public class LinkmicApi {

    private static final String KEY = "live-example-play-key";
    private final Store s;
    private int next = 1;

    LinkmicApi(Store s) {
        this.s = s;
    }

    public Reply requestLVBAddrForLinkMic(Req r) {
        if (!s.users.containsKey(r.get("uid"))) return Reply.fail(1001, "用户不存在");
        String stream = r.get("uid") + "_link_" + next++;
        JSONObject info = new JSONObject(true);
        info.put("pushurl", Calls.PUSH_BASE + stream);
        info.put("playurl", Calls.PLAY_BASE + stream + ".flv");
        return Reply.ok("", info);
    }

    public Reply requestPlayUrlWithSignForLinkMic(Req r) {
        String url = r.get("originStreamUrl");
        if (!url.startsWith(Calls.PLAY_BASE) || url.contains("?")) return Reply.fail(1001, "播放地址错误");
        String name = url.substring(url.lastIndexOf('/') + 1).replaceFirst("\\.[a-z0-9]+$", "");
        String txTime = Long.toHexString(System.currentTimeMillis() / 1000 + 86400).toUpperCase();
        String signed = url + "?txSecret=" + md5(KEY + name + txTime) + "&txTime=" + txTime;
        return Reply.ok("", new JSONObject(true).fluentPut("streamUrlWithSignature", signed));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
