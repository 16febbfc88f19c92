// Part of the backend stand-in (stubs/backend): Video.attentionVideoIsNew, Video.AddView and Video.Report.
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Video.* of the short-video tab beside the feeds of VideoShortApi: the red dot on 关注
 * (Video.attentionVideoIsNew), the play count (Video.AddView) and reporting a video (Video.Report).
 */
public class VideoFeedApi {

    private final Store s;
    private final VideoShortApi shorts;
    /** uid -> the newest video id of the authors they follow when they last opened 关注. */
    private final Map<String, Integer> seen = new HashMap<>();

    VideoFeedApi(Store s, VideoShortApi shorts) {
        this.s = s;
        this.shorts = shorts;
    }

    /**
     * Type 1: status "1" when an author uid follows published a video since uid last opened 关注,
     * else "0" (HomeVideoFragment compares the text with "1"). Type 2: uid opened 关注, all seen.
     */
    public Reply attentionVideoIsNew(Req r) {
        JSONObject me = s.users.get(r.get("uid"));
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        String uid = me.getString("id");
        Set<String> follows = s.follows.getOrDefault(uid, Collections.emptySet());
        int newest = 0;
        for (JSONObject v : shorts.videos.values()) {
            if (VideoShortApi.published(v) && follows.contains(v.getString("uid"))) newest = Math.max(newest, v.getIntValue("id"));
        }
        if (r.get("type").equals("2")) {
            seen.put(uid, newest);
            return Reply.ok("", new JSONObject(true).fluentPut("status", "0"));
        }
        if (!r.get("type").equals("1")) return Reply.fail(1002, "参数错误");
        return Reply.ok("", new JSONObject(true).fluentPut("status", newest > seen.getOrDefault(uid, 0) ? "1" : "0"));
    }

    /** One more play of a published video (its viewCount). */
    public Reply addView(Req r) {
        JSONObject v = shorts.videos.get(r.get("videoid"));
        if (v == null || !VideoShortApi.published(v)) return Reply.fail(1000, "视频已删除");
        v.put("views", v.getIntValue("views") + 1);
        return Reply.ok("");
    }

    /** uid reports a published video with a reason (content); the report waits in the store's reports. */
    public Reply report(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        JSONObject v = shorts.videos.get(r.get("videoid"));
        if (v == null || !VideoShortApi.published(v)) return Reply.fail(1000, "视频已删除");
        if (r.get("content").isEmpty()) return Reply.fail(1001, "请选择举报原因");
        JSONObject report = new JSONObject(true);
        report.put("uid", me.getString("id"));
        report.put("videoid", v.getString("id"));
        report.put("touid", v.getString("uid"));
        report.put("content", r.get("content"));
        report.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.reports.add(report);
        return Reply.ok("举报成功");
    }
}
