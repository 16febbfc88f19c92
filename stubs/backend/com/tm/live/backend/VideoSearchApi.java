// Part of the backend stand-in (stubs/backend): Video.homeSearch (the short-video search).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Video.homeSearch: the short-video search (users and videos by a keyword). */
public class VideoSearchApi {

    private final Store s;
    private final UserShortApi users;
    private final VideoShortApi v;

    VideoSearchApi(Store s, VideoShortApi v) {
        this.s = s;
        this.v = v;
        this.users = new UserShortApi(s, v);
    }

    /**
     * The users whose nickname holds the keyword (or whose id it is) and, with type "0", the
     * published videos whose title holds it, a page of each (20; p from 1), as uid sees them:
     * {user_total, users:[{uid, user_nicename, avatar, fansCount, isattention, is_show, praiseTotal}],
     * vedio:{code, msg, data:{total, data:[video]}}}.
     */
    public Reply homeSearch(Req r) {
        // a blank keyword (the search box sends spaces as they are) finds nothing
        String key = r.get("keyword").trim(), uid = r.get("uid");
        if (!r.get("type").equals("0") && !r.get("type").equals("1")) return Reply.fail(1002, "参数错误");
        Set<String> mine = s.follows.getOrDefault(uid, Collections.emptySet());
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : s.users.values()) {
            String nick = u.getString("user_nicename");
            if (!key.isEmpty() && (u.getString("id").equals(key) || (nick != null && nick.contains(key)))) found.add(u);
        }
        int p = HomeAnchorApi.pageNo(r);
        List<JSONObject> userPage = new ArrayList<>();
        for (int i = (p - 1) * HomeAnchorApi.PAGE; i < Math.min(found.size(), p * HomeAnchorApi.PAGE); i++) {
            JSONObject u = found.get(i), item = new JSONObject(true);
            String id = u.getString("id");
            item.put("uid", id);
            item.put("user_nicename", u.getString("user_nicename"));
            item.put("avatar", u.getString("avatar"));
            item.put("fansCount", String.valueOf(fans(id)));
            item.put("isattention", mine.contains(id) ? "1" : "0");
            item.put("is_show", "1");
            item.put("praiseTotal", String.valueOf(users.praise(id)));
            userPage.add(item);
        }
        List<JSONObject> videos = new ArrayList<>();
        if (r.get("type").equals("0")) {
            for (JSONObject video : v.videos.values()) {
                if (!key.isEmpty() && VideoShortApi.published(video) && video.getString("title").contains(key)) videos.add(0, video);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("total", videos.size());
        data.put("data", v.page(r, videos, uid));
        JSONObject vedio = new JSONObject(true);
        vedio.put("code", 0);
        vedio.put("msg", "");
        vedio.put("data", data);
        JSONObject info = new JSONObject(true);
        info.put("user_total", String.valueOf(found.size()));
        info.put("users", userPage);
        info.put("vedio", vedio);
        return Reply.ok("", info);
    }

    private int fans(String uid) {
        int n = 0;
        for (Map.Entry<String, Set<String>> f : s.follows.entrySet()) {
            if (f.getValue().contains(uid)) n++;
        }
        return n;
    }
}
