// Part of the backend stand-in (stubs/backend): the push server behind the JPush stand-in, at
// http://push.example/push/.
package com.tm.live.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The push server behind the JPush stand-in, what JPush's servers do: http://push.example/push/<action>,
 * form params, plain JSON replies {"code":0,"msg":"",...}.
 * <ul>
 * <li>register (appKey, device): the device gets its registration id (the same one again for the
 * same device) and the id of the last push, so it receives what is pushed from then on.</li>
 * <li>poll (registrationId, after): the pushes for that device with ids above after.</li>
 * </ul>
 * The app's server pushes with {@link #notification} (shown in the notification bar, extras
 * handed to the app when it is tapped) and {@link #message} (a custom message, passed through to
 * the app), to every device of the app ("all") or to one registration id.
 */
public class Push {

    public static final String ALL = "all";
    static final int NO_DEVICE = 1011, BAD_PARAMS = 1003;

    /** device -> registration id, and registration id -> app key. */
    private final Map<String, String> registrations = new HashMap<>();
    private final Map<String, String> apps = new HashMap<>();
    /** Every push: {id, audience, kind, title, alert, message, extras}, oldest first. */
    private final List<JSONObject> pushes = new ArrayList<>();

    synchronized JSONObject call(String action, Req r) {
        switch (action) {
            case "register": {
                if (r.get("appKey").isEmpty() || r.get("device").isEmpty()) return reply(BAD_PARAMS, "appKey and device required");
                String rid = registrations.computeIfAbsent(r.get("appKey") + "/" + r.get("device"),
                        k -> UUID.randomUUID().toString().replace("-", "").substring(0, 18));
                apps.put(rid, r.get("appKey"));
                return reply(0, "").fluentPut("registrationId", rid).fluentPut("lastId", pushes.size());
            }
            case "poll": {
                String rid = r.get("registrationId");
                if (!apps.containsKey(rid)) return reply(NO_DEVICE, "unknown registration id");
                long after = r.get("after").matches("[0-9]{1,18}") ? Long.parseLong(r.get("after")) : 0;
                JSONArray list = new JSONArray();
                for (JSONObject p : pushes) {
                    if (p.getLongValue("id") > after && (ALL.equals(p.getString("audience")) || rid.equals(p.getString("audience")))) list.add(p);
                }
                return reply(0, "").fluentPut("pushes", list);
            }
            default:
                return reply(BAD_PARAMS, "unknown action " + action);
        }
    }

    /** Pushes a notification (title, alert text, extras as JSON text the app reads when it is tapped); answers its id. */
    public synchronized long notification(String audience, String title, String alert, String extras) {
        return add(audience, "notification").fluentPut("title", title).fluentPut("alert", alert)
                .fluentPut("extras", JSON.parseObject(extras)).getLongValue("id");
    }

    /** Pushes a custom message (its text, and extras as JSON text) that the app handles itself; answers its id. */
    public synchronized long message(String audience, String message, String extras) {
        return add(audience, "message").fluentPut("message", message).fluentPut("extras", JSON.parseObject(extras)).getLongValue("id");
    }

    private JSONObject add(String audience, String kind) {
        JSONObject p = new JSONObject(true).fluentPut("id", pushes.size() + 1).fluentPut("audience", audience).fluentPut("kind", kind);
        pushes.add(p);
        return p;
    }

    private static JSONObject reply(int code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }
}
