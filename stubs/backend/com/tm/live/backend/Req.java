// Part of the backend stand-in (stubs/backend): the params of one service call.
package com.tm.live.backend;

import java.util.Map;

/** The params of one call (query string and form body merged); a missing param reads as "". */
public class Req {

    private final Map<String, String> params;

    Req(Map<String, String> params) {
        this.params = params;
    }

    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }
}
