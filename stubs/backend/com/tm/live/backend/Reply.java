// Part of the backend stand-in (stubs/backend): the data part of the envelope every service answers.
package com.tm.live.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collection;

/** The data part of the envelope: a business code (0 = success), a message and the info array. */
public class Reply {

    final int code;
    final String msg;
    final JSONArray info = new JSONArray();

    private Reply(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static Reply ok(String msg, Object... info) {
        return of(0, msg, info);
    }

    public static Reply of(int code, String msg, Object... info) {
        Reply r = new Reply(code, msg);
        r.info.addAll(Arrays.asList(info));
        return r;
    }

    public static Reply list(Collection<?> items) {
        Reply r = new Reply(0, "");
        r.info.addAll(items);
        return r;
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg);
    }

    JSONObject toJson() {
        JSONObject data = new JSONObject(true);
        data.put("code", code);
        data.put("msg", msg);
        data.put("info", info);
        return data;
    }
}
