// Part of the backend stand-in (stubs/backend): Task.getWatchingTaskList and Task.reportWatchingTask (热门's watch
// red packet).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashMap;

/**
 * Task.getWatchingTaskList and Task.reportWatchingTask: the watch red packet of the 热门 feed. The
 * tasks (seed wallet.watching: watchingTaskId, watchingName, watchingSeconds, watchingGiveCoin) are
 * done in order; the app counts the seconds watched and reports the task, whose coins are credited
 * once. RecommendFragment reads info[0] whatever the code, so each answer carries a task; a report
 * is answered with the next task whose watchingGiveCoin is the coins just credited, which the app
 * shows. A visitor (no session) is shown the first task and earns nothing.
 */
public class TaskWatchApi {

    private final Store s;
    /** uid -> the ids of the watching tasks whose coins they got. */
    private final Map<String, Set<String>> done = new HashMap<>();

    TaskWatchApi(Store s) {
        this.s = s;
    }

    /** uid's task to watch for: the first one not done, or code 1001 with the last one when all are done. */
    public Reply getWatchingTaskList(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.of(Store.TOKEN_INVALID, "请先登录", tasks().get(0));
        return next(me.getString("id"), "");
    }

    /** uid watched for the current task's time: its coins are credited, and the next task answers. */
    public Reply reportWatchingTask(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return credited(Reply.of(Store.TOKEN_INVALID, "请先登录", tasks().get(0)), "0");
        String uid = me.getString("id");
        JSONObject task = current(uid);
        if (task == null || !task.getString("watchingTaskId").equals(r.get("watchingTaskId"))) return credited(next(uid, ""), "0");
        done.computeIfAbsent(uid, k -> new HashSet<>()).add(task.getString("watchingTaskId"));
        me.put("coin", String.valueOf(me.getIntValue("coin") + task.getIntValue("watchingGiveCoin")));
        return credited(next(uid, "红包已到账"), task.getString("watchingGiveCoin"));
    }

    /** The answer's task, carrying the coins just credited. */
    private static Reply credited(Reply reply, String coins) {
        JSONObject task = new JSONObject(true);
        task.putAll(reply.info.getJSONObject(0));
        task.put("watchingGiveCoin", coins);
        return Reply.of(reply.code, reply.msg, task);
    }

    private List<JSONObject> tasks() {
        return s.wallet.rules.getJSONArray("watching").toJavaList(JSONObject.class);
    }

    private JSONObject current(String uid) {
        for (JSONObject task : tasks()) {
            if (!done.getOrDefault(uid, new HashSet<>()).contains(task.getString("watchingTaskId"))) return task;
        }
        return null;
    }

    private Reply next(String uid, String msg) {
        JSONObject task = current(uid);
        if (task != null) return Reply.ok(msg, task);
        List<JSONObject> all = tasks();
        return Reply.of(1001, msg.isEmpty() ? "观看红包已全部领取" : msg, all.get(all.size() - 1));
    }
}
