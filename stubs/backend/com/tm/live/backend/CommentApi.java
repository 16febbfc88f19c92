// Part of the backend stand-in (stubs/backend): Comment.* (a short video's comments and replies, likes, delete,
// report).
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
 * Comment.*: the comments on a short video. A top comment (level 1) or a reply (level 2 to a top
 * comment, level 3 to a reply: both go under the top comment, the thread the app shows), the
 * video's comment list with the first replies of each, the rest of a thread (Comment.showChildComment),
 * one like per user on a comment, the author's delete and a report. The video's "comments" count
 * that the video services show is the number of its comments, replies included.
 */
public class CommentApi {

    private static final String RELOGIN = "登录状态失效，请重新登录";
    /** The replies each top comment shows in the list; Comment.showChildComment pages the ones after them. */
    static final int PREVIEW = 2;

    private final Store s;
    private final VideoShortApi shortVideos;
    /** id -> {id, video_id, uid, content, time, parent ("0" for a top comment), reply_uid}, oldest first. */
    private final Map<String, JSONObject> comments = new LinkedHashMap<>();
    /** comment id -> the uids that like it. */
    private final Map<String, Set<String>> praises = new LinkedHashMap<>();
    /** comment id -> the uids that reported it. */
    private final Map<String, Set<String>> reporters = new LinkedHashMap<>();
    private int nextId = 1;

    CommentApi(Store s, VideoShortApi shortVideos) {
        this.s = s;
        this.shortVideos = shortVideos;
        shortVideos.commentCount = this::count;
    }

    /** Page p of the video's top comments, the newest first, each with its first replies; total counts replies too. */
    public Reply showComment(Req r) {
        JSONObject v = video(r.get("video_id"));
        if (v == null) return Reply.fail(1000, "视频已删除");
        String viewer = r.get("uid"), videoId = v.getString("id");
        List<JSONObject> tops = new ArrayList<>();
        for (JSONObject c : comments.values()) {
            if (c.getString("video_id").equals(videoId) && top(c)) tops.add(0, c);
        }
        List<JSONObject> list = new ArrayList<>();
        int page = HomeAnchorApi.pageNo(r);
        for (int i = (page - 1) * HomeAnchorApi.PAGE; i < Math.min(tops.size(), page * HomeAnchorApi.PAGE); i++) {
            JSONObject c = tops.get(i);
            JSONObject item = view(c, v, viewer);
            item.put("is_praise", praised(c, viewer) ? 1 : 0);
            List<JSONObject> replies = replies(c.getString("id"));
            List<JSONObject> preview = new ArrayList<>();
            for (JSONObject reply : replies.subList(0, Math.min(PREVIEW, replies.size()))) preview.add(childView(reply, v, viewer));
            JSONObject child = new JSONObject(true);
            child.put("child_total", String.valueOf(replies.size()));
            child.put("child_comment", preview);
            item.put("child_comment", child);
            list.add(item);
        }
        JSONObject info = new JSONObject(true);
        info.put("total", String.valueOf(count(videoId)));
        info.put("comment", list);
        return Reply.ok("", info);
    }

    /** Page p of a top comment's replies after the ones its row already shows, the oldest first. */
    public Reply showChildComment(Req r) {
        JSONObject parent = comments.get(r.get("parient_id"));
        if (parent == null || !top(parent)) return Reply.fail(1000, "评论已删除");
        JSONObject v = video(parent.getString("video_id"));
        if (v == null) return Reply.fail(1000, "视频已删除");
        List<JSONObject> replies = replies(parent.getString("id"));
        List<JSONObject> list = new ArrayList<>();
        int from = PREVIEW + (HomeAnchorApi.pageNo(r) - 1) * HomeAnchorApi.PAGE;
        for (int i = from; i < Math.min(replies.size(), from + HomeAnchorApi.PAGE); i++) {
            list.add(childView(replies.get(i), v, r.get("uid")));
        }
        return Reply.list(list);
    }

    /**
     * A comment on the video (level 1), a reply to a top comment (level 2, parient_id is it) or to a
     * reply (level 3, parient_id is the reply): a reply joins the top comment's thread and answers
     * the author of what it replies to. The content may not be empty.
     */
    public Reply addComment(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject v = video(r.get("video_id"));
        if (v == null) return Reply.fail(1000, "视频已删除");
        if (r.get("content").isEmpty()) return Reply.fail(1001, "请输入评论内容");
        String level = r.get("level"), parent = "0", replyUid = "";
        if (level.equals("2") || level.equals("3")) {
            JSONObject to = comments.get(r.get("parient_id"));
            if (to == null || !to.getString("video_id").equals(v.getString("id"))) return Reply.fail(1002, "评论已删除");
            if (level.equals("2") != top(to)) return Reply.fail(1003, "参数错误");
            parent = top(to) ? to.getString("id") : to.getString("parent");
            replyUid = to.getString("uid");
        } else if (!level.equals("1")) {
            return Reply.fail(1003, "参数错误");
        }
        JSONObject c = new JSONObject(true);
        c.put("id", String.valueOf(nextId++));
        c.put("video_id", v.getString("id"));
        c.put("uid", me.getString("id"));
        c.put("content", r.get("content"));
        c.put("time", new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
        c.put("parent", parent);
        c.put("reply_uid", replyUid);
        comments.put(c.getString("id"), c);
        JSONObject info = view(c, v, me.getString("id"));
        info.put("comments", String.valueOf(count(v.getString("id"))));
        return Reply.ok("评论成功", info);
    }

    /** Type 1 likes the comment, type 2 takes the like back; a user likes a comment once. */
    public Reply addPaise(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject c = comments.get(r.get("c_id"));
        if (c == null || video(c.getString("video_id")) == null) return Reply.fail(1000, "评论已删除");
        Set<String> uids = Store.of(praises, c.getString("id"));
        String uid = me.getString("id");
        if (r.get("type").equals("1")) {
            if (!uids.add(uid)) return Reply.fail(1001, "已经赞过了");
        } else if (r.get("type").equals("2")) {
            if (!uids.remove(uid)) return Reply.fail(1001, "还没有赞过");
        } else {
            return Reply.fail(1002, "参数错误");
        }
        JSONObject info = new JSONObject(true);
        info.put("praise", String.valueOf(uids.size()));
        info.put("is_praise", uids.contains(uid) ? 1 : 0);
        return Reply.ok(r.get("type").equals("1") ? "点赞成功" : "取消点赞成功", info);
    }

    /** The author deletes their comment; a top comment takes its replies with it. */
    public Reply delVideoComment(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject c = comments.get(r.get("c_id"));
        if (c == null) return Reply.fail(1000, "评论已删除");
        if (!c.getString("uid").equals(me.getString("id"))) return Reply.fail(1001, "只能删除自己的评论");
        List<String> gone = new ArrayList<>();
        gone.add(c.getString("id"));
        if (top(c)) for (JSONObject reply : replies(c.getString("id"))) gone.add(reply.getString("id"));
        for (String id : gone) {
            comments.remove(id);
            praises.remove(id);
        }
        return Reply.ok("删除成功");
    }

    /**
     * Reports someone else's comment (touid is its author; content is the comment's text, which
     * the app sends), once per user; the report waits in the store's reports.
     */
    public Reply addReport(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, RELOGIN);
        JSONObject c = comments.get(r.get("c_id"));
        if (c == null) return Reply.fail(1000, "评论已删除");
        if (!c.getString("uid").equals(r.get("touid"))) return Reply.fail(1002, "参数错误");
        if (c.getString("uid").equals(me.getString("id"))) return Reply.fail(1001, "不能举报自己的评论");
        if (!Store.of(reporters, c.getString("id")).add(me.getString("id"))) return Reply.fail(1001, "您已经举报过了");
        JSONObject report = new JSONObject(true);
        report.put("uid", me.getString("id"));
        report.put("c_id", c.getString("id"));
        report.put("touid", c.getString("uid"));
        report.put("reason", r.get("reason"));
        report.put("content", r.get("content"));
        report.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.reports.add(report);
        return Reply.ok("举报成功");
    }

    /** The number of comments, replies included, on the video. */
    int count(String videoId) {
        int n = 0;
        for (JSONObject c : comments.values()) if (c.getString("video_id").equals(videoId)) n++;
        return n;
    }

    private JSONObject video(String id) {
        JSONObject v = shortVideos.videos.get(id);
        return v == null || !VideoShortApi.published(v) ? null : v;
    }

    private static boolean top(JSONObject c) {
        return "0".equals(c.getString("parent"));
    }

    private List<JSONObject> replies(String topId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : comments.values()) if (c.getString("parent").equals(topId)) list.add(c);
        return list;
    }

    private boolean praised(JSONObject c, String viewer) {
        return praises.getOrDefault(c.getString("id"), Collections.emptySet()).contains(viewer);
    }

    /** The fields a comment row shows (CommentBean), with its author's name and avatar. */
    private JSONObject view(JSONObject c, JSONObject v, String viewer) {
        JSONObject author = s.users.get(c.getString("uid"));
        JSONObject item = new JSONObject(true);
        item.put("id", c.getString("id"));
        item.put("content", c.getString("content"));
        item.put("c_uid", c.getString("uid"));
        item.put("c_time", c.getString("time"));
        item.put("praise", String.valueOf(praises.getOrDefault(c.getString("id"), new LinkedHashSet<>()).size()));
        item.put("is_author", c.getString("uid").equals(v.getString("uid")) ? "1" : "0");
        item.put("user_nicename", author == null ? "" : author.getString("user_nicename"));
        item.put("avatar_thumb", author == null ? "" : author.getString("avatar_thumb"));
        return item;
    }

    /** A reply as its thread shows it (ChildCommentBean). */
    private JSONObject childView(JSONObject c, JSONObject v, String viewer) {
        JSONObject item = view(c, v, viewer);
        item.put("video_id", c.getString("video_id"));
        item.put("is_praise", praised(c, viewer) ? "1" : "0");
        return item;
    }
}
