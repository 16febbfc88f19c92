// Part of the backend stand-in (stubs/backend): Photo.* (albums, life-circle posts and their likes, the square).
package com.tm.live.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Photo.*: a user's album (相册), the life-circle posts (生活圈) with their likes, and the square
 * (广场: everyone's posts, or those of the users one follows). Images are uploads of the user
 * (Uploads, keys "android_&lt;uid&gt;_..." as UploadUtil names them); a post or an album photo takes
 * their addresses, and uploads left unused are removed.
 */
public class PhotoApi {

    /** Posts per page of the square and of a user's life circle. */
    static final int CIRCLES_PER_PAGE = 10;
    /** Photos per page of an album. */
    static final int PHOTOS_PER_PAGE = 18;
    /** The most images of a post (the editor's grid holds nine). */
    static final int MAX_CIRCLE_PHOTOS = 9;

    private final Store s;
    private final Uploads uploads;

    PhotoApi(Store s, Uploads uploads) {
        this.s = s;
        this.uploads = uploads;
    }

    // ---------------------------------------------------------------- album

    /** uid's album (uid is the owner: one's own or the profile's), newest first, page p. */
    public Reply photoslist(Req r) {
        return Reply.ok("", page(s.photos.albums.getOrDefault(r.get("uid"), Collections.emptyList()), r, PHOTOS_PER_PAGE));
    }

    /** Adds an uploaded image (photos: its address) to the user's album. */
    public Reply updatephotos(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        String url = r.get("photos");
        if (!uploadedBy(me, url)) return Reply.fail(1001, "图片上传失败，请重新上传");
        return Reply.ok("上传成功", s.photos.addPhoto(me.getString("id"), url));
    }

    /** Deletes one of the user's album photos, and its upload when nothing else shows it. */
    public Reply photosdel(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        List<JSONObject> album = s.photos.albums.getOrDefault(me.getString("id"), Collections.emptyList());
        for (JSONObject photo : album) {
            if (photo.getString("id").equals(r.get("id"))) {
                album.remove(photo);
                dropUnused(photo.getString("img"));
                return Reply.ok("删除成功");
            }
        }
        return Reply.fail(1001, "照片不存在");
    }

    // ---------------------------------------------------------------- life circle

    /** Publishes a post: circletitle (may be empty) and photos, a JSON array of 1 to 9 uploaded images. */
    public Reply updatecircle(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        List<String> photos = urls(r.get("photos"));
        if (photos == null || photos.isEmpty()) return Reply.fail(1001, "请选择照片上传");
        if (photos.size() > MAX_CIRCLE_PHOTOS) return Reply.fail(1002, "最多上传" + MAX_CIRCLE_PHOTOS + "张照片");
        for (String url : photos) {
            if (!uploadedBy(me, url)) return Reply.fail(1003, "图片上传失败，请重新上传");
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        Photos.Circle c = s.photos.addCircle(me.getString("id"), r.get("circletitle"), photos, me.getString("city"), date);
        return Reply.ok("发布成功", view(c, me.getString("id")));
    }

    /**
     * Removes uploads the editor gave up (tmpphotosurl: a JSON array of addresses): only the
     * user's own, and only those no post or album photo shows.
     */
    public Reply deltmpcirclephotos(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        List<String> urls = urls(r.get("tmpphotosurl"));
        if (urls == null) return Reply.fail(1001, "参数错误");
        int removed = 0;
        for (String url : urls) {
            if (uploadedBy(me, url) && dropUnused(url)) removed++;
        }
        return Reply.ok("", new JSONObject().fluentPut("count", removed));
    }

    /** touid's posts as uid sees them (is_praise is uid's), newest first, page p; uid's look is counted. */
    public Reply circleList(Req r) {
        String viewer = r.get("uid");
        List<Photos.Circle> mine = new ArrayList<>();
        for (Photos.Circle c : s.photos.circles) {
            if (c.uid.equals(r.get("touid"))) mine.add(c);
        }
        return Reply.ok("", views(page(mine, r, CIRCLES_PER_PAGE), viewer));
    }

    /** The square: type 0 全部 (everyone's posts), 1 关注 (those of the users uid follows); not those of users uid blocked. */
    public Reply circleSquare(Req r) {
        String viewer = r.get("uid");
        Set<String> follows = s.follows.getOrDefault(viewer, Collections.emptySet());
        Set<String> blocked = s.blacks.getOrDefault(viewer, Collections.emptySet());
        boolean followed = "1".equals(r.get("type"));
        List<Photos.Circle> list = new ArrayList<>();
        for (Photos.Circle c : s.photos.circles) {
            if (blocked.contains(c.uid) || (followed && !follows.contains(c.uid))) continue;
            list.add(c);
        }
        return Reply.ok("", views(page(list, r, CIRCLES_PER_PAGE), viewer));
    }

    /** type 1 likes the post, 0 takes the like back; a user's like counts once. Answers the post as the user now sees it. */
    public Reply circlePraise(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        Photos.Circle c = s.photos.circle(r.get("circle_id"));
        if (c == null) return Reply.fail(1001, "该动态已删除");
        if ("1".equals(r.get("type"))) c.praises.add(me.getString("id"));
        else c.praises.remove(me.getString("id"));
        return Reply.ok("", view(c, me.getString("id")));
    }

    /** Deletes one of the user's posts and the uploads only it showed. */
    public Reply delCircle(Req r) {
        JSONObject me = s.authed(r);
        if (me == null) return Reply.fail(Store.TOKEN_INVALID, "登录状态失效，请重新登录");
        Photos.Circle c = s.photos.circle(r.get("circle_id"));
        if (c == null) return Reply.fail(1001, "该动态已删除");
        if (!c.uid.equals(me.getString("id"))) return Reply.fail(1002, "只能删除自己的动态");
        s.photos.circles.remove(c);
        for (String url : c.photos) dropUnused(url);
        return Reply.ok("删除成功");
    }

    // ---------------------------------------------------------------- helpers

    /** A post as viewer sees it (LiftCircleBean / SquareBean fields); viewer's look is counted. */
    private JSONObject view(Photos.Circle c, String viewer) {
        if (!viewer.equals(c.uid) && s.users.containsKey(viewer)) c.lookers.add(viewer);
        JSONObject owner = s.users.getOrDefault(c.uid, new JSONObject());
        JSONObject v = new JSONObject(true);
        v.put("type", "friendCircle");
        v.put("circle_id", c.id);
        v.put("uid", c.uid);
        v.put("user_nicename", owner.getString("user_nicename"));
        v.put("avatar", owner.getString("avatar"));
        v.put("circle_title", c.title);
        v.put("circle_area", c.area);
        v.put("circle_date", c.date);
        v.put("circle_photos", c.photos);
        v.put("circle_look", c.lookers.size());
        v.put("circle_praise", c.praises.size());
        v.put("is_praise", c.praises.contains(viewer));
        return v;
    }

    private List<JSONObject> views(List<Photos.Circle> circles, String viewer) {
        List<JSONObject> list = new ArrayList<>();
        for (Photos.Circle c : circles) list.add(view(c, viewer));
        return list;
    }

    /** Page p (from 1) of a list. */
    private static <T> List<T> page(List<T> all, Req r, int size) {
        int p = r.get("p").matches("\\d+") ? Math.max(1, Integer.parseInt(r.get("p"))) : 1;
        int from = Math.min(all.size(), (p - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A JSON array of addresses, or null if it is not one. */
    private static List<String> urls(String json) {
        try {
            List<String> list = JSON.parseArray(json.isEmpty() ? "[]" : json, String.class);
            if (list == null || list.contains(null)) return null;
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Whether url is an image this user uploaded and the storage still holds. */
    private boolean uploadedBy(JSONObject user, String url) {
        return url.startsWith(Uploads.url(Uploads.IMAGE_BUCKET, "android_" + user.getString("id") + "_")) && uploads.exists(url);
    }

    /** Removes an upload that no post or album photo shows any more. */
    private boolean dropUnused(String url) {
        return !s.photos.inUse(url) && uploads.delete(url);
    }
}
