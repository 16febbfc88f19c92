// Part of the backend stand-in (stubs/backend): Task.getTaskList and Task.getTaskCompleted (the task centre).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Task.getTaskList and Task.getTaskCompleted: the tasks of the task centre (seed wallet.tasks),
 * each done or not by what the user did (rule: avatar, charge, invite, gift today), and its reward
 * taken once (a daily task once a day).
 */
public class TaskDailyApi {

    private final Store s;

    TaskDailyApi(Store s) {
        this.s = s;
    }

    /** The task groups with uid's b_status: 0 to do, 2 done with the reward to take, 3 taken. */
    public Reply getTaskList(Req r) {
        JSONObject me = s.users.get(r.get("uid"));
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject group : s.wallet.rules.getJSONArray("tasks").toJavaList(JSONObject.class)) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject task : group.getJSONArray("list").toJavaList(JSONObject.class)) {
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"id", "task_name", "task_content", "reward", "icon"}) item.put(key, task.get(key));
                item.put("b_status", me == null ? 0 : s.wallet.claimed(me.getString("id")).contains(Wallet.taskKey(task)) ? 3
                        : s.wallet.taskDone(me, task) ? 2 : 0);
                list.add(item);
            }
            groups.add(new JSONObject(true).fluentPut("title", group.getString("title")).fluentPut("list", list));
        }
        return Reply.ok("", new JSONObject(true).fluentPut("slide", new ArrayList<>()).fluentPut("task", groups));
    }

    /** Takes a done task's reward: the coins are credited once. */
    public Reply getTaskCompleted(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        JSONObject task = null;
        for (JSONObject group : s.wallet.rules.getJSONArray("tasks").toJavaList(JSONObject.class)) {
            JSONObject found = Wallet.rule(group.getJSONArray("list").toJavaList(JSONObject.class), r.get("taskid"));
            if (found != null) task = found;
        }
        if (task == null) return Reply.fail(1001, "任务不存在");
        if (s.wallet.claimed(me.getString("id")).contains(Wallet.taskKey(task))) return Reply.fail(1002, "奖励已领取");
        if (!s.wallet.taskDone(me, task)) return Reply.fail(1003, "任务还未完成");
        s.wallet.claimed(me.getString("id")).add(Wallet.taskKey(task));
        me.put("coin", String.valueOf(me.getIntValue("coin") + task.getIntValue("reward")));
        return Reply.ok("领取成功", new JSONObject(true).fluentPut("coin", me.getString("coin")));
    }
}
