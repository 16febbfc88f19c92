// Part of the backend stand-in (stubs/backend): Video.SetVideo, GetHomeVideo, GetVideo, AddLike, GetVideoList, Del
// and SetBlack (short videos).
package com.tm.live.backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Video.*: short videos. A video is published (or kept as a draft) with Video.SetVideo after its
 * file and cover were put in the storage's video bucket; its author's list (Video.GetHomeVideo),
 * the full-screen player's details (Video.GetVideo), likes (Video.AddLike) and the liker's liked
 * list, the 热门 and 关注 feeds (Video.GetVideoList types 1 and 2), the author's delete (Video.Del), and
 * a viewer's 拉黑 of a video, which keeps it out of their feeds (Video.SetBlack).
 * The seed's videos are published before the first start.
 */
public class VideoShortApi {

    /** The storage bucket the app's video and cover uploads go to (UploadUtil's BOS bucket). */
    static final String VIDEO_BUCKET = "video";
    private static final String RELOGIN = "登录状态失效，请重新登录";

    private final Store s;
    private final Uploads uploads;
    /** id -> video: {id, uid, title, thumb, href, lat, lng, addtime, draft, shares, views}, oldest first. */
    final Map<String, JSONObject> videos = new LinkedHashMap<>();
    /** video id -> the uids that like it. */
    final Map<String, Set<String>> likers = new LinkedHashMap<>();
    /** uid -> the ids of the videos they like, latest last. */
    private final Map<String, Set<String>> liked = new LinkedHashMap<>();
    /** uid -> the ids of the videos they blocked. */
    private final Map<String, Set<String>> blocked = new LinkedHashMap<>();
    private int nextId = 1;
    /** video id -> its number of comments (CommentApi counts them). */
    java.util.function.ToIntFunction<String> commentCount = id -> 0;

    VideoShortApi(Store s, Uploads uploads) {
        this.s = s;
        this.uploads = uploads;
        for (JSONObject video : s.videos) {
            video.put("id", String.valueOf(nextId++));
            videos.put(video.getString("id"), video);
        }
    }

    /**
     * Publishes a video (type 1) or keeps it as a draft (type 2): thumb and href are the keys the
     * cover and the video were put under in the video bucket; the title is at most 50 characters.
     * Types 3 and 4 come from the draft box for one's draft videoid (its files stay).
     */
    public Reply setVideo(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        String type = r.get("type");
        if (!type.matches("[1-4]")) return Reply.fail(1002, "参数错误");
        if (r.get("title").length() > 50) return Reply.fail(1003, "标题不能超过50个字");
        if (type.equals("3") || type.equals("4")) {
            // from the draft box (DraftActivity): 3 publishes the draft videoid, 4 keeps its new title
            JSONObject draft = videos.get(r.get("videoid"));
            if (draft == null || !draft.getString("uid").equals(me.getString("id")) || published(draft)) return Reply.fail(1004, "草稿不存在");
            draft.put("title", r.get("title"));
            if (type.equals("4")) return Reply.ok("已存入草稿箱", view(draft, me.getString("id")));
            draft.put("draft", "0");
            draft.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            videos.remove(draft.getString("id"));
            videos.put(draft.getString("id"), draft);
            return Reply.ok("发布成功", view(draft, me.getString("id")));
        }
        String thumb = r.get("thumb"), href = r.get("href");
        if (thumb.isEmpty() || href.isEmpty() || uploads.object(VIDEO_BUCKET, thumb) == null || uploads.object(VIDEO_BUCKET, href) == null) {
            return Reply.fail(1001, "视频上传失败，请重新上传");
        }
        JSONObject video = new JSONObject(true);
        video.put("id", String.valueOf(nextId++));
        video.put("uid", me.getString("id"));
        video.put("title", r.get("title"));
        video.put("thumb", Uploads.url(VIDEO_BUCKET, thumb));
        video.put("href", Uploads.url(VIDEO_BUCKET, href));
        video.put("lat", r.get("lat"));
        video.put("lng", r.get("lng"));
        video.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        video.put("draft", type.equals("2") ? "1" : "0");
        video.put("shares", 0);
        video.put("views", 0);
        videos.put(video.getString("id"), video);
        return Reply.ok(type.equals("2") ? "已存入草稿箱" : "发布成功", view(video, me.getString("id")));
    }

    /** touid's published videos, the newest first, a page at a time, as uid sees them. */
    public Reply getHomeVideo(Req r) {
        if (!s.users.containsKey(r.get("touid"))) return Reply.fail(1000, "用户不存在");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : videos.values()) {
            if (v.getString("uid").equals(r.get("touid")) && published(v)) list.add(0, v);
        }
        return Reply.list(page(r, list, r.get("uid")));
    }

    /** One published video as the full-screen player shows it. */
    public Reply getVideo(Req r) {
        JSONObject v = videos.get(r.get("videoid"));
        if (v == null || !published(v)) return Reply.fail(1000, "视频已删除");
        return Reply.ok("", view(v, r.get("uid")));
    }

    /**
     * Likes the video, or takes back a like; likes and islike are the new state. The app sends no
     * token with it (VideoPlatFragment), so a token is checked only when one is sent.
     */
    public Reply addLike(Req r) {
        JSONObject me = s.users.get(r.get("uid"));
        if (me == null || (!r.get("token").isEmpty() && s.authed(r) == null)) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject v = videos.get(r.get("videoid"));
        if (v == null || !published(v)) return Reply.fail(1000, "视频已删除");
        String id = v.getString("id"), uid = me.getString("id");
        Set<String> mine = Store.of(liked, uid);
        boolean like = !mine.remove(id);
        if (like) {
            mine.add(id);
            Store.of(likers, id).add(uid);
        } else {
            Store.of(likers, id).remove(uid);
        }
        JSONObject info = new JSONObject(true);
        info.put("likes", String.valueOf(Store.of(likers, id).size()));
        info.put("islike", like ? "1" : "0");
        return Reply.ok(like ? "点赞成功" : "取消点赞成功", info);
    }

    /**
     * Type 1, 热门 (RecommendFragment): everyone's published videos, the newest first; a visitor may
     * watch it too. Type 2, 关注 (HomeVideoListFragment) and 我喜欢的 视频 (LikeVideoFragment), which
     * send the same request: the published videos of the authors uid follows and those uid likes,
     * the newest first.
     */
    public Reply getVideoList(Req r) {
        String type = r.get("type");
        if (!type.equals("1") && !type.equals("2")) return Reply.fail(1002, "参数错误");
        List<JSONObject> list = new ArrayList<>();
        if (type.equals("1")) {
            for (JSONObject v : videos.values()) {
                if (published(v) && !blockedBy(r.get("uid"), v)) list.add(0, v);
            }
            return Reply.list(page(r, list, r.get("uid")));
        }
        JSONObject me = s.users.get(r.get("uid"));
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        Set<String> follows = s.follows.getOrDefault(me.getString("id"), Collections.emptySet());
        Set<String> mine = liked.getOrDefault(me.getString("id"), Collections.emptySet());
        for (JSONObject v : videos.values()) {
            if (published(v) && !blockedBy(me.getString("id"), v)
                    && (follows.contains(v.getString("uid")) || mine.contains(v.getString("id")))) list.add(0, v);
        }
        return Reply.list(page(r, list, me.getString("id")));
    }

    /** The author deletes their video: it leaves every list and the likes of it go. */
    public Reply del(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject v = videos.get(r.get("videoid"));
        if (v == null) return Reply.fail(1000, "视频已删除");
        if (!v.getString("uid").equals(me.getString("id"))) return Reply.fail(1001, "只能删除自己的视频");
        videos.remove(v.getString("id"));
        for (String uid : likers.getOrDefault(v.getString("id"), Collections.emptySet())) Store.of(liked, uid).remove(v.getString("id"));
        likers.remove(v.getString("id"));
        return Reply.ok("删除成功");
    }

    /** uid blocks a published video: it leaves uid's 热门 and 关注 feeds. */
    public Reply setBlack(Req r) {
        JSONObject me = s.users.get(r.get("uid"));
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject v = videos.get(r.get("videoid"));
        if (v == null || !published(v)) return Reply.fail(1000, "视频已删除");
        Store.of(blocked, me.getString("id")).add(v.getString("id"));
        return Reply.ok("拉黑成功");
    }

    private boolean blockedBy(String uid, JSONObject v) {
        return blocked.getOrDefault(uid, Collections.emptySet()).contains(v.getString("id"));
    }

    static boolean published(JSONObject v) {
        return "0".equals(v.getString("draft"));
    }

    List<JSONObject> page(Req r, List<JSONObject> all, String viewer) {
        List<JSONObject> list = new ArrayList<>();
        int page = HomeAnchorApi.pageNo(r);
        for (int i = (page - 1) * HomeAnchorApi.PAGE; i < Math.min(all.size(), page * HomeAnchorApi.PAGE); i++) {
            list.add(view(all.get(i), viewer));
        }
        return list;
    }

    /** The video as viewer sees it: the VideoBean / VideoInfoBean fields, with the author's card. */
    JSONObject view(JSONObject v, String viewer) {
        String id = v.getString("id");
        JSONObject author = s.users.get(v.getString("uid"));
        Set<String> likes = likers.getOrDefault(id, Collections.emptySet());
        JSONObject item = new JSONObject(true);
        for (String key : new String[]{"id", "uid", "title", "thumb", "href", "draft"}) item.put(key, v.getString(key));
        item.put("thumb_s", v.getString("thumb"));
        item.put("likes", String.valueOf(likes.size()));
        item.put("comments", String.valueOf(commentCount.applyAsInt(id)));
        item.put("shares", v.getString("shares"));
        item.put("viewCount", v.getString("views"));
        item.put("islike", likes.contains(viewer) ? "1" : "0");
        item.put("isstep", "0");
        item.put("isattent", s.follows.getOrDefault(viewer, new LinkedHashSet<>()).contains(v.getString("uid")) ? "1" : "0");
        // 审核: published videos show at once
        item.put("isauth", "1");
        item.put("reviewstatus", 1);
        item.put("datetime", v.getString("addtime"));
        item.put("top", "0");
        JSONObject user = new JSONObject(true);
        user.put("id", author.getString("id"));
        for (String key : new String[]{"user_nicename", "avatar", "avatar_thumb", "signature", "cost"}) user.put(key, author.getString(key));
        user.put("msg_yuyue", "主播暂时无法接听，预约后主播空闲时会给你回拨");
        item.put("userinfo", user);
        return item;
    }
}
