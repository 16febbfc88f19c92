// Part of the backend stand-in (stubs/backend): Home.getConfig (the app config) and Home.getGreetList.
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Home.*: app config and what the home screens list. */
public class HomeApi {

    private final Store s;

    HomeApi(Store s) {
        this.s = s;
    }

    public Reply getConfig(Req r) {
        return Reply.ok("", s.config);
    }

    /** Greetings a new user can send, and the online anchors to send them to. */
    public Reply getGreetList(Req r) {
        List<JSONObject> anchors = new ArrayList<>();
        for (JSONObject a : s.anchors()) {
            if (!"1".equals(a.getString("online"))) continue;
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"id", "user_nicename", "avatar", "avatar_thumb", "sex", "signature"}) item.put(key, a.get(key));
            anchors.add(item);
        }
        JSONObject greet = new JSONObject(true);
        greet.put("greetings", s.greetings);
        greet.put("list", anchors);
        return Reply.ok("", greet);
    }
}
