// Part of the backend stand-in (stubs/backend): User.getUserHomeVideo and User.getRecommendUsers (the short-video
// profile).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * User.*: the short-video profile's lists (作品 / 喜欢) and the users recommended to follow (为你推荐),
 * over the videos VideoShortApi keeps.
 */
public class UserShortApi {

    private final Store s;
    private final VideoShortApi v;

    UserShortApi(Store s, VideoShortApi v) {
        this.s = s;
        this.v = v;
    }

    /**
     * touid's videos as uid sees them, the newest first: type 1 the published ones (works), type 2
     * the published ones touid likes. On one's own works, page 1 starts with the newest draft,
     * which stands for the draft box (MineAdapter opens DraftActivity from that first row).
     */
    public Reply getUserHomeVideo(Req r) {
        String touid = r.get("touid"), uid = r.get("uid");
        if (!s.users.containsKey(touid)) return Reply.fail(1000, "用户不存在");
        String type = r.get("type");
        if (!type.equals("1") && !type.equals("2")) return Reply.fail(1002, "参数错误");
        List<JSONObject> list = videos(touid, type);
        JSONObject draft = null;
        for (JSONObject video : v.videos.values()) {
            if (video.getString("uid").equals(touid) && !VideoShortApi.published(video)) draft = video;
        }
        List<JSONObject> page = v.page(r, list, uid);
        if (draft != null && touid.equals(uid) && HomeAnchorApi.pageNo(r) == 1) page.add(0, v.view(draft, uid));
        return Reply.list(page);
    }

    /**
     * Users with published videos whom uid does not follow (nor blocked) yet, the most liked first,
     * then the latest to publish (20 a page):
     * {id, uid, user_nicename, avatar, signature, isattention}.
     */
    public Reply getRecommendUsers(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        String uid = me.getString("id");
        List<String> authors = new ArrayList<>();
        List<JSONObject> newest = new ArrayList<>(v.videos.values());
        Collections.reverse(newest);
        for (JSONObject video : newest) {
            String author = video.getString("uid");
            if (VideoShortApi.published(video) && !author.equals(uid) && !authors.contains(author)
                    && !s.follows.getOrDefault(uid, Collections.emptySet()).contains(author)
                    && !s.blacks.getOrDefault(uid, Collections.emptySet()).contains(author)) {
                authors.add(author);
            }
        }
        authors.sort((a, b) -> praise(b) - praise(a));
        List<JSONObject> list = new ArrayList<>();
        int page = HomeAnchorApi.pageNo(r);
        for (int i = (page - 1) * HomeAnchorApi.PAGE; i < Math.min(authors.size(), page * HomeAnchorApi.PAGE); i++) {
            JSONObject u = s.users.get(authors.get(i));
            JSONObject item = new JSONObject(true);
            item.put("id", u.getString("id"));
            item.put("uid", u.getString("id"));
            for (String key : new String[]{"user_nicename", "avatar", "signature"}) item.put(key, u.getString(key));
            item.put("isattention", "0");
            list.add(item);
        }
        return Reply.list(list);
    }

    /** uid's published videos (type "1") or the published videos uid likes ("2"), the newest first. */
    List<JSONObject> videos(String uid, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject video : v.videos.values()) {
            if (VideoShortApi.published(video) && (type.equals("1") ? video.getString("uid").equals(uid)
                    : v.likers.getOrDefault(video.getString("id"), Collections.emptySet()).contains(uid))) {
                list.add(0, video);
            }
        }
        return list;
    }

    /** How many videos the list of this type holds (作品 / 喜欢). */
    int count(String uid, String type) {
        return videos(uid, type).size();
    }

    /** The likes uid's published videos received in all (获赞). */
    int praise(String uid) {
        int total = 0;
        for (JSONObject video : v.videos.values()) {
            if (video.getString("uid").equals(uid) && VideoShortApi.published(video)) {
                total += v.likers.getOrDefault(video.getString("id"), Collections.emptySet()).size();
            }
        }
        return total;
    }
}
