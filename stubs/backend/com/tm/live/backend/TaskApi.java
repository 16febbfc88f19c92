// Part of the backend stand-in (stubs/backend): Task.getAdList (splash ads) and the welfare offers
// (Task.getRewardList ... getRewardLog).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Task.*: the splash ads and the welfare offers (claim, review, reward log). */
public class TaskApi {

    private final Store s;

    TaskApi(Store s) {
        this.s = s;
    }

    public Reply getAdList(Req r) {
        return Reply.list(s.ads);
    }

    /** The welfare offers (banner and titled groups), each with uid's b_status: 0 open, 2 claimed, 3 paid. */
    public Reply getRewardList(Req r) {
        Map<String, Integer> mine = s.rewards.getOrDefault(r.get("uid"), Collections.emptyMap());
        JSONObject info = new JSONObject(true);
        info.put("slide", s.welfare.getJSONArray("slide"));
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject group : s.welfare.getJSONArray("task").toJavaList(JSONObject.class)) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject offer : group.getJSONArray("list").toJavaList(JSONObject.class)) {
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"id", "type", "reward_name", "reward_content", "reward", "icon", "is_hot", "reward_pack"}) item.put(key, offer.get(key));
                item.put("b_status", mine.getOrDefault(offer.getString("id"), 0));
                list.add(item);
            }
            groups.add(new JSONObject(true).fluentPut("title", group.getString("title")).fluentPut("list", list));
        }
        info.put("task", groups);
        return Reply.ok("", info);
    }

    /** One offer in full (what to download or whom to add) with my b_status. */
    public Reply getRewardDetail(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        JSONObject offer = s.welfareOffer(r.get("rewardid"));
        if (offer == null) return Reply.fail(1001, "任务不存在");
        JSONObject info = new JSONObject(true);
        info.put("reward_id", offer.getString("id"));
        for (String key : new String[]{"type", "reward", "reward_text", "reward_content", "info", "num", "contact", "image_add", "reward_pack"}) info.put(key, offer.get(key));
        info.put("b_status", s.rewards.getOrDefault(me.getString("id"), Collections.emptyMap()).getOrDefault(offer.getString("id"), 0));
        return Reply.ok("", info);
    }

    /** Claims an offer once done: it waits for review (b_status 2); the coins come when it passes. */
    public Reply receiveReward(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        JSONObject offer = s.welfareOffer(r.get("rewardid"));
        if (offer == null) return Reply.fail(1001, "任务不存在");
        Map<String, Integer> mine = s.rewards.computeIfAbsent(me.getString("id"), k -> new HashMap<>());
        if (mine.getOrDefault(offer.getString("id"), 0) >= 2) return Reply.fail(1002, "您已领取过该奖励");
        mine.put(offer.getString("id"), 2);
        return Reply.ok("已提交，审核通过后发放奖励", new JSONObject(true).fluentPut("b_status", 2));
    }

    /** The rewards paid to uid, latest first, 20 a page (p from 1), and their total. */
    public Reply getRewardLog(Req r) {
        List<JSONObject> log = new ArrayList<>(s.rewardLog.getOrDefault(r.get("uid"), Collections.emptyList()));
        Collections.reverse(log);
        double total = 0;
        for (JSONObject entry : log) total += entry.getDoubleValue("reward");
        int page = r.get("p").matches("[1-9][0-9]{0,5}") ? Integer.parseInt(r.get("p")) : 1;
        List<JSONObject> list = log.subList(Math.min(log.size(), (page - 1) * 20), Math.min(log.size(), page * 20));
        return Reply.ok("", new JSONObject(true).fluentPut("total", total).fluentPut("list", new ArrayList<>(list)));
    }
}
