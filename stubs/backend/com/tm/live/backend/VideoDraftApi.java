// Part of the backend stand-in (stubs/backend): video.videoDraftBox (the short-video draft box).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * video.videoDraftBox: one's draft box, the videos kept with Video.SetVideo type 2 (drafts are
 * VideoShortApi's videos with draft "1"; Video.SetVideo type 3 publishes one, type 4 saves its edits).
 */
public class VideoDraftApi {

    private final Store s;
    private final VideoShortApi v;

    VideoDraftApi(Store s, VideoShortApi v) {
        this.s = s;
        this.v = v;
    }

    /**
     * Type 1: my drafts, the newest first, 20 a page: {draft_video_total, draft_video:[{videoid,
     * title, thumb, thumb_s, href, addtime}]}. Type 2: deletes the drafts whose ids videoid lists
     * ("12,15"); nothing is deleted unless all are mine.
     */
    public Reply videoDraftBox(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        String uid = me.getString("id");
        if (r.get("type").equals("2")) {
            if (r.get("videoid").isEmpty()) return Reply.fail(1001, "请选择要删除的草稿");
            String[] ids = r.get("videoid").split(",");
            for (String id : ids) {
                if (draftOf(uid, id) == null) return Reply.fail(1002, "草稿不存在");
            }
            for (String id : ids) v.videos.remove(id);
            return Reply.ok("删除成功");
        }
        if (!r.get("type").equals("1")) return Reply.fail(1002, "参数错误");
        List<JSONObject> drafts = new ArrayList<>();
        for (JSONObject video : v.videos.values()) {
            if (video.getString("uid").equals(uid) && !VideoShortApi.published(video)) drafts.add(0, video);
        }
        List<JSONObject> page = new ArrayList<>();
        int p = HomeAnchorApi.pageNo(r);
        for (int i = (p - 1) * HomeAnchorApi.PAGE; i < Math.min(drafts.size(), p * HomeAnchorApi.PAGE); i++) {
            JSONObject d = drafts.get(i), item = new JSONObject(true);
            item.put("videoid", d.getString("id"));
            item.put("title", d.getString("title"));
            item.put("thumb", d.getString("thumb"));
            item.put("thumb_s", d.getString("thumb"));
            item.put("href", d.getString("href"));
            item.put("addtime", d.getString("addtime"));
            page.add(item);
        }
        JSONObject info = new JSONObject(true);
        info.put("draft_video_total", String.valueOf(drafts.size()));
        info.put("draft_video", page);
        return Reply.ok("", info);
    }

    /** uid's draft of this id, or null. */
    JSONObject draftOf(String uid, String id) {
        JSONObject video = v.videos.get(id);
        return video != null && video.getString("uid").equals(uid) && !VideoShortApi.published(video) ? video : null;
    }
}
